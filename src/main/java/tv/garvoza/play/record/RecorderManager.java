/*
 * Single shared holder for one screen recording pipeline: a muxer writing the output file, a video
 * thread fed by a MediaProjection, and an audio encoding thread. Calls must go initOutput, then
 * startCapture, then stopCapture. stopCapture closes the muxer and drops both threads, so
 * capturing again needs a fresh initOutput. writeAudio may arrive from another thread at any time
 * and is dropped when no audio thread exists.
 */
package tv.garvoza.play.record;

import android.media.projection.MediaProjection;
import android.os.Process;

import java.nio.ByteBuffer;

import tv.garvoza.play.audio.AudioEncodeThread;
import tv.garvoza.play.screen.MuxerWrapper;
import tv.garvoza.play.screen.ScreenRecordThread;

public class RecorderManager{
    private static RecorderManager instance = null;
    private MuxerWrapper muxer;
    private AudioEncodeThread audioThread;
    private ScreenRecordThread videoThread;
    private Boolean recording = false;

    private RecorderManager(){}

    public static RecorderManager getInstance() {
        // Synchronized on the class, so concurrent first calls create a single instance.
        synchronized (RecorderManager.class) {
            if (instance == null) {
                instance = new RecorderManager();
            }
            return instance;
        }
    }

    //初始化输出流
    public void initOutput(String fileName){
        this.muxer = MuxerWrapper.getInstance();
        this.muxer.open(fileName);
        this.videoThread = new ScreenRecordThread("Video Recorder Thread",Process.THREAD_PRIORITY_AUDIO);
        this.videoThread.start();
        this.audioThread = new AudioEncodeThread("Audio Recorder Thread",Process.THREAD_PRIORITY_AUDIO);
        this.audioThread.start();
    }

    //启动录制
    public void startCapture(MediaProjection projection,Boolean hasLiveMedia){
        //开启线程视频录制
        this.recording = true;
        this.videoThread.setProjection(projection,muxer);
        this.videoThread.startRecording();
        this.audioThread.setMuxer(muxer);
        this.audioThread.startEncoding();
    }

    //停止录制
    public void stopCapture() {
        // The recording flag turns repeated stops into no-ops, so several stop paths can call
        // this.
        if (this.recording) {
            this.recording = false;
            this.videoThread.stopRecording();
            this.audioThread.stopEncoding();
            this.muxer.close();
            this.muxer = null;
            this.videoThread = null;
            this.audioThread = null;

        }
    }

    public void writeAudio(ByteBuffer buffer,int offset){
        // Reads the field once, so a concurrent stopCapture clearing it cannot cause a null
        // dereference between the check and the call.
        AudioEncodeThread thread = this.audioThread;
        if (thread != null) {
            thread.encodeFrame(buffer,offset);
        }
    }
}
