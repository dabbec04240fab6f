/*
 * Shows the paywall overlay for a paid live stream and moves the viewer between preview, preview
 * ended and purchased. newInstance computes the first state from LiveBean flags and initView sets
 * the views for it. The countdown callback, a successful fee order or an EventBus message with id
 * 1 then change it. Each change goes to the PrivateLiveStateListener carried in the arguments. The
 * wallet balance loaded in initData decides whether buying places an order or opens a recharge
 * dialog.
 */
package tv.garvoza.play.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.image.ImageLoadListener;
import com.yixia.base.util.ToastUtil;
import com.yixia.zprogresshud.ProgressHud;
import com.valvivio.custom.ActivityLauncher;
import com.valvivio.gift.request.WalletRequest;

import java.io.Serializable;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.CourseBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.util.WindowHelper;
import tv.garvoza.play.R;
import tv.garvoza.play.api.CreateFeeOrderRequest;
import tv.garvoza.play.bean.BuyLiveResultBean;
import tv.garvoza.play.listener.ProgressListener;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.util.AppUtils;
import tv.garvoza.play.util.PlayLogger;
import tv.garvoza.play.util.TimeUtils;
import tv.garvoza.play.view.CommonDialog;
import tv.garvoza.play.view.privatelive.BuyResultDialog;
import tv.garvoza.play.view.privatelive.CounterDownView;

/**
 * 专属直播fragment
 */
public class PrivateLiveFragment extends BaseFragment implements ProgressListener {

    /**
     * 可以试看
     */
    public static int STATE_PREVIEW = 1;

    /**
     * 试看结束
     */
    public static int STATE_ENDED = 2;

    /**
     * 已购买
     */
    public static int STATE_PURCHASED = 3;

    private CounterDownView counterDownView;

    private RelativeLayout endLayout;

    private ImageView coverBg;

    private SimpleDraweeView avatar;

    private TextView nickNameText;

    private TextView actionTipText;

    private TextView introduceText;

    private TextView priceText;

    private Button buyButton;

    private Button cancelButton;

    private TextView coinsText;

    private TextView explainText;

    private TextView chargeText;

    /**
     * Read from the arguments in onCreate; the price, ids and flags used for the views, the order
     * and the recharge screen all come from here.
     */
    private LiveBean liveBean;

    CommonDialog commonDialog;

    /**
     * Last gold-coin balance from loadWalletBalance; it stays 0 until that request succeeds, so
     * until then any positive price opens the insufficient-balance dialog instead of ordering.
     */
    private long coins;

    /**
     * Holds one of the STATE_ constants; newInstance sets it first so getState answers before the
     * view exists, then initView and the ended and purchased transitions overwrite it.
     */
    private int state;

    private boolean endLayoutShown;

    /**
     * Receives (fromState, toState); fromState is -1 when the report comes from initView or from
     * the progress handler rather than from a transition.
     */
    PrivateLiveStateListener stateListener;

    /**
     * Stores the bean and listener in the arguments and precomputes state with the same rules
     * initView uses, e.g. is_purchased 0, can_preview 1 and 30 remaining seconds give
     * STATE_PREVIEW, while 0 remaining seconds give STATE_ENDED.
     */
    public static PrivateLiveFragment newInstance(LiveBean liveBean, PrivateLiveStateListener stateListener) {
        PrivateLiveFragment privateLiveFragment = new PrivateLiveFragment();
        Bundle bundle = new Bundle(2);
        bundle.putParcelable("liveBean", liveBean);
        bundle.putSerializable("listener", stateListener);
        privateLiveFragment.setArguments(bundle);
        privateLiveFragment.state = computeState(liveBean.getIs_purchased(), liveBean.getCan_preview(), liveBean.getYzb_remain_seconds());
        return privateLiveFragment;
    }

