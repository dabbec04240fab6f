/*
 * Encrypted request that asks the member API for one member's anchor level and reads the reply as
 * a ResponseBean wrapping AnchorLevelInfoBean.
 */
package tv.garvoza.play.member;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;
import com.valvivio.framework.request.EncryptedRequest;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.base.bean.AnchorLevelInfoBean;

public class AnchorLevelRequest extends EncryptedRequest<AnchorLevelInfoBean> {

    @Override
    protected String getMethodName() {
        return "/member/api/get_anchor_level_info";
    }

    @Override
    public void parseResponse(Reader reader) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds the nested
        // bean rather than plain maps.
        final Type bodyType = new TypeToken<ResponseBean<AnchorLevelInfoBean>>() {
        }.getType();
        response = gson.fromJson(reader, bodyType);
    }

    public void setMemberId(long memberId) {
        // The id is sent as its decimal string, so 1024 becomes "1024".
        addParam("memberid", memberId + "");
    }
}
