/*
 * Serves a caller-supplied list of fragments to a view pager, one page per entry, in list order.
 */
package com.zalritra.hbzs.adapter.my;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter{

	List<Fragment> fragments = new ArrayList<>();

	public FragmentAdapter(FragmentManager fm,List<Fragment> fragments){
		super(fm);
		// The constructor replaces the initial empty list with the caller's list itself, so
		// getItem and getCount see any later changes to it.
		this.fragments = fragments;
	}
	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}
	@Override
	public int getCount() {
		return this.fragments.size();
	}

}
