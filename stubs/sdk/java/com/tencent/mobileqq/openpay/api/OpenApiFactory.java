// Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves:
// billing. QQ counts as installed only when the device has the QQ app; a pay it is handed is
// answered as cancelled, sent back to the app through the request's callback scheme.
package com.tencent.mobileqq.openpay.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {

    private static final String TAG = "OpenApiFactory";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String EXTRA_SERIAL = "openpay_serial_number";
    private static final String EXTRA_RET_CODE = "openpay_ret_code";
    private static final String EXTRA_RET_MSG = "openpay_ret_msg";

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                // Here any installed QQ counts as supporting pay; the real SDK also checks the QQ
                // version.
                return "pay".equals(api) && isMobileQQInstalled();
            }

            @Override
            public boolean execApi(PayApi payApi) {
                if (!isMobileQQInstalled()) {
                    Log.d(TAG, "execApi() QQ is not installed");
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payApi.callbackScheme + "://pay"));
                intent.setPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_SERIAL, payApi.serialNumber);
                intent.putExtra(EXTRA_RET_CODE, -1);
                intent.putExtra(EXTRA_RET_MSG, "用户取消支付");
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "execApi() nothing handles " + payApi.callbackScheme, e);
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || !intent.hasExtra(EXTRA_RET_CODE)) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.serialNumber = intent.getStringExtra(EXTRA_SERIAL);
                response.retCode = intent.getIntExtra(EXTRA_RET_CODE, -1);
                response.retMsg = intent.getStringExtra(EXTRA_RET_MSG);
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
