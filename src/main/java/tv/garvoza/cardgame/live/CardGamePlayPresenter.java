/*
 * Connects a card-game room's display to long-link and IM events. The constructor registers
 * listeners for commands 710 and 1102, the room's ack channel and gift messages, then loads the
 * online members. release() must undo the same registrations along the same path. Gift, ack and
 * room-status events feed diamond totals into playInfoView: the turn counter for a boss, the
 * running total for anyone else. diamondCount holds the last value shown. A boss who does not own
 * the room receives gift messages only from the mic-house room and skips the member load.
 */
package tv.garvoza.cardgame.live;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.valvivio.gift.bean.BaseGiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.im.bean.UserBean;
import com.valvivio.im.dispatch.ListenerHub;
import com.valvivio.im.dispatch.LiveRoomMessageManager;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.valvivio.im.dispatch.LongLinkDispatcher.CmdListener;
import com.valvivio.im.handler.AckCallback;
import com.yzb.msg.bo.LiveNotifyMsg;
import com.yzb.msg.bo.LiveRoomStatusMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Calendar;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.R;
import tv.garvoza.play.api.OnlineMembersRequest;
import tv.garvoza.play.overlay.AudienceListPanel;
import tv.garvoza.play.overlay.BossSeatController;
import tv.garvoza.play.view.CommonDialogViewContainer;
import tv.garvoza.play.view.PlayInfoView;

public class CardGamePlayPresenter {
    /**
     * Chooses the turn counter or the running total for diamonds, and chooses which registration
     * path the constructor and release take.
     */
    private boolean isBoss;

    private LiveBean liveBean;
    private PlayInfoView playInfoView;
    private BossSeatController bossSeatController;
    private com.valvivio.im.handler.GiftListener giftReceiver;
    private DiamondListener diamondListener;

    /**
     * The last value passed to showTurnDiamond or showDiamond; showDiamond compares new values
     * against it.
     */
    private long diamondCount;
    private long startTime;

    private int timeoutMs = 6000;
    private int maxRetry = 6;
    private int count = 0;
    /**
     * When true, gift and notify callbacks return at once.
     */
    private boolean stopped = false;

    private AudienceListPanel audienceListPanel;

    public CardGamePlayPresenter(boolean isBoss, LiveBean bean, PlayInfoView view) {
        this.isBoss = isBoss;
        this.liveBean = bean;
        this.playInfoView = view;

        giftReceiver = new GiftListener();
        diamondListener = new DiamondListener();

        // With a null bean nothing is registered, so release also does nothing.
        if (liveBean != null) {
            // Field initializers run before the constructor body, so both listener fields are
            // already set at this point.
            LongLinkDispatcher.getInstance().addListener(710, notifyListener);
            LongLinkDispatcher.getInstance().addListener(1102, roomStatusListener);
            ListenerHub.getInstance().addListener(bean.getScid(), diamondListener);

            RelativeLayout bossChair = (RelativeLayout) view.findViewById(R.id.rl_boss_chair);
            ImageButton audienceList = (ImageButton) view.findViewById(R.id.btn_audience_list);

            if (isBoss) {
                bossChair.setVisibility(View.GONE);
                audienceList.setVisibility(View.GONE);

                LiveRoomMessageManager.getInstance().addListener(bean.getMicHouseScid(), giftReceiver);

                // A boss who is not the room's owner stops here. Only the listeners registered
                // above are active, and release handles this path separately.
                if (bean.getMemberid() != MemberBean.getInstance().getMemberid()) {
                    return;
                }
            }

            LiveRoomMessageManager.getInstance().addListener(bean.getScid(), giftReceiver);
            CommonDialogViewContainer container = (CommonDialogViewContainer) view.findViewById(R.id.fl_common_pop_container);
            // A status above 10 also hides the audience list button; otherwise only the boss chair
            // is hidden.
            if (bean.getStatus() > 10) {
                bossChair.setVisibility(View.GONE);
                audienceList.setVisibility(View.GONE);
            } else {
                bossChair.setVisibility(View.GONE);
            }

            loadRoomUsers(bean.getMemberid(), bean.getScid());
        }
    }

    /**
     * Must remove exactly what the constructor added for the same isBoss and owner case, or
     * listeners stay registered with the dispatchers.
     */
    public void release() {
        if (liveBean != null) {
            LongLinkDispatcher.getInstance().removeListener(710, notifyListener);

            // On the boss non-owner path, bossSeatController and audienceListPanel are not released.
            if (isBoss) {
                LiveRoomMessageManager.getInstance().removeListener(liveBean.getMicHouseScid(), giftReceiver);
                if (liveBean.getMemberid() != MemberBean.getInstance().getMemberid()) {
                    // these were registered before the early return in the constructor
                    ListenerHub.getInstance().removeListener(liveBean.getScid(), diamondListener);
                    LongLinkDispatcher.getInstance().removeListener(1102, roomStatusListener);
                    return;
                }
            }

            LiveRoomMessageManager.getInstance().removeListener(liveBean.getScid(), giftReceiver);
            ListenerHub.getInstance().removeListener(liveBean.getScid(), diamondListener);
            LongLinkDispatcher.getInstance().removeListener(1102, roomStatusListener);

            if (bossSeatController != null) {
                bossSeatController.release();
            }

            if (audienceListPanel != null) {
                audienceListPanel.release();
            }
        }
    }

    public void resume() {
        if (bossSeatController != null) {
            bossSeatController.dismissTip();
        }
    }

