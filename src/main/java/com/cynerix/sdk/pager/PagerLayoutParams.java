/*
 * Layout parameters for pager children that add a gravity value and a decor flag to the base width
 * and height.
 */
package com.cynerix.sdk.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class PagerLayoutParams extends ViewGroup.LayoutParams {
	public int gravity;
	public boolean isDecor;
	public PagerLayoutParams() {
		// The default parameters fill the parent in both directions.
		super(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}

	public PagerLayoutParams(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedArray array = context.obtainStyledAttributes(attrs,VerticalViewPager.LAYOUT_ATTRS);
		// Reads index 0 of VerticalViewPager.LAYOUT_ATTRS as the gravity, or 0 if the attribute is
		// absent, and recycles the array afterwards.
		this.gravity = array.getInteger(0, 0);
		array.recycle();
	}

}
