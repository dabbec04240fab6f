/*
 * Holds a free-gift control inflated from view_free_gift: a count label, a button container, an
 * animation view and a star icon, all looked up once at construction. A
 * PlayInfoView.PlayInfoListener can be stored through setListener.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.play.R;

public class FreeGiftView extends RelativeLayout{

    private Context context;
    private TextView giftNumText;
    private FrameLayout freeGiftButton;
    private PlayInfoView.PlayInfoListener listener;
    private SimpleDraweeView giftStarIcon;
    private View giftAnimView;

    public FreeGiftView(Context context) {
        super(context);
        init(context);
    }

    public FreeGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FreeGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout directly, which the findViewById calls
        // right after depend on.
        LayoutInflater.from(context).inflate(R.layout.view_free_gift, this);
        giftNumText = (TextView) findViewById(R.id.gift_num_tv);
        freeGiftButton = (FrameLayout) findViewById(R.id.free_gift_btn);
        giftAnimView = findViewById(R.id.gift_anim_view);
        giftStarIcon = (SimpleDraweeView) findViewById(R.id.gift_star_iv);
    }

    /**
     * Replaces any earlier listener; a null argument is stored as given.
     */
    public void setListener(PlayInfoView.PlayInfoListener listener) {
        this.listener = listener;
    }
}
