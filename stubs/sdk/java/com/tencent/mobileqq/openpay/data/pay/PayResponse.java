// Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves:
// billing. The answer to a PayApi, keyed by the request's serial number.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {

    public String serialNumber;

    @Override
    public String toString() {
        return "PayResponse{serialNumber='" + serialNumber + "', retCode=" + retCode + ", retMsg='" + retMsg + "'}";
    }
}
