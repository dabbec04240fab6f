/*
 * Shows the VIP seat entry in the live room and keeps it in sync with whoever holds the seat. The
 * constructor picks a host or viewer detail panel, fetches the current seat from the server, and
 * registers for seat-grab push messages under command 1000. Server loads, push messages and the
 * viewer's own purchase all go through updateSeatInfo, which feeds the panel and then setSeat,
 * followed by an online-members reload. Tapping the entry slides the panel in and fetches again.
 * release must be called to stop delayed work and unregister the push listener; server callbacks
 * arriving afterwards see the null handler and do nothing.
 */
package tv.garvoza.play.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.valvivio.im.bean.UserBean;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.valvivio.im.dispatch.LongLinkDispatcher.CmdListener;
import com.yzb.msg.bo.GrabSeatMsg.GrabSeatMsgRequest;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.api.OnlineMembersRequest;
import tv.garvoza.play.api.SeatInfoRequest;
import tv.garvoza.play.bean.SeatInfoBean;
import tv.garvoza.play.util.PlayLogger;
import tv.garvoza.play.view.CommonDialogViewContainer;
import tv.garvoza.play.view.PlayInfoView;
import tv.garvoza.play.view.PublishSeatInfoView;
import tv.garvoza.play.view.SeatInfoView;
import tv.garvoza.play.view.TipPopupWindow;
import tv.garvoza.play.view.VideoSeatInfoView;

/**
 * 贵宾坐席展示控制器
 * 该类负责展示贵宾坐席入口到页面上
 * 同时负责处理相关点击事件和后台消息展示
 * 但这个类主要是入口，展示还是由SeatInfoView去实现
 */
public class BossSeatController extends BaseOverlay {

    private RelativeLayout chairLayout;//最外层的布局
    private ImageView bossChairIcon;
    private CommonDialogViewContainer dialogContainer;
    /**
     * True when the room's member id equals the logged-in member id. It selects the panel type,
     * hides the delayed tip from the host and sets the first value sent to the tap log.
     */
    private boolean isOwner;
    private Handler handler;
    private LiveBean liveBean;

    /**
     * A PublishSeatInfoView for the host, otherwise a VideoSeatInfoView. Only the viewer version
     * gets a purchase-success callback.
     */
    private SeatInfoView seatView;
    private SimpleDraweeView bossAvatar;//当前贵宾的头像
    private ImageView chairIcon;//贵宾底座
    private PlayInfoView playInfoView;

    /**
     * Stays null until the first seat data arrives. setSeat uses null to mean the first
     * occupation, which triggers the one-time layout change.
     */
    private SeatInfoBean currentSeat;//当前占座者的信息

    /**
     * Non-null only while the tip is on screen, because the popup's dismiss listener clears it.
     */
    private TipPopupWindow seatTipPopup;

    /**
     * 监听占座消息
     */
    private CmdListener seatListener = new CmdListener<GrabSeatMsgRequest>() {
        @Override
        public Class<GrabSeatMsgRequest> getMessageClass() {
            return GrabSeatMsgRequest.class;
        }

        // Push messages go straight to onSeatGrabbed, which rebuilds a SeatInfoBean and switches
        // to the main thread before touching views.
        @Override
        public void onMessage(int cmd, GrabSeatMsgRequest msg) {
            onSeatGrabbed(cmd, msg);
        }
    };

    /**
     * The call order matters: initViews must create seatView before initSeat binds it to the room,
     * and showBossChair needs bossAvatar from initViews. The bossChairIcon view has its visibility
     * switched together with chairLayout whenever a server load reports isShow.
     */
    public BossSeatController(Context context, RelativeLayout chairLayout, CommonDialogViewContainer dialogContainer, LiveBean liveBean, PlayInfoView playInfoView, ImageView bossChairIcon) {
        super(context);
        this.chairLayout = chairLayout;
        this.dialogContainer = dialogContainer;
        this.isOwner = liveBean.getMemberid() == MemberBean.getInstance().getMemberid();
        this.liveBean = liveBean;
        this.playInfoView = playInfoView;
        this.bossChairIcon = bossChairIcon;
        // Bound to the main looper so the delayed tip runs on the UI thread. It is also the
        // released flag: release sets it to null and the server callback checks for that.
        this.handler = new Handler(Looper.getMainLooper());
        initViews();//负责生成占座详细信息视图
        initSeat();//初始化坐席视图数据并注册占座消息监听
        showBossChair();//显示当前贵宾的入口
        bindListeners();
    }

