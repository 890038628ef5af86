/*
 * Drags the floating window with the finger and docks it to a screen side on release. Every touch
 * event moves the window so the icon is centered under the raw touch point. The point is then
 * classed as LEFT, RIGHT or other by whether it lies within a sixth of the screen width of either
 * edge. On ACTION_UP, a LEFT or RIGHT result pins the window to that edge, closes the menu and
 * swaps in a side-specific icon.
 */
package com.cynerix.sdk.floatwindow;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.cynerix.sdk.common.LogUtil;
import com.cynerix.sdk.common.ResourceUtil;
import com.cynerix.sdk.common.ScreenUtils;

class FloatTouchListener implements View.OnTouchListener {

	final FloatWindowManager owner;
	
	FloatTouchListener(FloatWindowManager owner){
		this.owner = owner;
	}
	
	 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	 public boolean onTouch(View v, MotionEvent event) {
		FloatWindowManager.layoutParams.alpha = 10f;
		// Half the measured icon size centers it on the finger, and the extra 25 pixels lift it
		// slightly.
		FloatWindowManager.layoutParams.x = (int) event.getRawX() - owner.floatIcon.getMeasuredWidth() / 2;
		FloatWindowManager.layoutParams.y = (int) event.getRawY() - owner.floatIcon.getMeasuredHeight() / 2 - 25;

		FloatWindowManager.windowManager.updateViewLayout(FloatWindowManager.floatView, FloatWindowManager.layoutParams);
		
		double dx = ScreenUtils.getScreenWidth(owner.context)-event.getRawX();
		
		double dy = ScreenUtils.getScreenHeight(owner.context)-event.getRawY();
		
		LogUtil.log("dx="+event.getRawX());
		LogUtil.log("dy="+dy);
		
		owner.edgePosition = "other";
			
		// 靠近屏幕边缘时吸附到对应一侧
		if(dx < ScreenUtils.getScreenWidth(owner.context)/6){
			// With a 1080-pixel-wide screen the threshold is 180: a touch at x=1000 gives dx=80
			// and RIGHT, x=100 gives LEFT, and x=500 stays other.
			owner.edgePosition = "RIGHT";
		}
		if(event.getRawX() < ScreenUtils.getScreenWidth(owner.context)/6){
			owner.edgePosition = "LEFT";
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.floatIcon.setImageResource(ResourceUtil
					.getResourceId(owner.context, "drawable",
							"main_fload"));
			break;

		case MotionEvent.ACTION_UP:
			owner.floatIcon.setImageResource(ResourceUtil
					.getResourceId(owner.context, "drawable",
							"main_fload"));
			
			if(owner.edgePosition.equals("LEFT")){
				FloatWindowManager.layoutParams.x = -25;
				FloatWindowManager.layoutParams.y = (int) event.getRawY() - owner.floatIcon.getMeasuredHeight() / 2 - 25;
				owner.itemsLayout.setVisibility(View.GONE);
				FloatWindowManager.windowManager.updateViewLayout(FloatWindowManager.floatView, FloatWindowManager.layoutParams);
				owner.floatIcon.setImageResource(ResourceUtil
						.getResourceId(owner.context, "drawable",
								"main_fload_left"));
			}else if(owner.edgePosition.equals("RIGHT")){
				FloatWindowManager.layoutParams.x = ScreenUtils.getScreenWidth(owner.context);
				FloatWindowManager.layoutParams.y = (int) event.getRawY() - owner.floatIcon.getMeasuredHeight() / 2 - 25;
				owner.itemsLayout.setVisibility(View.GONE);
				FloatWindowManager.windowManager.updateViewLayout(FloatWindowManager.floatView, FloatWindowManager.layoutParams);
				owner.floatIcon.setImageResource(ResourceUtil
						.getResourceId(owner.context, "drawable",
								"main_fload_right"));
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the icon's click listener still receives
		// taps.
		return false;
	}
}
