/*
 * Sends a chat comment to a live room. When the server accepts it, the reply data is replaced with
 * a locally built MsgBean describing the sender. setCommentParams stores member, live and
 * commentText for parseResponse and adds scid and comment as parameters; sendComment is the
 * shorthand with both live fields set to -1. On result 1, parseResponse fills the new message from
 * the member's profile, the noble level in MemberStore, and the room's group and control flag.
 * needMobile is the only value it keeps from the server's data.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;
import com.valvivio.framework.member.MemberStore;
import com.valvivio.framework.bean.NobleInfoBean;
import com.valvivio.im.bean.MsgBean;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import com.valvivio.framework.request.EncryptedRequest;

/**
 * 发送评论
 */
public class SendCommentRequest extends EncryptedRequest<MsgBean> {
    /**
     * These three fields are set by setCommentParams and read only by parseResponse to build the
     * outgoing message.
     */
    private String commentText;
    private LiveBean live;
    private MemberBean member;

    @Override
    protected String getMethodName() {
        return "/live/api_event/send_comment";
    }

    @Override
    public void parseResponse(Reader reader) {
        response = new ResponseBean<>();
        Type type = new TypeToken<ResponseBean<MsgBean>>() {
        }.getType();
        response = gson.fromJson(reader, type);

        if (response.getResult() == 1) {
            MsgBean bean = new MsgBean();
            bean.setMemberid(member.getMemberid());
            bean.setAvatar(member.getAvatar());
            bean.setSex(member.getSex());
            bean.setYtypevt(bean.getYtypevt());
            bean.setLevel(member.getLevel());
            bean.setMsgType(1);
            bean.setContent(commentText);
            bean.setYtypevt(member.getYtypevt());
            // needMobile is the only value taken from the server's data; a null data object gives
            // 0.
            bean.setNeedMobile(response.getData() == null ? 0 : response.getData().getNeedMobile());
            // The noble level comes from the member held in MemberStore, not from the member
            // passed in, and it is left unset when that member has no noble info.
            NobleInfoBean nobleInfoBean = MemberStore.getMember().getNobleInfo();
            if (nobleInfoBean != null) {
                bean.setNobleLevel(nobleInfoBean.getNobleLevel());
            }
            // Group level and name are copied only when the room exists and has a group.
            if (null != live && null != live.getGroup()) {
                bean.setGroup_level(live.getGroup().getGroupLevel());
                bean.setGroup_name(live.getGroup().getGroupName());
            }
            bean.setNickname(member.getNickname());
            bean.setIscontrol(live.getIscontrol());
            // The server's MsgBean is replaced, so callers read the locally built message from the
            // response.
            response.setData(bean);
        }
    }

    public void sendComment(MemberBean member, LiveBean live, String commentText) {
        setCommentParams(member, live, commentText, -1, -1);
    }

    public void setCommentParams(MemberBean member, LiveBean live, String commentText, int liveType, int commentUt) {
        this.member = member;
        this.live = live;
        this.commentText = commentText;
        addParam("scid", live.getScid());
        addParam("comment", commentText);
        // A liveType of -1 means no live fields are sent. Otherwise commentut is sent alongside it
        // unchecked: liveType 1 with commentUt -1 sends livetype=1 and commentut=-1.
        if (liveType != -1) {
            addParam("livetype", String.valueOf(liveType));
            addParam("commentut", String.valueOf(commentUt));
        }
    }
}
