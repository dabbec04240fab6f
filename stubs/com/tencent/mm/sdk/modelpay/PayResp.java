/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, closed, served by no registry): the answer of
 * a WeChat Pay request (command type 5).
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public static final int TYPE = 5;

    public String prepayId;
    public String returnKey;
    public String extData;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        prepayId = bundle.getString("_wxapi_payresp_prepayid");
        returnKey = bundle.getString("_wxapi_payresp_returnkey");
        extData = bundle.getString("_wxapi_payresp_extdata");
    }
}
