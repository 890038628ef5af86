/*
 * Routes taps on the floating window by comparing the clicked view's ID with the views held by the
 * owning FloatWindowManager. The icon opens the menu and the item icon closes it. Three entries
 * hide the window and open a web page. Logout notifies the callback once, clears it, marks the
 * user logged out and removes the window.
 */
package com.cynerix.sdk.floatwindow;

import android.view.View;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.bean.UserInfo;
import com.cynerix.sdk.common.ApiConfig;
import com.cynerix.sdk.common.ResourceUtil;

class FloatClickListener implements View.OnClickListener {

	final FloatWindowManager owner;

	FloatClickListener(FloatWindowManager owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		if (view.getId() == owner.floatIcon.getId()) {
			owner.itemsLayout.setVisibility(View.VISIBLE);
			owner.floatIcon.setImageResource(ResourceUtil
					.getResourceId(owner.context, "drawable",
							"main_fload"));
		} else if (view.getId() == owner.floatItemIcon.getId()) {
			owner.itemsLayout.setVisibility(View.GONE);
		} else if (view.getId() == owner.userLayout.getId()) {
			FloatWindowManager.hide();
			// The user and gift pages get signed query strings from buildSignedUrl; the help page
			// below receives only the username.
			owner.openWebPage("用户中心", owner.buildSignedUrl(ApiConfig.sdkUserUrl));
		} else if (view.getId() == owner.giftLayout.getId()) {
			FloatWindowManager.hide();
			owner.openWebPage("礼包中心", owner.buildSignedUrl(ApiConfig.sdkGiftUrl));
		} else if (view.getId() == owner.serverLayout.getId()) {
			FloatWindowManager.hide();
			owner.openWebPage("客服中心", ApiConfig.kefuUrl+"?username="+SDKAppService.currentAccount.username);
		} else if (view.getId() == owner.logoutLayout.getId()) {
			if (null != FloatWindowManager.callback) {
				UserInfo userInfo = new UserInfo();
				userInfo.username = SDKAppService.currentAccount.username;
				FloatWindowManager.callback.logoutSuccess(userInfo);
				// Clearing the callback means a later logout reports nothing until a new callback
				// is assigned.
				FloatWindowManager.callback = null;
			}
			SDKAppService.isLogin = false;
			FloatWindowManager.destroy();
		}
	}
}
