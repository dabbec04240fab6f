/*
 * Queries a member's wallet income on a background thread and reports it back through a Handler.
 * requestWalletIncome builds a signed, encrypted payparams string, adds the security data from
 * AsyncRequest, and starts a thread that runs fetchWallet. fetchWallet posts the query, decodes
 * and parses the reply, fills walletInfo and walletSuccess, and then sends an empty message
 * whether or not the fetch worked. handleMessage then calls onWalletResult with those two fields.
 * Overlapping requests on one instance share these fields.
 */
package tv.garvoza.play.order;

import android.os.Handler;
import android.os.Message;

import com.valvivio.framework.AppUrls;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.base.network.HttpStreamClient;
import tv.garvoza.base.network.NetUtil;
import tv.garvoza.base.util.ByteCodec;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.CryptoUtil;
import tv.garvoza.play.bean.WalletInnerVoBean;
import tv.garvoza.play.util.SignUtil2;

/**
 * 钱包收入
 */
public abstract class WalletIncomeLoader {

    /**
     * This field is written on the worker thread and read in handleMessage, and it is replaced by
     * a new bean for each reply that arrives.
     */
    private WalletInnerVoBean walletInfo;
    /**
     * It is set only in the success branch and the failure paths, so a reply with a result other
     * than 1 leaves the previous value; a new instance starts at false.
     */
    private boolean walletSuccess;

    /**
     * 钱包回调
     */
    public abstract void onWalletResult(WalletInnerVoBean walletBean, boolean isSuccess);

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs this
     * loader, so onWalletResult runs on that thread. The message content is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onWalletResult(walletInfo, walletSuccess);
            return false;
        }
    });

    /**
     * 查询钱包收入
     */
    public void requestWalletIncome(long memberid, String updateip) {

        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberid));
        params.put("updateip", updateip);
        params.put("paytime", String.valueOf(System.currentTimeMillis()));

        Map<String, String> query = new HashMap<>();
        query.put("payparams", buildSignedParams(params));
        query.put("_secdata", AsyncRequest.getSecData());

        Thread net = new Thread() {
            @Override
            public void run() {
                fetchWallet(query);
            }
        };
        net.start();
    }

    /**
     * The plain text is memberid, paytime and updateip in a fixed order, plus a sign that
     * SignUtil2 computes over the same map. The whole string is then encrypted, and if encryption
     * throws, an empty string is returned and sent as payparams.
     */
    private String buildSignedParams(Map<String, String> params) {

        StringBuilder sb = new StringBuilder();
        sb.append("memberid=").append(params.get("memberid"));
        sb.append("&paytime=").append(params.get("paytime"));
        sb.append("&updateip=").append(params.get("updateip"));
        sb.append("&sign=").append(SignUtil2.sign(params));
        try {
            return CryptoUtil.encrypt(sb.toString(), ConstantKey.getKey563());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A null stream, an unreadable body or a missing data object all leave walletSuccess false,
     * and the stream is closed in finally even when reading or decoding throws.
     */
    private void fetchWallet(Map<String, String> query) {
        try {
            InputStream is = new HttpStreamClient()
                    .post(String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/wallet/api/get_replay_wallet"), query);
            if (is != null) {
                String result;
                try {
                    byte[] bytes = new NetUtil().readAll(is);
                    // The raw body goes through ByteCodec.decode before it is read as UTF-8 text.
                    bytes = ByteCodec.decode(bytes);
                    result = new String(bytes, "UTF-8");
                } finally {
                    is.close();
                }

                walletInfo = new WalletInnerVoBean();
                JSONObject obj = new JSONObject(result);
                walletInfo.setResult(obj.optInt("result"));
                // Only result 1 counts as success. Missing income fields default to 0 through
                // optLong, and for any other code the server's msg is kept for the callback.
                if (walletInfo.getResult() == 1) {
                    walletSuccess = true;
                    JSONObject data = obj.getJSONObject("data");
                    walletInfo.setGiftincomesum(data.optLong("giftincomesum"));
                    walletInfo.setGiftgetgoldcoin(data.optLong("giftgetgoldcoin"));
                } else {
                    walletInfo.setMsg(obj.optString("msg"));
                }
            } else {
                walletSuccess = false;
            }
        } catch (Exception ex) {
            walletSuccess = false;
            ex.printStackTrace();
        }

        handler.sendEmptyMessage(0);
    }
}
