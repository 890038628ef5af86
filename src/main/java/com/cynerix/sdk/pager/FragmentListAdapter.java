/*
 * Pager adapter backed by a list of Fragment objects that the caller supplies. A position indexes
 * that list directly, and the count is the list size. getItem and getItemPosition log a line and
 * then return the stored fragment or the superclass result.
 */
package com.cynerix.sdk.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cynerix.sdk.common.LogUtil;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {
	private List fragments;

	public FragmentListAdapter(FragmentManager fm, List fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		LogUtil.log("-------------" + position);
		// Each element is cast to Fragment, so a list entry of another type throws
		// ClassCastException, and a position outside the list throws IndexOutOfBoundsException.
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		LogUtil.log("--------2222-----" + object);
		return super.getItemPosition(object);
	}
}
