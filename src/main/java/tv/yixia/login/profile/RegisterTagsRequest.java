/*
 * Asks for recommended registration tags through an EncryptedRequest. setSex adds the "sex"
 * parameter, and parseResponse reads the reply stream with gson into the response field.
 */
package tv.yixia.login.profile;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import com.valvivio.framework.request.EncryptedRequest;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.yixia.login.bean.RegisterTagBean;

/**
 * 注册时的推荐标签
 */
public class RegisterTagsRequest extends EncryptedRequest<ResponseDataBean<RegisterTagBean>> {
    @Override
    protected String getMethodName() {
        return "/member/api/register_tags";
    }

    @Override
    public void parseResponse(Reader reader) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<RegisterTagBean>>>() {}.getType();
        response = gson.fromJson(reader, type);
    }

    public void setSex(int sex) {
        // The number is stored as its decimal string; 1 becomes "1".
        addParam("sex", String.valueOf(sex));
    }
}
