/*
 * Routes a tap on a push notification to the right screen, acting only on intents whose action is
 * "liveshow_push_action" and that carry extras. onCreate reads the push type from extra "t" and
 * hands the extras to one handler per type, and the handlers read their payload from extra "d".
 * Each branch either moves the running task to the front, starts the splash screen, or opens a
 * screen with request code 10001. When that screen returns, onActivityResult finishes this
 * activity. The handlers share AppRunState (pushAwake, serverEntry) and the MemberBean login
 * state, and a live-room push can log in with a ticket before it opens IndexActivity.
 */
package com.yixia.liveshow.controllers.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.yixia.account.AccountManager;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.network.BaseRequest;
import com.yixia.libs.android.controller.ActivityStack;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.WebActivity;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.liveplay.activity.AnswerActivity;
import com.yixia.liveplay.activity.H5AnswerAwardActivity;
import com.yixia.liveplay.bean.LiveBean;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.controllers.activtiy.HomeActivity;
import com.yixia.liveshow.convert.LoginMemberConverter;
import com.yixia.liveshow.request.LiveVideoInfoRequest;
import com.yixia.liveshow.request.MemberSyncTask;

import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.yixia.share.request.MemberQueryCallback;

/**
 * 外部点击推送到App
 */
public class AppPushActivity extends AppCompatActivity {

    /** The answer socket a push of type 32 opens: a setting (a run on this machine points it at the loopback stand-in). */
    public static String answerSocketUrl = "wss://answer-ws.example/socket";

