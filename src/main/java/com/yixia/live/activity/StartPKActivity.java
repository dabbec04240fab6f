/*
 * Hosts two fragments in one container, with the prepare screen shown and the match-waiting screen
 * hidden. The prepare fragment's result switches to the waiting fragment and starts its countdown
 * with the given seconds and message, and the waiting fragment's cancel switches back. Both
 * fragments get the same GameBean from the "bean" extra. On the first window focus the activity
 * asks for RECORD_AUDIO on API 23 and above and passes the answer to the waiting fragment.
 * ImmersionBar keeps the screen full-screen with the navigation bar hidden until the activity is
 * destroyed.
 */
package com.yixia.live.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.fragment.GamePKFoundFragment;
import com.yixia.live.fragment.GamePKPrepareFragment;
import com.yixia.liveshow.R;

import tv.garvoza.base.base.BaseFragmentActivity;

/**
 * 开始游戏PK页面，包含准备和匹配两个界面
 */
public class StartPKActivity extends BaseFragmentActivity {

    private GamePKPrepareFragment prepareFragment;
    private GamePKFoundFragment foundFragment;
    private ImmersionBar immersionBar;

    private GameBean gameBean;//从外面携带的数据信息

    /**
     * True until the first time the window gains focus, so the permission prompt is shown at most
     * once per instance.
     */
    private boolean needRequestPermission=true;
    @Override
    protected int getContentView() {
        return R.layout.activity_pk_start;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initData() {
        //初始化fragment
        initFragments();

        initImmersionBar();
    }

    @Override
    protected void setListener() {
        // Both fragments are dereferenced here, so initFragments must already have run before
        // listeners are set.
        prepareFragment.setResultListener(new GamePKPrepareFragment.ResultListener() {
            @Override
            public void onResult(int seconds,String message) {
                showFoundFragment(seconds,message);
            }
        });

        foundFragment.setCancelCallback(new GamePKFoundFragment.CancelListener() {
            @Override
            public void onCancel() {
                showPrepareFragment();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        //返回时先通知匹配界面
        if (foundFragment != null) foundFragment.onBackPressed();
        super.onBackPressed();
    }

    //初始化fragment
    private void initFragments() {
        gameBean =(GameBean)getIntent().getSerializableExtra("bean");
        //准备界面fragment
        prepareFragment = GamePKPrepareFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", gameBean);
        prepareFragment.setArguments(bundle);

        //匹配等待界面fragment
        foundFragment = GamePKFoundFragment.newInstance();
        Bundle bun = new Bundle();
        bun.putSerializable("bean", gameBean);
        foundFragment.setArguments(bun);

        // Both fragments are added once and afterwards only shown or hidden, so each keeps its
        // state across switches.
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.add(tv.yixia.login.R.id.layout_content, prepareFragment);
        transaction.add(tv.yixia.login.R.id.layout_content, foundFragment);
        transaction.hide(foundFragment).commitAllowingStateLoss();
    }

    //显示匹配页面
    public void showFoundFragment(int seconds,String message) {

        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.show(foundFragment).hide(prepareFragment).commitAllowingStateLoss();
        // The countdown uses the seconds and message the prepare fragment reported.
        foundFragment.startCountdown(seconds,message);
    }

    //重新显示准备界面
    private void showPrepareFragment() {
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.show(prepareFragment).hide(foundFragment).commitAllowingStateLoss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes are frequent; only a gain of focus, and only the first one, goes on to the
        // permission request.
        if (!hasFocus) {
            return;
        }
        if(!needRequestPermission){
            return;
        }
        // Runtime permission prompts exist only from API 23; below that the flag is still cleared,
        // so no further attempt is made.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO}, 1001);
        }

        needRequestPermission=false;
        return;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted, and audioPermitted is left unchanged.
        if(grantResults.length != 0){
            switch (requestCode){
                case 1001:
                    // Only RECORD_AUDIO was requested, so the first entry alone decides
                    // audioPermitted.
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        if(foundFragment!=null)
                            foundFragment.setAudioPermitted(true);
                    }else {
                        if(foundFragment!=null)
                            foundFragment.setAudioPermitted(false);
                    }

                    break;
            }
        }

    }

    private void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        // Full-screen with the navigation bar hidden; onDestroy releases this instance.
        immersionBar.fullScreen(true);
        immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
        immersionBar.init();
    }
}
