/*
 * Declares one accessor through which implementers expose their HuaweiApiClient.
 */
package com.qualazo.wordcrush;

import com.huawei.hms.api.HuaweiApiClient;

public interface ISetHuaweiClient {
    HuaweiApiClient getHuaweiClient();

}
