/*
 * Pages the owner's order list as the user scrolls. onScroll keeps writing the index of the last
 * visible row into the owning view. When scrolling goes idle with that index one past the
 * adapter's last item, the owner loads the next page unless a load is running or no more data is
 * left.
 */
package com.cynerix.sdk.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	private MyNoFocusListView listView;
	private String orderType;
	private View footerView;
	private OrderListAdapter adapter;
	final RechargeRecordView owner;

	public LoadMoreScrollListener(RechargeRecordView owner, String orderType,
			MyNoFocusListView listView, View footerView, OrderListAdapter adapter) {
		super();
		this.owner = owner;
		this.orderType = orderType;
		this.listView = listView;
		this.footerView = footerView;
		this.adapter = adapter;
	}

	// Requests the next page once scrolling stops at the last item
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		int itemsLastIndex = this.adapter.getCount() - 1;
		// With 10 orders, itemsLastIndex is 9 and lastIndex is 10, so the check matches only when
		// the row after the last order is visible.
		int lastIndex = itemsLastIndex + 1;

		if (scrollState == SCROLL_STATE_IDLE && this.owner.lastVisibleIndex == lastIndex) {
			if (!this.owner.noMoreData && !this.owner.loading) {
				this.owner.loadMoreOrders(this.orderType, this.listView, this.footerView);
			} else if (this.owner.noMoreData) {
				Toast.makeText(this.owner.context, "获取不到更多订单信息了！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.owner.visibleCount = visibleItemCount;
		// For example, a first visible item of 5 with 6 visible rows gives a last visible index of
		// 10.
		this.owner.lastVisibleIndex = firstVisibleItem + this.owner.visibleCount - 1;
	}
}
