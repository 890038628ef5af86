/*
 * Inflates the customer-service layout and fills its two text views with the qq and tel values
 * held in SDKAppService, each behind a fixed label. The host supplies the back click through
 * setBackListener. The values are read once in the constructor, so later changes are not shown,
 * and an unset value prints as "null" by string concatenation.
 */
package com.cynerix.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.common.ResourceUtil;

/**
 * 联系客服页面：初始化数据中的客服QQ和电话
 */
public class CustomerServiceView extends BaseView {
	private final View backView;

	public CustomerServiceView(Activity activity) {
		inflater = LayoutInflater.from(activity);
		rootView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "ttw_customer_service"), null);
		backView = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_back"));
		((TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_qq"))).setText("客服QQ：" + SDKAppService.qq);
		((TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_tel"))).setText("客服电话：" + SDKAppService.tel);
	}

	public void setBackListener(View.OnClickListener listener) {
		backView.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
	}
}
