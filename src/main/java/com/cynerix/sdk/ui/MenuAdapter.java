/*
 * Supplies the charge menu rows straight from ChargeActivity.items, so the menu shows whatever
 * that list holds when the view asks for it.
 */
package com.cynerix.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynerix.sdk.common.ResourceUtil;

class MenuAdapter extends BaseAdapter {
	final ChargeActivity activity;

	MenuAdapter(ChargeActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return activity.items.size();
	}

	public Object getItem(int item) {
		return activity.items.get(item);
	}

	public long getItemId(int id) {
		// The row id is just the position.
		return id;
	}

	// 创建View方法
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and only their text is reset.
		if (null == convertView) {
			convertView = activity.getLayoutInflater().inflate(
					ResourceUtil.getResourceId(activity, "layout", "ttw_menu_list_item"), null);
		}
		TextView menuName = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_menuname"));
		menuName.setText(activity.items.get(position));
		return convertView;
	}
}
