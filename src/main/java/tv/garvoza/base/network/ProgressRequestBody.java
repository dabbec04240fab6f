package tv.garvoza.base.network;

import c.r;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.v;

/**
 * 支持进度监听的RequestBody
 */

public class ProgressRequestBody extends ab {

    /**
     * Wraps another body, and a() and b() are delegated unchanged.
     */
    protected ab delegate;
    protected ProgressCallback listener;
    protected CountingSink countingSink;

    public ProgressRequestBody(ab delegate, ProgressCallback listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public v a() {
        return delegate.a();
    }

    @Override
    public long b() {
        // Returns -1 when the delegate's b() throws.
        long length = -1;
        try {
            length = delegate.b();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return length;
    }

    @Override
    public void a(c.d sink) throws IOException {
        // A new CountingSink per write, so a body written twice reports its bytes again. The flush
        // makes all callbacks arrive before this returns.
        countingSink = new CountingSink(sink);
        c.d bufferedSink = c.l.a(countingSink);
        delegate.a(bufferedSink);
        bufferedSink.flush();
    }

    protected final class CountingSink extends c.g {

        public CountingSink(r delegate) {
            super(delegate);
        }

        @Override
        public void a_(c.c_2 source, long byteCount) throws IOException {
            // Reports only this write's byte count, not a running total.
            super.a_(source, byteCount);
            listener.onProgress(byteCount);
        }
    }

    public interface ProgressCallback {
        void onProgress(long progress);
    }
}
