/*
 * Handles the charge page's back and menu buttons by matching the clicked view against resource
 * ids looked up by name at click time.
 */
package com.cynerix.sdk.ui;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.cynerix.sdk.common.ResourceUtil;
import com.cynerix.sdk.view.ChargePageView;

class ChargeClickListener implements View.OnClickListener {
	final ChargeActivity activity;

	ChargeClickListener(ChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceUtil.getResourceId(activity, "id", "tv_back")) {
			// Back restores sensor-driven orientation before the page is closed.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if (!activity.isPaying()) {
				activity.finishPage();
			} else {
				activity.finishPage();
				if (!ChargePageView.paid) {
				}
			}
		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "iv_ingame")) {
			// The entries are added only while the list is empty, so repeated taps don't duplicate
			// them. MenuItemClickListener matches these exact titles.
			if (activity.items.size() <= 0) {
				activity.items.add("充值记录");
				activity.items.add("联系客服");
				activity.items.add("充值说明");
			}
			activity.showMenu(view);
		}
	}
}
