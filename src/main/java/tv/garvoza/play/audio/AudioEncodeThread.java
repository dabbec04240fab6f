/*
 * Runs audio encoding on its own looper thread: each public call except setMuxer posts work to a
 * handler bound to that looper, so the AudioEncoder singleton is started, fed and released on this
 * thread in call order. setMuxer configures the encoder on the caller's thread and must come
 * before startEncoding, and the thread must be started before any posting call.
 */
package tv.garvoza.play.audio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.nio.ByteBuffer;

import tv.garvoza.play.screen.MuxerWrapper;

public class AudioEncodeThread extends HandlerThread implements Handler.Callback{

    private static final String TAG = AudioEncodeThread.class.getSimpleName();
    private Handler handler;
    private AudioEncoder encoder;
    private MuxerWrapper muxer;

    public AudioEncodeThread(String name, int priority) {
        super(name, priority);
        encoder = AudioEncoder.getInstance();
    }

    public void setMuxer(MuxerWrapper muxer) {
        this.muxer = muxer;
        encoder.configure(this.muxer);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        getHandler();
    }

    /**
     * A call made before the looper is prepared waits in getLooper until it is.
     */
    private synchronized Handler getHandler(){
        if(handler == null){
            handler = new Handler(this.getLooper(), this);
        }
        return handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 100:
                encoder.start();
                break;
            case 101:
                encoder.release();
                // Frames still queued after the stop find the field null and are skipped in
                // encodeFrame.
                encoder = null;
                break;
        }
        return true;
    }

    public void startEncoding(){
        Message message = Message.obtain(null, 100);
        getHandler().sendMessage(message);
    }

    public void stopEncoding(){
        Message message = Message.obtain(null, 101);
        getHandler().sendMessage(message);
    }

    public void encodeFrame(final ByteBuffer buffer, final int size){

        getHandler().post(new Runnable() {
            @Override
            public void run() {

                if (encoder != null) {
                    // The timestamp is taken when this runnable runs, not when the frame was
                    // handed in, and the buffer is read only then, so the caller should not refill
                    // it before.
                    encoder.encodeSamples(buffer, size, encoder.nextTimestamp());
                }
            }
        });
    }
}
