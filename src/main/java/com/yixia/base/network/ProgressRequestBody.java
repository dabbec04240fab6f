package com.yixia.base.network;

import c.r;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.v;

/**
 * 上传回调
 */
class ProgressRequestBody extends ab {

    private ab delegate;

    private ProgressCallback listener;

    ProgressRequestBody(ab delegate, ProgressCallback listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public v a() {
        return delegate.a();
    }

    @Override
    public long b() {
        // Returns -1 if the delegate throws while measuring.
        long contentLength = -1;
        try {
            contentLength = delegate.b();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public void a(c.d sink) throws IOException {
        // Writes pass through a buffer on top of the counting wrapper. The flush pushes the
        // remaining buffered bytes through the counter before returning.
        CountingSink countingSink = new CountingSink(sink);
        c.d bufferedSink = c.l.a(countingSink);
        delegate.a(bufferedSink);
        bufferedSink.flush();
    }

    interface ProgressCallback {

        void onBytesWritten(long bytesWritten);
    }

    private final class CountingSink extends c.g {

        CountingSink(r delegate) {
            super(delegate);
        }

        @Override
        public void a_(c.c_2 source, long byteCount) throws IOException {
            super.a_(source, byteCount);
            // The size is reported only after the wrapped sink accepts the write, so a failed
            // write is not counted.
            listener.onBytesWritten(byteCount);
        }
    }
}
