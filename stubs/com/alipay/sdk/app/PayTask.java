// Stand-in for the Alipay SDK (com.alipay.sdk.app): Alipay's cashier. There is no Alipay account
// or bank here, so it answers every order as the real one does when the user backs out:
// resultStatus "6001" (用户中途取消). Only a test may change that answer, through
// setResultStatus; a "9000" (paid) answer carries the order's out_trade_no and total_amount,
// read from the order it was given.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the result status the stand-in cashier gives from now on. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /** 调起支付，返回支付结果（resultStatus、result、memo），需在子线程中调用 */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // isShowPayLoading is ignored, and no loading view is shown, unlike Alipay's cashier.
        String status = resultStatus;
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("result", "");
        answer.put("memo", "");
        if ("6001".equals(status)) {
            answer.put("memo", "用户中途取消");
        } else if ("9000".equals(status)) {
            try {
                Uri order = Uri.parse("?" + orderInfo);
                JSONObject biz = new JSONObject(order.getQueryParameter("biz_content"));
                JSONObject response = new JSONObject();
                response.put("code", "10000");
                response.put("msg", "Success");
                response.put("app_id", order.getQueryParameter("app_id"));
                response.put("out_trade_no", biz.getString("out_trade_no"));
                response.put("total_amount", biz.getString("total_amount"));
                // This result has no sign or sign_type, unlike Alipay's.
                answer.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
            } catch (JSONException | RuntimeException e) {
                answer.put("resultStatus", "4000");
                answer.put("memo", "订单参数错误");
            }
        }
        return answer;
    }
}
