// Stand-in for the TouTiao AppLog event API: records each event.
package com.ss.android.common.lib;

import java.util.ArrayList;
import java.util.List;

public class EventUtils {
    public static final List<String> events = new ArrayList<>();

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        // The recorded event drops the content type, name, id and number, which the real call
        // reports.
        events.add("purchase " + paymentChannel + " " + currency + " " + isSuccess + " " + currencyAmount);
        System.out.println("applog: " + events.get(events.size() - 1));
    }

    public static void setRegister(String method, boolean isSuccess) {
        events.add("register " + method + " " + isSuccess);
        System.out.println("applog: " + events.get(events.size() - 1));
    }
}
