package tv.garvoza.linkchat.domain;

import com.yzb.msg.bo.LinkChatMessage;

/**
 * One heartbeat of a 1-to-1 chat as the long link pushes it (cmd 94000): the room and its status
 * (21: the anchor took the call and the viewer waits for the link).
 */
public class ChatHeartResult {
    private String scid;
    private int status;
    private String message;

    public ChatHeartResult(LinkChatMessage.LinkChatMessageRequest request) {
        if (request != null) {
            scid = request.getScid();
            status = request.getStatus();
            message = request.getMessage();
        }
    }

    public String getScid() {
        return scid;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
