package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.im.bean.RedGiftNewBean;
import com.yzb.msg.bo.RedEnvelopMessage;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.api.OpenRedPacketRequest;
import tv.garvoza.play.bean.OpenRedBean;

/**
 * A gold-coin red packet sent in the room (cmd 207, subtypes 21/22): shows the sender and the
 * packet; "open" grabs a share on the pay host (/redPacket/api/open) and shows what was got.
 * onDismiss() is called once the viewer has closed it (close button or back), so the room can
 * show the next queued packet.
 */
public class RedGiftDialog extends Dialog implements NoticePopup {
    protected String scid;
    protected long anchorId;
    protected RedGiftNewBean data;
    protected final SimpleDraweeView avatarView;
    protected final TextView nameView;
    protected final TextView descView;
    protected final TextView resultView;
    protected final Button openButton;
    private boolean opening;

    public RedGiftDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_red_packet);
        avatarView = (SimpleDraweeView) findViewById(R.id.red_sender_avatar);
        nameView = (TextView) findViewById(R.id.red_sender_name);
        descView = (TextView) findViewById(R.id.red_desc);
        resultView = (TextView) findViewById(R.id.red_result);
        openButton = (Button) findViewById(R.id.red_open_btn);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opening || data == null) {
                    return;
                }
                opening = true;
                openButton.setEnabled(false);
                openPacket(data.getData());
            }
        });
        findViewById(R.id.red_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onDismiss();
            }
        });
    }

    public void setRoomInfo(String scid, long anchorId) {
        this.scid = scid;
        this.anchorId = anchorId;
    }

    /** Back to the unopened state. */
    public void reset() {
        data = null;
        opening = false;
        openButton.setEnabled(true);
        openButton.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
    }

    public void setData(RedGiftNewBean rg) {
        data = rg;
        RedEnvelopMessage.RedEnvelopMessageRequest msg = rg.getData();
        nameView.setText(msg.getNickname());
        if (!TextUtils.isEmpty(msg.getAvatar())) {
            avatarView.setImageURI(Uri.parse(msg.getAvatar()));
        }
        descView.setText(describe(msg));
    }

    protected String describe(RedEnvelopMessage.RedEnvelopMessageRequest msg) {
        return getContext().getString(R.string.playchat_red_gift_desc, msg.getPacketGoldCoin(), msg.getCount());
    }

    protected void openPacket(RedEnvelopMessage.RedEnvelopMessageRequest msg) {
        MemberBean me = MemberBean.getInstance();
        new OpenRedPacketRequest() {
            @Override
            public void onOpenRedPacketResult(boolean success, String message, OpenRedBean bean) {
                if (success && bean != null) {
                    showResult(getContext().getString(R.string.playchat_red_got_coins, bean.getGoldcoin()));
                } else {
                    showResult(message);
                }
            }
        }.openRedPacket(String.valueOf(me.getLastloginip()), String.valueOf(me.getMemberid()), scid,
                String.valueOf(msg.getGiftid()), msg.getMemberid(), String.valueOf(System.currentTimeMillis()),
                String.valueOf(anchorId), null, null);
    }

    protected void showResult(String text) {
        openButton.setVisibility(View.GONE);
        resultView.setText(text);
        resultView.setVisibility(View.VISIBLE);
    }

    /** Called after the viewer closed the dialog. */
    public void onDismiss() {
    }

    @Override
    public void cancel() {
        super.cancel();
        onDismiss();
    }
}
