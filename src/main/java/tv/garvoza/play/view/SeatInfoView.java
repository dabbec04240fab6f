package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import tv.garvoza.play.bean.SeatInfoBean;

/**
 * The VIP seat panel of a room: the anchor sees the holder (PublishSeatInfoView), a viewer can
 * also bid for the seat (VideoSeatInfoView).
 */
public abstract class SeatInfoView extends LinearLayout {

    /** The room (scid) and its anchor, set by bindRoom. */
    protected String liveId;
    protected long anchorId;
    /** The current holder; null while the seat is free. */
    protected SeatInfoBean seatInfo;

    public SeatInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindRoom(String liveId, long anchorId) {
        this.liveId = liveId;
        this.anchorId = anchorId;
    }

    /** Lays the panel out for the screen's orientation (Configuration.ORIENTATION_*). */
    public void applyOrientation(int orientation) {
        setOrientation(orientation);
    }

    public abstract void setSeatInfo(SeatInfoBean seatInfoBean);
}
