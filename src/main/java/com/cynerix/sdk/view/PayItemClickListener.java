/*
 * Turns a pay-method row click into a pager move. It applies the same page-to-soft-input-mode rule
 * as ChargePageListener.onPageSelected, then shows the pager page whose index equals the row id.
 */
package com.cynerix.sdk.view;

import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

class PayItemClickListener implements AdapterView.OnItemClickListener {

    final ChargePageView owner;

    PayItemClickListener(ChargePageView chargePageView) {
        owner = chargePageView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // A negative id stops the click before any mode change or page move.
        if (0 > id) {
            return;
        }
        int index = (int) id;
        if (owner.portrait) {
            owner.activity.getWindow().setSoftInputMode(
                    index == 5 ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                            : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        } else {
            if (index == 5 || index == 0) {
                owner.activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }


        }
        // In PayChannelAdapter the row id equals the position, so row n selects pager page n.
        owner.pager.setCurrentItem(index);
    }
}
