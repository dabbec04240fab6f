package tv.garvoza.play.view;

import android.content.Context;

import com.yzb.msg.bo.RedEnvelopMessage;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.api.RedPacketTicketRequest;
import tv.garvoza.play.bean.TicketBean;
import tv.garvoza.play.R;

/**
 * A ticket red packet sent in the room (cmd 207, subtype 23): "open" takes a ticket from it on the
 * pay host (/redPacket/api/open) and shows the ticket's name.
 */
public class RedEnvelopDialog extends RedGiftDialog implements BannerPopup {

    public RedEnvelopDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected String describe(RedEnvelopMessage.RedEnvelopMessageRequest msg) {
        return getContext().getString(R.string.playchat_red_envelop_desc);
    }

    @Override
    protected void openPacket(RedEnvelopMessage.RedEnvelopMessageRequest msg) {
        MemberBean me = MemberBean.getInstance();
        new RedPacketTicketRequest() {
            @Override
            public void onTicketResult(boolean success, String error, TicketBean bean) {
                if (success && bean != null && bean.getDesc() != null) {
                    showResult(getContext().getString(R.string.playchat_red_got_ticket, bean.getDesc().getName()));
                } else {
                    showResult(error);
                }
            }
        }.openRedPacketTicket(String.valueOf(me.getLastloginip()), String.valueOf(me.getMemberid()), scid,
                String.valueOf(msg.getGiftid()), msg.getMemberid(), String.valueOf(System.currentTimeMillis()),
                "1", String.valueOf(anchorId), null, null);
    }
}
