/*
 * Click listener that keeps the VerticalViewPager given at construction in a final field.
 */
package com.cynerix.sdk.pager;

import android.view.View;

class PagerClickListener implements View.OnClickListener {
	final VerticalViewPager pager;
	PagerClickListener(VerticalViewPager pager){
		this.pager = pager;
	}

	public void onClick(View v) {

	}
}
