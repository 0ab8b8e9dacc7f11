/*
 * A progress dialog with no title bar, styled by Theme_Dialog1 and showing the prograss_main
 * layout while a feed loads.
 */
package com.norbedex.songs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

public class Prograss_custom extends Dialog {
	TextView tv;

	public Prograss_custom(Context context) {
		super(context, R.style.Theme_Dialog1);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prograss_main);
	}
}
