// Stand-in for Huawei's HMS SDK: the cashier's answer, from its extras.
package com.huawei.hms.support.api.pay;

import android.os.Bundle;

public class PayResultInfo {
    private final Bundle answer;

    PayResultInfo(Bundle answer) {
        this.answer = answer;
    }

    public int getReturnCode() {
        return answer.getInt("returnCode");
    }

    public String getUserName() {
        return answer.getString("userName");
    }

    public String getOrderID() {
        return answer.getString("orderID");
    }

    public String getAmount() {
        return answer.getString("amount");
    }

    public String getErrMsg() {
        return answer.getString("errMsg");
    }

    public String getTime() {
        return answer.getString("time");
    }

    public String getRequestId() {
        return answer.getString("requestId");
    }

    public String getSign() {
        return answer.getString("sign");
    }
}
