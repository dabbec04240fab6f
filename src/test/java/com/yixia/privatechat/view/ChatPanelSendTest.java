package com.yixia.privatechat.view;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.valvivio.im.ImTestSupport;
import com.valvivio.im.PrivateChatBizProxy;
import com.valvivio.im.bean.ImageJson;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.privatechat.R;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.bean.AudioJson;
import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** T4 send voice (hold to record, upload, voice letter), T5 send a picture (pick, upload, picture letter). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatPanelSendTest {

    private ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        Application app = RuntimeEnvironment.getApplication();
        PrivateChatBizProxy.initDao(app);
        SXBaseApplication.setApplication(app);
        if (!Fresco.hasBeenInitialized()) {
            app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
            Fresco.initialize(app);
        }
        chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("user_id", 10002L)).setup().get();
    }

    private static MsgBean last() {
        return MessageBiz.getLastOneMsg(10002);
    }

    @Test
    public void sendsARecordedVoice() throws Exception {
        chat.findViewById(R.id.to_audio_iv).performClick();
        AudioRecordButton record = (AudioRecordButton) chat.findViewById(R.id.recordButton);
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // the recorder (a device; a shadow here) would write the file it was given
        Field manager = AudioRecordButton.class.getDeclaredField("mAudioManager");
        manager.setAccessible(true);
        String path = ((AudioManager) manager.get(record)).getCurrentFilePath();
        assertNotNull(path);
        FileOutputStream out = new FileOutputStream(path);
        out.write("#!AMR\n0123456789".getBytes("UTF-8"));
        out.close();
        Field time = AudioRecordButton.class.getDeclaredField("mTime");
        time.setAccessible(true);
        assertTrue(waitFor(() -> time.getFloat(record) >= 1.5f));
        record.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));

        assertTrue(waitFor(() -> last() != null && last().getMessagetype() == MsgTypeUtil.AUDIO));
        AudioJson voice = AudioJson.toBean(last().getMessage());
        // the uploaded address goes out, not the local path
        assertTrue(voice.getRecoderURL(), voice.getRecoderURL().contains("/chat_upload/"));
        assertTrue(voice.getSeconds() >= 1);
    }

    @Test
    public void sendsAPickedPicture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        chat.findViewById(R.id.menu_picture_ll).performClick();
        ShadowActivity shadow = shadowOf(chat);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertTrue(waitFor(() -> last() != null && last().getMessagetype() == MsgTypeUtil.IMAGE));
        ImageJson image = ImageJson.fromJson(last().getMessage());
        assertTrue(image.getImageUrl(), image.getImageUrl().contains("/chat_upload/"));
        assertEquals(64, image.getWidth());
        assertEquals(48, image.getHeight());
    }
}
