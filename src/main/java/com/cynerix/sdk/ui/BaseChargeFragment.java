/*
 * Base for the charge page fragments. It holds the context, the root view and the price, count and
 * pay views that subclasses fill in, plus an order number generator.
 */
package com.cynerix.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Random;

public class BaseChargeFragment extends Fragment {
	protected Context context;
	protected View rootView;
	protected TextView priceView;
	protected TextView countView;
	protected TextView payButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public String createOrderNo() {
		int randomNo = 0;
		Random rand = new Random();
		randomNo = rand.nextInt(9999);
		// nextInt(9999) gives 0..9998, so this always yields 1000..9999, for example 9500 % 9000 +
		// 1000 = 1500. The order number is the millisecond clock followed by these four digits.
		int random4 = (randomNo % 9000) + 1000;
		return "" + System.currentTimeMillis() + random4;
	}
}
