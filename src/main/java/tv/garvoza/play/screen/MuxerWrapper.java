/*
 * Wraps one MediaMuxer writing an MPEG-4 file, shared as a lazily created singleton by the audio
 * and video encoders. Each encoder adds its track once its output format is known, and the muxer
 * starts only when two tracks exist. Track, write and close calls are synchronized on the
 * instance, and close resets the count so a later open can start over.
 */
package tv.garvoza.play.screen;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;

public class MuxerWrapper {

    private MediaMuxer muxer;
    public static MuxerWrapper instance = null;
    private boolean started = false;
    private String outputPath;

    public static MuxerWrapper getInstance(){

        synchronized (MuxerWrapper.class) {
            if (instance == null) {
                instance = new MuxerWrapper();
            }
        }
        return instance;
    }

    private MuxerWrapper(){
    }

    public void open(String outputPath) {
        try {
            this.outputPath = outputPath;
            muxer = new MediaMuxer(this.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int trackCount = 0;
    public synchronized int addTrack(MediaFormat format) {

        int trackIndex = -1;
        try {
            if (muxer != null) {
                int index = muxer.addTrack(format);
                trackCount++;
                // MediaMuxer needs every track added before start, so it starts on the second add,
                // which fits one audio and one video track.
                if(trackCount >= 2){
                    muxer.start();
                    started = true;
                }
                trackIndex = index;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return trackIndex;
    }

    public synchronized void writeSample(
            final int trackIndex,
            final ByteBuffer byteBuf,
            final MediaCodec.BufferInfo bufferInfo) {

        // Samples are dropped without notice until both tracks exist, and also when the output
        // file is missing on disk.
        if(started && new File(outputPath).exists()){
            Log.e("AcmeMuxerWrapper", "当前线程：：：：" + trackIndex);
            if (muxer != null && started) {
                muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
            }
        }
    }

    public synchronized void close() {

        try {
            if (muxer != null) {
                try {
                    muxer.stop();
                } finally {
                    trackCount = 0;
                    started = false;
                    MediaMuxer m = muxer;
                    muxer = null;
                    m.release();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
