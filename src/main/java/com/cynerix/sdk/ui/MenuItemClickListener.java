/*
 * Opens the page chosen from the charge menu. The popup is dismissed first, then the row's title
 * selects a record, customer service or help view. That view is shown through ChargeActivity with
 * the activity's clickListener as its back handler.
 */
package com.cynerix.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cynerix.sdk.view.CustomerServiceView;
import com.cynerix.sdk.view.RechargeHelpView;
import com.cynerix.sdk.view.RechargeRecordView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final ChargeActivity activity;

	MenuItemClickListener(ChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String title = activity.items.get(position);
		activity.menuWindow.dismiss();
		// Matching uses the exact title strings that ChargeClickListener adds. A title that
		// matches none of them just closes the menu.
		if ("充值记录".equals(title)) {
			RechargeRecordView recordView = new RechargeRecordView(activity);
			activity.showView(recordView.getView());
			recordView.setBackListener(activity.clickListener);
		} else if ("联系客服".equals(title)) {
			CustomerServiceView customerView = new CustomerServiceView(activity);
			activity.showView(customerView.getView());
			customerView.setBackListener(activity.clickListener);
		} else if ("充值说明".equals(title)) {
			RechargeHelpView helpView = new RechargeHelpView(activity);
			activity.showView(helpView.getView());
			helpView.setBackListener(activity.clickListener);
		}
	}
}
