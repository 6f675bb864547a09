/*
 * Splits Alipay's JSON result string into its response body, sign and sign type.
 */
package com.zenmelin.wanya.manager.pay.alipay;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayResponse {

    public String response;
    public String sign;
    public String signType;

    /**
     * Null or empty input leaves all three fields null. Malformed JSON only prints a stack trace
     * and also leaves them null. A missing key becomes an empty string.
     */
    public AliPayResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                this.response = jsonObject.optString("alipay_trade_app_pay_response", "");
                this.sign = jsonObject.optString("sign", "");
                this.signType = jsonObject.optString("sign_type", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
