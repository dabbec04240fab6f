/*
 * Asks the server to send an SMS by passing a mobile number, a method value and a country, each as
 * given. onRequestResult leaves the reply body unparsed, so callers get only what the base request
 * reports.
 */
package tv.garvoza.play.api;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.JsonApiRequest;

//发送短信
public abstract class SendSmsRequest extends JsonApiRequest<String> {


    @Override
    public String getPath() {
        return "/common/api/send_sms";
    }

    @Override
    public void onRequestResult(String json) {

    }

    /**
     * 发送短信
     */
    public void sendSms(String phoneNum, String method,String country) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile",phoneNum);
        params.put("method",method);
        params.put("country",country);
        startRequest(params);
    }
}
