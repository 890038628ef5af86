/*
 * Keeps one modal loading dialog in static fields shared by all callers. show builds a fresh
 * dialog from named style and layout resources, sets the message and starts an endless spin on the
 * image. dismiss closes the dialog, stops the spin and drops the reference. Because the state is
 * static, a show from any screen replaces the dialog another screen opened.
 */
package com.cynerix.sdk.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog {
    private static Dialog dialog;
    private static View dialogView;
    private static TextView messageView;
    private static ImageView spinner;

    /**
     * Builds a new dialog on every call, overwriting the static references; show dismisses an
     * earlier dialog that is still open first.
     */
    private static void createDialog(Context context) {
        dialog = new Dialog(context, ResourceUtil.getResourceId(context, "style", "customDialog"));
        dialogView = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout",
        		"main_pd"),null);
		// The views are found in the inflated layout rather than through the dialog, because the
		// content view is set only at the end.
		spinner = (ImageView)dialogView.findViewById(ResourceUtil.getResourceId(context, "id", "iv_circle"));
        // Neither the back key nor a touch outside closes it, so only dismiss removes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        messageView = (TextView)dialogView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_msg"));
        dialog.setContentView(dialogView);
    }

    public static void show(Context context, String message) {
        LoadingDialog.dismiss();
        LoadingDialog.createDialog(context);
        messageView.setText(message);
        // Right after createDialog the dialog is non-null and not yet shown, so this branch runs
        // on each show.
        if(null != dialog && !dialog.isShowing()) {
            spinner.startAnimation(LoadingDialog.createRotateAnimation());
            dialog.show();
        }
    }

    public static void dismiss() {
        if(null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            spinner.clearAnimation();
            // Once the reference is null, isShowing returns false and a repeated dismiss does
            // nothing.
            dialog = null;
        }
    }

    public static Animation createRotateAnimation() {
        // Rotates 0 to 355 degrees around the centre.
        RotateAnimation animation = new RotateAnimation(0.0f, 355.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(888);
        // Repeats forever, restarting from 0 each cycle, with one turn every 888 ms.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setStartOffset(0);
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }

    /**
     * Reports false before any show and after a dismiss.
     */
    public static boolean isShowing() {
        if(null != dialog) {
            return dialog.isShowing();
        }
        else {
            return false;
        }
    }
}
