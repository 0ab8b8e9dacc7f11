/*
 * A dialog with no title bar that shows the downloading_list layout. Callers fill its public list
 * view, which the constructor looks up once.
 */
package com.norbedex.songs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ListView;

public class Show_Downloads extends Dialog {
public ListView downloading_list;

	public Show_Downloads(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downloading_list);
		downloading_list=(ListView)findViewById(R.id.current_downloading_list);
	}

}
