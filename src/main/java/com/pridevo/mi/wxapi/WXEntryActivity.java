/*
 * Receives WeChat Open SDK callbacks by handing each intent to the IWXAPI, which then calls onReq
 * or onResp. The screen finishes straight after a callback. A successful sign-in response is the
 * only result forwarded, as a "Code" extra on a broadcast that only holders of WX_CODE_PERMISSION
 * can receive.
 */
package com.pridevo.mi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridevo.mi.constant.ConstantData;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback: a granted sign-in's code goes to Withdrawal through MyReceiver.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ConstantData.appid, false);
        // When the intent carries no WeChat payload there is nothing to wait for, so the screen
        // closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for the reused instance before the new payload is
        // dispatched.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied sign-ins and share results send nothing, but the screen still closes
        // below.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent("com.nangch.broadcasereceiver.MYRECEIVER");
            intent.putExtra("Code", ((SendAuth.Resp) resp).code);
            // The permission limits delivery to receivers that hold it, so other apps cannot read
            // the code.
            sendBroadcast(intent, ConstantData.WX_CODE_PERMISSION);
        }
        finish();
    }
}
