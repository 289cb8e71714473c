// Stand-in for the UnionPay payment plugin (com.unionpay), which no registry serves: billing.
// The plugin's screen: there is no UnionPay here, so it returns at once with the extra
// "pay_result" = "cancel", the form UnionPay results take.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
