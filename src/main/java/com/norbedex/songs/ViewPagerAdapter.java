/*
 * Supplies a fixed two-page pager: position 0 gets a LayoutOne fragment and any other position a
 * Layoutvid fragment, both built with the stored context. The count of 2 keeps positions to 0 and
 * 1.
 */
package com.norbedex.songs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two pages of the downloads screen: songs, then videos.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private final Context _context;

	public ViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		_context = context;
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? LayoutOne.newInstance(_context) : Layoutvid.newInstance(_context);
	}

	@Override
	public int getCount() {
		return 2;
	}
}
