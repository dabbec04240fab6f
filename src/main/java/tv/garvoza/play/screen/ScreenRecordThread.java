/*
 * Drives the ScreenEncoder singleton from its own looper thread: message 100 runs start, which
 * blocks this thread in the drain loop, and 101 runs release. Because the looper is busy until
 * start returns, stopRecording first clears the running flag directly from the caller's thread.
 * The release message is handled only after the loop has ended.
 */
package tv.garvoza.play.screen;

import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class ScreenRecordThread extends HandlerThread implements Handler.Callback{

    private static final String TAG = ScreenRecordThread.class.getSimpleName();

    private ScreenEncoder encoder;
    private Handler handler;

    public ScreenRecordThread(String name, int priority) {
        super(name, priority);
        encoder = ScreenEncoder.getInstance();
    }

    public void setProjection(MediaProjection projection, MuxerWrapper muxer){
        encoder.setup(projection, muxer);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        getHandler();
    }

    private synchronized Handler getHandler(){
        if(handler == null){
            Looper looper = getLooper();
            // getLooper returns null when the thread has not been started, so the handler stays
            // null and callers get null.
            if(looper != null){
                handler = new Handler(looper, this);
            }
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
                break;
        }
        return true;
    }

    public void startRecording(){

        Message message = Message.obtain(null, 100);
        // The start request is dropped without notice if the thread has not been started.
        Handler h = getHandler();
        if(h != null) {
            h.sendMessage(message);
        }
    }

    public void stopRecording(){
        // Must happen before the message, since the handler cannot process it while start is still
        // looping.
        encoder.requestStop();

        Message message = Message.obtain(null, 101);
        getHandler().sendMessage(message);
    }
}
