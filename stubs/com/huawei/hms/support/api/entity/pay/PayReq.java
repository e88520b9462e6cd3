// Stand-in for Huawei's HMS SDK.
package com.huawei.hms.support.api.entity.pay;

import java.io.Serializable;

public class PayReq implements Serializable {
    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public int sdkChannel;
    public String urlVer;
    public String country;
    public String currency;
    public String sign;
    public String merchantName;
    public String serviceCatalog;
    public String extReserved;
}
