/*
 * Fetches the list of gifts usable in private chat from the pay host. It then merges that list
 * with the locally stored gift table and keeps only displayable gifts. The server reply supplies
 * ids plus availability fields. The local GiftDatabase supplies the GiftBean objects that are
 * updated and returned as the result data.
 */
package com.yixia.privatechat.request;

import android.content.Context;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.R;
import com.valvivio.framework.AppUrls;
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
 * 获取点对点礼物列表
 */
public abstract class GetPrivateGiftsListRequest extends JsonApiRequest<List<GiftBean>> {

    /**
     * Needed to open the local gift database while parsing the result.
     */
    private Context context;

    public GetPrivateGiftsListRequest(Context context) {
        this.context = context;
    }

    //此处getPath不用
    @Override
    public String getPath() {
        // Not used, because getRequestUrl builds the full pay-host URL itself.
        return "";
    }

    public void start(String updateIp, long anchorid) {
        Map<String, String> mPars = new HashMap<>();
        mPars.put("updateip", updateIp);
        mPars.put("anchorid", String.valueOf(anchorid));
        startRequestForGift(mPars);
    }

    @Override
    public void onRequestResult(String result) {
        // A new bean is built on every reply. This replaces any earlier value, so the base class
        // fallback parse is never used for this request.
        responseBean = new ResponseBean<>();
        Type type = new TypeToken<ResponseBean<UsableGiftBean>>() {
        }.getType();
        ResponseBean<UsableGiftBean> tempResponseBean = gson.fromJson(result, type);

        // A missing reply, missing data or an empty list leaves only a "no gifts" message on the
        // bean. The result is not set to 1, and no data is attached.
        if (tempResponseBean == null || tempResponseBean.getData() == null || tempResponseBean.getData().getList() == null || tempResponseBean.getData().getList().size() == 0) {
            responseBean.setMsg(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2177));
            return;
        }

        //从本地礼物表中取出礼物并更新其可用状态
        SparseArray<GiftBean> map = GiftDatabase.getInstance(context).getGiftMap();
        GiftBean temp;
        ArrayList<GiftBean> informations = new ArrayList<>();
        // Results follow the server's order. Example: the server lists ids 5, 7 and 9, but 7 is
        // not in the local table and 9 is neither free, popular nor coin. The data is then [gift
        // 5]. If every entry is filtered out, the result is still 1 with an empty list.
        for (CurrentGiftBean currentBean : tempResponseBean.getData().getList()) {
            temp = map.get(currentBean.getGiftid());
            if (temp == null)
                continue;
            //过滤可显示的礼物
            if (temp.isFreeGift() || temp.isPopularGift() || temp.isCoinGift()) {
                // Copies the server's forbidden flag, tips, forbidden tips and free count onto the
                // local GiftBean object. The returned list holds those same objects.
                temp.setIsForbbiden(currentBean.getIsforbbiden());
                temp.setTips(currentBean.getTips());
                temp.setForbbidenTips(currentBean.getForbbidenTips());
                temp.setFreeGiftNumber(currentBean.getNumber());
                informations.add(temp);
            }
        }

        responseBean.setResult(1);
        responseBean.setData(informations);
    }

    @Override
    public void onFinish(boolean success, String msg, List<GiftBean> gifts) {

    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/gift/api/get_gift_usable_private");
    }
}
