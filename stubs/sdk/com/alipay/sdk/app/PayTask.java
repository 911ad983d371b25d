/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the billing service's client library).
 * The real SDK can't be used here: it would reach the payment service. Written from this app's
 * callers, which only do `new PayTask(activity).payV2(orderInfo, true)` on a worker thread and read
 * the map through tool.PayResult ("resultStatus", "result", "memo").
 *
 * It answers UNPAID: resultStatus "6001" (the user cancelled), as if the payment page had been
 * closed. Only a test's own call to answerPaidForTest(true) makes it answer paid ("9000"); the app
 * never calls that hook.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean answerPaid = false;

    public PayTask(Activity activity) {
    }

    /**
     * Test hook only: true makes every later payV2 answer "9000" (paid), false restores "6001".
     */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /**
     * The activity, orderInfo and showLoading are all ignored and no payment page opens; the real
     * payV2 runs Alipay's payment and returns that payment's actual status.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (answerPaid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
