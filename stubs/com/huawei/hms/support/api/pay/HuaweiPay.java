// Stand-in for Huawei's HMS SDK: pay() opens the cashier with the request.
package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;

public final class HuaweiPay {
    public static final String EXTRA_REQUEST = "payReq";
    public static final Object PAY_API = new Object();

    public static final class HuaweiPayApi {
        public static PendingResult<PayResult> pay(HuaweiApiClient client, PayReq request) {
            Intent cashier = new Intent(client.getContext(), CashierActivity.class).putExtra(EXTRA_REQUEST, request);
            // Answers at once with status 0, unlike the HMS SDK, which answers later from its
            // service.
            return callback -> callback.onResult(new PayResult(new Status(0, cashier)));
        }

        public static PayResultInfo getPayResultInfoFromIntent(Intent data) {
            return data == null || !data.hasExtra("returnCode") ? null : new PayResultInfo(data.getExtras());
        }
    }
}
