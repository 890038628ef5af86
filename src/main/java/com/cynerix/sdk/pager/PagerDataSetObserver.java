/*
 * Sends both adapter change and adapter invalidation events to the owning VerticalViewPager's
 * dataSetChanged, so either event causes the same refresh.
 */
package com.cynerix.sdk.pager;

import android.database.DataSetObserver;

class PagerDataSetObserver extends DataSetObserver {
	final VerticalViewPager pager;

	PagerDataSetObserver(VerticalViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onChanged() {
		pager.dataSetChanged();
	}

	public void onInvalidated() {
		pager.dataSetChanged();
	}
}
