// Stand-in for the UnionPay payment SDK (com.unionpay.uppay): UnionPay's cashier screen. There is
// no bank behind it, so it closes at once with the result the real one gives when the user backs
// out: extra "pay_result" = "cancel".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
