/*
 * Drives the room header: the diamond total, online counts and the viewer list, plus creation of
 * the VIP seat and audience panel controllers. The constructor registers a room-status listener
 * (command 1102), an ack listener for diamond totals and gift/user listeners, all keyed to the
 * room's scid. Mic-house rooms also listen on the mic-house scid. Viewers of a mic-house room stop
 * after that setup, and release repeats the same branching when unregistering. Diamond updates
 * from acks, gifts and status messages pass through updateDiamond or updateTurnDiamond and reach
 * the view on the main thread.
 */
package tv.garvoza.play.overlay;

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
import com.valvivio.im.handler.GiftListener;
import com.yzb.msg.bo.LiveRoomStatusMessage.LiveRoomStatusMessageRequest;

import java.util.Calendar;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.R;
import tv.garvoza.play.api.OnlineMembersRequest;
import tv.garvoza.play.view.CommonDialogViewContainer;
import tv.garvoza.play.view.PlayInfoView;

/**
 * 房间信息显示控制类
 * 负责钻石数量、在线人数和观众列表的展示, 并创建贵宾座与观众列表的控制器
 */
public class RoomInfoController {
    private boolean isMicHouse;
    private LiveBean liveBean;
    private PlayInfoView playInfoView;
    private long starttime;
    private int intervalMs = 6 * 1000;
    private int maxCount = 6;
    private int count = 0;
    private boolean ignoreGifts = false;
    /**
     * The last accepted total, which updateDiamond compares against when a lower value arrives.
     */
    private long diamondCount;//钻石数量

    private BossSeatController bossSeatController;
    private DiamondListener diamondListener;
    private AudienceListPanel audienceListController;
    private com.valvivio.im.handler.GiftListener giftListener;


    /**
     * A null liveBean registers nothing and creates no controllers. release then does nothing
     * either.
     */
    public RoomInfoController(boolean isMicHouse, LiveBean liveBean, PlayInfoView playInfoView) {
        this.isMicHouse = isMicHouse;
        this.liveBean = liveBean;
        this.playInfoView = playInfoView;
        giftListener = new GiftListener();
        diamondListener = new DiamondListener();
        if (liveBean != null) {
            LongLinkDispatcher.getInstance().addListener(1102, statusListener);
            ListenerHub.getInstance().addListener(liveBean.getScid(), diamondListener);
            RelativeLayout mRLBossChair = (RelativeLayout) playInfoView.findViewById(R.id.rl_boss_chair);
            ImageButton mIBAudienceBtn = (ImageButton) playInfoView.findViewById(R.id.btn_audience_list);
            // In a mic-house room the seat entry and audience button are always hidden. Gifts are
            // heard on the mic-house scid.
            if (isMicHouse) {
                mRLBossChair.setVisibility(View.GONE);
                mIBAudienceBtn.setVisibility(View.GONE);
                LiveRoomMessageManager.getInstance().addListener(liveBean.getMicHouseScid(), giftListener);
                if (liveBean.getMemberid() != MemberBean.getInstance().getMemberid()) {
                    return;
                }
            }
            // From here on, the code runs only for non-mic-house rooms and for the mic-house host.
            LiveRoomMessageManager.getInstance().addListener(liveBean.getScid(), giftListener);
            CommonDialogViewContainer container = (CommonDialogViewContainer) playInfoView.findViewById(R.id.fl_common_pop_container);
            // Rooms with a status above 10 get no seat or audience panel, and both entries are
            // hidden. The audience list is still loaded.
            if (liveBean.getStatus() > 10) {
                mRLBossChair.setVisibility(View.GONE);
                mIBAudienceBtn.setVisibility(View.GONE);
            } else {
                bossSeatController = new BossSeatController(playInfoView.getContext(), mRLBossChair, container, liveBean,
                        playInfoView, mIBAudienceBtn);
                audienceListController = new AudienceListPanel(playInfoView.getContext(), mIBAudienceBtn, container, liveBean.getScid(), liveBean);
            }
            // Fetches the online members for the room's host and adds them to the header list.
            loadAudience(liveBean.getMemberid(), liveBean.getScid());
        }
    }


    //释放当前资源
    public void release() {
        if (liveBean != null) {
            // This mirrors the early return in the constructor. A mic-house viewer registered the
            // status and diamond listeners and the mic-house gift listener only.
            LongLinkDispatcher.getInstance().removeListener(1102, statusListener);
            ListenerHub.getInstance().removeListener(liveBean.getScid(), diamondListener);
            if (isMicHouse) {
                LiveRoomMessageManager.getInstance().removeListener(liveBean.getMicHouseScid(), giftListener);
                if (liveBean.getMemberid() != MemberBean.getInstance().getMemberid()) {
                    return;
                }
            }
            // Reached by the same cases that passed the constructor's early return. The
            // controllers are null-checked because rooms with a status above 10 never created
            // them.
            LiveRoomMessageManager.getInstance().removeListener(liveBean.getScid(), giftListener);
            if (bossSeatController != null) {
                bossSeatController.release();
            }
            if (audienceListController != null) {
                audienceListController.release();
            }
        }
    }

