/*
 * Fetches which gifts are usable in a given context and joins the reply with the local gift table.
 * onRequestResult looks up each returned gift id in GiftDatabase's map. It copies the per-context
 * flags, tips and free count onto each matching free, popular or coin gift, and it sets the
 * filtered list as the response data. onFinish casts that list and passes it to
 * onUsableGiftsResult, which is empty here. If the local table that AllGiftRequest fills is empty,
 * no ids match and the list comes back empty.
 */
package com.valvivio.gift.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;
import com.valvivio.gift.R;
import com.valvivio.gift.bean.CurrentGiftBean;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.UsableGiftBean;
import com.valvivio.gift.repository.GiftDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.ResourceUtil;

/**
 * 文件描述：可用礼物列表接口请求
 */

public class UsableGiftRequest extends JsonApiRequest {
    private Context context;

    @Override
    public void onFinish(boolean result, String msg, Object data) {
        onUsableGiftsResult(result, msg, (List<GiftBean>) data);
    }

    public UsableGiftRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String result) {
        // A new ResponseBean is created first, so responseBean is set even when the reply carries
        // no usable list.
        this.responseBean = new ResponseBean<>();
        Type type = new TypeToken<ResponseBean<UsableGiftBean>>() {
        }.getType();
        ResponseBean<UsableGiftBean> usableResponse = gson.fromJson(result, type);
        // A missing response, missing data, null list or empty list goes to the else branch, which
        // sets a localized message and no result.
        if (usableResponse != null && usableResponse.getData() != null && usableResponse.getData().getList() != null && usableResponse.getData().getList().size() != 0) {
            SparseArray<GiftBean> map = GiftDatabase.getInstance(context).getGiftMap();
            List<GiftBean> usableGifts = new ArrayList<>();

            for (CurrentGiftBean info : usableResponse.getData().getList()) {
                // Ids that are not in the local table are dropped. Gifts that are not free,
                // popular or coin are dropped too.
                GiftBean gift = map.get(info.getGiftid());
                if (gift != null && (gift.isFreeGift() || gift.isPopularGift() || gift.isCoinGift())) {
                    // The server's per-context values overwrite these fields on the stored gift
                    // object before it is added.
                    gift.setIsForbbiden(info.getIsforbbiden());
                    gift.setTips(info.getTips());
                    gift.setForbbidenTips(info.getForbbidenTips());
                    gift.setFreeGiftNumber(info.getNumber());
                    usableGifts.add(gift);
                }
            }

            // Result 1 is set even if every gift was filtered out, so an empty list can arrive as
            // success.
            responseBean.setResult(1);
            responseBean.setData(usableGifts);
        } else {
            responseBean.setMsg(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2177));
        }
    }

    public void onUsableGiftsResult(boolean result, String msg, List<GiftBean> list) {

    }


    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/gift/api/get_gift_usable");
    }


    public void requestUsableGifts(String scid, String jsonString, String anchor, boolean isLiveType) {
        Map<String, String> obtainMap = new HashMap<>();
        obtainMap.put("scid", scid);
        // source, anchorid and livetype are sent only when given. livetype "5" is the same value
        // BuyGiftRequest sends for live gifts.
        if (!TextUtils.isEmpty(jsonString)) {
            obtainMap.put("source", jsonString);
        }
        if (!TextUtils.isEmpty(anchor)) {
            obtainMap.put("anchorid", anchor);
        }
        if (isLiveType) {
            obtainMap.put("livetype", "5");
        }
        startRequestForGift(obtainMap);
    }

}
