package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (Alipay payment, not available here): no payment is
 * made; pay answers in the SDK's form, "resultStatus={6001};memo={...};result={}", that the
 * payer left unpaid. Only a test may set another status (9000 is paid) with setResultStatus.
 */
public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        // Answers at once here; Alipay's pay blocks while the payer decides.
        return "resultStatus={" + resultStatus + "};memo={Alipay is not available};result={}";
    }

    /**
     * For tests only: the status the next payments answer with.
     */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }
}
