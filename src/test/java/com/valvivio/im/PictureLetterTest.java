package com.valvivio.im;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.valvivio.im.handler.PrivateChatResponseHandler;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import tv.garvoza.base.bean.UploadPicBean;

/** I9: a picture private letter: the stored row's picture is uploaded, the letter sent and acknowledged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PictureLetterTest {

    private final PrivateChatResponseHandler acks = new PrivateChatResponseHandler();

    @Before
    public void setUp() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        PrivateChatBizProxy.initDao(RuntimeEnvironment.getApplication());
        LongLinkDispatcher.getInstance().addListener(2800100, acks);
        MsgServer.getInstance().start();
        MsgServer.getInstance().scheduleConnectionInfo("OUTSIDE");
    }

    @After
    public void tearDown() {
        LongLinkDispatcher.getInstance().removeListener(2800100, acks);
        MsgServer.getInstance().release();
    }

    @Test
    public void uploadsThePictureAndSendsItsLetter() throws Exception {
        final byte[] jpeg = new byte[3000];
        for (int i = 0; i < jpeg.length; i++) {
            jpeg[i] = (byte) (i * 7);
        }
        File small = File.createTempFile("letter", ".jpg");
        try (FileOutputStream out = new FileOutputStream(small)) {
            out.write(jpeg);
        }
        // the row the chat screen shows while the picture uploads
        final int id = DaoBiz.getMsgID(DaoBiz.insertPic("10002", small.getPath(), small.getPath(), 40, 30,
                MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, "10003", MsgTypeUtil.MSG_SENDING, null));
        UploadPicBean pic = new UploadPicBean();
        pic.other_user_id = 10002;
        pic.msgID = id;
        pic.smallPath = small.getPath();
        pic.width = 40;
        pic.height = 30;
        pic.userName = "Viewer";

        PictureMessageSender.getInstance().uploadPicture(pic);

        assertTrue(waitFor(() -> MessageBiz.getOneMsg(id).getSendstatus() == MsgTypeUtil.MSG_SEND_SUCCESS));
        JsonObject letter = ImTestSupport.api.state().messagesTo(10002).stream()
                .filter(m -> m.has("letter") && m.getAsJsonObject("letter").has("image_url"))
                .reduce((a, b) -> b).get().getAsJsonObject("letter");
        String url = letter.get("image_url").getAsString();
        assertEquals(40, letter.get("pic_width").getAsInt());
        assertTrue(MessageBiz.getOneMsg(id).getMessage(), MessageBiz.getOneMsg(id).getMessage().contains(url));
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                got.write(buf, 0, n);
            }
            assertArrayEquals(jpeg, got.toByteArray());
        }
    }
}
