/*
 * Android overlay for a live room that shows the anchor header, a second header for a switched or
 * linked anchor, a horizontal list of viewer avatars, an income counter, a blurred cover with a
 * loading animation, and entrances to ranking panels. Callers push data in through setters. Many
 * visual updates are funnelled through one Handler keyed by message codes, and onProgress feeds
 * raw progress values into that same Handler. Before each user-list change the current list is
 * copied into userBeans so that message 34 can decide whether the adapter must redraw. initView
 * registers the view with EventBus, so release() must be called to unregister it and to drop
 * pending messages, including the self-repeating elapsed-time tick.
 */
package tv.garvoza.play.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.ImageLoadListener;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.image.ImageSize;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.valvivio.im.bean.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.AnchorLevelInfoBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.PKRankInfoBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.DividerItemDecoration;
import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.UserListAdapter;
import tv.garvoza.play.bean.WalletInnerVoBean;
import tv.garvoza.play.bean.event.ShowUserCardBean;
import tv.garvoza.play.listener.ProgressListener;
import tv.garvoza.play.listener.UserSelectListener;
import tv.garvoza.play.order.WalletIncomeLoader;
import tv.garvoza.play.overlay.LiveShopPresenter;
import tv.garvoza.play.panel.AnchorLevelView;
import tv.garvoza.play.panel.AnchorRankLevelController;
import tv.garvoza.play.panel.RankWebPanel;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.util.AppUtils;
import tv.garvoza.play.util.TimeUtils2;
import tv.garvoza.play.view.shop.EBParentView;

public class PlayInfoView extends RelativeLayout implements ProgressListener {

    private InfoHeader infoHeader;
    private TurnInfoHeader turnInfoHeader;
    private ImageView coverImage;
    private View micAnchorInfo;
    private RelativeLayout parentLayout;
    //用户列表布局
    private RelativeLayout userListLayout;
    private FrameLayout announcement;
    @Nullable
    private AnchorLevelView openAnchorLevelTask;
    private PlayInfoListener listener;
    private Drawable arrowDrawable;
    private EBParentView ebParentView;
    private RecyclerView userListView;
    private long diamond;

    private CommonDialogViewContainer dialogContainer;

    /**
     * Every constructor ends in initView. Java field initializers such as handler and userBeans
     * run after super() returns and before initView, so both already exist when initView uses
     * them.
     */
    public PlayInfoView(Context context) {
        super(context);
        initView(context);
    }


    public PlayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private TipPopupWindow pendingTask = null;
    private UserListAdapter userAdapter;

    /**
     * 刷新前用户列表的副本，用于判断是否需要刷新
     */
    private List<UserBean> userBeans = new ArrayList<>();

    private boolean enabled = false;

    /**
     * The progress value is used directly as the Handler message code. Only 17, 18, 33, 34 and
     * MSG_FLAG_HIDE_TURN_MESSAGE are handled, and any other value is silently dropped.
     */
    @Override
    public void onProgress(int progress) {
        handler.sendEmptyMessage(progress);
    }

