/*
 * A tappable item for a live room's "more" menu that inflates its own layout and shows an icon, a
 * title and an optional badge. Callers fill it through setBaseData, setRedPoint and setTextColor.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.garvoza.play.R;

public class LiveRoomMoreItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView redPointView;

    public LiveRoomMoreItemView(Context context) {
        super(context);
        initView(context);
    }

    public LiveRoomMoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors run this. It inflates the layout into this view as the parent and caches
     * the three child views, so every setter relies on it having run first.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_live_room_bottom_more_item, this);
        iconView = (ImageView) findViewById(R.id.iv_bottom_more);
        redPointView = (TextView) findViewById(R.id.tv_bottom_more_point);
        titleView = (TextView) findViewById(R.id.tv_bottom_more);
    }

    public void setBaseData(int resId, String title) {
        iconView.setImageResource(resId);
        titleView.setText(title);
    }

    /**
     * The badge text is only set when the badge is shown. Hiding it uses GONE, so it takes no
     * space, and any earlier text stays in the view.
     */
    public void setRedPoint(boolean isShow, String text) {
        if (isShow) {
            redPointView.setVisibility(VISIBLE);
            redPointView.setText(text);
        } else {
            redPointView.setVisibility(GONE);
        }
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

}
