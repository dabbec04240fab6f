package tv.garvoza.linkchat.position;

/**
 * EventBus event: the state of the 1-to-1 chat of the room changed (0 idle, 1 linked).
 */
public class LinkChatStatusEvent {

    private int status;

    public LinkChatStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
