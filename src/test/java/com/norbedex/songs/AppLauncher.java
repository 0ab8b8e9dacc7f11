/*
 * Boots the app under Robolectric and writes a picture of the first real screen. The launcher
 * activity is created, the intent it starts is replayed to build startpage, and startpage's
 * laid-out decor view is drawn into a bitmap and saved as a file.
 */
package com.norbedex.songs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, as the host does it: Robolectric opens the launcher, RegisterActivity, follows it to
 * startpage, and saves a PNG of startpage's screen under target/. Run it with
 * mvn -q test -Dtest=AppLauncher (it is not one of the tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		RegisterActivity launcher = Robolectric.setupActivity(RegisterActivity.class);
		startpage page = Robolectric.buildActivity(startpage.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		View screen = page.getWindow().getDecorView();
		// NATIVE graphics mode makes draw render real pixels; the bitmap takes the decor view's
		// laid-out size.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File out = new File("target/startpage.png").getAbsoluteFile();
		FileOutputStream stream = new FileOutputStream(out);
		shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		// The stream is closed after compress, so the PNG is fully written before its path is
		// printed.
		stream.close();
		System.out.println("startpage screenshot: " + out);
	}
}
