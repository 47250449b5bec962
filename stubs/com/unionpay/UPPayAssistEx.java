// Stand-in for the UnionPay payment SDK (com.unionpay): starts UnionPay's cashier. There is no
// UnionPay app here, so the app mode reports the plugin as not installed and there is nothing to
// install; the jar mode starts the cashier activity it is given (the stand-in PayActivity), which
// answers "cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;

    /** 银联支付控件的包名 */
    private static final String PLUGIN_PACKAGE = "com.unionpay.uppay";

    /** 支付结果在onActivityResult中返回的请求码 */
    private static final int REQUEST_CODE = 10;

    /** 用已安装的银联支付控件支付 */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        try {
            activity.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return PLUGIN_NOT_INSTALLED;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PLUGIN_PACKAGE);
        if (intent == null) {
            return PLUGIN_NOT_INSTALLED;
        }
        activity.startActivityForResult(intent.putExtra("tn", tn).putExtra("mode", mode), REQUEST_CODE);
        return PLUGIN_VALID;
    }

    /** 安装银联支付控件（这里没有控件的安装包） */
    public static void installUPPayPlugin(Activity activity) {
    }

    /** 用jar包中的收银台支付 */
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                     String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
