/*
 * Stand-in for the Alipay SDK's PayTask (billing). No payment can be made here: pay answers unpaid (a
 * resultStatus other than 9000). Only a test's own call to setAnswerForTest may make it answer otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={未支付};result={}";
    private static String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "stand-in";
    }

    /**
     * Ignores orderInfo, unlike Alipay's, which pays that order.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }

    /** For tests only: the answer pay gives from now on; null brings back the unpaid answer. */
    public static void setAnswerForTest(String testAnswer) {
        answer = testAnswer == null ? UNPAID : testAnswer;
    }
}
