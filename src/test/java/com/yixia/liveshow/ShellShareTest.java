package com.yixia.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.yixia.liveshow.model.ShareReportModel;
import com.yixia.liveshow.qqapi.QqEntryActivity;
import com.yixia.liveshow.share.ShareLauncher;
import com.yixia.liveshow.utils.ShareIntermediateActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Share to QQ and WeChat (the quiz home's invitation picture too) through the share launcher, the share entry and the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShellShareTest {

    private final List<ShareReportModel> reports = new ArrayList<>();

    @Subscribe
    public void onReport(ShareReportModel model) {
        reports.add(model);
    }

    @After
    public void close() {
        ShellTestSupport.closeAll();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** What a share button of a screen does. */
    private static Intent launchShare(int toType) {
        Activity screen = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        ShareLauncher.getInstance().startShareActivity(screen, toType, 4, "答题赢奖金", "来一起答题", "来一起答题",
                null, "http://127.0.0.1/invite", "ABC123", 1);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void qqShareReportsItsChannelWhenQqAnswers() {
        EventBus.getDefault().register(this);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);

        Intent entry = launchShare(3);
        assertEquals(ShareIntermediateActivity.class.getName(), entry.getComponent().getClassName());
        ShareIntermediateActivity intermediate = ShellTestSupport.open(ShareIntermediateActivity.class, entry);
        Intent qqEntry = shadowOf(intermediate).getNextStartedActivity();
        assertEquals(QqEntryActivity.class.getName(), qqEntry.getComponent().getClassName());

        QqEntryActivity share = ShellTestSupport.open(QqEntryActivity.class, qqEntry);
        Intent toQq = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals("shareToQQ", toQq.getStringExtra("key_action"));
        shadowOf(share).receiveResult(toQq, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));

        assertEquals(1, reports.size());
        assertEquals("share_stare_success", reports.get(0).getType());
        assertEquals("qq", reports.get(0).getChannel());
        assertTrue(share.isFinishing());
    }

    @Test
    public void weChatShareHandsTheClientThePage() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ShellTestSupport.open(ShareIntermediateActivity.class, launchShare(1));
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("http://127.0.0.1/invite", toWeChat.getStringExtra("_wxobject_webpageurl"));
        assertEquals("答题赢奖金", toWeChat.getStringExtra("_wxobject_title"));
    }

    /** The quiz home's "get more" sheet: 微信 hands WeChat the invitation picture. */
    @Test
    public void weChatShareOfTheInvitationHandsTheClientThePicture() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ShellTestSupport.logIn("13900000701");
        Activity home = ShellTestSupport.open(com.yixia.liveshow.controllers.activtiy.HomeActivity.class, null);
        // clicks count once a second
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        home.findViewById(R.id.personal_info_huoqugengduo).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
        ShellTestSupport.open(ShareIntermediateActivity.class, shadowOf(home).getNextStartedActivity());
        byte[] picture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getByteArrayExtra("_wxobject_imagedata");
        assertTrue(picture != null && android.graphics.BitmapFactory.decodeByteArray(picture, 0, picture.length) != null);
    }

    @Test
    public void weiboShareWithoutTheClientSaysSo() {
        Intent entry = launchShare(0);
        ShareIntermediateActivity intermediate = ShellTestSupport.open(ShareIntermediateActivity.class, entry);
        Intent weibo = shadowOf(intermediate).getNextStartedActivity();
        ShellTestSupport.open(com.yixia.liveshow.weiboapi.WBShareResponseActivity.class, weibo);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_you_no_install_weibo), ShadowToast.getTextOfLatestToast());
    }
}
