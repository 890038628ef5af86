package com.cynerix.sdk.pager;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.view.View;

/**
 * VerticalViewPager保存的状态：当前页和适配器状态
 */
public class SavedState extends View.BaseSavedState {
	int position;
	Parcelable adapterState;
	ClassLoader loader;

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());

	SavedState(Parcelable superState) {
		super(superState);
	}

	SavedState(Parcel in, ClassLoader loader) {
		super(in);
		position = in.readInt();
		adapterState = in.readParcelable(loader);
		this.loader = loader;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(position);
		out.writeParcelable(adapterState, flags);
	}
}
