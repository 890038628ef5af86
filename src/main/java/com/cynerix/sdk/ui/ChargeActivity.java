/*
 * Shows the charge screen. onCreate reads the amount from the launching intent, records itself in
 * the static instance and displays a ChargePageView built from the static payConfig. Both
 * payConfig and paymentCallback are static and are read in this class, so they must be set before
 * the activity is launched. onActivityResult turns a response stored in SdkApplication.baseResp,
 * or a web payment result, into one success or error report on paymentCallback, and then finishes.
 */
package com.cynerix.sdk.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cynerix.sdk.model.PayConfig;
import com.cynerix.sdk.model.PaymentCallback;
import com.cynerix.sdk.model.PaymentErrorInfo;
import com.cynerix.sdk.model.PaymentSuccessInfo;
import com.cynerix.sdk.common.LogUtil;
import com.cynerix.sdk.common.ResourceUtil;
import com.cynerix.sdk.common.ScreenUtils;
import com.cynerix.sdk.common.SdkApplication;
import com.cynerix.sdk.view.ChargePageView;

import java.util.ArrayList;
import java.util.List;

//充值界面
public class ChargeActivity extends BaseActivity {
	/**
	 * Amount read from the "money" extra, 0.0 if that extra is absent. It is returned as extra in
	 * every report from the request code 300 branch.
	 */
	private double amount;
	/**
	 * Passed to ChargePageView when the page is built.
	 */
	public static PayConfig payConfig;
	/**
	 * Receives every payment report. The activity finishes after each one.
	 */
	public static PaymentCallback paymentCallback;
	List<String> items;
	PopupWindow menuWindow;
	private MenuAdapter menuAdapter;

	/**
	 * Points to the most recently created instance and is assigned in onCreate.
	 */
	public static ChargeActivity instance = null;
	private static String PERMISSIONS[] = new String[] { "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	public ChargeActivity() {
		this.items = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log("询问用户存储权限");

		Intent intent = this.getIntent();
		this.amount = intent.getDoubleExtra("money", 0.0D);
		ChargeActivity.instance = this;
		this.showChargePage();
	}

	private void showChargePage() {
		// The layout shrinks while the keyboard is up.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ChargePageView chargePageView = new ChargePageView(this, payConfig);
		// The page's back control is handled by the ChargeClickListener held in clickListener.
		chargePageView.setBackListener(this.clickListener);
		View rv = chargePageView.getRootView();
		this.setRootView(rv);
	}

	/**
	 * A field initializer, so it runs before onCreate, and showChargePage can pass it on.
	 */
	View.OnClickListener clickListener = new ChargeClickListener(this);

	/**
	 * Shows a dropdown menu 100dp wide under v. The MenuAdapter is created on the first call and
	 * reused afterwards, but every call builds a new PopupWindow.
	 */
	final void showMenu(View v) {
		if(null == this.menuAdapter) {
			this.menuAdapter = new MenuAdapter(this);
		}

		int resourceId = ResourceUtil.getResourceId(this, "layout", "ttw_menu_list");
		View vm = this.getLayoutInflater().inflate(resourceId, null);
		ListView menuList = (ListView)vm.findViewById(ResourceUtil.getResourceId(this, "id", "lv_menu"));
		this.menuWindow = new PopupWindow(vm, ScreenUtils.dip2px(this, 100),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.menuWindow.setFocusable(true);
		this.menuWindow.setOutsideTouchable(true);
		// A background drawable is set so that, together with outside touchable, a tap outside the
		// popup closes it.
		this.menuWindow.setBackgroundDrawable(new BitmapDrawable());

		// Shifts the popup left by its width less 10dp. For example, at density 2 a 200px popup
		// gives -200 + 20 = -180px.
		int offset = -this.menuWindow.getWidth() + ScreenUtils.dip2px(this, 10);
		this.menuWindow.showAsDropDown(v, offset, 0);
		// A cache color hint of 0 is transparent.
		menuList.setCacheColorHint(0);
		menuList.setAdapter(this.menuAdapter);
		menuList.setOnItemClickListener(new MenuItemClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles request code 300 with result code 0 when a response is stored. An errCode of -2
		// or -1 becomes an error with that same code, 0 becomes a success, and any other value
		// becomes an error with code -3. Every report carries the amount as extra.
		if(requestCode == 300 && resultCode == 0 && SdkApplication.baseResp != null) {
			PaymentErrorInfo error;
			PaymentSuccessInfo success;
			if(SdkApplication.baseResp.errCode == -2) {
				error = new PaymentErrorInfo();
				error.code = -2;
				error.extra = this.amount;
				error.message = "支付失败,取消了支付";
				paymentCallback.paymentError(error);
			} else if(SdkApplication.baseResp.errCode == -1) {
				error = new PaymentErrorInfo();
				error.code = -1;
				error.extra = this.amount;
				error.message = "支付失败,应用签名错误";
				paymentCallback.paymentError(error);
			} else if(SdkApplication.baseResp.errCode == 0) {
				success = new PaymentSuccessInfo();
				success.extra = this.amount;
				success.message = "支付成功";
				paymentCallback.paymentSuccess(success);
			} else {
				error = new PaymentErrorInfo();
				error.code = -3;
				error.extra = this.amount;
				error.message = "支付失败";
				paymentCallback.paymentError(error);
			}
			// The activity finishes only inside a matched branch, and any other combination of
			// codes leaves it open.
			this.finish();
		}

		// Request code 200 with result code 300 is always reported as a success with extra 0.0.
		// Its message says that the backend notification decides the real outcome.
		if(requestCode == 200 && resultCode == 300) {
			PaymentSuccessInfo success = new PaymentSuccessInfo();
			success.message = "这不是准确回调，网页支付是否成功以后台通知为准";
			success.extra = 0.0D;
			paymentCallback.paymentSuccess(success);
			this.finish();
		}

	}
}
