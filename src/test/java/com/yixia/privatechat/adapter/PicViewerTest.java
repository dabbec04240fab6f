package com.yixia.privatechat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvivio.im.ImTestSupport;
import com.valvivio.im.PrivateChatBizProxy;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.privatechat.R;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.activity.PicPageActivity;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.garvoza.base.util.ContextUtil;

/** T18: tapping a picture letter in the chat opens the full-screen viewer on the picture; a long press offers saving it as a PNG under /sdcard/picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PicViewerTest {

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsAPictureAndSavesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app);
        ImTestSupport.initFresco();
        File picture = new File(app.getCacheDir(), "seen.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // a picture letter the member sent in the chat with 10002
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        PrivateChatBizProxy.initDao(app);
        SXBaseApplication.setApplication(app);
        DaoBiz.insertUser("10002", "Anchor Beta", MsgTypeUtil.RELATION_NOATTENTON, "", 0, 1, 0);
        DaoBiz.insertPic("10002", picture.getPath(), picture.getPath(), 40, 30, MsgTypeUtil.MSG_RECEIVER_ALREADY_READ,
                "10003", MsgTypeUtil.MSG_SEND_SUCCESS, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("user_id", 10002L)).setup().get();
        assertTrue(ImTestSupport.waitFor(() -> chat.findViewById(R.id.right_picture_iv) != null
                && chat.findViewById(R.id.right_picture_iv).isShown()));
        // a tap opens the viewer on the whole picture
        chat.findViewById(R.id.right_picture_iv).performClick();
        Activity viewer = Robolectric.buildActivity(PicPageActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View page = viewer.findViewById(R.id.page_image);
        assertNotNull(page);
        assertEquals(View.GONE, viewer.findViewById(R.id.load_faile_tv).getVisibility());

        page.performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        withText(sheet.getWindow().getDecorView(), app.getString(R.string.YXLOCALIZABLESTRING_2077)).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "picture").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertTrue(saved[0].length() > 0);
    }
}
