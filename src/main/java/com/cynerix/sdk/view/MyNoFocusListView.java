/*
 * A ListView that intercepts a touch only when ListView itself would and a gesture detector fed by
 * VerticalScrollDetector also agrees.
 */
package com.cynerix.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyNoFocusListView extends ListView {

    private GestureDetector gestureDetector;

    public MyNoFocusListView(Context context) {
        super(context);
    }

    public MyNoFocusListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyNoFocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this two-argument constructor, the one used when inflating from XML, creates the
        // detector and removes the fading edge.
        gestureDetector = new GestureDetector(new VerticalScrollDetector(
                this));
        this.setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && short-circuits, so the detector sees an event only when the superclass call returned
        // true.
        return super.onInterceptTouchEvent(ev)
                && gestureDetector.onTouchEvent(ev);
    }

}
