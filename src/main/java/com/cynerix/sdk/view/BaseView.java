/*
 * Base for SDK views that hold an inflated root view and its inflater; ChargePageView fills both
 * and handles clicks.
 */
package com.cynerix.sdk.view;

import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseView implements View.OnClickListener {

    protected View rootView;
    protected LayoutInflater inflater;

    public View getView() {
        return rootView;
    }

}
