/*
 * Shows the "more" sheet at the bottom of a live room, with private chat, screen recording,
 * connection and link chat entries. setData decides which entries appear from the live bean. When
 * private chat is allowed, it also watches a chat content URI to keep an unread badge current.
 * Clicks go to the shared BottomPanelDispatcher and close the sheet, and dismiss removes the
 * observer and the listener.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.valvivio.im.PrivateChatBizProxy;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;
import tv.garvoza.play.reflex.privatechat.observer.PrivateChatObserver;
import tv.garvoza.play.panel.BottomPanelDispatcher;
import tv.garvoza.play.util.AppConfig;

/**
 * 直播间底部更多信息的面板
 */
public class LiveRoomBottomMorePanel extends BaseDialogView implements View.OnClickListener{

    private LiveRoomMoreItemView privateChatItem;
    private LiveRoomMoreItemView recordScreenItem;
    private LiveRoomMoreItemView connectionItem;
    private LiveRoomMoreItemView linkChatItem;

    private PrivateChatObserver chatObserver;
    /**
     * Taken from the dispatcher singleton and set to null on dismiss, after which clicks on
     * entries are ignored.
     */
    private LiveRoomBottomPanel.BottomPanelListener moreListener;

    public LiveRoomBottomMorePanel(Context context) {
        super(context);
    }

    /**
     * Fills each entry with an icon and label, wires clicks and gets the dispatcher; setData must
     * follow to set visibility.
     */
    @Override
    protected void initContent(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_live_room_bottom_more, this);

        privateChatItem = (LiveRoomMoreItemView) findViewById(R.id.iv_privat_chat);
        recordScreenItem = (LiveRoomMoreItemView) findViewById(R.id.iv_record_screen);
        connectionItem = (LiveRoomMoreItemView) findViewById(R.id.iv_connection);
        linkChatItem = (LiveRoomMoreItemView) findViewById(R.id.btn_link_chat);

        privateChatItem.setBaseData(R.drawable.iv_bottom_more_message, context.getString(R.string.YXLOCALIZABLESTRING_70));
        recordScreenItem.setBaseData(R.drawable.iv_bottom_more_record, context.getString(R.string.YXLOCALIZABLESTRING_274));
        connectionItem.setBaseData(R.drawable.iv_bottom_more_link, context.getString(R.string.YXLOCALIZABLESTRING_2697));
        linkChatItem.setBaseData(R.drawable.ic_privatechat_drawer, context.getString(R.string.YXLOCALIZABLESTRING_276));
        linkChatItem.setTextColor(getResources().getColor(R.color.link_chat_text));

        privateChatItem.setOnClickListener(this);
        recordScreenItem.setOnClickListener(this);
        connectionItem.setOnClickListener(this);
        linkChatItem.setOnClickListener(this);

        // A tap on the panel's own background closes it.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        moreListener = BottomPanelDispatcher.getInstance();

    }

    public void setData(LiveBean liveBean){
        // Private chat needs the global flag on, a play type other than 1 and a source other than
        // "10018". Otherwise it becomes INVISIBLE, so it keeps its space.
        if(AppConfig.privateChatEnabled && !(liveBean.getPlay_type() == 1) && !liveBean.getSource().equals("10018")) {
            registerChatObserver();
        }else{
            privateChatItem.setVisibility(View.INVISIBLE);
        }

        if(liveBean.getLivetype() == 1) {
            connectionItem.setVisibility(View.VISIBLE);
        }else{
            connectionItem.setVisibility(View.GONE);
        }

        // Recording is only ever turned on here; when API 21+, portrait, livetype not 5 and play
        // type not 2 do not all hold, the visibility from the layout stays.
        if(Build.VERSION.SDK_INT >= 21 && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && liveBean.getLivetype() != 5 && liveBean.getPlay_type() != 2){
            recordScreenItem.setVisibility(VISIBLE);
        }

        // Link chat needs mic2 status 1, a product attached, play type 0 and livetype 0, and is
        // GONE otherwise.
        if(liveBean.getAllMicstatus() != null && liveBean.getAllMicstatus().getMic2() == 1 && liveBean.getWith_product() == 1 && liveBean.getPlay_type() == 0 && liveBean.getLivetype() == 0){
            linkChatItem.setVisibility(View.VISIBLE);
        }else{
            linkChatItem.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the badge at once, reuses the same observer across calls, and listens to the URI
     * and its descendants; dismiss unregisters it.
     */
    private void registerChatObserver() {
        updateRedPoint();
        if (chatObserver == null) {
            chatObserver = new PrivateChatObserver(new Handler());
        }
        chatObserver.setChangeListener(new PrivateChatObserver.ChangeListener() {
            @Override
            public void onChange() {
                updateRedPoint();
            }
        });
        getContext().getContentResolver().registerContentObserver(Uri.parse("content://com.liveshow.provider.chat.game/"), true, chatObserver);
    }

    /**
     * The badge sums followed and non-followed unread counts. For example, 5 shows "5", and 0
     * hides it. For 100 or more, the first call hides it and the second shows "...".
     */
    private void updateRedPoint() {
        int count = PrivateChatBizProxy.getAttentionUnReadMsgCount() + PrivateChatBizProxy.getNoAttentionUnReadMsgCount();
        if (count > 0 && count < 100) {
            privateChatItem.setRedPoint(true, count + "");
        } else {
            privateChatItem.setRedPoint(false, count + "");
        }
        if (count >= 100) {
            privateChatItem.setRedPoint(true, "...");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (chatObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(chatObserver);
            chatObserver.setChangeListener(null);
        }
        moreListener = null;
    }

    @Override
    protected Animator getEnterAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
    }

    @Override
    protected Object getEnterAnimView() {
        return findViewById(R.id.tag1);
    }

    @Override
    protected Animator getExitAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.exit_bottom_to);
    }

    @Override
    protected Object getExitAnimView() {
        return findViewById(R.id.tag1);
    }

    /**
     * Each entry calls its dispatcher method and then dismisses. The private message item calls
     * onMoreClick, while the link chat item calls onPrivateChatClick.
     */
    @Override
    public void onClick(View v) {
        if(moreListener != null) {
            if (v.getId() == R.id.iv_privat_chat) {
                moreListener.onMoreClick();
                dismiss();
            } else if (v.getId() == R.id.iv_record_screen) {
                moreListener.onRecordScreenClick();
                dismiss();
            } else if (v.getId() == R.id.iv_connection) {
                moreListener.onConnectionClick();
                dismiss();
            } else if (v.getId() == R.id.btn_link_chat) {
                moreListener.onPrivateChatClick();
                dismiss();
            }
        }
    }
}