    /**
     * Built with only a callback, so the Handler runs on the looper of the thread that constructs
     * the view, and every case below touches views on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 17://显示封面图
                     ViewAnimUtil.setVisibleAnimated(coverImage, true, 30);
                    animLoading.setVisibility(GONE);
                    // Puts back the nickname saved by setInfo in statusInfo, replacing any
                    // elapsed-time text that case 33 wrote.
                    infoHeader.setStatusInfo(statusInfo);
                    findViewById(R.id.rl_failed).setVisibility(GONE);
                    break;
                case 18:
                    infoHeader.setStatusInfo(statusInfo);
                    break;
                case 33://直播时长
                    // Reposts itself one second later, so once started the tick keeps rewriting
                    // the status text with the time since startTime until release() clears the
                    // queue.
                    infoHeader.setStatusInfo(String.format(Locale.CHINA, "%s", TimeUtils2.formatElapsed(startTime)));
                    handler.sendEmptyMessageDelayed(33, 1000);
                    break;
                case 34: {
                    boolean isUpdate;
                    try {
                        // size is the adapter's current count. Matches are counted only when the
                        // snapshot has the same length, comparing member ids position by position.
                        int size = userAdapter.getUsers() != null ? userAdapter.getUsers().size() : 0;
                        int matches = 0;
                        if (userAdapter.getUsers() != null && userAdapter.getUsers().size() == userBeans.size()) {
                            for (int i = 0; i < userBeans.size(); i++) {
                                if (userBeans.get(i).getMemberid() == (userAdapter.getUsers().get(i).getMemberid())
                                ) {
                                    matches++;
                                }

                            }
                        }
                        // Example: the adapter and the snapshot both hold ids [5, 8, 9], so
                        // matches is 3, which equals size, and nothing is redrawn. If the adapter
                        // holds [5, 7, 9], matches is 2 and the list is redrawn. With lengths 3
                        // and 2 the loop is skipped, matches stays 0 and the list is redrawn.
                        isUpdate = matches != size;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception during the comparison falls back to a full redraw.
                        isUpdate = true;
                    }
                    if (isUpdate) {
                        userAdapter.notifyDataSetChanged();
                    }
                    // onlineNum is written by addUser, addUserWithRefresh and both setOnline
                    // overloads. A value of 0 or less leaves both headers showing their old count.
                    if (onlineNum > 0) {
                        infoHeader.setOnline((int) onlineNum);
                        turnInfoHeader.setOnline((int) onlineNum);
                    }
                    break;
                }
                case MSG_FLAG_HIDE_TURN_MESSAGE://延迟隐藏切换主播的消息
                    hideTurnMessage();
                    break;
            }
            return true;
        }
    });


    protected RelativeLayout weekRankingParent;
    protected SimpleDraweeView animLoading;
    /**
     * Message code for the delayed hide that showTurnMessage schedules and hideTurnMessage
     * cancels.
     */
    private static final int MSG_FLAG_HIDE_TURN_MESSAGE = 36;
    private TextView guardianList; //守护list

    public int getContentView() {
        return R.layout.view_play_info;
    }

