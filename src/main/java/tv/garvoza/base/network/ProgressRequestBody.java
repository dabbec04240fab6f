/*
 * RequestBody wrapper that reports bytes as they are written. writeTo wraps OkHttp's sink in a
 * CountingSink, buffers that, and lets the delegate body write through it. Each write reaching the
 * counting sink passes its byte count to the ProgressCallback.
 */
package tv.garvoza.base.network;

import okio.Sink;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.MediaType;

/**
 * 支持进度监听的RequestBody
 */

public class ProgressRequestBody extends RequestBody {

    /**
     * Wraps another body, and contentType() and contentLength() are delegated unchanged.
     */
    protected RequestBody delegate;
    /**
     * Receives the size of each chunk written, not a running total.
     */
    protected ProgressCallback listener;
    protected CountingSink countingSink;

    public ProgressRequestBody(RequestBody delegate, ProgressCallback listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // Returns -1 when the delegate's contentLength() throws.
        long length = -1;
        try {
            length = delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return length;
    }

    @Override
    public void writeTo(okio.BufferedSink sink) throws IOException {
        // The flush pushes bytes still held in the Okio buffer into CountingSink, so the last
        // chunks are written and reported before writeTo returns.
        countingSink = new CountingSink(sink);
        okio.BufferedSink bufferedSink = okio.Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    protected final class CountingSink extends okio.ForwardingSink {

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(okio.Buffer source, long byteCount) throws IOException {
            // Reports only after the bytes were passed on, so a write that throws reports nothing.
            super.write(source, byteCount);
            listener.onProgress(byteCount);
        }
    }

    public interface ProgressCallback {
        void onProgress(long progress);
    }
}
