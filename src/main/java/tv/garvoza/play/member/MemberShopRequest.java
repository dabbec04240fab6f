/*
 * Encrypted request for a member's shop info within a live room, keyed by member id and scid; the
 * reply is read as a LiveBean whose product fields LiveRoomLoader copies into its own bean.
 */
package tv.garvoza.play.member;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;
import com.valvivio.framework.request.EncryptedRequest;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.base.bean.LiveBean;

public class MemberShopRequest extends EncryptedRequest<LiveBean> {
    @Override
    protected String getMethodName() {
        return "/member/api/get_member_shop_info";
    }

    @Override
    public void parseResponse(Reader reader) {

        // A parse exception is caught and dropped, so response keeps whatever value it held
        // before.
        try {
            final Type bodyType = new TypeToken<ResponseBean<LiveBean>>() {
            }.getType();
            response = gson.fromJson(reader, bodyType);
        } catch (Exception e) {
        }
    }

    public void setMemberIdAndScid(long memberId, String scid) {
        addParam("memberid", memberId + "");
        addParam("scid", scid);
    }

}
