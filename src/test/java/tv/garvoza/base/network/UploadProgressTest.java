package tv.garvoza.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import standin.server.ApiServer;
import standin.server.AppHosts;

/**
 * A legacy upload sends the file as multipart, reports its total size and the bytes written,
 * and ends with the server's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadProgressTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        AppHosts.pointAt(server, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadReportsSizeAndProgress() throws Exception {
        File file = File.createTempFile("face", ".jpg");
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        final long[] total = {-1};
        final long[] sent = {0};
        final boolean[] finished = {false};
        final String[] url = {null};
        JsonApiRequest<Object> request = new JsonApiRequest<Object>() {
            @Override
            public void onRequestResult(String result) {
            }

            @Override
            public void onFinish(boolean result, String msg, Object obj) {
                finished[0] = true;
                if (result) {
                    url[0] = String.valueOf(((Map<?, ?>) obj).get("url"));
                }
            }

            @Override
            public String getPath() {
                return "/common/api/upload_headface";
            }
        };
        Map<String, String> files = new HashMap<>();
        files.put("headface", file.getPath());
        request.startRequest(new HashMap<String, String>(), files, new ProgressListener() {
            @Override
            public void onProgressChanged(long progress) {
                sent[0] += progress;
            }

            @Override
            public void onTotalSize(long size) {
                total[0] = size;
            }

            @Override
            public void onFinish(boolean isSucess) {
            }
        });
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(finished[0]);
        assertEquals(bytes.length, total[0]);
        assertEquals(bytes.length, sent[0]);
        assertTrue(url[0], url[0].contains("/res/headface-"));
        file.delete();
    }
}
