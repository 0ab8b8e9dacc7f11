/*
 * A title-less yes/no dialog drawn from dialog_cancel over a transparent window; its title, body
 * text and both buttons are public, with the same view ids as CustomizeDialog_cancel but no
 * progress bar.
 */
package com.norbedex.songs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class Dialog_Cancel extends Dialog {
	
	View v = null;
	public TextView dialogTitle,body_text;
	public Button no_button,yes_Button;
	public Dialog_Cancel( Context context,  int theme) {
		super(context);
		// Has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_cancel);
		
		v = getWindow().getDecorView();
		v.setBackgroundResource(android.R.color.transparent);
		
		dialogTitle = (TextView) findViewById(R.id.dialogTitle);
		body_text= (TextView) findViewById(R.id.cancel_TextView02);
		no_button = (Button) findViewById(R.id.cancel_no);
		yes_Button = (Button) findViewById(R.id.cancel_yes);
		
	}

}
