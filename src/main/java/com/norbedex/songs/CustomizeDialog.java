/*
 * A title-less dialog drawn from alert_layout over a transparent window; its two text views and OK
 * button are public for callers to fill and wire.
 */
package com.norbedex.songs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CustomizeDialog extends Dialog {
	View v = null;
	public TextView TextView01,TextView02;
	public Button okButton;
	public CustomizeDialog(Context context, int theme) {
		super(context);
		// Must precede setContentView; Android refuses feature requests after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_layout);
		
		v = getWindow().getDecorView();
		v.setBackgroundResource(android.R.color.transparent);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		okButton = (Button) findViewById(R.id.OkButton);
	
		
	}
	
}
