package com.yixia.game.library.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.base.util.DensityUtil;
import com.yixia.game.library.R;
import com.yixia.game.library.view.BaseDialogView;
import com.yixia.game.library.view.CornersWebView;
import com.yixia.game.library.view.LiveGameHistoryDialog;
import com.yixia.game.library.view.LiveGameView;
import com.yixia.game.library.view.web.listener.WebLoadListener;
import com.yixia.zprogresshud.ProgressHud;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.LiveBean;

public class FunGameWebViewActivity extends AppBaseActivity {

    private FrameLayout gameContainer;
    public LiveGameView gameView;
    /**
     * Raw "land" extra; only the string "1" selects landscape, and null or any other value falls
     * back to portrait.
     */
    private String orientationFlag;
    private String url;
    private String backIconUrl;
    private String shareIconUrl;
    /**
     * Taken from the "different" extra with default 0; the value 1 switches initView, loadGame and
     * the share callback to the floating icons instead of header buttons.
     */
    private int displayMode;
    /**
     * Created in initData and shown or hidden by the web load listener, which assumes it is
     * already non-null.
     */
    private ProgressHud loadingDialog;

    public SimpleDraweeView backIcon;
    public SimpleDraweeView shareIcon;

    /**
     * Filled by the game's share callback under fixed keys; each share event overwrites the same
     * keys, so the map always holds the latest event.
     */
    private Map<String, String> shareParams = new HashMap<String, String>();
    /**
     * "1" when the latest share event carried a non-empty link, "0" otherwise, and null before any
     * share event.
     */
    protected String shareState;

