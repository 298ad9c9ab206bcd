/*
 * Receives the payment result that the WeChat SDK delivers to the app and passes it on as one
 * broadcast. The activity makes an SDK handle from the app id kept in AppPreferences and gives it
 * each incoming intent. The SDK then calls onResp, which reports only pay-type answers and always
 * closes the screen.
 */
package com.ixtetor.belroza.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtetor.belroza.publics.database.AppPreferences;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls this screen with the pay result; it tells the waiting pay screen through the
 * ACTION_PAY_FINISH broadcast (CallBackReceiver) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppPreferences.getInstance().getWxAppId());
        // When handleIntent returns false there is no callback to wait for, so the screen closes
        // at once instead of staying empty.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in line with the newest delivery when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("ACTION_PAY_FINISH");
            // Only ERR_OK counts as success, so a user cancel and every other error code send
            // false.
            intent.putExtra("is_pay_success", resp.errCode == BaseResp.ErrCode.ERR_OK);
            sendBroadcast(intent);
        }
        finish();
    }
}
