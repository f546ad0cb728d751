// Stand-in for the Alipay SDK (a billing service, so a plain stand-in): pay() answers unpaid
// (resultStatus 6001, cancelled) unless a test's own call of answerPaid(true) made it paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paid;

    /** For tests only: whether the next payments answer paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Ignores the activity and showLoading and shows no payment screen, unlike the Alipay SDK.
     */
    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
