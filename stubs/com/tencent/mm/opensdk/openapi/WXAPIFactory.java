// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi): makes the app's IWXAPI.
// The stand-in plays the WeChat app too. There is no WeChat account or bank here, so it answers
// every payment request as the real app does when the user backs out of paying: it opens the
// calling app's <package>.wxapi.WXPayEntryActivity with a PayResp of errCode -2 (user cancelled),
// which that activity reads back with handleIntent.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String KEY_COMMAND = "_wxapi_command_type";
    private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String KEY_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String KEY_EXT_DATA = "_wxapi_payresp_extdata";

    /**
     * The appId is ignored here, unlike the real SDK, whose API is bound to the app id it is
     * given.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static final class StandInApi implements IWXAPI {

        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // This stub only checks that appId is non-empty and registers nothing with WeChat,
            // unlike the real call.
            return appId != null && appId.length() > 0;
        }

        @Override
        public boolean isWXAppInstalled() {
            // This stub always answers true, unlike the real SDK, which checks whether WeChat is
            // installed on the device.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq) || !req.checkArgs()) {
                return false;
            }
            PayReq pay = (PayReq) req;
            String pkg = context.getPackageName();
            Intent intent = new Intent()
                    .setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(KEY_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX)
                    .putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)
                    .putExtra(KEY_ERR_STR, "")
                    .putExtra(KEY_TRANSACTION, pay.transaction)
                    .putExtra(KEY_PREPAY_ID, pay.prepayId)
                    .putExtra(KEY_EXT_DATA, pay.extData);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null
                    || intent.getIntExtra(KEY_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(KEY_ERR_STR);
            resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
            resp.prepayId = intent.getStringExtra(KEY_PREPAY_ID);
            resp.extData = intent.getStringExtra(KEY_EXT_DATA);
            handler.onResp(resp);
            return true;
        }
    }
}
