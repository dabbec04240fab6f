/*
 * Encrypted request for one live video by its scid, reading the reply as a ResponseBean wrapping
 * LiveBean; LiveRoomLoader runs it as its first step.
 */
package tv.garvoza.play.member;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;
import com.valvivio.framework.request.EncryptedRequest;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.base.bean.LiveBean;

public class LiveVideoRequest extends EncryptedRequest<LiveBean> {

    @Override
    protected String getMethodName() {
        return "/live/api/get_live_video";
    }

    @Override
    public void parseResponse(Reader reader) {
        final Type bodyType = new TypeToken<ResponseBean<LiveBean>>() {
        }.getType();
        response = gson.fromJson(reader, bodyType);
    }

    public void setScid(String scid) {
        // The scid is passed on unchanged and is the only parameter this class sets.
        addParam("scid", scid);
    }

}
