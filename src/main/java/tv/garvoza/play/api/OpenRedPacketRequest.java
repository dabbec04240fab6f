/*
 * Opens a red packet on the pay host. openRedPacket gathers the caller's fields plus a device type
 * and the current time. buildPayParams turns them into an ordered, signed query string and
 * encrypts it, and that single value is posted as payparams. The reply is parsed into an
 * OpenRedBean, and onFinish routes it to onOpenRedPacketResult, which does nothing unless
 * overridden.
 */
package tv.garvoza.play.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.CryptoUtil;
import tv.garvoza.play.bean.OpenRedBean;
import tv.garvoza.play.util.SignUtil2;
import com.valvivio.framework.AppUrls;

public class OpenRedPacketRequest extends JsonApiRequest<OpenRedBean> {


    @Override
    public void onFinish(boolean success, String resCode, OpenRedBean resData) {
        // Every outcome, success or not, reaches the hook with the server's result code.
        onOpenRedPacketResult(success, resCode, resData);
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        // getRequestUrl builds the full address from scheme, pay host and path, so getPath returns
        // an empty string.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/redPacket/api/open");
    }


    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<OpenRedBean>>() {
        }.getType();
        responseBean = new Gson().fromJson(result, type);
    }

    public void onOpenRedPacketResult(boolean success, String resCode, OpenRedBean resData) {

    }


    public void openRedPacket(String updateip, String memberid, String scid, String giftid, String fromid, String timestamp, String anchorid, String sharedoc, String iscom) {
        Map<String, String> gmap = new HashMap<>();
        gmap.put("updateip", updateip);
        // The memberid argument fills both toid and memberid.
        gmap.put("toid", memberid);
        gmap.put("memberid", memberid);
        gmap.put("scid", scid);
        gmap.put("giftid", giftid);
        gmap.put("fromid", fromid);
        gmap.put("anchorid", anchorid);
        gmap.put("sharedoc", sharedoc);
        gmap.put("iscom", iscom);
        // devicetype is fixed at "1". paytime is taken here in epoch milliseconds, while timestamp
        // comes from the caller.
        gmap.put("devicetype", "1");
        gmap.put("timestamp", timestamp);
        gmap.put("paytime", String.valueOf(System.currentTimeMillis()));
        // The request map carries only payparams; all the other fields travel inside the encrypted
        // string.
        Map<String, String> map = new HashMap<>();
        map.put("payparams", buildPayParams(gmap));
        startRequest(map);
    }

    /**
     * Builds the key order shown. For example:
     * toid=5&fromid=7&giftid=3&memberid=5&updateip=…&scid=…&devicetype=1&paytime=…&timestamp=…&sign=….
     * anchorid, sharedoc and iscom are left out when null or empty.
     */
    private String buildPayParams(Map<String, String> gmap) {
        StringBuilder sb = new StringBuilder();
        sb.append("toid=").append(gmap.get("toid"));
        sb.append("&fromid=").append(gmap.get("fromid"));
        sb.append("&giftid=").append(gmap.get("giftid"));
        sb.append("&memberid=").append(gmap.get("memberid"));
        if(!TextUtils.isEmpty(gmap.get("anchorid"))) {
            sb.append("&anchorid=").append(gmap.get("anchorid"));
        }
        if(!TextUtils.isEmpty(gmap.get("sharedoc"))) {
            sb.append("&sharedoc=").append(gmap.get("sharedoc"));
        }
        if(!TextUtils.isEmpty(gmap.get("iscom"))) {
            sb.append("&iscom=").append(gmap.get("iscom"));
        }
        sb.append("&updateip=").append(gmap.get("updateip"));
        sb.append("&scid=").append(gmap.get("scid"));
        sb.append("&devicetype=").append(gmap.get("devicetype"));
        sb.append("&paytime=").append(gmap.get("paytime"));
        sb.append("&timestamp=").append(gmap.get("timestamp"));
        // SignUtil2.sign receives the whole gmap, including anchorid, sharedoc and iscom even when
        // the string above leaves them out.
        sb.append("&sign=").append(SignUtil2.sign(gmap));
        // If encryption throws, the stack trace is printed and the empty string is returned, so
        // payparams goes out empty.
        String result = "";
        try {
            result = CryptoUtil.encrypt(sb.toString(), ConstantKey.getKey563());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
