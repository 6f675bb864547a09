/*
 * Receives WeChat's callback intents and hands them to the shared IWXAPI. For a pay response it
 * forwards the code, text, openId and transaction to WxPayStrategy, then closes itself.
 */
package com.zenmelin.wanya.manager.pay.wx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.zenmelin.wolf.common.util.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

@SuppressLint("Registered")
public class WXPayHandlerActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handleIntent parses the intent and calls back onReq or onResp on this activity.
        WxPayStrategy.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback when the activity is reused.
        setIntent(intent);
        WxPayStrategy.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.log("WXPay", (Object) " openId:${it.openId} transaction:${it.transaction} type:${it.type}}");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are handled here, and any other response type leaves the activity
        // open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Logger.log("WXPay", (Object) ("errCode:" + baseResp.errCode + "  errMsg:" + baseResp.errStr + " openId:" + baseResp.openId + " transaction:" + baseResp.transaction + " type:" + baseResp.getType()));
            // This emits into and completes the subject that WxPayStrategy.pay returned, which
            // resumes OrderPayManager's chain.
            WxPayStrategy.getInstance().onWxResult(baseResp.errCode, baseResp.errStr, new WxPayResponse(baseResp.openId, baseResp.transaction));
            if (!isFinishing()) {
                finish();
            }
        }
    }
}
