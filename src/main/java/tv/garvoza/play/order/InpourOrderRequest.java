/*
 * Creates top-up orders on the payment host. Each of the four public methods fills a fresh map of
 * string parameters and hands it to the inherited startRequestForGift. The endpoint is
 * AppUrls.scheme plus AppUrls.payHost plus a fixed path. onRequestResult stores the JSON reply in
 * the inherited responseBean as a ResponseBean of OrderBean. The methods differ only in whether
 * they also send a money amount, a rechargetype, or the livetype and ipourut pair. Every method
 * stamps paytime from the clock and reads the online status from PKIDUtil at call time, and
 * callers work through a subclass because the class is abstract.
 */
package tv.garvoza.play.order;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valvivio.gift.util.PKIDUtil;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.OrderBean;

/**
 * 创建充值订单
 */
public abstract class InpourOrderRequest extends JsonApiRequest<OrderBean> {
    @Override
    public String getRequestUrl() {
        // The three parts are joined with no separator, so any slash between scheme and host, or
        // after the host, must already be inside AppUrls.scheme or AppUrls.payHost.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/inpour/api/create_inpour_order");
    }

    @Override
    public String getPath() {
        // No path segment is supplied here; the whole endpoint path is already inside the string
        // built by getRequestUrl.
        return "";
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds a
        // ResponseBean whose data is an OrderBean rather than a generic map.
        Type type = new TypeToken<ResponseBean<OrderBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * 创建充值订单
     *
     * @param pscid     子房间id
     * @param memberId  用户id
     * @param paytype   支付类型
     * @param productid 充值项id
     * @param updateip  用户ip
     * @param scid      房间id
     */
    public void createInpourOrder(String pscid, long memberId, int paytype, int productid, String updateip, String sellerid, String scid) {
        // updateip is stored as given, with no emptiness check, while sellerid, scid and pscid
        // below are optional.
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        params.put("paytype", String.valueOf(paytype));
        params.put("productid", String.valueOf(productid));
        params.put("updateip", updateip);
        // paytime is the wall-clock time in milliseconds at the moment the order is built, so two
        // calls never share a stale timestamp.
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        // TextUtils.isEmpty treats null and "" alike, so passing either one leaves the key out
        // entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(sellerid)) {
            params.put("sellerid", sellerid);
        }
        if (!TextUtils.isEmpty(scid)) {
            params.put("scid", scid);
        }
        // The online status is read from the PKIDUtil singleton on every call, not cached in this
        // request.
        params.put("onlinestatus", String.valueOf(PKIDUtil.getInstance().onGetOnlineStatus()));
        if (!TextUtils.isEmpty(pscid)) {
            params.put("pscid", pscid);
        }
        startRequestForGift(params);
    }

    /**
     * 创建指定金额的充值订单
     *
     * @param pscid        子房间id
     * @param memberId     用户id
     * @param paytype      支付类型
     * @param productid    充值项id
     * @param updateip     用户ip
     * @param money        充值金额
     * @param scid         房间id
     * @param rechargetype 充值类型
     */
    public void createRechargeOrder(String pscid, long memberId, int paytype, int productid, String updateip, String money, String sellerid, String scid, int rechargetype) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        params.put("paytype", String.valueOf(paytype));
        params.put("productid", String.valueOf(productid));
        params.put("updateip", updateip);
        // money is sent as the caller's string, without the emptiness check that the optional ids
        // get.
        params.put("money", money);
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(sellerid)) {
            params.put("sellerid", sellerid);
        }
        if (!TextUtils.isEmpty(scid)) {
            params.put("scid", scid);
        }
        if (!TextUtils.isEmpty(pscid)) {
            params.put("pscid", pscid);
        }
        // rechargetype has no sentinel that suppresses it, so it is sent on every call, including
        // 0 or -1.
        params.put("rechargetype", String.valueOf(rechargetype));
        params.put("onlinestatus", String.valueOf(PKIDUtil.getInstance().onGetOnlineStatus()));
        startRequestForGift(params);
    }

    /**
     * 创建充值订单，livetype 和 ipourut 为 -1 时不上传
     *
     * @param pscid     子房间id
     * @param memberId  用户id
     * @param paytype   支付类型
     * @param productid 充值项id
     * @param updateip  用户ip
     * @param scid      房间id
     * @param livetype  直播类型
     */
    public void createLiveInpourOrder(String pscid, long memberId, int paytype, int productid, String updateip, String sellerid, String scid, int livetype, int ipourut) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        params.put("paytype", String.valueOf(paytype));
        params.put("productid", String.valueOf(productid));
        params.put("updateip", updateip);
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(sellerid)) {
            params.put("sellerid", sellerid);
        }
        if (!TextUtils.isEmpty(scid)) {
            params.put("scid", scid);
        }
        // -1 means "not supplied", and each field is checked on its own. For example, livetype 2
        // with ipourut -1 sends livetype=2 and no ipourut key.
        if (livetype != -1) {
            params.put("livetype", String.valueOf(livetype));
        }
        if (ipourut != -1) {
            params.put("ipourut", String.valueOf(ipourut));
        }
        params.put("onlinestatus", String.valueOf(PKIDUtil.getInstance().onGetOnlineStatus()));
        if (!TextUtils.isEmpty(pscid)) {
            params.put("pscid", pscid);
        }
        startRequestForGift(params);
    }

    /**
     * 创建指定金额的充值订单，livetype 和 ipourut 为 -1 时不上传
     *
     * @param pscid     子房间id
     * @param memberId  用户id
     * @param paytype   支付类型
     * @param productid 充值项id
     * @param updateip  用户ip
     * @param money     充值金额
     * @param scid      房间id
     * @param livetype  直播类型
     */
    public void createRechargeLiveOrder(String pscid, long memberId, int paytype, int productid, String updateip, String money, String sellerid, String scid, int livetype, int ipourut) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        params.put("paytype", String.valueOf(paytype));
        params.put("productid", String.valueOf(productid));
        params.put("updateip", updateip);
        // This combines the money field of createRechargeOrder with the live fields of
        // createLiveInpourOrder, and it sends no rechargetype.
        params.put("money", money);
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(sellerid)) {
            params.put("sellerid", sellerid);
        }
        if (!TextUtils.isEmpty(scid)) {
            params.put("scid", scid);
        }
        // The -1 rule is the same as in createLiveInpourOrder, applied independently to livetype
        // and ipourut.
        if (livetype != -1) {
            params.put("livetype", String.valueOf(livetype));
        }
        if (ipourut != -1) {
            params.put("ipourut", String.valueOf(ipourut));
        }
        params.put("onlinestatus", String.valueOf(PKIDUtil.getInstance().onGetOnlineStatus()));
        if (!TextUtils.isEmpty(pscid)) {
            params.put("pscid", pscid);
        }
        startRequestForGift(params);
    }
}
