/*
 * Shows the account's payment orders in a ViewPager with three list pages, one per order type.
 * Each page gets its own list, footer text, adapter and LoadMoreScrollListener, which can call
 * loadMoreOrders. Selecting a page clears orderList, resets paging and loads the first page for
 * that type. All three pages share the single orderList, page counter and loading flags held here.
 */
package com.cynerix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.ResourceUtil;
import com.cynerix.sdk.model.OrderInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录：全部、成功、失败三页，滑到底部时加载下一页
 */
public class RechargeRecordView extends BaseView {
	/**
	 * A response with fewer rows than this ends paging: 10 rows leaves more to load, while 2 rows
	 * sets noMoreData.
	 */
	private static final int PAGE_SIZE = 10;
	private static final String[] TYPES = { "all", "success", "fail" };
	private static final String[] TITLES = { "全部", "充值成功", "充值失败" };
	Context context;
	List orderList = new ArrayList();
	String detailText;
	int lastVisibleIndex;
	int visibleCount;
	boolean noMoreData;
	boolean loading;
	/**
	 * Counts the pages already loaded for the selected type. Each request asks for page + 1, so
	 * the first load after select fetches page 1.
	 */
	private int page;
	private final View backView;
	private final List<View> pageViews = new ArrayList<View>();
	private final List<View> footers = new ArrayList<View>();

	public RechargeRecordView(Activity activity) {
		context = activity;
		inflater = LayoutInflater.from(activity);
		rootView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "ttw_recharge_record"), null);
		backView = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_back"));
		for (String type : TYPES) {
			MyNoFocusListView listView = new MyNoFocusListView(activity, null);
			TextView footer = new TextView(activity);
			OrderListAdapter adapter = new OrderListAdapter(this);
			listView.addFooterView(footer);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(new LoadMoreScrollListener(this, type, listView, footer, adapter));
			pageViews.add(listView);
			footers.add(footer);
		}
		ViewPager pager = (ViewPager) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "vp_orders"));
		pager.setAdapter(new OrderPagerAdapter(this, pageViews));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Loads the first type up front, because the listener above only reacts to page changes.
		select(0);
	}

	private void select(int index) {
		// Resetting before the load makes the new type start from page 1 with an empty list.
		orderList.clear();
		page = 0;
		noMoreData = false;
		detailText = TITLES[index];
		loadMoreOrders(TYPES[index], (MyNoFocusListView) pageViews.get(index), footers.get(index));
	}

	void loadMoreOrders(final String orderType, final MyNoFocusListView listView, final View footerView) {
		// Set while a request is running and cleared in onPostExecute whether or not parsing
		// succeeds.
		loading = true;
		((TextView) footerView).setText("正在加载...");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return ApiClient.getInstance(context).queryOrder(SDKAppService.appId,
						SDKAppService.currentAccount.username, orderType, page + 1);
			}

			@Override
			protected void onPostExecute(String data) {
				loading = false;
				List<OrderInfo> rows = new ArrayList<OrderInfo>();
				try {
					// Any failure is caught below. Rows parsed before it are kept, so a body that
					// fails at this step yields zero rows.
					JSONArray array = new JSONObject(data).getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						OrderInfo order = new OrderInfo();
						order.money = item.optString("money");
						order.orderId = item.optString("orderid");
						order.payType = item.optString("paytype");
						order.date = item.optString("time");
						rows.add(order);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The page counter advances on every completed request, including one whose body
				// failed to parse.
				page++;
				orderList.addAll(rows);
				// Example: 12 orders load as 10 rows, which keeps "load more", then 2 rows, which
				// sets noMoreData and shows "no more orders". An account with no orders gets 0
				// rows on page 1 and shows "no records".
				noMoreData = rows.size() < PAGE_SIZE;
				((TextView) footerView).setText(!noMoreData ? "上拉加载更多" : orderList.isEmpty() ? "暂无充值记录" : "没有更多订单了");
				((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
			}
		}.execute();
	}

	public void setBackListener(View.OnClickListener listener) {
		backView.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
	}
}
