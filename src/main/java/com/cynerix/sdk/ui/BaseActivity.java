package com.cynerix.sdk.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cynerix.sdk.common.LoadingDialog;

/**
 * SDK页面的基类：一个根视图，其上可以打开一个页面，返回时回到根视图
 */
public class BaseActivity extends FragmentActivity {
	private View rootView;
	private View pageView;

	public void setRootView(View view) {
		rootView = view;
		pageView = null;
		setContentView(view);
	}

	public void showView(View view) {
		pageView = view;
		setContentView(view);
	}

	public void showLoginPanel() {
		if (null != rootView) {
			setRootView(rootView);
		}
	}

	// 打开了页面时回到根视图，否则关闭
	public void finishPage() {
		if (null != pageView) {
			showLoginPanel();
		} else {
			finish();
		}
	}

	public boolean isPaying() {
		return LoadingDialog.isShowing();
	}
}