    //移除头部区域中的提示信息
    public void dismissTip() {
        if (bossSeatController != null) {
            bossSeatController.dismissTip();
        }
    }

    /**
     * Used only for mic-house rooms. The value is accepted whether it goes up or down, unlike
     * updateDiamond.
     */
    private void updateTurnDiamond(long turnDiamond) {
        playInfoView.setTurnDiamond(turnDiamond);
        diamondCount = turnDiamond;
    }

    private void updateDiamond(final long diamond) {
        // An increase is always accepted. A decrease is accepted only at hours 0, 1 and 23. For
        // example, with 500 stored, a value of 480 at 14:00 is dropped, but the same value at
        // 23:00 replaces it.
        if (diamond < diamondCount) {
            //钻石数量变少时, 只在0点、1点和23点接受更新
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour > 1 && hour < 23) {
                return;
            }
        }
        // The stored count changes on the calling thread at once, while the view update is posted
        // to the main thread.
        diamondCount = diamond;
        io.reactivex.Observable.just(Long.valueOf(diamond)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Long>() {
            @Override
            public void accept(Long diamonds) throws Exception {
                playInfoView.setDiamond(diamonds);
            }
        });

    }

    /**
     * Returns the latest accepted value from either update path.
     */
    public long getDiamond() {
        return diamondCount;
    }


    /**
     * Diamond totals from the ack channel go through the same hour rule as gift totals.
     */
    private class DiamondListener implements AckCallback {

        @Override
        public void onAck(long diamond) {
            updateDiamond(diamond);
        }
    }

    /**
     * Named GiftListener like the interface it implements; the interface is written out in full to
     * tell them apart.
     */
    private class GiftListener implements com.valvivio.im.handler.GiftListener {

        @Override
        public void onGift(BaseGiftBean gift) {
            //不对礼物做处理
        }

        @Override
        public void onUserUpdate(UserBean user, boolean online, boolean change) {
            // Updates for the room's own host are skipped unless liveBean is null. A change event
            // refreshes the list with the online state, and any other update simply adds the user.
            if (liveBean == null || liveBean.getMemberid() != user.getMemberid()) {
                if (change) {
                    playInfoView.addUserWithRefresh(user, online);
                } else {
                    playInfoView.addUser(user);
                }
            }
        }

        @Override
        public void onImGift(BaseGiftBean gift) {
            // Nothing in this class sets this flag to true, so every gift passes this check here.
            if (ignoreGifts) {
                return;
            }
            IMGiftBean imGift = (IMGiftBean) gift;
            // Each gift must be an IMGiftBean, because of the cast. Popular gifts leave the total
            // alone. For other gifts, the goldcoins value is taken as the new room total, not
            // added to the current one.
            if (!imGift.isPopular()) {
                io.reactivex.Observable.just(Long.valueOf(gift.getGoldcoins())).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long diamonds) throws Exception {
                        if (isMicHouse) {
                            updateTurnDiamond(diamonds);
                        } else {
                            updateDiamond(diamonds);
                        }
                    }
                });

            }
        }
    }

    /**
     * Acts only on status 10. Other statuses update starttime and change nothing on screen.
     */
    private CmdListener statusListener = new CmdListener<LiveRoomStatusMessageRequest>() {
        @Override
        public Class<LiveRoomStatusMessageRequest> getMessageClass() {
            return LiveRoomStatusMessageRequest.class;
        }

        @Override
        public void onMessage(final int cmd, final LiveRoomStatusMessageRequest msg) {
            // Recorded before the status check, so starttime follows every status message.
            starttime = msg.getStarttime();
            if (msg.getStatus() == 10) {
                io.reactivex.Observable.just(msg).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<LiveRoomStatusMessageRequest>() {
                    @Override
                    public void accept(LiveRoomStatusMessageRequest msg) throws Exception {
                        starttime = msg.getStarttime();
                        long digoins = msg.getGoldcoins();
                        // A coin value of 0 or less keeps the current total, but the online counts
                        // are still refreshed.
                        if (digoins > 0) {
                            if (isMicHouse) {
                                updateTurnDiamond(digoins);
                            } else {
                                updateDiamond(msg.getGoldcoins());
                            }
                        }
                        playInfoView.setOnline(msg.getOnlines(), msg.getOnline());
                    }
                });
            }
        }
    };

    /**
     * Uses the two-argument loadMembers, unlike the seat controller's call, which also passes a
     * count of 30. Failed or empty results are ignored.
     */
    private void loadAudience(long memberid, String scid) {
        new OnlineMembersRequest() {
            @Override
            public void onFinish(boolean result, String error, ResponseDataBean<UserBean> data) {
                onMembersLoaded(result, error, data);
            }

            @Override
            public void onMembersLoaded(boolean result, String error, ResponseDataBean<UserBean> data) {
                super.onMembersLoaded(result, error, data);
                if (result && data != null) {
                    playInfoView.addUsers(data.getList());
                }
            }

        }.loadMembers(memberid, scid);
    }
}
