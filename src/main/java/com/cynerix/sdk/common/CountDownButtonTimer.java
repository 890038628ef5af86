/*
 * Counts down on a button: while the timer runs, the button cannot be clicked, shows the whole
 * seconds left with its first two characters coloured, and has a gray background. When the timer
 * finishes, the button becomes clickable again with a retry label and another background. Every
 * colour is looked up by type and name through ResourceUtil, so the given context must be able to
 * resolve those names.
 */
package com.cynerix.sdk.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

public class CountDownButtonTimer extends CountDownTimer {
    private Context context;
    private Button button;

    public CountDownButtonTimer(Context context, Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    	button.setClickable(false);
        // Integer division truncates, so 4999 ms left shows as 4 seconds, and the last tick can
        // show 0.
        button.setText("剩余" + millisUntilFinished / 1000 + "秒");
        // 获取短信验证码按钮的背景
        button.setBackgroundResource(ResourceUtil.getResourceId(context,
				"color", "btn_identifycode_gray"));
        // 使用SpannableString，将前两个字以另一种颜色显示
        SpannableString spannableInfo = new SpannableString(button
                .getText().toString());
        // Colours characters 0 to 2, which is the "剩余" prefix; the span colour is resolved from
        // the "red" colour resource.
        spannableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                ResourceUtil.getResourceId(context,
                        "color", "red"))), 0, 2,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The spanned copy has the same characters as the plain text set above, so only the colour
        // of the prefix changes.
        button.setText(spannableInfo);
    }

    @Override
    public void onFinish() {
    	// This undoes each change onTick made: label, clickability and background.
    	button.setText("重新获取");
    	button.setClickable(true);
    	button.setBackgroundResource(ResourceUtil.getResourceId(context,
    			"color", "gray4"));
    }

}
