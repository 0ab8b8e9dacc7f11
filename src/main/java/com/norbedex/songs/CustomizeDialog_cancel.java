/*
 * A title-less yes/no dialog drawn from alert_layout_cancel over a transparent window, exposing
 * its title, body text, both buttons and a progress bar as public fields that callers fill and
 * wire after construction.
 */
package com.norbedex.songs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomizeDialog_cancel extends Dialog {
	
	View v = null;
	public TextView dialogTitle,body_text;
	public Button no_button,yes_Button;
	public ProgressBar prograss;
	public CustomizeDialog_cancel( Context context,  int theme) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_layout_cancel);
		
		// Clearing the decor view's background leaves only the layout's own shapes visible.
		v = getWindow().getDecorView();
		v.setBackgroundResource(android.R.color.transparent);
		
		dialogTitle = (TextView) findViewById(R.id.dialogTitle);
		body_text= (TextView) findViewById(R.id.cancel_TextView02);
		no_button = (Button) findViewById(R.id.cancel_no);
		yes_Button = (Button) findViewById(R.id.cancel_yes);
		prograss = (ProgressBar) findViewById(R.id.dialog_progress);
		
	}

}
