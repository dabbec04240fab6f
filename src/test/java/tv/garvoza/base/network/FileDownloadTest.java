package tv.garvoza.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import standin.server.ApiServer;

/**
 * A file is downloaded with its total size and running progress, then reported finished; a
 * missing file reports failure and writes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static class Recorder implements ProgressListener {
        long total = -1;
        long last;
        Boolean finished;

        public void onProgressChanged(long progress) {
            last = progress;
        }

        public void onTotalSize(long size) {
            total = size;
        }

        public void onFinish(boolean success) {
            finished = success;
        }
    }

    private FileDownloadRequest request(final String path) {
        return new FileDownloadRequest() {
            @Override
            public String getRequestUrl() {
                return server.baseUrl() + path;
            }
        };
    }

    @Test
    public void downloadWritesTheFileWithProgress() throws Exception {
        File file = File.createTempFile("gift", ".png");
        Recorder recorder = new Recorder();
        Map<String, String> params = new HashMap<>();
        params.put("v", "1");
        request("/res/gift.png").downloadToFile(params, file, recorder);

        assertEquals(Boolean.TRUE, recorder.finished);
        assertTrue(file.length() > 0);
        assertEquals(file.length(), recorder.total);
        assertEquals(file.length(), recorder.last);
        file.delete();
    }

    @Test
    public void missingFileFails() throws Exception {
        File file = new File(File.createTempFile("dir", "").getParentFile(), "never-" + System.nanoTime());
        Recorder recorder = new Recorder();
        request("/no/such/file").downloadToFile(null, file, recorder);

        assertEquals(Boolean.FALSE, recorder.finished);
        assertFalse(file.exists());
    }
}
