/*
 * Serves a ViewPager from a list of page views built in advance. The pager always reports three
 * pages, whatever the list holds. instantiateItem detaches the page from any current parent before
 * adding it, because a view can have only one parent. It returns the view itself as the key, which
 * isViewFromObject matches by identity, and destroyItem removes it again. No pager state is saved
 * or restored.
 */
package com.cynerix.sdk.view;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class OrderPagerAdapter extends PagerAdapter {

	public List pageViews;
	final RechargeRecordView owner;

	public OrderPagerAdapter(RechargeRecordView owner,
			List pageViews) {
		super();
		this.owner = owner;
		this.pageViews = pageViews;
	}

	public int getCount() {
		// pageViews must hold at least three views, or the get at the end of instantiateItem
		// throws.
		return 3;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView((View) this.pageViews.get(position));
	}

	public void finishUpdate(View view) {
	}

	public Object instantiateItem(View view, int position) {
		try {
			if (((View) this.pageViews.get(position)).getParent() == null) {
				((ViewPager) view).addView((View) this.pageViews.get(position),
						0);
			} else {
				((ViewGroup) ((View) this.pageViews.get(position)).getParent())
						.removeView((View) this.pageViews.get(position));
				((ViewPager) view).addView((View) this.pageViews.get(position),
						0);
			}
		} catch (Exception e) {
			// Failures while attaching are only printed, and the page view is still returned as
			// the key.
			e.printStackTrace();
		}
		return this.pageViews.get(position);
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View view) {
	}
}
