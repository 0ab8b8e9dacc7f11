/*
 * Tests push registration. A first startpage run stores a GCM registration id that is not yet
 * marked as registered on the server. A later run sends the id to the server, which records it in
 * Host.REGISTRATIONS; the app then broadcasts a display message and holds a wake lock, which it
 * has released by the end. The second test calls ServerUtilities.register against a server that
 * always fails and checks the error message.
 */
package com.norbedex.songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

	static String lastMessage() {
		// The broadcasts are recorded in order, so the last entry is the newest message; a test
		// that sent nothing would fail here on index -1.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, last.getAction());
		return last.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
	}

	@Test
	public void laterStartRegistersStoredIdWithServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FeedServer server = Host.startFeedServer();
		try {
			// This first start is set up and destroyed at once. Afterwards an id must exist but
			// must not yet be marked as registered on the server.
			Robolectric.buildActivity(startpage.class).setup().destroy();
			final String id = GCMRegistrar.getRegistrationId(app);
			assertFalse(id.isEmpty());
			assertFalse(GCMRegistrar.isRegisteredOnServer(app));

			Robolectric.setupActivity(startpage.class);
			// The wait covers both the registration flag and the creation of a wake lock, because
			// the lock's release is checked only after it has been taken.
			Host.waitUntil(() -> GCMRegistrar.isRegisteredOnServer(app)
					&& ShadowPowerManager.getLatestWakeLock() != null);
			assertEquals(id, Files.readAllLines(Host.REGISTRATIONS.toPath()).get(0));
			assertEquals(app.getString(R.string.server_registered), lastMessage());
			PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
			assertFalse(lock.isHeld());
		} finally {
			server.stop();
		}
	}

	@Test
	public void fiveFailuresBroadcastTheError() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A server that answers every attempt with an error status.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 4);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		server.start();
		try {
			// The assertions after this line rely on register having made all its attempts before
			// it returns. The expected text is the error string formatted with 5.
			ServerUtilities.register(app, "abc");
		} finally {
			server.stop(0);
		}
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertEquals(app.getString(R.string.server_register_error, 5), lastMessage());
	}
}
