/*
 * Keeps ChargePageView in step with its vertical pager. A selected page sets the window's
 * soft-input mode, scrolling slides the slider view, and each scroll-state change hides the
 * keyboard. It reads the owner's portrait flag, activity, slider, inputMethodManager and rootView
 * directly.
 */
package com.cynerix.sdk.view;

import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.cynerix.sdk.common.LogUtil;
import com.cynerix.sdk.pager.OnPageChangeListener;

class ChargePageListener implements OnPageChangeListener {


    final ChargePageView owner;

    ChargePageListener(ChargePageView chargePageView) {
        owner = chargePageView;
    }

    @Override
    public void onPageSelected(int i) {
        // In portrait, page 5 gets ADJUST_NOTHING and every other page gets ADJUST_RESIZE. In
        // landscape, pages 5 and 0 get ADJUST_NOTHING and other pages leave the mode as it was.
        // PayItemClickListener applies the same rule.
        if (owner.portrait) {
            owner.activity.getWindow().setSoftInputMode(
                    i == 5 ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                            : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            if (i == 5 || i == 0) {
                owner.activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }

        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtil.log("position:" + position + "  positionoffset:" + positionOffset + "  positionoffsetPixels:" + positionOffsetPixels);
        // Move the slider along with the scrolled page
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) owner.slider.getLayoutParams();
        // Whole pages step by the slider's measured height and the fraction by its layout height:
        // position 2, height 60 and offset 0.5 give 2*60 + 60*0.5 = 150.
        float topMargin = position *  owner.slider.getHeight() + params.height * positionOffset;
        params.topMargin = (int) topMargin;
        owner.slider.setLayoutParams(params);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any change in scroll state hides the keyboard.
        owner.inputMethodManager.hideSoftInputFromWindow(owner.rootView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
