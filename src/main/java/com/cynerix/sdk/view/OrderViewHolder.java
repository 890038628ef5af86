/*
 * Caches an order row's text views so OrderListAdapter can rebind recycled rows without looking
 * them up again.
 */
package com.cynerix.sdk.view;

import android.widget.TextView;

class OrderViewHolder {
	TextView dateView;
	TextView detailView;
	TextView moneyView;
	TextView orderView;
	TextView payTypeView;
	TextView textView;

	final OrderListAdapter owner;

	OrderViewHolder(OrderListAdapter owner) {
		super();
		this.owner = owner;
	}
}
