/*
 * Callbacks for a page's scroll progress, for a newly selected page and for changes in scroll
 * state.
 */
package com.cynerix.sdk.pager;

public interface OnPageChangeListener {
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels);

	public void onPageSelected(int position);

	public void onPageScrollStateChanged(int state);

}
