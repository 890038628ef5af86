/*
 * Binds the owning view's orderList to list rows. getCount and getItem read that shared list
 * directly, so any change to it shows after the list refreshes. getView inflates the order item
 * layout only when no recycled row is passed in, caches the row's text views in an OrderViewHolder
 * stored as the view's tag, and then fills them from the order at that position.
 */
package com.cynerix.sdk.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynerix.sdk.model.OrderInfo;
import com.cynerix.sdk.common.ResourceUtil;

class OrderListAdapter extends BaseAdapter {
	final RechargeRecordView owner;

	OrderListAdapter(RechargeRecordView owner) {
		super();
		this.owner = owner;
	}

	public int getCount() {
		return this.owner.orderList.size();
	}

	public Object getItem(int position) {
		return this.owner.orderList.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable if the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		OrderInfo order = (OrderInfo) this.owner.orderList.get(position);
		OrderViewHolder holder;
		// A fresh row is inflated with no parent, and its views are looked up by resource name
		// once per row rather than on every bind.
		if (null == convertView) {
			convertView = this.owner.inflater.inflate(ResourceUtil.getResourceId(
					this.owner.context, "layout", "ttw_order_item"), null);
			holder = new OrderViewHolder(this);
			holder.textView = ((TextView) convertView
					.findViewById(ResourceUtil.getResourceId(this.owner.context, "id", "tv_text")));

			holder.moneyView = ((TextView) convertView
					.findViewById(ResourceUtil.getResourceId(this.owner.context, "id", "tv_money")));

			holder.payTypeView = ((TextView) convertView
					.findViewById(ResourceUtil.getResourceId(this.owner.context, "id", "tv_paytype")));

			holder.orderView = ((TextView) convertView
					.findViewById(ResourceUtil.getResourceId(this.owner.context, "id", "tv_order")));

			holder.detailView = ((TextView) convertView
					.findViewById(ResourceUtil.getResourceId(this.owner.context, "id", "tv_detail")));

			holder.dateView = ((TextView) convertView
					.findViewById(ResourceUtil.getResourceId(this.owner.context, "id", "tv_date")));

			// The tag is what lets the recycled-row branch below get back the holder without
			// looking up the views again.
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		// The amount is followed by the yuan sign and two spaces.
		holder.moneyView.setText(order.money + "元" + "  ");
		// The detail text comes from the owner, so every row shows the same value.
		holder.detailView.setText(this.owner.detailText);
		holder.orderView.setText(order.orderId);
		holder.payTypeView.setText(order.payType);
		holder.dateView.setText(order.date);

		return convertView;
	}
}
