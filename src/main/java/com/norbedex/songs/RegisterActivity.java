package com.norbedex.songs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

public class RegisterActivity extends Activity {
	EditText txtName;
	EditText txtEmail;
	Button btnRegister;
	
	AlertDialogManager alert = new AlertDialogManager();
	
	// Connection detector class
		ConnectionDetector cd;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	 // With no connection the dialog is shown and onCreate returns before any content view is set
	 // or startpage is launched.
	 cd = new ConnectionDetector(getApplicationContext());
		// Check if Internet present
				if (!cd.isConnectingToInternet()) {
					// Internet Connection is not present
					alert.showAlertDialog(RegisterActivity.this,
							"Internet Connection Error",
							"Please connect to working Internet connection", false);
					// stop executing code by return
					return;
				}
			
	
	 // Both operands are fixed strings, so this check trips only if one of them is edited to empty. It
	 // then shows the dialog and stays on this screen.
	 if("http://songs-server.example/gcm/store.php?id=".length() == 0 || CommonUtilities.SENDER_ID.length() == 0 )
		{
			// GCM sender id / server url is missing
			alert.showAlertDialog(RegisterActivity.this, "Configuration Error!","Please set your Server URL and GCM Sender ID", false);
			// stop executing code by return
			return;
		}
        
			Intent i = new Intent(getApplicationContext(), startpage.class);
		
		
			startActivity(i);

			// Finishing here means Back from startpage does not return to this screen.
			finish();
	}
}
