/*
 * Wraps a context so callers can ask about connectivity; each call asks Musicsclass.isOnline
 * afresh and caches nothing.
 */
package com.norbedex.songs;

import android.content.Context;

/**
 * Tells whether a network is connected or connecting, by the same rule as Musicsclass.isOnline.
 */
public class ConnectionDetector {

	private Context _context;

	public ConnectionDetector(Context context) {
		this._context = context;
	}

	public boolean isConnectingToInternet() {
		return Musicsclass.isOnline(_context);
	}
}