    private void initViews() {
        if (isOwner) {
            seatView = new PublishSeatInfoView(context);
        } else {
            seatView = new VideoSeatInfoView(context);
        }
        bossAvatar = (SimpleDraweeView) chairLayout.findViewById(R.id.iv_boss_user);
        chairIcon = (ImageView) chairLayout.findViewById(R.id.iv_bottom_chair);
    }

    private void initSeat() {
        currentSeat = null; //当前的贵宾初始化
        seatView.bindRoom(liveBean.getScid(), liveBean.getMemberid());
        LongLinkDispatcher.getInstance().addListener(1000, seatListener);
    }


    /**
     * 从服务器拉取当前的贵宾信息
     */
    private void loadSeatInfo() {
        // Runs on every construction and every time the panel opens. A successful result updates
        // visibility and, when someone holds the seat, the seat data. A failed result shows the
        // error text as a toast.
        new SeatInfoRequest() {
            @Override
            public void onFinish(boolean result, String error, SeatInfoBean data) {
                onSeatInfoLoaded(result, error, data);
            }

            public void onSeatInfoLoaded(boolean result, String error, SeatInfoBean data) {
                // Drops responses that arrive after release, because by then context and several
                // views have been cleared.
                if (BossSeatController.this.handler == null) {
                    return;
                }
                if (result && data != null) {
                    // An isShow value of 1 shows both the entry and bossChairIcon, and any other
                    // value hides both. Seat data is still applied in either case when memberId is
                    // positive.
                    if (data.getIsShow() == 1) {
                        chairLayout.setVisibility(View.VISIBLE);
                        bossChairIcon.setVisibility(View.VISIBLE);
                        // Each load by a viewer posts another 10-second timer. showTipPopup's
                        // saved flag keeps the tip to a single showing.
                        if (!isOwner) {
                            //提示只对观众显示,主播不在此作提示
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showTipPopup();
                                }
                            }, 10 * 1000);
                        }
                    } else {
                        chairLayout.setVisibility(View.GONE);
                        bossChairIcon.setVisibility(View.GONE);
                    }
                    // A memberId of 0 or less means nobody holds the seat, so the entry keeps its
                    // default chair image.
                    if (data.getMemberId() > 0) {
                        updateSeatInfo(data);
                        loadSeatViewers();
                    }
                } else {
                    // A successful result with null data is ignored silently. Only a failed
                    // request produces a toast.
                    if (!result) {
                        ToastUtil.show(BossSeatController.this.context, error);
                    }
                }
            }
        }.payForSeat(liveBean.getScid(), liveBean.getMemberid());
    }


    /**
     * Sets the empty-chair image first so that the entry is visible before the server responds.
     */
    private void showBossChair() {
        bossAvatar.setImageResource(R.drawable.ic_boss_chair);
        chairLayout.setVisibility(View.VISIBLE);
        loadSeatInfo();
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        chairLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs 0 for the host and 1 for a viewer, and 1 if a seat holder is known,
                // otherwise 0.
                PlayLogger.logMcAudience(isOwner ? 0 : 1, currentSeat != null ? 1 : 0);
                showSeatPanel();
            }
        });
        // Only viewers can buy the seat from the panel. A purchase is applied locally right away,
        // without waiting for the push message.
        if (seatView instanceof VideoSeatInfoView) {
            ((VideoSeatInfoView) seatView).setOnBuySuccessListener(new VideoSeatInfoView.BuySuccessListener() {
                @Override
                public void onBuySuccess(SeatInfoBean bean) {
                    updateSeatInfo(bean);
                    loadSeatViewers();
                }
            });
        }
    }


    /**
     * 显示坐席
     */
    private void showSeatPanel() {
        // A panel that already has a parent is on screen, so repeated taps neither add it twice
        // nor restart the animation.
        if (seatView.getParent() == null) {
            seatView.applyOrientation(dialogContainer.getScreenOrientation());
            dialogContainer.addDialogView(seatView);
            animateSeatIn();
        }
    }

    /**
     * Starts the panel off-screen and slides it to 0 over 300 ms. In landscape it enters from
     * 200dp to the right, in portrait from 155dp below. setListener(null) clears any listener left
     * from an earlier run of this view's animator.
     */
    private void animateSeatIn() {
        if (dialogContainer.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            seatView.setTranslationX(DensityUtil.dip2px(context, 200));
            seatView.animate().translationX(0).setDuration(300).setListener(null).start();
        } else {
            seatView.setTranslationY(DensityUtil.dip2px(context, 155));
            seatView.animate().translationY(0).setDuration(300).setListener(null).start();
        }
        loadSeatInfo();
    }

    /**
     * 设置贵宾坐席的展示
     */
    public void setSeat(final SeatInfoBean seatInfo) {
        // On the first occupation, the entry changes from the empty-chair card to a layout with a
        // 40x31dp chair base under a 25dp avatar, inside a transparent 40x40dp box. Later holders
        // reuse that layout.
        if (currentSeat == null) { //首次占座
            chairIcon.setVisibility(View.VISIBLE);//显示贵宾座的图标
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chairIcon.getLayoutParams();//重新规划贵宾座
            layoutParams.width = DensityUtil.dip2px(context, 40);
            layoutParams.height = DensityUtil.dip2px(context, 31);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            chairIcon.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) chairLayout.getLayoutParams();//贵宾卡片(座位)
            layoutParams.width = DensityUtil.dip2px(context, 40);//定贵宾头像的大小
            layoutParams.height = DensityUtil.dip2px(context, 40);
            layoutParams.leftMargin = DensityUtil.dip2px(context, 5);
            layoutParams.rightMargin = DensityUtil.dip2px(context, -3);
            chairLayout.setLayoutParams(layoutParams);
            chairLayout.setBackgroundColor(Color.parseColor("#00000000"));
            layoutParams = (RelativeLayout.LayoutParams) bossAvatar.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(context, 25);//设置用户头像的宽度
            layoutParams.height = DensityUtil.dip2px(context, 25);
            layoutParams.bottomMargin = DensityUtil.dip2px(context, 12);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bossAvatar.setLayoutParams(layoutParams);
        }
        if (currentSeat == null) {
            bossAvatar.setVisibility(View.VISIBLE);//首次占座时显示头像
        }
        // Flips the card around the Y axis for 1 second, but only for the first holder or when the
        // member id changes. A repeated update for the same holder, such as a new price, does not
        // animate.
        if (currentSeat == null || seatInfo.getMemberId() != currentSeat.getMemberId()) {
            chairLayout.animate().rotationY(180).setDuration(1000).setListener(new AnimatorListenerAdapter() { //基于Y轴旋转
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Resets the rotation to 0 so the next flip starts again from 0 to 180. The
                    // null checks cover an animation that ends after release has cleared the
                    // views.
                    if (chairLayout != null) {
                        chairLayout.setRotationY(0);
                    }
                    // The new avatar is loaded only when the flip ends, so the old face stays
                    // visible while the card turns. An empty avatar URL keeps whatever image is
                    // already shown.
                    if (!TextUtils.isEmpty(seatInfo.getAvatar()) && bossAvatar != null) {
                        bossAvatar.setImageURI(seatInfo.getAvatar());
                    }
                }
            }).start();
        }
        // Assigned at once, before the animation ends. A second update during the flip already
        // compares against the new holder.
        currentSeat = seatInfo;
    }


    /**
     * 刷新占座数据
     */
    public void updateSeatInfo(SeatInfoBean info) {
        // The panel is updated before setSeat, because setSeat replaces currentSeat, which
        // loadSeatViewers then reads.
        seatView.setSeatInfo(info);
        setSeat(info);
    }


    /**
     * Cancels the pending tip timer and marks the controller as released by setting handler to
     * null. It also dismisses an open tip and unregisters the push listener from the same command
     * 1000 used in initSeat.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        playInfoView = null;
        context = null;
        bossAvatar = null;
        chairIcon = null;
        chairLayout.clearAnimation();
        if (seatTipPopup != null) {
            seatTipPopup.dismiss();
            seatTipPopup = null;
        }
        bossChairIcon = null;
        LongLinkDispatcher.getInstance().removeListener(1000, seatListener);
    }


    /**
     * 处理占座消息
     */
    public void onSeatGrabbed(int cmd, GrabSeatMsgRequest data) {
        // Only command 1000 is handled, the same code the listener was registered under. The
        // message's curPrice and fieldGive become the bean's current price and total income.
        if (cmd == 1000) {
            SeatInfoBean seatInfoBean = new SeatInfoBean();
            seatInfoBean.setScid(liveBean.getScid());
            seatInfoBean.setMemberId(data.getMemberId());
            seatInfoBean.setNickName(data.getNickname());
            seatInfoBean.setAvatar(data.getAvatar());
            seatInfoBean.setCurrentPrice(data.getCurPrice());
            seatInfoBean.setTotalIncome(data.getFieldGive());
            // Runs the update on the Android main thread, because the push message may arrive on
            // another thread.
            io.reactivex.Observable.just(seatInfoBean).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<SeatInfoBean>() {
                @Override
                public void accept(SeatInfoBean seatInfoBean) throws Exception {
                    updateSeatInfo(seatInfoBean);
                    loadSeatViewers();
                }
            });
        }
    }


    /**
     * Callers run this only after updateSeatInfo, so currentSeat is set. It asks for up to 30
     * online members for the seat holder's id and this room and adds them to the play info view.
     */
    private void loadSeatViewers() {//刷新观众列表
        new OnlineMembersRequest() {
            @Override
            public void onFinish(boolean result, String error, ResponseDataBean<UserBean> data) {
                onMembersLoaded(result, error, data);
            }

            @Override
            public void onMembersLoaded(boolean result, String error, ResponseDataBean<UserBean> data) {
                super.onMembersLoaded(result, error, data);
                // playInfoView is null after release, so a late response is dropped.
                if (result && data != null && playInfoView != null) {
                    playInfoView.addUsers(data.getList());
                }
            }
        }.loadMembers(currentSeat.getMemberId(), liveBean.getScid(), 30);
    }


    //贵宾座提示只展示一次
    private void showTipPopup() {
        // The preference file and key share the same name. A stored value of 0 or no entry means
        // the tip has not been shown yet.
        SharedPreferences sp = context.getSharedPreferences("SHAREPREFERENCE_SEAT_POP", Context.MODE_PRIVATE);
        if (sp.getInt("SHAREPREFERENCE_SEAT_POP", 0) == 0) {
            // If the entry is hidden when the timer fires, nothing is shown and the flag stays 0,
            // so a later load can try again.
            if (chairLayout.getVisibility() != View.GONE) {
                seatTipPopup = new TipPopupWindow(context,
                        ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_743), 5 * 1000);
                seatTipPopup.setOutsideTouchable(true);
                seatTipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        seatTipPopup = null;
                    }
                });
                seatTipPopup.showAsDropDown(chairLayout, 0, DensityUtil.dip2px(context, 2));
                // Written right after showing, so the tip appears at most once for this preference
                // store.
                sp.edit().putInt("SHAREPREFERENCE_SEAT_POP", 1).apply();
            }
        }
    }

    /**
     * Only closes the tip. The dismiss listener then clears seatTipPopup.
     */
    public void dismissTip() {
        if (seatTipPopup != null && seatTipPopup.isShowing()) {
            seatTipPopup.dismiss();
        }
    }
}
