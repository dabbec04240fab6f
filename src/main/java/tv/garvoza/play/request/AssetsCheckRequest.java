/*
 * Asks the server for app resource version information. getParams adds a fixed version parameter
 * before building the list, parseResponse deserializes into a ResponseBean of AssetsCheckBean, and
 * getAssetsData exposes the result.
 */
package tv.garvoza.play.request;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;
import com.yixia.base.network.bean.NameValuePair;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

import tv.garvoza.play.bean.AssetsCheckBean;
import com.valvivio.framework.request.EncryptedRequest;

/**
 * 检测app资源版本信息
 */
public class AssetsCheckRequest extends EncryptedRequest<AssetsCheckBean> {
    @Override
    protected String getMethodName() {
        return "/common/api/get_app_source";
    }

    @Nullable
    @Override
    public List<NameValuePair> getParams() {
        // version is added inside getParams, so it is sent without any caller having to set it.
        addParam("version", "1");
        return super.getParams();
    }

    @Override
    public void parseResponse(Reader reader) {
        Type type = new TypeToken<ResponseBean<AssetsCheckBean>>() {
        }.getType();
        // A fresh Gson is used, and the generic TypeToken keeps AssetsCheckBean as the data type.
        response = new Gson().fromJson(reader, type);
    }

    public AssetsCheckBean getAssetsData() {
        // This returns null both before a response exists and when the response carries no data.
        return response == null ? null : response.getData();
    }
}
