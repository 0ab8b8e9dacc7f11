/*
 * Static slots shared across the app for the downloads dialog, its adapter, its list view and a
 * context. Nothing here sets them, so they stay null until other code assigns them.
 */
package com.norbedex.songs;

import android.content.Context;
import android.widget.ListView;

public class Utility {
	
		public static Show_Downloads show_downloads_utility;
		public static DownloadingAdapter adapter_utility;
		public static ListView down_list;
		public static Context context_utility;

}
