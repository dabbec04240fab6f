/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, closed, served by no registry): a WeChat Pay
 * request (command type 5) for one prepaid order; only the members the app calls.
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String prepayId;

    @Override
    public int getType() {
        return PayResp.TYPE;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_wxapi_payreq_prepayid", prepayId);
    }
}
