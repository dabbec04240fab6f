package tv.garvoza.play.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;

/**
 * "The anchor is live now" card that the room screens (TurnVideoPlayActivity, cardgame
 * CardGameActivity) add to their dialog container after MemberNewLiveRequest finds the anchor's new
 * live: avatar, nickname and title, a close button (onClose) and an enter button
 * (onEnter with the new room). Written for the rebuild (the original class is missing).
 */
public class AnchorOnLiveDialog extends FrameLayout {

    public interface ClickListener {
        void onClose();

        void onEnter(LiveBean bean);
    }

    private final SimpleDraweeView avatar;
    private final TextView nameText;
    private final TextView titleText;
    private LiveBean bean;
    private ClickListener clickListener;

    public AnchorOnLiveDialog(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_play_anchor_on_live, this);
        avatar = (SimpleDraweeView) findViewById(R.id.anchor_on_live_avatar);
        nameText = (TextView) findViewById(R.id.anchor_on_live_name);
        titleText = (TextView) findViewById(R.id.anchor_on_live_title);
        findViewById(R.id.anchor_on_live_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClose();
                }
            }
        });
        findViewById(R.id.anchor_on_live_enter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && bean != null) {
                    clickListener.onEnter(bean);
                }
            }
        });
    }

    public void setBean(LiveBean bean) {
        this.bean = bean;
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            avatar.setImageURI(bean.getAvatar());
        }
        nameText.setText(getContext().getString(R.string.play_anchor_on_live_tip, bean.getNickname()));
        titleText.setText(bean.getTitle());
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }
}
