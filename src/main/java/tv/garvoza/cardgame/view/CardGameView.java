/*
 * Hosts an embedded card game inside this layout and fetches what the game needs before showing
 * it. Setup inflates the layout, wires both download buttons to one click handler and creates a
 * GameLauncher bound to the hosting Activity. A start needs an open key, fetched with gameId, and
 * a game url, fetched from a config request; the two requests run in a chain that ends in
 * startGame, which adds the launcher's view to the container. While the view is attached, EventBus
 * events with id 279 are forwarded to the game as recharge results.
 */
package tv.garvoza.cardgame.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevan.engine.runtime.GameLauncher;
import com.quadevan.engine.runtime.GameLauncherCallback;
import com.yixia.libs.android.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.LogUtil;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.cardgame.bean.OpenKeyBean;
import tv.garvoza.cardgame.request.OpenKeyRequest;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.LiveSyceePayHalfActivity;
import tv.garvoza.play.bean.PopShopTipsBean;
import tv.garvoza.play.api.PopShopTipsRequest2;
import tv.garvoza.play.util.AppUtils;

public class CardGameView extends RelativeLayout implements View.OnClickListener {

    /**
     * Cast to Activity in createGameLauncher and startGame, so this view must be built with an
     * Activity context.
     */
    private Context context;
    private FrameLayout gameContainer;
    private LinearLayout progressLayout;
    private CardGameProgressBar progressBar;
    private TextView progressText;
    private Button downloadButton, redownloadButton;
    private LinearLayout downloadStateLayout;
    private GameLauncher gameLauncher;
    private LiveBean liveBean;
    /**
     * openKey and gameUrl stay null until the two requests succeed; gameId is only set by
     * setGameId and is sent with the open key request.
     */
    private String openKey, gameUrl, gameId;
    /**
     * Starts at 0, so the first call always passes the two second throttle in isClickAllowed.
     */
    private long lastClickTime;

    public CardGameView(@NonNull Context context) {
        super(context);
        setup(context);
    }

    public CardGameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public CardGameView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    @Override
    public void onClick(View v) {
        // Both the download and the redownload button land here, so they behave the same.
        tryStartGame();
    }

