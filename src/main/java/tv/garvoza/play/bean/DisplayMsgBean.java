package tv.garvoza.play.bean;

import com.valvivio.im.bean.RedGiftNewBean;
import com.yzb.msg.bo.TextMessage;

/**
 * One row of the room's message list: a text message, a user-enter line or a red envelope.
 */
public class DisplayMsgBean {

    public enum MsgType {
        TEXT,
        RED_ENVELOPE,
        USER_ENTER
    }

    private TextMessage.TextMessageRequest commentMsg;
    private RedGiftNewBean redEnvelopMessage;
    private MsgType msgType;

    public DisplayMsgBean(TextMessage.TextMessageRequest commentMsg) {
        this(commentMsg, MsgType.TEXT);
    }

    public DisplayMsgBean(TextMessage.TextMessageRequest commentMsg, MsgType msgType) {
        this.commentMsg = commentMsg;
        this.msgType = msgType;
    }

    public DisplayMsgBean(RedGiftNewBean redEnvelopMessage) {
        this.redEnvelopMessage = redEnvelopMessage;
        this.msgType = MsgType.RED_ENVELOPE;
    }

    public TextMessage.TextMessageRequest getCommentMsg() {
        return commentMsg;
    }

    public RedGiftNewBean getRedEnvelopMessage() {
        return redEnvelopMessage;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }
}