    /**
     * Registers with EventBus before anything else. Every later findViewById cast needs the ids
     * present in the layout returned by getContentView, so an override of getContentView has to
     * supply the same ids.
     */
    private void initView(Context context) {
        setKeepScreenOn(true);
        EventBus.getDefault().register(this);
        LayoutInflater.from(context).inflate(getContentView(), this);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        coverImage = (ImageView) findViewById(R.id.cover_iv);
        animLoading = (SimpleDraweeView) findViewById(R.id.anim_loading);
        infoHeader = (InfoHeader) findViewById(R.id.info_header_view);
        guardianList = (TextView) findViewById(R.id.guardian_list);
        micAnchorInfo = findViewById(R.id.mic_anchor_info);

        userListView = (RecyclerView) findViewById(R.id.user_list_view);
        turnInfoHeader = (TurnInfoHeader) findViewById(R.id.turn_info_header_view);
        userListLayout = (RelativeLayout) findViewById(R.id.ll_userlist);
        ebParentView = (EBParentView) findViewById(R.id.eb_parent_layout);
        anchorRankEntrance = (AnchorRankLevelEntranceView) findViewById(R.id.anchor_level_entrance_view);
        weekStarRanking = (GiftWeekStarRanking) findViewById(R.id.week_ranking);
        weekRankingParent = (RelativeLayout) findViewById(R.id.parent_week_ranking);
        announcement = (FrameLayout) findViewById(R.id.announcement);
        dialogContainer = (CommonDialogViewContainer) findViewById(R.id.fl_common_pop_container);


        // A Drawable drawn directly needs bounds, so they are set here to its minimum size.
        arrowDrawable = getContext().getResources().getDrawable(R.drawable.icon_arrow_live_right);
        if (arrowDrawable != null) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(),
                    arrowDrawable.getMinimumHeight());
        }

        userAdapter = new UserListAdapter();

        userListView.setAdapter(userAdapter);
        userListView.addItemDecoration(new DividerItemDecoration(context, R.drawable.shape_divider_user));
        // The list scrolls horizontally, with the divider drawable placed between avatars.
        userListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        userAdapter.setOnItemClickListener(userListView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // NO_POSITION is skipped because the clicked item may no longer be bound. The two
                // statistics reports are still sent even when no listener is set.
                if (userInfoListener != null && position != RecyclerView.NO_POSITION) {
                    userInfoListener.onUserSelected(userAdapter.getUser(position));
                }
                ActionReporter.report(context, "LiveUseAvatarClick", "LiveUseAvatarClick");
                ActionReporter.report(context, "publish_rank", "publish_rank");
            }
        });
        // Both helpers only wrap views inflated above, so they must run after the inflate and the
        // lookups. The level manager is created only when the layout contains the rank entrance
        // view.
        initAnchorLevelManager();
        initAnchorLevelTask();
        if (anchorRankEntrance != null) {
            anchorRankEntrance.setOnClickAnchorRankListener(new AnchorRankLevelEntranceView.OnAnchorRankClickListener() {
                @Override
                public void onExpand() {
                    // The viewer counts as the anchor when anchorId equals the logged-in member id
                    // from the MemberBean singleton. That choice only changes which report is
                    // sent, and expand always opens the popularity URL.
                    if (anchorId == MemberBean.getInstance().getMemberid()) {
                        ActionReporter.report(context, "publish_publishrank", "publish_publishrank");
                    } else {
                        ActionReporter.report(context, "audience_publishrank", "audience_publishrank");
                    }
                    openDailyRank(RankWebPanel.popularityUrl());
                }

                @Override
                public void onCollapse() {
                    openDailyRank(RankWebPanel.pkUrl());
                }
            });
        }

        applyFontStyle(context);
    }

    /**
     * The shader is a vertical gradient that runs from the top of the text to one text height
     * down, with CLAMP repeating the edge colour below it. The typeface is loaded from the app
     * assets each time this method runs.
     */
    private void applyFontStyle(Context context) {
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, guardianList.getPaint().getTextSize(),
                0xffffffff, Color.parseColor("#FFFFF3"), Shader.TileMode.CLAMP);

        guardianList.getPaint().setShader(linearGradient);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/YZBID-Regular.otf");
        guardianList.setTypeface(typeFace);
    }

    public interface PlayInfoListener {
    }

    public void setListener(PlayInfoListener listener) {
        this.listener = listener;
    }

    private String statusInfo;

    /**
     * Keeps the nickname in statusInfo, because cases 17 and 18 and setHeaderMode reuse it later.
     */
    public void setInfo(long memberid, String nickName, String avatar, boolean verified, int type, String verifiedReason) {
        statusInfo = nickName;
        infoHeader.setMemberId(memberid);
        infoHeader.setAvatar(avatar, verified);
        infoHeader.setStatusInfo(statusInfo);
        infoHeader.setCelebrityVip(type, verifiedReason);
        turnInfoHeader.setIvHeader(avatar);
    }

    public void setHouseOwerId(String houseOwerId) {
        if (turnInfoHeader != null) {
            turnInfoHeader.setHouseOwerId(houseOwerId);
        }
    }

    public void setHeaderVisible(boolean isVisible) {
        if (turnInfoHeader != null) {
            turnInfoHeader.updateMicState(isVisible, false);
        }
    }

    public void clearTurnInfo() {
        if (turnInfoHeader != null) {
            turnInfoHeader.resetFollowAnimation();
        }

    }

    /**
     * Only a live whose source equals "10050" makes the income text unclickable. A null liveBean
     * leaves clickability unchanged.
     */
    public void setBtnClick(LiveBean liveBean) {
        if (liveBean != null) {
            String source = liveBean.getSource();
            if (!TextUtils.isEmpty(source) && source.equals("10050")) {
                guardianList.setClickable(false);
            } else {
                guardianList.setClickable(true);
            }
        }
    }

    public void setDirectType(int liveType) {
        infoHeader.setDirectType(liveType);
    }

    /**
     * A result of 1 replaces diamond with the server value. Any other result keeps showing the
     * last known diamond and toasts the server message, and a null response changes nothing.
     */
    public void loadIncome(long id) {
        new WalletIncomeLoader() {
            @Override
            public void onWalletResult(WalletInnerVoBean data, boolean success) {
                if (data != null) {
                    if (data.getResult() == 1) {
                        diamond = data.getGiftgetgoldcoin();
                        guardianList.setText(String.valueOf(diamond));
                    } else {
                        guardianList.setText(String.valueOf(diamond));
                        ToastUtil.show(PlayInfoView.this.getContext(), data.getMsg());
                    }

                }
            }
        }.requestWalletIncome(id, AppUtils.getDeviceId(getContext()));
    }

    public void setMaxOnline(long liveMaxOnline) {
        infoHeader.setMaxOnline(liveMaxOnline);
        if (turnInfoHeader != null) {
            turnInfoHeader.setMaxOnline(liveMaxOnline);
        }
    }

    /**
     * Keeps diamond, the turn header's money figure and the income text in step. getTurndiamond
     * and getDiamondNum both return this same field.
     */
    public void setDiamond(long diamond) {
        this.diamond = diamond;
        turnInfoHeader.setTvMoneyNumber(diamond);
        guardianList.setText(String.valueOf(diamond));
    }

    public void setTurnDiamond(long diamond) {
        this.diamond = diamond;
        setDiamond(diamond);
    }

    public long getTurndiamond() {
        return diamond;
    }

    public long getDiamondNum() {
        return diamond;
    }

    private long onlineNum;

    /**
     * Stores the count so that message 34 can apply it to both headers again later.
     */
    public void setOnline(int online) {
        onlineNum = online;
        infoHeader.setOnline(online);
        if (turnInfoHeader != null) {
            turnInfoHeader.setOnline(online);
        }
    }

    public long getOnLineNum() {
        return onlineNum;
    }

    /**
     * onlineNum keeps realNumber, not onlineInfo, so getOnLineNum and message 34 work with the
     * real number.
     */
    public void setOnline(long onlineInfo, int realNumber) {
        onlineNum = realNumber;
        infoHeader.setOnline(onlineInfo, realNumber);
        if (turnInfoHeader != null) {
            turnInfoHeader.setOnline(onlineInfo, realNumber);
        }
    }

    /**
     * The loading animation starts first. It is hidden again only when message 17 arrives through
     * onProgress or setFailCover runs.
     */
    public void setCover(String cover) {
        playLoadingAnimation();
        loadBlurredCover(cover);
    }

    /**
     * If the cover is already shown, the failure panel appears over it. Otherwise the loading
     * animation stays up. A fresh click listener replaces the old one on each call, so the retry
     * button always reloads the latest url.
     */
    public void setFailCover(final String url) {
        if (coverImage.getVisibility() == VISIBLE) {
            findViewById(R.id.rl_failed).setVisibility(VISIBLE);
            animLoading.setVisibility(GONE);
        } else {
            animLoading.setVisibility(VISIBLE);
        }
        findViewById(R.id.bt_fail).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setCover(url);
                findViewById(R.id.rl_failed).setVisibility(GONE);
            }
        });
    }

    /**
     * Starts hiding the cover before the new image arrives. loadBlurredCover sets the bitmap only
     * if the cover is visible when loading finishes.
     */
    public void setTurnCover(String cover) {
        ViewAnimUtil.setVisibleAnimated(coverImage, false, 30);
        loadBlurredCover(cover);
    }

    private void loadBlurredCover(String cover) {
        ImageLoader imageLoader = new ImageLoader();
        // Requests a small 100x100 image, which is enough for a background that is blurred anyway.
        ImageSize imageSize = new ImageSize(100, 100);
        imageLoader.load(getContext(), cover, imageSize, new ImageLoadListener() {
            @Override
            public void onLoadSuccess(final Bitmap bitmap) {
                ImageUtil.blurBitMap(bitmap, 10);
                // Visibility is read when the load finishes, not when it starts, so a cover hidden
                // in the meantime never gets the bitmap. The bitmap is set through the Handler so
                // the ImageView is updated on that Handler's thread.
                if (coverImage.getVisibility() == VISIBLE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            coverImage.setImageBitmap(bitmap);
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed() {
            }
        });
    }

    /**
     * Passing the old controller lets Fresco reuse it instead of building a new pipeline each
     * time. The animated webp comes from the app assets and plays on its own.
     */
    private void playLoadingAnimation() {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setOldController(animLoading.getController())
                .setUri(Uri.parse("asset:///anim_ad_play.webp"))
                .build();
        animLoading.setVisibility(VISIBLE);
        animLoading.setController(controller);
    }

    /**
     * The room's keyboard watcher: the keyboard shown hides the flagged parts (the anchor header,
     * the turn header, the user list), hidden shows again those not flagged.
     */
    public void onKeyboardChanged(boolean hideInfo, boolean hideHeader, boolean hideUserList) {
        animateLayoutVisibility(!hideInfo, !hideHeader, !hideUserList);
    }

    /**
     * Each flag drives its views with a 200 ms animation. infoVisiable covers the anchor header
     * and both ranking entrances, headerVisiable covers the turn header and the mic anchor info,
     * and userListVisiable covers the avatar list.
     */
    public void animateLayoutVisibility(boolean infoVisiable, boolean headerVisiable, boolean userListVisiable) {
        ViewAnimUtil.setVisibleAnimated(infoHeader, infoVisiable, 200);
        ViewAnimUtil.setVisibleAnimated(weekRankingParent, infoVisiable, 200);
        if (anchorRankEntrance != null) {
            ViewAnimUtil.setVisibleAnimated(anchorRankEntrance, infoVisiable, 200);
        }
        //横屏时始终显示排行榜
        if (isLandscape()){
            ViewAnimUtil.setVisibleAnimated(anchorRankEntrance, true, 200);
            ViewAnimUtil.setVisibleAnimated(weekRankingParent, true, 200);
        }

        ViewAnimUtil.setVisibleAnimated(userListLayout, userListVisiable, 200);
        ViewAnimUtil.setVisibleAnimated(turnInfoHeader, headerVisiable, 200);
        ViewAnimUtil.setVisibleAnimated(micAnchorInfo, headerVisiable, 200);

        // When both the turn header and the user list are hidden, the list's layout params are
        // replaced. It gets a height of 50dp, is aligned with the top of the turn header and sits
        // to its right with 10dp and 44dp side margins. Nothing in this method puts the old params
        // back.
        if (!headerVisiable && !userListVisiable) {
            LayoutParams parameter = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 50));
            parameter.addRule(RelativeLayout.ALIGN_TOP, R.id.turn_info_header_view);
            parameter.addRule(RelativeLayout.RIGHT_OF, R.id.turn_info_header_view);
            parameter.setMargins(DensityUtil.dip2px(getContext(), 10), 0, DensityUtil.dip2px(getContext(), 44), 0);
            userListLayout.setLayoutParams(parameter);
        }

        // The rule is added to the announcement's existing params, which places it under the mic
        // anchor info while the turn header is hidden.
        if (infoVisiable && !headerVisiable) {
            LayoutParams parameter = (LayoutParams) announcement.getLayoutParams();
            parameter.addRule(RelativeLayout.BELOW, R.id.mic_anchor_info);
            announcement.setLayoutParams(parameter);
        }
    }

    public void setTagMsg(String s) {
        infoHeader.setTagMsg(s);
    }

    private long startTime;

    /**
     * Only times at or after the stored one are accepted. With 1000 stored, 900 is ignored and
     * 1000 or 1200 is taken. The first call compares against 0. Each accepted call also sends
     * message 33, which starts the one-second tick.
     */
    public void setStartTime(long startTime) {
        if (startTime >= this.startTime) {
            this.startTime = startTime;
            handler.sendEmptyMessage(33);
        }
    }

    private UserSelectListener userInfoListener;

    public void setUserInfoListener(UserSelectListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    /**
     * Passing null removes every pending message and posted runnable, including the repeating 33
     * tick, the turn-message hide and any queued cover bitmap.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The snapshot must be taken before updateUser so that message 34 can compare the old list
     * against the new one. MODE_FIRST is passed to the adapter, and this method always returns
     * false.
     */
    public boolean addUser(UserBean user) {
        userBeans.clear();
        userBeans.addAll(userAdapter.getUsers());
        onlineNum = user.getOnline();
        userAdapter.updateUser(user, UserListAdapter.MODE_FIRST);
        handler.sendEmptyMessage(34);
        return false;
    }

    /**
     * Same snapshot-update-refresh order as addUser, but it uses MODE_APPEND and always returns
     * true. The update argument is not read.
     */
    public boolean addUserWithRefresh(final UserBean user, boolean update) {
        userBeans.clear();
        userBeans.addAll(userAdapter.getUsers());
        onlineNum = user.getOnline();
        userAdapter.updateUser(user, UserListAdapter.MODE_APPEND);
        handler.sendEmptyMessage(34);
        return true;
    }

    /**
     * Unlike the single-user methods, this leaves onlineNum unchanged. An empty list still sends
     * message 34, which then finds nothing to redraw.
     */
    public void addUsers(List<UserBean> userList) {
        userBeans.clear();
        userBeans.addAll(userAdapter.getUsers());
        for (UserBean user : userList) {
            userAdapter.updateUser(user, UserListAdapter.MODE_APPEND);
        }
        handler.sendEmptyMessage(34);
    }

    public void setIconForHorizontalScreen() {
        infoHeader.setBackgroundForHorizontalScreen();
    }

    /**
     * Linear scan that returns the first user with a matching member id, or null when none
     * matches.
     */
    public UserBean findUserById(long id) {
        for (UserBean user : userAdapter.getUsers()) {
            if (user.getMemberid() == id) {
                return user;
            }
        }
        return null;
    }

    /**
     * fold goes to the follow button unchanged, and its inverse goes to setMicAnchorInfo as
     * isFollow. So fold=true shows the mic follow view and fold=false hides it.
     */
    public void setHeaderMode(boolean fold) {
        infoHeader.updateFollowButton(fold);
        setMicAnchorInfo(statusInfo, !fold);
    }

    public void refreshHeader() {
        infoHeader.release();
    }

    public void setUserInfoClick(OnClickListener listener) {
        infoHeader.setOnClickListener(listener);
    }

    /** Shows (can follow) or hides the header's follow button. */
    public void showFollowButton(boolean show) {
        infoHeader.updateFollowButton(show);
    }

    public void setIsFansGroup(boolean isFansGroup) {
        infoHeader.setFansMode(isFansGroup);
    }

    /**
     * BACKGROUND mode delivers this off the main thread. The break ends the loop after its first
     * element, so at most the first user in the adapter gets the new focus value, and the adapter
     * is not redrawn.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventForFollow(final FollowEventBean event) {
        if (event != null) {
            for (UserBean user : userAdapter.getUsers()) {
                user.setIsfocus(event.getFocus());
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventBusBean event) {
        if (event != null) {
            // Only an event with id 1593 has an effect, which is to release the anchor header.
            if (event.getId() == 1593) {
                infoHeader.release();
            }
        }
    }

    public void setScid(String scid) {
        if (turnInfoHeader != null) {
            turnInfoHeader.setScid(scid);
        }
    }

    /**
     * Any pending hide is cancelled first, so each new message gets a full 10 second window before
     * message 36 hides it.
     */
    public void showTurnMessage(String message) {
        if (turnInfoHeader != null) {
            handler.removeMessages(MSG_FLAG_HIDE_TURN_MESSAGE);
            turnInfoHeader.showSwitchAnchorTip(message);
            handler.sendEmptyMessageDelayed(MSG_FLAG_HIDE_TURN_MESSAGE, 10000);
        }
    }

    /**
     * Also called from the Handler when the delay ends. Removing the message here means a direct
     * call cancels any hide still queued.
     */
    public void hideTurnMessage() {
        if (turnInfoHeader != null) {
            handler.removeMessages(MSG_FLAG_HIDE_TURN_MESSAGE);
            turnInfoHeader.hideSwitchAnchorTip();
        }
    }

    /**
     * isFollow hides the follow view and false shows it. A null or empty nickname leaves the name
     * text unchanged.
     */
    public void setMicAnchorInfo(String anchorNickName, boolean isFollow) {
        if (micAnchorInfo != null) {
            View followView = micAnchorInfo.findViewById(R.id.mic_anchor_follow);
            if (followView != null) {
                followView.setVisibility(isFollow ? GONE : VISIBLE);
            }
            TextView anchorName = (TextView) micAnchorInfo.findViewById(R.id.mic_anchor_name);
            if (anchorName != null && !TextUtils.isEmpty(anchorNickName)) {
                // Names longer than six characters keep their first five characters plus "...", so
                // "ABCDEFGH" becomes "ABCDE...". A name of exactly six characters is shown whole.
                if (anchorNickName.length() > 6) {
                    anchorNickName = anchorNickName.substring(0, 5) + "...";
                }
                anchorName.setText(anchorNickName);
            }
        }
    }

    public void setScidAndStatus(String scid, long scadVid, int status) {
        infoHeader.setScidAndStatus(scid, scadVid, status);
    }

    /**
     * Created once. It wraps whatever view has the open_anchor_level_task id in the inflated
     * layout.
     */
    private void initAnchorLevelTask() {
        if (openAnchorLevelTask == null) {
            openAnchorLevelTask = new AnchorLevelView(findViewById(R.id.open_anchor_level_task));
        }
    }

    /**
     * 等级及排行榜管理器
     */
    @Nullable
    private AnchorRankLevelController anchorLevelInfoManager;

    private void initAnchorLevelManager() {
        if (anchorLevelInfoManager == null && anchorRankEntrance != null) {
            anchorLevelInfoManager = new AnchorRankLevelController(anchorRankEntrance);
        }
    }

    /**
     * 设置主播等级.排行榜信息
     */
    public void setAnchorAndPKLevelEntrance(boolean isAnchor, boolean isMicing, AnchorLevelInfoBean levelInfo, PKRankInfoBean pkInfo) {
        if (anchorLevelInfoManager != null) {
            anchorLevelInfoManager.updateLevelAndPk(isAnchor, isMicing, levelInfo, pkInfo);
        }
    }

    public void setAnchorLevelInfo(AnchorLevelInfoBean levelInfoBean) {
        if (anchorLevelInfoManager != null) {
            anchorLevelInfoManager.setLevelInfo(levelInfoBean);
        }
    }

    public void setPkRankInfo(PKRankInfoBean pkResultBean) {
        if (anchorLevelInfoManager != null) {
            anchorLevelInfoManager.setPkRankInfo(pkResultBean);
        }
    }

    private GiftWeekStarRanking weekStarRanking;

    public void setWeekStarId(long memberId) {
        if (weekStarRanking != null) {
            weekStarRanking.loadRanking(memberId);
        }
    }

    /**
     * 主播每日排行
     */
    @Nullable
    private AnchorRankLevelEntranceView anchorRankEntrance;
    private long anchorId;
    @Nullable
    private RankWebPanel dailyRankManager;

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    /**
     * Created only once, so later calls with another Activity are ignored. The panel is 1.2 times
     * the screen width, so on a 1080px screen it gets (int) 1296.0 = 1296px. openDailyRank does
     * nothing until this has run.
     */
    public void initDailyRankView(@NonNull Activity activity) {
        if (dailyRankManager == null) {
            int screenWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            dailyRankManager = new RankWebPanel((FrameLayout) findViewById(R.id.anchor_level_daily_rank_webview_container),
                    activity, (int) (screenWidth * 1.2f));
        }
    }

    /**
     * The anchor id is joined with "&", not "?". With anchorId 42 the text "&anchor_id=42" is
     * appended, and an id of 0 or less leaves the url unchanged.
     */
    private void openDailyRank(String url) {
        if (dailyRankManager != null) {
            if (anchorId > 0) {
                url = url + "&anchor_id=" + anchorId;
            }
            dailyRankManager.show(url);
        }
    }

    public boolean isDailyRankVisible() {
        return dailyRankManager != null && dailyRankManager.isShown();
    }

    public boolean isDailyRankExpanded() {
        return dailyRankManager != null && dailyRankManager.isShown();
    }


    /**
     * 屏幕是否是横屏
     */
    private boolean isLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Android calls this only when the hosting Activity handles the configuration change itself
     * instead of being recreated.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoHeader.getLayoutParams();
            params.topMargin = 0;
            infoHeader.setLayoutParams(params);
            // The same LayoutParams object taken from infoHeader is also given to turnInfoHeader,
            // so after this both headers share one params instance and its margins.
            turnInfoHeader.setLayoutParams(params);
            RelativeLayout.LayoutParams userListLayoutParams = (LayoutParams) userListLayout.getLayoutParams();
            userListLayoutParams.rightMargin = 0;
            userListLayout.setLayoutParams(userListLayoutParams);

            // INVISIBLE keeps the ranking views' space in the layout. animateLayoutVisibility, run
            // later in landscape, makes both visible again.
            weekRankingParent.setVisibility(View.INVISIBLE);
            if (anchorRankEntrance != null) {
                anchorRankEntrance.setVisibility(View.INVISIBLE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoHeader.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.header_padding_top_height);
            infoHeader.setLayoutParams(params);
            turnInfoHeader.setLayoutParams(params);
            RelativeLayout.LayoutParams userListLayoutParams = (LayoutParams) userListLayout.getLayoutParams();
            userListLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp44);
            userListLayout.setLayoutParams(userListLayoutParams);

            weekRankingParent.setVisibility(View.VISIBLE);
            if (anchorRankEntrance != null) {
                anchorRankEntrance.setVisibility(View.VISIBLE);
            }
        }


    }

    public boolean isHeaderExpanded() {
        return infoHeader.isFansGroupShowing();
    }

    public AnchorRankLevelController getAnchorLevelInfoManager() {
        return anchorLevelInfoManager;
    }

    public LiveShopPresenter getEBView(LiveBean liveBean, String tag, View view) {
        return ebParentView.bindLive(liveBean, tag, view);
    }

    public EBParentView getEbParentView() {
        return ebParentView;
    }

    public void refreshWeekStar() {
        if (weekStarRanking != null) {
            weekStarRanking.release();
        }
    }

    /**
     * Runs on the main thread. It builds a minimal UserBean from the card event and hands it to
     * the same listener that avatar clicks use. Without a listener nothing happens, and the dialog
     * container is not cleared either.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUserCard(ShowUserCardBean userCardBean) {
        if (userInfoListener != null) {
            UserBean userBean = new UserBean();
            userBean.setMemberid(userCardBean.getMemberId());
            userBean.setNickname(userCardBean.getNickName());
            userBean.setLevel(userCardBean.getLevel());
            userBean.setNobleLevel(userCardBean.getNobleLevel());
            userBean.setAvatar(userCardBean.getAvatar());
            userInfoListener.onUserSelected(userBean);
            // A from value of 1 also empties the common dialog container after the user is
            // selected.
            if (userCardBean.getFrom() == 1) {
                if (dialogContainer != null) {
                    dialogContainer.removeAllViews();
                }
            }
        }
    }

    public void setMultiplayAudioRankingVisiable(int visiable) {
        findViewById(R.id.multiplay_audio_ranking).setVisibility(visiable);
    }
}
