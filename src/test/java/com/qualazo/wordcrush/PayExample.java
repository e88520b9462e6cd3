/*
 * Helpers shared by the tests, plus a runnable example of one payment. installHmsCore adds HMS
 * Core to Robolectric's package manager. start passes a payment string through HuaweiPayActivity's
 * static content field and builds the activity. runCashier runs the cashier stub on the activity's
 * request and hands its answer back. The pay test takes the string from the system property
 * content, falling back to SAMPLE, and prints the log to standard output.
 */
package com.qualazo.wordcrush;

import static org.robolectric.Shadows.shadowOf;

import com.huawei.hms.support.api.pay.CashierActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** The start: the Unity game's part, then Android's. */
@RunWith(RobolectricTestRunner.class)
public class PayExample {
    /**
     * Six fields separated by <s>: product name, description, merchant id, app id, amount and
     * order id.
     */
    static final String SAMPLE = "金币<s>100金币<s>m1<s>app1<s>6.00<s>order1";

    static void installHmsCore() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.huawei.hwid");
    }

    static HuaweiPayActivity start(String content) {
        // content is static and is read while the activity is built, so it must be set first.
        // setup() takes the activity through create, start and resume.
        HuaweiPayActivity.content = content;
        return Robolectric.buildActivity(HuaweiPayActivity.class).setup().get();
    }

    static void runCashier(HuaweiPayActivity activity) {
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        // The cashier is built from the very intent the activity started. Its result code and
        // result intent then go back to the activity as the system would return them.
        ShadowActivity cashier = shadowOf(Robolectric.buildActivity(CashierActivity.class, pay.intent).setup().get());
        shadowOf(activity).receiveResult(pay.intent, cashier.getResultCode(), cashier.getResultIntent());
    }

    @Test
    public void pay() {
        ShadowLog.stream = System.out;
        installHmsCore();
        HuaweiPayActivity activity = start(System.getProperty("content", SAMPLE));
        runCashier(activity);
        System.out.println("HuaweiPayActivity finished: " + activity.isFinishing());
    }
}
