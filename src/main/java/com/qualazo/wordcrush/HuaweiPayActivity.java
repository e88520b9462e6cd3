/*
 * Runs a single in-app purchase through the HMS pay API from a short-lived activity. onCreate
 * starts an asynchronous client connection, and onConnected calls pay. pay builds a signed PayReq
 * from the static content string and submits it. A zero status then opens the payment screen.
 * onActivityResult checks the returned signature, tells the Unity object VIPRegisterPanel about a
 * verified payment, reports the order over HTTP and finishes. Callers must set content before
 * starting the activity. hwOrderId carries the order id as static state from the request to the
 * result.
 */
package com.qualazo.wordcrush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HuaweiPayActivity extends Activity implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {

    /**
     * Holds six fields joined by the literal separator <s>, in this order: product name,
     * description, merchant id, application id, amount and order id. getPayInfo reads it when the
     * payment is built.
     */
    public static String content = "";
    /**
     * Request code for the HMS error-resolution screen, matched in onActivityResult.
     */
    private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
    public static final String TAG = "HuaweiPayActivity";
    private HuaweiApiClient client;

    private Map<String, Object> params;
    /**
     * Request code for the payment screen launched from PayResultCallback, matched in
     * onActivityResult.
     */
    private final int REQ_CODE_PAY = 4001;

    /**
     * Intent extra read after error resolution, where 0 is handled as resolved.
     */
    public static final String EXTRA_RESULT = "intent.extra.RESULT";

    /**
     * Order id of the current purchase, set by getPayInfo and sent to Unity and the server after a
     * verified payment. It is static, so a later purchase overwrites it.
     */
    public static String hwOrderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new HuaweiApiClient.Builder(this)
                .addApi(HuaweiPay.PAY_API)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .build();
        // The connection completes asynchronously, so the payment starts from onConnected and not
        // here.
        client.connect();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        client.disconnect();
    }

    @Override
    public void onConnected() {
        Log.i(TAG, "HuaweiApiClient 连接成功");
        // Every successful connection calls pay, including a reconnect after suspension or error
        // resolution, so a reconnect submits a new payment request.
        pay();
    }

    @SuppressLint("NewApi")
    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects only while the activity is alive. isDestroyed needs API level 17, which the
        // lint suppression covers.
        if (!this.isDestroyed() && !this.isFinishing()) {
            client.connect();
        }
        Log.i(TAG, "HuaweiApiClient 连接断开");
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "HuaweiApiClient连接失败，错误码：" + result.getErrorCode());
        // Only user-resolvable codes launch the resolution UI, and its outcome returns under
        // REQUEST_HMS_RESOLVE_ERROR. Other codes are only logged and leave the activity open.
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
            HuaweiApiAvailability.getInstance().resolveError(this, result.getErrorCode(), REQUEST_HMS_RESOLVE_ERROR);
        }
    }

    private void pay() {
        if (!client.isConnected()) {
            Log.i(TAG, "支付失败，原因：HuaweiApiClient未连接");
            // Reconnects instead of paying, and onConnected then calls pay again.
            client.connect();
        } else {
            PendingResult<PayResult> payResult = HuaweiPay.HuaweiPayApi.pay(client, createPayReq());
            payResult.setResultCallback(new PayResultCallback());
        }
    }

    private class PayResultCallback implements ResultCallback<PayResult> {
        @Override
        public void onResult(PayResult result) {
            Status status = result.getStatus();
            // Status 0 carries a resolution, and starting it opens the payment UI whose result
            // returns with REQ_CODE_PAY. Any other status finishes the activity without notifying
            // Unity.
            if (status.getStatusCode() == 0) { // 0, success
                try {
                    status.startResolutionForResult(HuaweiPayActivity.this, REQ_CODE_PAY);
                } catch (IntentSender.SendIntentException e) {
                    Log.e(TAG, "启动支付失败" + e.getMessage());
                }
            } else { // failed
                Log.i(TAG, "支付失败，原因 :" + status.getStatusCode());
                finish();
            }
        }
    }

    private void updateOrderStatus() {
        String deviceId = Util.getDeviceId(this);
        // Sends the order id together with this device's id. OkHttp runs the request off the main
        // thread, and the callbacks leave its outcome unused.
        String url = String.format("http://203.0.113.10/wordcrush/pay.php?action=updatehworderstatusfromnative&orderid=%s&deviceid=%s", hwOrderId, deviceId);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }
        });
    }

    private void getPayInfo() {
        // content must split into at least six parts, or the indexing below throws
        // ArrayIndexOutOfBoundsException. Example: "Gem<s>100 gems<s>M1<s>A1<s>6.00<s>ORD9" gives
        // productName Gem, productDesc 100 gems, merchantId M1, applicationID A1, amount 6.00, and
        // requestId and hwOrderId ORD9.
        String[] cont = content.split("<s>");

        params = new HashMap<>();
        params.put("merchantId", cont[2]);
        params.put("applicationID", cont[3]);
        params.put("amount", cont[4]);

        params.put("productName", cont[0]);
        params.put("productDesc", cont[1]);
        hwOrderId = cont[5];
        params.put("requestId", hwOrderId);
        // Stored as an Integer, and urlver as a String, to match the casts in createPayReq.
        params.put("sdkChannel", 1);
        params.put("urlver", "2");
    }

    private PayReq createPayReq() {
        // Must run first, because it fills params, which every field below and the signature read.
        getPayInfo();
        PayReq payReq = new PayReq();
        payReq.productName = (String) params.get("productName");
        payReq.productDesc = (String) params.get("productDesc");
        payReq.merchantId = (String) params.get("merchantId");
        payReq.applicationID = (String) params.get("applicationID");
        payReq.amount = String.valueOf(params.get("amount"));
        payReq.requestId = (String) params.get("requestId");

        payReq.sdkChannel = (Integer) params.get("sdkChannel");
        payReq.urlVer = (String) params.get("urlver");

        payReq.country = (String) params.get("country");
        payReq.currency = (String) params.get("currency");

        // 对请求参数做签名
        payReq.sign = HWUtils.getSign(params);

        // These three fields are set after signing, so they are not among the params passed to
        // getSign.
        payReq.merchantName = "英语消消乐";
        payReq.serviceCatalog = "X10";
        payReq.extReserved = "";
        return payReq;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_PAY) { // 华为支付请求码
            // RESULT_OK alone does not mean a payment; the return code in PayResultInfo decides. A
            // null result does nothing and leaves the activity open.
            if (resultCode == Activity.RESULT_OK) {
                // 从data中解析支付结果
                PayResultInfo result = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(data);
                if (result != null) {
                    Map<String, Object> params = new HashMap<>();
                    // The signature covers exactly these seven fields. getNoSign builds the
                    // string, and doCheck compares it with the returned sign.
                    if (result.getReturnCode() == 0) {// 支付成功
                        params.put("returnCode", result.getReturnCode());
                        params.put("userName", result.getUserName());
                        params.put("orderID", result.getOrderID());
                        params.put("amount", result.getAmount());
                        params.put("errMsg", result.getErrMsg());
                        params.put("time", result.getTime());
                        params.put("requestId", result.getRequestId());
                        String noSign = HWUtils.getNoSign(params);
                        boolean signValid = HWUtils.doCheck(noSign, result.getSign());
                        // Only a valid signature sends "HW_" plus the order id to Unity (for
                        // example HW_ORD9) and reports the order. A mismatch is only logged, yet
                        // the activity still finishes below.
                        if (signValid) {
                            UnityPlayer.UnitySendMessage("VIPRegisterPanel", "OnPay_Succeed", "HW_" + hwOrderId);
                            updateOrderStatus();
                        } else {
                            Log.i(TAG, "支付成功，但是签名验证失败");
                        }

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                        String time = result.getTime();
                        if (time != null) {
                            try {
                                // The time is read as epoch milliseconds, and a non-numeric value
                                // is caught and logged.
                                Date curDate = new Date(Long.valueOf(time));
                                Log.i(TAG, "交易时间: " + formatter.format(curDate));
                            } catch (NumberFormatException e) {
                                Log.i(TAG, "交易时间解析出错 time: " + time);
                            }
                        }
                        finish();
                    } else if (30000 == result.getReturnCode()) {
                        // Return code 30000 finishes without notifying Unity. Any other failing
                        // code only logs and leaves the activity open.
                        finish();
                    } else {
                        // 支付失败
                        Log.i(TAG, "支付失败：" + result.getErrMsg());
                    }
                }
            } else {
                // A non-OK result code is only logged, and the activity is not finished.
                Log.i(TAG, "resultCode为0, 用户未登录 开发者可以处理用户不登录事件");
            }
        } else if (requestCode == REQUEST_HMS_RESOLVE_ERROR) {
            if (resultCode == Activity.RESULT_OK) {
                // data must be non-null here. A missing extra defaults to 0 and is therefore
                // handled as resolved.
                int result = data.getIntExtra(EXTRA_RESULT, 0);
                if (result == 0) {
                    Log.i(TAG, "错误成功解决");
                    // Connects only when no connection exists or is in progress, and onConnected
                    // then retries pay.
                    if (client.isConnecting() || client.isConnected()) {
                        // ignore.
                    } else {
                        client.connect();
                    }
                } else if (result == 13) {
                    Log.i(TAG, "解决错误过程被用户取消");
                } else if (result == 8) {
                    Log.i(TAG, "发生内部错误，重试可以解决");
                } else {
                    Log.i(TAG, "未知返回码");
                }
            } else {
                Log.i(TAG, "调用解决方案发生错误");
            }
        }
    }
}
