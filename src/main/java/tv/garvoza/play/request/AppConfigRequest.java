/*
 * Fetches the app configuration through EncryptedRequest and stores it locally when the server
 * reports success. parseResponse deserializes the reader into a ResponseBean of APPConfigBean and
 * calls APPConfigBean.save only for result 1. A parse exception leaves an empty ResponseBean
 * rather than null. putEncryptedData adds a data parameter whose value comes from Encrypt.get375.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.util.Encrypt;
import com.valvivio.framework.request.EncryptedRequest;

/**
 * 获取应用配置
 */
public class AppConfigRequest extends EncryptedRequest<APPConfigBean> {

    @Override
    protected String getMethodName() {
        return "/common/api/config";
    }

    @Override
    public void parseResponse(Reader r) {
        try {
            Type type = new TypeToken<ResponseBean<APPConfigBean>>() {
            }.getType();
            response = gson.fromJson(r, type);
            // Gson returns null for an empty body, so this check keeps save from running on a
            // missing or failed reply.
            if (response != null && response.getResult() == 1) {
                APPConfigBean.save(response.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = new ResponseBean<>();
        }
    }

    public void putEncryptedData(String content) {
        addParam("data", Encrypt.get375(content));
    }
}
