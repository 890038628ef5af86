// Stand-in for the Reyun Tracking analytics SDK: records each call.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Tracking {
    public static final List<String> events = new ArrayList<>();

    /**
     * Unlike the real SDK, nothing is sent to Reyun's servers; calls are only listed.
     */
    private static void record(String event) {
        events.add(event);
        System.out.println("tracking: " + event);
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        record("init " + appKey + " " + channelId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        record("payment " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register " + accountId);
    }

    public static void exitSdk() {
        record("exit");
    }
}
