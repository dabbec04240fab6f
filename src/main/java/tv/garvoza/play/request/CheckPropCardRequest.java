/*
 * Checks whether a prop card can be used in a room. setPropCardParams supplies the card id and
 * scid, and parseResponse deserializes the reply into a ResponseBean of CheckPropCardBean.
 * getErrorMsg exposes the server's msg, or null while no response exists.
 */
package tv.garvoza.play.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.play.bean.CheckPropCardBean;
import com.valvivio.framework.request.EncryptedRequest;

/**
 * 检查道具卡能否使用
 */
public class CheckPropCardRequest extends EncryptedRequest<CheckPropCardBean> {
    @Override
    public String getMethodName() {
        return "/activity/api/check_use_prop_card";
    }

    @Override
    public void parseResponse(Reader reader) {
        Type type = new TypeToken<ResponseBean<CheckPropCardBean>>() {
        }.getType();
        response = new Gson().fromJson(reader, type);
    }

    public String getErrorMsg() {
        return response != null ? response.getMsg() : null;
    }

    public void setPropCardParams(Long id, String scid) {
        // Concatenating with "" turns a null id into the text "null" instead of throwing.
        addParam("prop_id", "" + id);
        addParam("scid", scid);
    }
}
