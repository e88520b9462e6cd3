// Stand-in for Huawei's HMS SDK: opens HMS Core's install screen, which answers
// with the int extra intent.extra.RESULT (0: fixed).
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Intent;

public class HuaweiApiAvailability {
    public static HuaweiApiAvailability getInstance() {
        return new HuaweiApiAvailability();
    }

    // 1: HMS Core missing, 2: update needed
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == 1 || errorCode == 2;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode) {
        activity.startActivityForResult(new Intent("com.huawei.hms.action.INSTALL"), requestCode);
    }
}
