package com.valvivio.gift.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;
import com.valvivio.gift.bean.GiftResponseBean;
import com.valvivio.gift.repository.GiftDatabase;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 文件描述：全部礼物列表接口请求
 */

public abstract class AllGiftRequest extends JsonApiRequest<GiftResponseBean> {

    private Context context;
    private boolean forceRefresh;
    public static int giftVersion = -1;//-1表示未初始化
    public static long lastRequestTime = 0;//上一次请求礼物列表的时间
    public static int expire = 0; // 礼物列表更新间隔
    /**
     * Instantiates a new All gift request.
     *
     * @param context the context
     */
    public AllGiftRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/gift/api/get_gift_all_new");
    }

    @Override
    public synchronized void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<GiftResponseBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
        // expire is stored whenever data is present, even if the response is not a success.
        if (responseBean != null && responseBean.getData() != null){
            expire = responseBean.getData().getExpire();
        }
        GiftDatabase giftDatabase = GiftDatabase.getInstance(context);
        if (responseBean != null && responseBean.isSuccess() && responseBean.getData() != null) {
            // The first success while giftVersion is -1, or a forced refresh, replaces the whole
            // local table; later ones only upsert changed gifts.
            if (giftVersion == -1 || forceRefresh) {
                giftDatabase.clear();// 从本地数据库获取已存在的礼物表清空下
                giftDatabase.insert(responseBean.getData().getList());// 插入新的礼物列表
            } else {
                giftDatabase.insertOrReplace(responseBean.getData().getList());//只用插入更新过的列表
            }
            // The version advances only on success, so after a failure the old version is sent
            // again.
            giftVersion = responseBean.getData().getGiftVersion();
        }
    }

    public void requestAllGifts(String jsonString, boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        // Recorded when the request is sent, not when it succeeds.
        lastRequestTime = System.currentTimeMillis();
        Map<String, String> obtainMap = new HashMap<>();
        obtainMap.put("updateip", jsonString);
        // -1 is sent on the first request of the process and on a forced refresh.
        obtainMap.put("giftVersion", String.valueOf(forceRefresh ? -1 : giftVersion));
        obtainMap.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(obtainMap);
    }

}