    /**
     * Purchase wins over the preview flags: isPurchased 1 returns STATE_PURCHASED even when
     * canPreview is 0; otherwise a zero canPreview or a non-positive remainSeconds ends the
     * preview.
     */
    private static int computeState(int isPurchased, int canPreview, int remainSeconds) {
        if (isPurchased == 1) {
            return STATE_PURCHASED;
        } else if (canPreview == 0 || remainSeconds <= 0) {
            return STATE_ENDED;
        } else {
            return STATE_PREVIEW;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveBean = (LiveBean) getArguments().getParcelable("liveBean");
        stateListener = (PrivateLiveStateListener) getArguments().getSerializable("listener");
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        // Registered when the view is created and unregistered in onDestroy, so onReceiveBuyResult
        // can fire for as long as the fragment lives.
        EventBus.getDefault().register(this);
        return R.layout.fragment_private_live;
    }

    @Override
    protected void initData() {
        // The balance comes back asynchronously; coins is 0 until it does.
        loadWalletBalance();
    }

    @Override
    protected void findView() {
        counterDownView = rootView.findViewById(R.id.counter_down_view);
        endLayout = rootView.findViewById(R.id.rl_end_layout);
        coverBg = rootView.findViewById(R.id.cover_bg);
        avatar = rootView.findViewById(R.id.avatar);
        nickNameText = rootView.findViewById(R.id.tv_nick_name);
        actionTipText = rootView.findViewById(R.id.tv_action_tip);
        introduceText = rootView.findViewById(R.id.tv_live_introduce);
        priceText = rootView.findViewById(R.id.tv_price);
        buyButton = rootView.findViewById(R.id.btn_buy_live);
        cancelButton = rootView.findViewById(R.id.btn_cancel_buy);
        coinsText = rootView.findViewById(R.id.tv_coins);
        chargeText = rootView.findViewById(R.id.tv_charge);
        explainText = rootView.findViewById(R.id.tv_explain);
    }

    @Override
    protected void initView() {
        nickNameText.setText(liveBean.getNickname());
        loadCover(liveBean.getAvatar());
        avatar.setImageURI(liveBean.getAvatar());
        priceText.setText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2440), liveBean.getLive_price() + ""));
        // A live counts as a course when its pay type is 40 or its course id is nonzero; buyLive
        // uses the same test to choose the course id and pay type it sends.
        if (liveBean.getLivePayType() == 40 || liveBean.getLiveCourseId() != 0) {
            String courseIntroduce = getString(R.string.course_introduce, liveBean.getCourseInfo().getTitle(),
                    liveBean.getCourseInfo().getLessonNum());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(courseIntroduce);
            // The colored span starts two characters after the title and covers nine characters,
            // e.g. a 5-character title colors indices 7 to 16; an empty or null title starts the
            // span at 2.
            int start = TextUtils.isEmpty(liveBean.getCourseInfo().getTitle()) ? 0 : liveBean.getCourseInfo().getTitle().length();
            start += 2;
            int end = start + 9;
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#F9753A")),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            introduceText.setText(spannableStringBuilder);
            introduceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCourseWeb(liveBean.getCourseInfo());
                }
            });
            explainText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_664));
        } else {
            introduceText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_668));
            explainText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_669));
        }
        // Repeats the computeState rules, and also sets up the views that belong to the chosen
        // state.
        if (liveBean.getIs_purchased() == 1) {
            counterDownView.setVisibility(View.GONE);
            state = STATE_PURCHASED;
        } else if (liveBean.getCan_preview() == 0 || liveBean.getYzb_remain_seconds() <= 0) {
            counterDownView.setVisibility(View.GONE);
            // Preview is not allowed or is used up, so the end panel shows at once and the
            // clickable root layout takes the touches meant for the player below it.
            endLayout.setVisibility(View.VISIBLE);
            endLayoutShown = true;
            actionTipText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_662));
            state = STATE_ENDED;
            stateListener.onStateChanged(-1, state);
            rootView.findViewById(R.id.root_layout).setClickable(true);
        } else {
            state = STATE_PREVIEW;
            // The countdown is given both the remaining and the total free seconds before it
            // starts.
            counterDownView.setFreeSeconds(liveBean.getYzb_remain_seconds(), liveBean.getYzb_free_watch_seconds());
            counterDownView.startCountdown();
            // Posts id 1593 on the default bus; this fragment's own subscriber acts only on id 1,
            // so it ignores this event.
            EventBus.getDefault().post(new EventBusBean(1593, ""));
        }
    }

    @Override
    protected void setListener() {
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClick();
            }
        });
        counterDownView.setOnCourseBuyActionListener(new CounterDownView.CourseBuyListener() {
            @Override
            public void onCountdownPaused() {
            }

            @Override
            public void onCountdownFinished() {
                // Same ended setup as initView, but it reports the actual previous state and
                // checks the listener for null first.
                endLayout.setVisibility(View.VISIBLE);
                endLayoutShown = true;
                counterDownView.setVisibility(View.GONE);
                actionTipText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_662));
                PlayLogger.logEvent10000202();
                PlayLogger.logEvent10000205();
                if (stateListener != null) {
                    // The listener is called before state is overwritten so that fromState carries
                    // the old value.
                    stateListener.onStateChanged(state, STATE_ENDED);
                }
                state = STATE_ENDED;
                rootView.findViewById(R.id.root_layout).setClickable(true);
            }

            @Override
            public void onBuyClick() {
                PlayLogger.logEvent10000204();
                PlayLogger.logEvent10000205();
                endLayout.setVisibility(View.VISIBLE);
                endLayoutShown = true;
                actionTipText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_661));
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayLogger.logEvent10000207();
                // When the preview has ended nothing is watchable, so cancel closes the host
                // activity; in preview or purchased it only hides the panel.
                if (state == STATE_ENDED) {
                    getActivity().finish();
                } else if (state == STATE_PREVIEW || state == STATE_PURCHASED) {
                    endLayout.setVisibility(View.GONE);
                    endLayoutShown = false;
                }
            }
        });
        chargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge();
            }
        });
    }

    /**
     * Compares the price with the cached coins, e.g. a price of 50 with 30 coins shows the dialog
     * and sends no order, while a price of 30 with 30 coins buys. The dialog is built once and
     * reused.
     */
    private void onBuyClick() {
        PlayLogger.logEvent10000206();
        if (liveBean.getLive_price() > coins) {
            if (commonDialog == null) {
                commonDialog = buildInsufficientBalanceDialog();
            }
            commonDialog.show();
        } else {
            buyLive();
        }
    }

    /**
     * Starts the web activity by explicit component in this app's package, passing the course's
     * about path as the url and "0" for is_share.
     */
    private void openCourseWeb(CourseBean courseBean) {
        String text = String.format(Locale.CHINA, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2643), liveBean.getNickname(),
                courseBean.getTitle(), TimeUtils.formatTime(courseBean.getCreatedTime(),
                        ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2517)));
        Intent intent = new android.content.Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(),
                "com.yixia.live.activity.WebActivity");
        intent.setComponent(componentName);
        intent.putExtra("url", courseBean.getAboutPath());
        intent.putExtra("is_share", "0");
        getContext().startActivity(intent);
    }

    /**
     * Shows a progress hud, then sends the fee order; the callback always shows the server message
     * and dismisses the hud before branching.
     */
    private void buyLive() {
        final ProgressHud progressHud = new ProgressHud(getContext());
        progressHud.setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1993));
        WindowHelper.adjustWidth(progressHud.getWindow()).apply();
        progressHud.show();
        new CreateFeeOrderRequest() {
            @Override
            public void onFinish(boolean isSuccess, String message, BuyLiveResultBean bean) {
                ToastUtil.show(getContext(), message);
                progressHud.dismiss();
                if (isSuccess) {
                    // Same transition as onReceiveBuyResult: hide both panels, report the old
                    // state before overwriting it, pause the countdown and stop the root layout
                    // consuming touches.
                    endLayout.setVisibility(View.GONE);
                    counterDownView.setVisibility(View.GONE);
                    stateListener.onStateChanged(state, STATE_PURCHASED);
                    state = STATE_PURCHASED;
                    counterDownView.pauseCountdown();
                    rootView.findViewById(R.id.root_layout).setClickable(false);
                    // The buy tip is showing only after the countdown's buy action, which sends
                    // the first report; the ended tip sends the second.
                    if (actionTipText.getText().equals(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_661))) {
                        ActionReporter.report(getContext(), "AudiencePayClick", "AudiencePayClick");
                    } else {
                        ActionReporter.report(getContext(), "AudiencePay2Click", "AudiencePay2Click");
                    }
                    BuyResultDialog buyResultDialog = new BuyResultDialog(getContext());
                    buyResultDialog.showResult(true);
                    buyResultDialog.show();
                } else {
                    // Result 100 reuses the insufficient-balance dialog; any other failure shows
                    // BuyResultDialog in its failed form.
                    if (responseBean.getResult() == 100) {
                        if (commonDialog == null) {
                            commonDialog = buildInsufficientBalanceDialog();
                        }
                        commonDialog.show();
                    } else {
                        BuyResultDialog dialog = new BuyResultDialog(getContext());
                        dialog.showResult(false);
                        dialog.show();
                    }
                }
            }
        }.createOrder(String.valueOf(MemberBean.getInstance().getMemberid()),
                String.valueOf(liveBean.getMemberid()), String.valueOf(liveBean.getLive_price()),
                liveBean.getScid(),
                liveBean.getLivePayType() == 40 || liveBean.getLiveCourseId() != 0 ? String.valueOf(liveBean.getLiveCourseId()) : "0",
                liveBean.getLivePayType() == 40 || liveBean.getLiveCourseId() != 0 ? "40" : "0");
    }

    /**
     * Not cancelable; left dismisses, right dismisses and opens recharge. The callbacks read the
     * commonDialog field, so both callers store the result there before showing it.
     */
    private CommonDialog buildInsufficientBalanceDialog() {
        return new CommonDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_10))
                .setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_138))
                .setButtonListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(View view) {
                        commonDialog.dismiss();
                    }

                    @Override
                    public void onRightClick(View view) {
                        commonDialog.dismiss();
                        openRecharge();
                        ActionReporter.report(getContext(), "InsufficientBalanceRechargeClick", "InsufficientBalanceRechargeClick");
                    }
                })
                .setConfirmText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2211)).setConfirmColor(R.color.blackColor)
                .setTextSize(16).setContentColor(R.color.orangeColorLight)
                .setCancelColor(R.color.whiteColor)
                .create();
    }

    /**
     * Opens the pay screen for the live's member id and scid.
     */
    public void openRecharge() {
        PlayLogger.logEvent10000208();
        new ActivityLauncher().startTestPayWithScid(getContext(), String.valueOf(liveBean.getMemberid()),
                liveBean.getScid());
    }

    /**
     * On success the gold coins go both to the static WalletBean.localWallet and to this
     * fragment's coins; a failed request leaves both unchanged.
     */
    private void loadWalletBalance() {
        new WalletRequest() {
            @Override
            public void onFinish(boolean isSuccess, String message, WalletBean walletBean) {
                if (isSuccess) {
                    WalletBean.localWallet = walletBean.getGoldcoin();
                    showCoins(WalletBean.localWallet);
                }
            }
        }.requestWallet(MemberBean.getInstance().getMemberid(), AppUtils.getDeviceId(getContext()));
    }

    private void showCoins(long coins) {
        this.coins = coins;
        coinsText.setText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2662), coins));
    }

    /**
     * Shows the plain cover first, then a 100x100 scaled copy passed to blurBitMap with radius 10
     * if coverBg is visible. Both view updates go through handler, which is bound to the thread
     * that built the fragment.
     */
    private void loadCover(String cover) {
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.load(getContext(), cover, null, new ImageLoadListener() {
            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onLoadSuccess(final Bitmap bitmap) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        coverBg.setImageBitmap(bitmap);
                    }
                });
                final Bitmap blurBitmap = ImageUtil.scaleBitmap(bitmap, 100, 100);
                ImageUtil.blurBitMap(blurBitmap, 10);
                if (coverBg.getVisibility() == View.VISIBLE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            coverBg.setImageBitmap(blurBitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * Progress values from onProgress arrive here as message codes; 17 and 18 send (-1,
     * STATE_ENDED) again when the preview has ended, and every message is consumed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                case 18:
                    if (state == STATE_ENDED) {
                        stateListener.onStateChanged(-1, state);
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * Extends Serializable because newInstance stores it in the arguments with putSerializable.
     */
    public interface PrivateLiveStateListener extends Serializable {
        void onStateChanged(int fromState, int toState);
    }

    /**
     * A purchase confirmed outside this fragment arrives on the main thread with id 1; any other
     * id, including the 1593 this fragment posts, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBuyResult(EventBusBean eventBusBean) {
        if (eventBusBean.getId() == 1) {
            endLayout.setVisibility(View.GONE);
            counterDownView.setVisibility(View.GONE);
            stateListener.onStateChanged(state, STATE_PURCHASED);
            state = STATE_PURCHASED;
            counterDownView.pauseCountdown();
            rootView.findViewById(R.id.root_layout).setClickable(false);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public int getState() {
        return state;
    }

    @Override
    public void onProgress(int progress) {
        handler.sendEmptyMessage(progress);
    }
}
