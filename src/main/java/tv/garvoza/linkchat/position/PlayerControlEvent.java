package tv.garvoza.linkchat.position;

/**
 * EventBus event: the 1-to-1 chat asks the room's player to hide (0) or show (1) its video.
 */
public class PlayerControlEvent {

    private int action;

    public PlayerControlEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
