package com.cynerix.sdk.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class VerticalScrollDetector extends GestureDetector.SimpleOnGestureListener {
	final MyNoFocusListView view;

	VerticalScrollDetector(MyNoFocusListView view) {
		super();
		this.view = view;
	}

	// Reports true only for scrolls that are at least as vertical as horizontal
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Ties count as vertical; e.g. dx 5 and dy -5 return true.
		if (Math.abs(distanceY) >= Math.abs(distanceX)) {
			return true;
		} else {
			return false;
		}
	}
}
