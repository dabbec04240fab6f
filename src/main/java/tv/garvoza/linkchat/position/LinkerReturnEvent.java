package tv.garvoza.linkchat.position;

import tv.garvoza.linkchat.domain.LinkChatRoomInfo;

/**
 * EventBus event: the viewer came back from a 1-to-1 chat; type 2 shows its end page (with the
 * chat room and the end text), 3 and 4 close it.
 */
public class LinkerReturnEvent {

    private int type;
    private LinkChatRoomInfo linkerData;
    private String extraData;

    public LinkerReturnEvent(int type, LinkChatRoomInfo linkerData, String extraData) {
        this.type = type;
        this.linkerData = linkerData;
        this.extraData = extraData;
    }

    public int getType() {
        return type;
    }

    public LinkChatRoomInfo getLinkerData() {
        return linkerData;
    }

    public String getExtraData() {
        return extraData;
    }
}
