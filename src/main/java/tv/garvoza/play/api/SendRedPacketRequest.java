/*
 * Reports red-packet money for a broadcast by sending a secretkey and the scid. The reply body is
 * only logged, not parsed. onFinish forwards each outcome to onSendFinished, an empty hook that
 * subclasses can override.
 */
package tv.garvoza.play.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.JsonApiRequest;

public class SendRedPacketRequest extends JsonApiRequest<String> {


    @Override
    public void onFinish(boolean success, String error, String result) {
        onSendFinished(success, error, result);
    }

    public void onSendFinished(boolean success, String error, String result) {

    }

    @Override
    public String getPath() {
        return "/live/api/sent_red_packet_money";
    }

    @Override
    public void onRequestResult(String json) {
        Log.e("Tag","---"+json);
    }

    public void sendRedPacket(String secretkey, String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("secretkey", secretkey);
        params.put("scid", scid);
        startRequest(params);
    }
}
