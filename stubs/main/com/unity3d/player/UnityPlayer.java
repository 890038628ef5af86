// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): no engine, an empty view, and a
// record of every message the game side sends to Unity, each also printed.
package com.unity3d.player;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public View getView() {
        return this;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            // Nothing reaches an engine; only the message text is kept.
            messages.add(message);
        }
        System.out.println("unity <- " + gameObject + "." + method + " " + message);
    }
}
