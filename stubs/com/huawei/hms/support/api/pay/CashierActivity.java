// Stand-in for HMS's cashier. A billing stand-in: it takes no payment, answers unpaid
// (30000) for the request's requestId and signs nothing.
package com.huawei.hms.support.api.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.entity.pay.PayReq;

public class CashierActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayReq request = (PayReq) getIntent().getSerializableExtra(HuaweiPay.EXTRA_REQUEST);
        Log.i("CashierActivity", "opened for " + request.requestId + " (" + request.amount + "): answers unpaid (30000)");
        setResult(RESULT_OK, new Intent().putExtra("returnCode", 30000).putExtra("requestId", request.requestId));
        finish();
    }
}
