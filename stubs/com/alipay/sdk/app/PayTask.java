/* Stand-in for Alipay's PayTask (stubs/): plain stand-in; no payment is made. payV2 answers unpaid
   (resultStatus "6001", user cancelled) unless a test set the next answer with
   setNextResultForTest; nothing is sent off the machine. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> nextResultForTest;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> forTest = takeNextResultForTest();
        if (forTest != null) {
            return forTest;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "user cancelled: payment is not available here");
        result.put("result", "");
        return result;
    }

    /** Tests only: the next payV2 call answers this map once, then the default answer returns. */
    public static synchronized void setNextResultForTest(Map<String, String> result) {
        nextResultForTest = result == null ? null : new HashMap<>(result);
    }

    private static synchronized Map<String, String> takeNextResultForTest() {
        Map<String, String> result = nextResultForTest;
        nextResultForTest = null;
        return result;
    }
}
