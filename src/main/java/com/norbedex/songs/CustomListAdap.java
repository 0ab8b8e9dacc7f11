/*
 * Shows a list of strings, putting each one into the feed_text view of an rssfeedadapter_layout
 * row.
 */
package com.norbedex.songs;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Folder names of a feed, one rssfeedadapter_layout row each.
 */
public class CustomListAdap extends ArrayAdapter<String> {

	public CustomListAdap(Context context, ArrayList<String> names) {
		super(context, R.layout.rssfeedadapter_layout, R.id.feed_text, names);
	}
}
