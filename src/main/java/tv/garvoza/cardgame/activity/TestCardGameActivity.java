/*
 * Hosts a CardGameView on its own screen. initData reads the game URL and a LiveBean from the
 * launching intent. initView sizes the view to the full screen width at a 4:3 ratio and hands it
 * the bean. onDestroy tells the view to destroy its game.
 */
package tv.garvoza.cardgame.activity;

import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.cardgame.view.CardGameView;
import tv.garvoza.play.R;

public class TestCardGameActivity extends BaseActivity {
    private String gameUrl;
    private int width, height;
    private CardGameView gameView;
    private LiveBean liveBean;

    @Override
    protected int getContentView() {
        return R.layout.activity_card_game_test;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        gameUrl = getIntent().getStringExtra("gameurl");
        liveBean = getIntent().getParcelableExtra("livebean");
        return true;
    }

    @Override
    protected void findView() {
        gameView = findViewById(R.id.cgv_card_game);
    }

    @Override
    protected void initView() {
        // Width comes from the display metrics, and height comes from the screen height helper;
        // both use the application context.
        width = ScreenUtil.getDisplayMetrics(context.getApplicationContext()).widthPixels;
        height = ScreenUtil.getScreenHeight(context.getApplicationContext());

        // Before KitKat the status bar height is taken off the measured screen height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            height = height - ScreenUtil.getStatusBarHeight(context);
        }

        // Height is three quarters of the width: a 1080 px wide screen gives (int) 810.0f = 810
        // px. The cast below needs the view's parent to be a RelativeLayout, and gameView must
        // already be set by findView.
        int equalViewHeight = (int) (width * 3 / 4.0f); // 4:3
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gameView.getLayoutParams();
        layoutParams.height = equalViewHeight;
        layoutParams.width = width;
        gameView.setLayoutParams(layoutParams);
        gameView.setLiveBean(liveBean);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyGame runs after the base class has finished its own destroy work.
        gameView.destroyGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