    private ImmersionBar statusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientationFlag = getIntent().getStringExtra("land");
        // With the literal as receiver, a missing extra (null) cannot throw and simply takes the
        // portrait branch.
        if ("1".equals(orientationFlag)) {
            //横屏展示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // In landscape the header is hidden whatever displayMode says, so a title or share
            // button set on it later stays invisible.
            mHeadView.setVisibility(View.GONE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The ImmersionBar is kept in a field so onDestroy can release it.
        initStatusBar();
    }

    @Override
    protected int getContentView() {
        return R.layout.gamelibrary_activity_game_webview;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        gameContainer = (FrameLayout) findViewById(R.id.add_game);
        backIcon = (SimpleDraweeView) findViewById(R.id.back_icon);
        shareIcon = (SimpleDraweeView) findViewById(R.id.share_icon);
    }

    @Override
    protected boolean initData() {
        // The guard keeps a repeated initData from creating a second dialog.
        if (loadingDialog == null) {
            loadingDialog = new ProgressHud(context);
        }
        url = getIntent().getStringExtra("url");
        backIconUrl = getIntent().getStringExtra("backicon");
        shareIconUrl = getIntent().getStringExtra("shareicon");
        displayMode = getIntent().getIntExtra("different", 0);
        // A fixed ratio of 999 always passes the positive check in loadGame, so setRatio is always
        // called.
        double ratio = 999;
        // loadGame adds the view to gameContainer, so findView must have set that field before
        // initData runs.
        loadGame(url, ratio);
        return true;
    }

    @Override
    protected void initView() {
        if (displayMode == 1) {
            mHeadView.setVisibility(View.GONE);
            backIcon.setVisibility(View.VISIBLE);
            // Without a back icon URL the icon stays visible and keeps whatever image the layout
            // gives it.
            if (backIconUrl != null) {
                backIcon.setImageURI(Uri.parse(backIconUrl));
            }
        } else {
            backIcon.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
            // The cast requires the header to sit in a RelativeLayout and throws otherwise; the
            // header is then pushed down by 32dp.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHeadView.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.dip2px(context, 32.0F), 0, 0);
            mHeadView.setLayoutParams(layoutParams);


            // The header back button goes through onBackPressed, so it steps back through the web
            // history before the activity closes.
            mHeadView.setLeftButton(R.drawable.btn_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        // setListener registers nothing, so these branches run only if the layout or the base
        // class routes clicks on these views to the activity.
        if (v.getId() == R.id.back_icon) {
            onBackPressed();
        } else if (v.getId() == R.id.share_icon) {
            share();
        }
    }

    /**
     * Does nothing here; both the header share button and the share icon call it, so an override
     * receives every share tap.
     */
    protected void share() {

    }

    private void loadGame(String url, double ratio) {
        gameView = new LiveGameView(context);
        if (ratio > 0.0D) {
            gameView.setRatio(ratio);
        }
        gameView.loadGame((Context) context, url, (LiveBean) null);
        // After the view is removed its parent is null, so the next back press finishes the
        // activity instead of going back in the web history.
        gameView.setDialogListener(new BaseDialogView.DialogListener() {
            @Override
            public void onDialogClosed() {
                gameView.queryWallet(2);
                gameContainer.removeView(gameView);
            }
        });

        gameContainer.addView(gameView);
        gameView.show();

        if (displayMode != 1) {
            bindWebListener(gameView.webView);
        }

        gameView.setGameElseListener(new LiveGameView.GameElseListener() {

            @Override
            public void onClose() {
                gameView.queryWallet(2);
                gameContainer.removeView(gameView);
            }
        });

        gameView.setSoftHistoryListener(new LiveGameView.SoftHistoryListener() {
            @Override
            public void onAwardList() {
                // Each tap creates a new history dialog on top of the game view, and the dialog
                // removes itself from the container when closed.
                final LiveGameHistoryDialog dialog = new LiveGameHistoryDialog(context);
                dialog.setDialogListener(new BaseDialogView.DialogListener() {

                    @Override
                    public void onDialogClosed() {
                        gameContainer.removeView(dialog);
                    }
                });
                gameContainer.addView(dialog);
                dialog.show();
            }
        });

        gameView.setShareBtnListener(new LiveGameView.ShareBtnListener() {
            @Override
            public void onShare(JSONObject object) {
                // A null payload is ignored, which leaves the previous share parameters and share
                // state in place.
                if (object != null) {
                    shareParams.put("cover", object.optString("image"));
                    shareParams.put("share_url", object.optString("link"));
                    shareParams.put("weibo_other", object.optString("description"));
                    shareParams.put("weixin_other", object.optString("description"));
                    shareParams.put("weixinCircle_other", object.optString("description"));
                    shareParams.put("qq_other", object.optString("description"));
                    shareParams.put("qZone_other", object.optString("description"));
                    shareState = TextUtils.isEmpty(shareParams.get("share_url")) ? "0" : "1";

                    if (!TextUtils.isEmpty(shareState) && shareState.equals("1")) {
                        // Outside mode 1 the share control is a header button; in mode 1 the
                        // floating share icon is shown instead.
                        if (displayMode != 1) {
                            mHeadView.setRightButton(R.drawable.share_h5, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    share();
                                }
                            });
                        } else {
                            shareIcon.setVisibility(View.VISIBLE);
                            if (shareIconUrl != null) {
                                shareIcon.setImageURI(Uri.parse(shareIconUrl));
                            }
                        }
                    }
                }
            }
        });
    }

    private void bindWebListener(CornersWebView webView) {
        webView.setWebLoadListener(new WebLoadListener() {

            @Override
            public boolean shouldOverrideUrl(com.yixia.game.library.view.web.WebView view, String url) {
                boolean ret = false;
                if (url.startsWith("www")) {
                    url = "http://" + url;
                }
                if (url.startsWith("liveshow://") || url.startsWith("liveshow://") || url.startsWith("liveshow://")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    ret = true;
                }
                return ret;
            }

            @Override
            public void onTitleReceived(String title) {
                if (!TextUtils.isEmpty(title) && mHeadView != null) {
                    // Long titles are cut to their first 15 characters, so a 20-character title
                    // loses its last 5.
                    mHeadView.setTitle(title.length() > 15 ? title.substring(0, 15) : title);
                }
            }

            @Override
            public void onProgressChanged(int newProgress) {
            }

            @Override
            public void onPageStarted(com.yixia.game.library.view.web.WebView view, String url, Bitmap favicon) {
                // The isShowing check keeps redirects that start several pages from calling show
                // again.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(com.yixia.game.library.view.web.WebView view, String url) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(com.yixia.game.library.view.web.WebView view, int errorCode, String description) {
                // Errors also dismiss the dialog, so a failed load does not leave it on screen.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

        });

    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history of the shown game view. The activity closes when there is
        // none left or the game view has been removed.
        if (gameView.getParent() != null && gameView.webView.canGoBack()) {
            gameView.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar that initStatusBar bound to this activity.
        if (statusBar != null) {
            statusBar.destroy();
        }
    }

    /**
     * 初始化沉浸式
     */
    private void initStatusBar() {
        // Bars are made transparent and fitsSystemWindows keeps the content out from under the
        // status bar; init applies the settings, so it has to come last.
        statusBar = ImmersionBar.with(this);
        statusBar.statusBarColor(R.color.transparent);
        statusBar.fitsSystemWindows(true);
        statusBar.navigationBarColor(R.color.transparent);
        statusBar.init();
    }
}
