package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.yixia.base.util.PreferenceHelper;
import com.yixia.live.activity.ShareHFiveActivity;
import com.yixia.liveshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Sharing a game's picture: ShareHFiveActivity in picture mode hands a local picture to the
 * WeChat client as an image message for a friend chat, with the sheet's buttons hidden, then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageShareTest {

    @Test
    public void pictureGoesToWeChatAndTheSheetCloses() throws Exception {
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pk_result.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareHFiveActivity.class);
        intent.putExtra("sharetype", 1);
        intent.putExtra("type", 0);
        intent.putExtra("img", picture.getAbsolutePath());
        intent.putExtra("to", 1);
        ShareHFiveActivity activity = Robolectric.buildActivity(ShareHFiveActivity.class, intent).setup().get();
        // a share straight to one platform shows none of the sheet's buttons
        assertFalse(activity.findViewById(R.id.share_wx_btn).isShown());
        assertFalse(activity.findViewById(R.id.cancel_btn).isShown());

        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertTrue(toWeChat.hasExtra("_wxapi_appid"));
    }
}
