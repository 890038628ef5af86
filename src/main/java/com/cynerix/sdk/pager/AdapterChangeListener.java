/*
 * Callback that receives the old and the new FragmentListAdapter when one adapter replaces
 * another.
 */
package com.cynerix.sdk.pager;

interface AdapterChangeListener {
	void onAdapterChanged(FragmentListAdapter oldAdapter,
			FragmentListAdapter newAdapter);

}
