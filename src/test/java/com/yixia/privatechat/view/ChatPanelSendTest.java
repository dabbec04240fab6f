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

import com.valvivio.im.ImTestSupport;
import com.valvivio.im.MsgServer;
import com.valvivio.im.PrivateChatBizProxy;
import com.valvivio.im.bean.ImageJson;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.valvivio.im.handler.PrivateChatResponseHandler;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.privatechat.R;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.bean.AudioJson;
import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.util.AlertDialogUtil;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Send voice (hold to record, upload, voice letter), the game panel closed by a tap on the chat and its invitation refused, send a picture (pick, stored row, PictureMessageSender upload, picture letter, ack). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatPanelSendTest {

    private ChatActivity chat;
    private final PrivateChatResponseHandler acks = new PrivateChatResponseHandler();

    @Before
    public void setUp() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        Application app = RuntimeEnvironment.getApplication();
        PrivateChatBizProxy.initDao(app);
        SXBaseApplication.setApplication(app);
        ImTestSupport.initFresco();
        // the letter's ack listener IndexActivity registers, and the IM long link
        LongLinkDispatcher.getInstance().addListener(2800100, acks);
        MsgServer.getInstance().start();
        MsgServer.getInstance().scheduleConnectionInfo("OUTSIDE");
        chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("user_id", 10002L)).setup().get();
    }

    @After
    public void tearDown() {
        LongLinkDispatcher.getInstance().removeListener(2800100, acks);
        MsgServer.getInstance().release();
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

        // the row is stored at once (the local picture, upload progress), before the upload ends
        MsgBean row = last();
        assertNotNull(row);
        assertEquals(MsgTypeUtil.IMAGE, row.getMessagetype());
        int id = row.getMessageid();
        // PictureMessageSender uploads to the upload host, writes the image JSON into the row and sends the letter
        assertTrue(waitFor(() -> MessageBiz.getOneMsg(id).getMessage().contains("/im-upload/pic/")));
        ImageJson image = ImageJson.fromJson(MessageBiz.getOneMsg(id).getMessage());
        assertTrue(image.getImageUrl(), image.getImageUrl().startsWith("http"));
        assertEquals(64, image.getWidth());
        assertEquals(48, image.getHeight());
        // the IM ack turns it sent
        assertTrue(waitFor(() -> MessageBiz.getOneMsg(id).getSendstatus() == MsgTypeUtil.MSG_SEND_SUCCESS));
    }

    @Test
    public void sendsAPhotoTakenWithTheCamera() throws Exception {
        chat.findViewById(R.id.menu_photo_ll).performClick();
        ShadowActivity shadow = shadowOf(chat);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // the camera writes the photo where it was told
        java.io.OutputStream photo = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output);
        Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        photo.close();
        shadow.receiveResult(camera, Activity.RESULT_OK, null);

        assertEquals(MsgTypeUtil.IMAGE, last().getMessagetype());
        int id = last().getMessageid();
        assertTrue(waitFor(() -> MessageBiz.getOneMsg(id).getMessage().contains("/im-upload/pic/")));
        assertEquals(32, ImageJson.fromJson(MessageBiz.getOneMsg(id).getMessage()).getWidth());
    }

    @Test
    public void resendUploadsAPictureWhoseUploadFailed() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "failed.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // what PictureMessageSender leaves when the upload fails: the row keeps the local picture
        int failed = DaoBiz.getMsgID(DaoBiz.insertPic("10002", picture.getPath(), picture.getPath(), 40, 30,
                MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, "10003", MsgTypeUtil.MSG_SEND_FAIL, null));

        AlertDialogUtil.resend(10002, failed);

        assertTrue(waitFor(() -> last().getMessageid() != failed && last().getMessage().contains("/im-upload/pic/")
                && last().getSendstatus() == MsgTypeUtil.MSG_SEND_SUCCESS));
        assertTrue(picture.exists());
    }

    /** In the chat: the game panel leaves the list above it, and a tap there (the chat's cover) closes it. */
    @Test
    public void aTapOnTheChatClosesTheGamePanel() throws Exception {
        chat.findViewById(R.id.game).performClick();
        android.view.View panel = chat.findViewById(R.id.private_chat_game_panel);
        android.view.View cover = chat.findViewById(R.id.close_view);
        assertTrue(waitFor(() -> ((android.support.v7.widget.RecyclerView) panel.findViewById(R.id.list)).getAdapter() != null
                && cover.getVisibility() == android.view.View.VISIBLE && cover.getHeight() > 0));
        assertTrue(chat.findViewById(R.id.chat_user_list_layout).getHeight() > 0);
        cover.performClick();
        assertEquals(android.view.View.GONE, panel.getVisibility());
    }

    /** Answered: the friend refuses the invitation sent from the game panel; the home's match socket marks its card refused. */
    @Test
    public void aRefusedInvitationShowsRefused() throws Exception {
        logIn(10003);
        Robolectric.buildActivity(com.yixia.live.activity.IndexActivity.class).setup();
        chat.findViewById(R.id.game).performClick();
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView)
                chat.findViewById(R.id.private_chat_game_panel).findViewById(R.id.list);
        assertTrue(waitFor(() -> grid.getChildCount() > 0));
        grid.getChildAt(0).performClick();
        assertTrue(waitFor(() -> last() != null && last().getMessagetype() == MsgTypeUtil.GAME));
        org.json.JSONObject invite = new org.json.JSONObject(last().getMessage());
        logIn(10002);
        boolean[] refused = {false};
        new com.yixia.privatechat.network.CancelMatchRequest() {
            @Override
            public void onFinish(boolean ok, String msg, com.yixia.privatechat.bean.AcceptMatchBean data) {
                refused[0] = ok;
            }
        }.start(invite.getString("game_appid"), null, "10003", invite.getString("uuid"));
        assertTrue(waitFor(() -> refused[0]));
        logIn(10003);
        assertTrue(waitFor(() -> new org.json.JSONObject(last().getMessage()).getInt("type") == 3));
    }

    /** The friend's avatar beside his voice letter opens his page, as beside his text letters. */
    @Test
    public void theAvatarBesideAVoiceLetterOpensTheFriendsPage() throws Exception {
        DaoBiz.insertAudio("10002", "http://127.0.0.1/voice.amr", 3, "10002", MsgTypeUtil.MSG_RECEIVER_UN_READ,
                MsgTypeUtil.MSG_SEND_SUCCESS, System.currentTimeMillis());
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView)
                chat.findViewById(R.id.chat_user_list_layout).findViewById(android.R.id.list);
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.left_header_iv).performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.MemberInfoActivity", page.getComponent().getClassName());
    }

    /**
     * Logs the member in with the login reply's avatar (the chat shows it beside the member's own letters), once the
     * requests already sent have ended: one that read the member id before the change and the token after it would be
     * answered 4003, which logs the member out.
     */
    private static void logIn(long id) throws Exception {
        Field pool = tv.garvoza.base.network.AsyncRequest.class.getDeclaredField("cachedThreadPool");
        pool.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor requests = (java.util.concurrent.ThreadPoolExecutor) pool.get(null);
        assertTrue(waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty()));
        ImTestSupport.login(id);
        tv.garvoza.base.bean.MemberBean.getInstance().setAvatar(ImTestSupport.api.state().member(id).get("avatar").getAsString());
    }
}
