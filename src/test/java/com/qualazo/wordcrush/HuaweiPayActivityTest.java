/*
 * Robolectric tests that drive HuaweiPayActivity through PayExample's helpers and the HMS stubs.
 * They cover starting a payment signed with a fresh RSA key, handling paid, unpaid and failed
 * cashier answers, installing HMS Core when it is missing, and HWUtils' signing rules. Outcomes
 * are read from the activities the test activity starts, whether it is finishing, and its log
 * lines under HuaweiPayActivity.TAG.
 */
package com.qualazo.wordcrush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.HuaweiPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class HuaweiPayActivityTest {
    /**
     * True when any log line recorded under the activity's tag starts with the given text.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag(HuaweiPayActivity.TAG).stream().anyMatch(log -> log.msg.startsWith(text));
    }

    @Test
    public void startsAPayment() throws Exception {
        // A fresh key pair for each run. The private half goes into HWUtils for signing, and the
        // public half checks the sign carried in the request.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        HWUtils.payPrivateKey = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT);
        // Without the com.huawei.hwid package, the client stub fails to connect and the install
        // screen opens instead of the cashier.
        PayExample.installHmsCore();
        ShadowActivity.IntentForResult cashier = shadowOf(PayExample.start(PayExample.SAMPLE)).getNextStartedActivityForResult();

        assertEquals(4001, cashier.requestCode);
        PayReq request = (PayReq) cashier.intent.getSerializableExtra(HuaweiPay.EXTRA_REQUEST);
        // The expected values show how SAMPLE is split on <s>. The last field, order1, serves both
        // as requestId and as the static hwOrderId.
        assertEquals("金币 6.00 m1 app1 order1 order1", String.join(" ", request.productName, request.amount,
                request.merchantId, request.applicationID, request.requestId, HuaweiPayActivity.hwOrderId));
        Signature signature = Signature.getInstance("SHA256WithRSA");
        signature.initVerify(keys.getPublic());
        // This is the exact text the request's sign must cover. The keys appear in sorted order,
        // there is no sign entry, and the integer channel is written as 1.
        signature.update("amount=6.00&applicationID=app1&merchantId=m1&productDesc=100金币&productName=金币&requestId=order1&sdkChannel=1&urlver=2"
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(signature.verify(Base64.decode(request.sign, Base64.DEFAULT)));
    }

    @Test
    public void takesThePayResult() {
        PayExample.installHmsCore();
        HuaweiPayActivity unpaid = PayExample.start(PayExample.SAMPLE);
        // The cashier stub answers returnCode 30000 (unpaid), and the activity is expected to
        // finish.
        PayExample.runCashier(unpaid);
        assertTrue(unpaid.isFinishing());

        HuaweiPayActivity paid = PayExample.start(PayExample.SAMPLE);
        // A success code with a sign that decodes from Base64 but is no real signature. The
        // activity must log the failed check and finish.
        paid.onActivityResult(4001, Activity.RESULT_OK, new Intent().putExtra("returnCode", 0).putExtra("sign", "c2lnbg=="));
        assertTrue(logged("支付成功，但是签名验证失败") && paid.isFinishing());
        // The UnityPlayer stub logs each message under the tag Unity, so an empty log means
        // nothing reached the game.
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());

        HuaweiPayActivity failed = PayExample.start(PayExample.SAMPLE);
        // A failure code with its error message is logged. The cancel that follows still leaves
        // the activity open.
        failed.onActivityResult(4001, Activity.RESULT_OK, new Intent().putExtra("returnCode", 30099).putExtra("errMsg", "余额不足"));
        failed.onActivityResult(4001, Activity.RESULT_CANCELED, null);
        assertTrue(logged("支付失败：余额不足"));
        assertFalse(failed.isFinishing());
    }

    @Test
    public void installsHmsCoreWhenMissing() {
        HuaweiPayActivity activity = PayExample.start(PayExample.SAMPLE);
        // The missing package makes connect fail with code 1, which opens the install screen under
        // request code 1000.
        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        PayExample.installHmsCore();
        // Answers 13 and 8 from the install screen must start nothing. Only 0 leads on to the
        // cashier under 4001.
        for (int answer : new int[] {13, 8, 0}) {
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
            activity.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra(HuaweiPayActivity.EXTRA_RESULT, answer));
        }
        assertEquals(4001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void hwUtilsRules() {
        // Map.of rejects null values, so errMsg is put in afterwards to show that null entries are
        // dropped.
        Map<String, Object> params = new HashMap<>(Map.of("time", "1", "sign", "x", "amount", "6.00", "returnCode", 0));
        params.put("errMsg", null);
        assertEquals("amount=6.00&returnCode=0&time=1", HWUtils.getNoSign(params));
        // Any decode or key failure is caught, so doCheck answers false instead of throwing.
        assertFalse(HWUtils.doCheck("amount=6.00", "不是Base64"));
    }
}
