/*
 * Parcelable creator callbacks that rebuild SavedState objects from a Parcel with the given class
 * loader. The untyped newArray and createFromParcel overrides delegate to typed helpers.
 */
package com.cynerix.sdk.pager;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {
    public SavedState createState(Parcel in, ClassLoader loader) {
        return new SavedState(in, loader);
    }

    public SavedState[] createStateArray(int size) {
        // The new array holds size null slots.
        return new SavedState[size];
    }

	@Override
	public Object[] newArray(int size) {
		return createStateArray(size);
	}

	@Override
	public Object createFromParcel(Parcel in, ClassLoader loader) {
		return this.createState(in, loader);
	}
}