    /**
     * Shows every value without comparing. Each call is made inside a main-thread consumer.
     */
    private void showTurnDiamond(long val) {
        playInfoView.setTurnDiamond(val);
        diamondCount = val;
    }

    /**
     * Sets diamondCount on the caller's thread, then moves the view update to the main thread.
     * onAck calls this directly.
     */
    private void showDiamond(long val) {
        Calendar calendar;

        // A lower value is ignored from hour 2 through hour 22. For example, with diamondCount at
        // 500, a value of 480 at 14:00 returns early, while at 23:30 it is accepted and
        // diamondCount becomes 480. An equal or higher value is always accepted.
        if (val < diamondCount) {
            calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour > 1 && hour < 23) {
                return;
            }
        }

        diamondCount = val;

        Observable.just(val)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long diamonds) throws Exception {
                        playInfoView.setDiamond(diamonds);
                    }
                });
    }

    public long getDiamond() {
        return diamondCount;
    }

    /**
     * onFinish routes the result into the onMembersLoaded override below, which runs the base
     * behaviour and then adds the listed users on success.
     */
    private void loadRoomUsers(long userId, String scid) {
        new OnlineMembersRequest() {
            @Override
            public void onMembersLoaded(boolean success, String message, ResponseDataBean<UserBean> responseBean) {
                super.onMembersLoaded(success, message, responseBean);
                if (success && responseBean != null) {
                    playInfoView.addUsers(responseBean.getList());
                }
            }

            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<UserBean> result) {
                onMembersLoaded(success, message, result);
            }
        }.loadMembers(userId, scid);
    }

    /**
     * Receives member and gift events for the registered rooms and forwards them to playInfoView
     * or to the diamond displays.
     */
    private class GiftListener implements com.valvivio.im.handler.GiftListener {

        @Override
        public void onUserUpdate(UserBean bean, boolean online, boolean refreshOnly) {
            // Leaves out the room's own member. refreshOnly chooses the refresh form of adding a
            // user.
            if (liveBean == null || liveBean.getMemberid() != bean.getMemberid()) {
                if (refreshOnly) {
                    playInfoView.addUserWithRefresh(bean, online);
                } else {
                    playInfoView.addUser(bean);
                }
            }
        }

        @Override
        public void onGift(BaseGiftBean giftBean) {
        }

        @Override
        public void onImGift(BaseGiftBean giftBean) {
            if (stopped) {
                return;
            }

            // The cast throws if the bean is not an IMGiftBean. Popular gifts are skipped; for all
            // other gifts the gold coins go to the main thread.
            IMGiftBean imGiftBean = (IMGiftBean) giftBean;
            if (imGiftBean.isPopular()) {
                // DO nothing
            } else {
                Observable.just(giftBean.getGoldcoins())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long goldCoins) throws Exception {
                        if (isBoss) {
                            showTurnDiamond(goldCoins);
                        } else {
                            showDiamond(goldCoins);
                        }
                    }
                });
            }
        }
    }

    /**
     * Treats the acknowledged id as the new diamond total.
     */
    private class DiamondListener implements AckCallback {

        @Override
        public void onAck(long id) {
            showDiamond(id);
        }
    }

    private CmdListener<LiveNotifyMsg.LiveNotifyMsgRequest> notifyListener =
            new CmdListener<LiveNotifyMsg.LiveNotifyMsgRequest>() {
        @Override
        public void onMessage(int cmd, LiveNotifyMsg.LiveNotifyMsgRequest message) {
            if (stopped) {
                return;
            }

            if (message.getType() == 28) {

            }
        }

        @Override
        public Class<LiveNotifyMsg.LiveNotifyMsgRequest> getMessageClass() {
            return LiveNotifyMsg.LiveNotifyMsgRequest.class;
        }
    };

    private CmdListener<LiveRoomStatusMessage.LiveRoomStatusMessageRequest> roomStatusListener =
            new CmdListener<LiveRoomStatusMessage.LiveRoomStatusMessageRequest>() {

        @Override
        public void onMessage(int code, LiveRoomStatusMessage.LiveRoomStatusMessageRequest message) {
            // startTime is recorded for every status message, before the status filter.
            startTime = message.getStarttime();
            // Only status 10 updates the view. A gold coin count of 0 or less leaves the diamonds
            // as they are, but the online counts are still set.
            if (message.getStatus() == 10) {
                Observable.just(message)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<LiveRoomStatusMessage.LiveRoomStatusMessageRequest>() {
                    @Override
                    public void accept(LiveRoomStatusMessage.LiveRoomStatusMessageRequest liveRoomStatusMessageRequest) throws Exception {
                        startTime = liveRoomStatusMessageRequest.getStarttime();
                        if (liveRoomStatusMessageRequest.getGoldcoins() > 0) {
                            if (isBoss) {
                                showTurnDiamond(liveRoomStatusMessageRequest.getGoldcoins());
                            } else {
                                showDiamond(liveRoomStatusMessageRequest.getGoldcoins());
                            }
                        }
                        playInfoView.setOnline(liveRoomStatusMessageRequest.getOnlines(), liveRoomStatusMessageRequest.getOnline());
                    }
                });
            }
        }

        @Override
        public Class<LiveRoomStatusMessage.LiveRoomStatusMessageRequest> getMessageClass() {
            return LiveRoomStatusMessage.LiveRoomStatusMessageRequest.class;
        }
    };
}