    /**
     * Parsed from extra "t" and used only to pick the branch in onCreate.
     */
    private int pushType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on every launch, so it is true only after a branch that reaches the app sets it:
        // a matching live-room push or a successful ticket login.
        AppRunState.pushAwake = false;
        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null && intent.getAction().equals("liveshow_push_action")
                && intent.getExtras() != null) {
            Bundle data = intent.getExtras();
            if (data.containsKey("t") && (!TextUtils.isEmpty(data.getString("t")))) {
                // Any value without its own case falls to the default branch, which resumes the
                // app or shows the splash.
                pushType = StringUtils2.toInt(data.getString("t"));
                switch (pushType) {
                    case 26:
                        openHome();
                        break;
                    case 0:
                        openWebUrl(data);
                        break;
                    case 1:
                        openLiveAnswer(data);
                        break;
                    case 2:
                        handlePriceAndGo(data);
                        break;
                    case 3:
                        openH5AnswerAward(data);
                        break;
                    case 32:
                        openAnswerActivity(data);
                        break;
                    case 100:
                        handleLiveRoomPush(data);
                        break;
                    case 200:
                        openUserProfile(data);
                        break;
                    default:
                        // Unknown type: a running, logged-in app is brought forward, and anything
                        // else starts the splash.
                        if (AppRunState.isAppRunning() && MemberBean.isLogin()) {
                            bringAppToFront();
                        } else {
                            startActivity(new Intent(AppPushActivity.this, LiveShowSplashActivity.class));
                        }
                        finish();
                        break;
                }
            } else {
                // A push with no "t", or an empty one, is treated like an unknown type.
                if (AppRunState.isAppRunning() && MemberBean.isLogin()) {
                    bringAppToFront();
                } else {
                    startActivity(new Intent(AppPushActivity.this, LiveShowSplashActivity.class));
                }
                finish();
            }
        } else {
            // Any other intent closes at once without showing anything.
            finish();
        }
    }

    /**
     * "d" holds a member id, and a chat opens only when the user is logged in, the app is running
     * and the id is someone else's; an empty id or the user's own id just closes this activity.
     */
    private void openUserProfile(Bundle data) {
        String memberId = data.getString("d");
        if (AppRunState.isAppRunning() && MemberBean.isLogin()) {
            if (!TextUtils.isEmpty(memberId) && !memberId.equals(String.valueOf(MemberBean.getInstance().getMemberid()))) {
                // The query is asynchronous, so this activity stays open until onFinish arrives. A
                // chat opened with request code 10001 later ends it through onActivityResult.
                new MemberQueryCallback() {
                    @Override
                    public void onFinish(boolean success, String msg, MemberBean bean) {
                        onMemberLoaded(success, msg, bean);
                    }

                    public void onMemberLoaded(boolean isSuccess, String errorInfo, MemberBean memberBean) {
                        if (isSuccess) {
                            LaunchHelper.openChatWithRequest(AppPushActivity.this, memberBean, false, 10001);
                        } else {
                            finish();
                        }
                    }
                }.query(memberId);
            } else {
                finish();
            }
        } else {
            startActivity(new Intent(AppPushActivity.this, LiveShowSplashActivity.class));
            finish();
        }
    }

    /**
     * The URL from "d" is passed on as it is; this activity stays open until the 10001 result
     * arrives.
     */
    private void openH5AnswerAward(Bundle data) {
        final String url = data.getString("d");
        Intent intent = new Intent();
        intent.setClass(AppPushActivity.this, H5AnswerAwardActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent, 10001);
    }

    /**
     * When the app is not running or nobody is logged in, the splash is started instead of
     * HomeActivity.
     */
    private void openHome() {
        if (AppRunState.isAppRunning() && MemberBean.isLogin()) {
            Intent intent = new Intent(AppPushActivity.this, HomeActivity.class);
            startActivityForResult(intent, 10001);
        } else {
            startActivity(new Intent(AppPushActivity.this, LiveShowSplashActivity.class));
            finish();
        }
    }

    /**
     * "d" is used as the scid and paired with answerSocketUrl; unlike openLiveAnswer, no live info
     * is fetched first.
     */
    private void openAnswerActivity(Bundle data) {
        String scid = data.getString("d");
        LiveBean liveBean = new LiveBean();
        liveBean.setScid(scid);
        liveBean.setWebsocket_answer_url(answerSocketUrl);
        Intent intent = new Intent();
        intent.setClass(AppPushActivity.this, AnswerActivity.class);
        intent.putExtra("liveBean", liveBean);
        startActivityForResult(intent, 10001);
    }

    /**
     * An empty URL opens nothing and simply closes this activity.
     */
    private void openWebUrl(Bundle data) {
        String url = data.getString("d");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(AppPushActivity.this, WebActivity.class);
            intent.putExtra("url", url);
            startActivityForResult(intent, 10001);
        }
        finish();
    }


    /**
     * Wraps the price from "d" in ￥ on both sides; for example, "5" becomes "￥5￥" and is kept in
     * AppRunState.serverEntry for later use.
     */
    private void handlePriceAndGo(Bundle data) {
        String price = data.getString("d");
        StringBuilder builder = new StringBuilder();
        builder.append("￥");
        builder.append(price);
        builder.append("￥");
        AppRunState.serverEntry = builder.toString();
        if (AppRunState.isAppRunning() && MemberBean.isLogin()) {
            bringAppToFront();
        } else {
            startActivity(new Intent(AppPushActivity.this, LiveShowSplashActivity.class));
        }
        finish();
    }

    /**
     * Scans up to 100 running tasks for one whose top activity belongs to this package and moves
     * the first match to the front; when there is no match, the splash is started instead.
     */
    private void bringAppToFront() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : runningTaskInfos) {
            if (task.topActivity.getPackageName().equals(this.getPackageName())) {
                activityManager.moveTaskToFront(task.id, 0);
                return;
            }
        }
        startSplash();
    }

    private boolean isAnswerActivityTop() {
        ActivityStack activityStack = ActivityStack.getInstance();
        return activityStack.getTopActivity() != null && activityStack.getTopActivity() instanceof AnswerActivity;
    }

    /**
     * Only an AnswerActivity on top of ActivityStack leads to moving the task forward; in every
     * other case the splash is restarted, even while the app runs.
     */
    private void returnToApp() {
        if (isAnswerActivityTop()) {
            bringAppToFront();
        } else {
            startSplash();
        }
    }

    private void startSplash() {
        Intent intent = new Intent(AppPushActivity.this, LiveShowSplashActivity.class);
        // NEW_TASK lets the splash be started from this activity's context as a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * "d" is expected as "memberId__ticket"; for example, "123__abc" splits into ["123","abc"],
     * and a value without "__" leaves split null.
     */
    private void handleLiveRoomPush(Bundle data) {
        String d = data.getString("d");
        String[] split = null;
        if (!TextUtils.isEmpty(d) && d.contains("__")) {
            split = d.split("__");
        }
        if (MemberBean.isLogin()) {
            if (!AppRunState.isAppRunning()) {
                // With the app not running, the push resumes the app only if its member id equals
                // the logged-in one; otherwise it falls back to a ticket login.
                if (split != null && split.length > 0 && !TextUtils.isEmpty(split[0]) && (MemberBean.getInstance().getMemberid() == StringUtils2.toLong(split[0]))) {
                    AppRunState.pushAwake = true;
                    returnToApp();
                    finish();
                } else {
                    loginByTicket(split);
                }
            } else {
                // With the app running and a user logged in, the member id in the push is not
                // checked.
                AppRunState.pushAwake = true;
                returnToApp();
                finish();
            }
        } else {
            loginByTicket(split);
        }
    }

    /**
     * A ticket is taken only when "d" had exactly two parts; for example, "1__t__x" yields three
     * parts and null is passed as the ticket.
     */
    private void loginByTicket(String[] split) {
        String ticket = null;
        if (split != null && split.length == 2) {
            ticket = split[1];
        }
        AccountManager.getInstance().loginWithTicket(ticket, new BaseRequest.Callback<YXLoginBean>() {

            @Override
            public void onSuccess(YXLoginBean yxLoginBean) {
                MemberBean memberBean = LoginMemberConverter.toMemberBean(yxLoginBean);
                finishLogin(memberBean);
            }

            @Override
            public void onError(int state, String msg) {
                // A failed login clears pushAwake before returning to the app.
                AppRunState.pushAwake = false;
                returnToApp();
                finish();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The sync is asynchronous: onMemberReady stores the member, sets pushAwake and opens
     * IndexActivity. The access token is set as soon as sync() returns.
     */
    private void finishLogin(MemberBean member) {
        new MemberSyncTask(member) {
            @Override
            public void onMemberReady(MemberBean bean) {
                MemberBean.login(bean);
                AppRunState.pushAwake = true;
                Intent intent = new Intent(AppPushActivity.this, IndexActivity.class);
                AppPushActivity.this.startActivity(intent);
                finish();
            }
        }.sync();
        DeviceBean.getInstance().setAccessToken(member.getAccesstoken());
    }

    /**
     * Fetches live info for the scid in "d"; only a successful reply with status "10" opens the
     * answer screen, and every other reply goes to the splash.
     */
    private void openLiveAnswer(final Bundle data) {
        String scid = data.getString("d");
        new LiveVideoInfoRequest() {
            @Override
            public void onFinish(boolean success, String msg, LiveBean bean) {
                handleLiveInfo(success, msg, bean);
            }

            public void handleLiveInfo(boolean success, String code, LiveBean liveBean) {
                if (success && liveBean != null && "10".equals(liveBean.getStatus())) {
                    if (liveBean != null) {
                        // The offset between server and device clocks; for example, a server time
                        // of 1,000,500 against a local 1,000,000 gives 500 ms.
                        long diffTime = liveBean.getServerTime() - System.currentTimeMillis();
                        liveBean.setDiffTime(diffTime);
                    }
                    Intent intent = new Intent(AppPushActivity.this, AnswerActivity.class);
                    intent.putExtra("liveBean", liveBean);
                    startActivityForResult(intent, 10001);
                } else {
                    startSplash();
                    finish();
                }
            }

        }.fetchLiveVideoInfo(scid);

    }


    /**
     * Every result for 10001 is handled alike, whatever the result code: PrepareActivity is
     * started by class name when the app is not running, then this activity closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 10001:
                switch (resultCode) {
                    default:
                        if (!AppRunState.isAppRunning()) {
                            startActivity(new Intent().setClassName(this, "com.yixia.liveshow.controllers.activity.PrepareActivity"));
                        }
                        finish();
                        break;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