    // 尝试开始游戏，如果openKey与gameUrl有一个为空，重新尝试获取。
    private void tryStartGame() {
        // Calls that come too soon are dropped without any message; setGameId shares this throttle
        // with the buttons.
        if (!isClickAllowed())
            return;

        // With no network, a toast is shown and nothing is requested.
        if (!AppUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2226));
        } else if (TextUtils.isEmpty(openKey) || TextUtils.isEmpty(gameUrl)) {
            // The open key request chains on to the url request and the game start, so this single
            // call covers either value being missing; the key is fetched again even when only
            // gameUrl is empty.
            getOpenKey();
        } else {
            startGame();
        }
    }

    /**
     * Called from every constructor. Views must be bound before listeners. The game is tried
     * first when setGameId gives the id that the open key request sends.
     */
    public void setup(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the children here, which bindViews needs
        // before it looks them up.
        LayoutInflater.from(context).inflate(R.layout.view_card_game, this);
        bindViews();
        bindListeners();
        initExtra();
        // The launcher is created in the constructor, so it exists before any start or recharge
        // message.
        initGame();
    }

    private void bindViews() {
        gameContainer = (FrameLayout) findViewById(R.id.framelayout);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        progressBar = (CardGameProgressBar) findViewById(R.id.cgprogress);
        progressText = (TextView) findViewById(R.id.tv_progress);
        downloadButton = (Button) findViewById(R.id.btn_download);
        redownloadButton = (Button) findViewById(R.id.btn_redownload);
        downloadStateLayout = (LinearLayout) findViewById(R.id.ll_download_state);
    }

    private void bindListeners() {
        downloadButton.setOnClickListener(this);
        redownloadButton.setOnClickListener(this);
    }

    private void initExtra() {
    }

    /**
     * Calling this again replaces gameLauncher with a newly created launcher.
     */
    public void initGame() {
        createGameLauncher();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Only id 279 is acted on, and it is always reported as a successful recharge; the failure
        // branch of notifyRechargeResult is never reached from here.
        switch (bean.getId()) {
            case 279:
                notifyRechargeResult(true);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guarded because EventBus throws when the same subscriber registers twice, which could
        // happen when the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops recharge events from reaching a view that has left the
        // window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void createGameLauncher() {
        // The static init runs with the Activity before the instance is created and given its
        // callback.
        GameLauncher.init((Activity) context);
        gameLauncher = new GameLauncher();
        gameLauncher.setCallback((Activity) context, new GameLauncherCallback() {

            // The load start, success and failure callbacks are left empty, so the progress views
            // are not updated by them.
            @Override
            public void onLoadGameStart(String s) {

            }

            @Override
            public void onLoadGameSuccess(String s) {

            }

            @Override
            public void onLoadGameFailure(String s) {

            }

            @Override
            public void onReceiveMessageFromGameLauncher(String type, String content) {
                // Type "02" opens the pay activity; a null type would throw here, and every
                // message, whatever its type, is logged afterwards.
                if (type.equals("02")) {
                    // 打开充值页面
                    Intent intent = new Intent(CardGameView.this.context, LiveSyceePayHalfActivity.class);
                    CardGameView.this.context.startActivity(intent);
                }
                LogUtil.log("CardGameView", "onReceiveMessageFromGameLauncher, type: " + type + ", content: " + content);
            }
        });
    }

    // 展示游戏界面
    private void startGame() {
        // UserId carries the open key and DeviceId the live bean's scid, so setLiveBean must have
        // been called before a start or this line throws.
        Bundle parameters = new Bundle();
        parameters.putString("UserId", openKey);
        parameters.putString("DeviceId", liveBean.getScid());
        progressLayout.setVisibility(GONE);
        // 展示游戏界面
        View gameView = gameLauncher.startGameWithGameKey("000000", gameUrl, parameters);
        gameContainer.addView(gameView);
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 取得openKey
     */
    public void getOpenKey() {
        // gameId is still null here if setGameId has not run yet.
        new OpenKeyRequest() {

            @Override
            public void onFinish(boolean success, String errorMsg, OpenKeyBean result) {
                handleOpenKey(success, errorMsg, result);
            }

            public void handleOpenKey(boolean success, String errorMsg, OpenKeyBean openKeyBean) {
                // An empty key counts as a failure, and the request's error message is shown as a
                // toast.
                if (success && openKeyBean != null && !TextUtils.isEmpty(openKeyBean.getOpenkey())) {
                    openKey = openKeyBean.getOpenkey();
                    // The url is only fetched after a key is stored, which keeps startGame from
                    // running without a key.
                    getGameUrl();
                } else {
                    ToastUtils.show(CardGameView.this.context, errorMsg);
                }
            }
        }.loadOpenKey(gameId);
    }

    /**
     * 取得gameUrl
     */
    private void getGameUrl() {
        new PopShopTipsRequest2() {
            @Override
            public void onFinish(boolean success, String errorMsg, PopShopTipsBean result) {
                handleZhwApiConfig(success, errorMsg, result);
            }

            public void handleZhwApiConfig(boolean success, String errorMsg, PopShopTipsBean result) {
                // A reply without the config object is handled like a failure; on success the url
                // field of that config becomes gameUrl and the game starts.
                if (success && result != null && result.getZhwApiConfig() != null) {
                    if (success) {
                        gameUrl = result.getZhwApiConfig().getDoudizhu_update_url();
                        startGame();
                    }
                } else {
                    ToastUtils.show(CardGameView.this.context, errorMsg);
                }
            }
        }.loadZhwApiConfig();
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    // 通知金币充值结果
    public void notifyRechargeResult(boolean success) {
        // Type "3" reports success and "4" failure; nothing is sent when no launcher exists.
        if (gameLauncher != null) {
            if (success) {
                gameLauncher.onReceiveMessageWithType("3", "recharge success");
            } else {
                gameLauncher.onReceiveMessageWithType("4", "recharge failed");
            }
        }
    }

    /**
     * Only the launcher is released here; the view's own detach handling does not call this.
     */
    public void destroyGame() {
        LogUtil.log("CardGameView", "onDestroy");
        if (gameLauncher != null) {
            gameLauncher.destroy();
        }
    }

    /**
     * Storing the id also triggers a start attempt, which is throttled like a click.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
        tryStartGame();
    }

    private boolean isClickAllowed() {
        // The gap must be strictly over 2000 ms: with lastClickTime 10000, a call at 12000 is
        // rejected and one at 12001 passes; rejected calls leave lastClickTime unchanged.
        if (System.currentTimeMillis() - lastClickTime > 2000) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

}
