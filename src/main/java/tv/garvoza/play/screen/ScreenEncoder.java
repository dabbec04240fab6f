/*
 * Records the screen into H.264 through a MediaProjection virtual display that renders straight
 * into the encoder's input surface, and writes encoded frames to the shared MuxerWrapper as the
 * video track. setup must supply the projection and muxer before start. start then blocks its
 * caller in a drain loop until requestStop clears running, and on the way out it always releases
 * codec, display, surface and projection.
 */
package tv.garvoza.play.screen;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ScreenEncoder {

    public static ScreenEncoder instance = null;
    public static ScreenEncoder getInstance(){

        synchronized (ScreenEncoder.class) {
            if (instance == null) {
                instance = new ScreenEncoder();
            }
        }
        return instance;
    }

    private MediaProjection projection;
    private MediaCodec codec;
    private Surface inputSurface;
    private MediaCodec.BufferInfo bufferInfo;
    private int width = 368;
    private int height = 640;
    private int bitrate = 1024000;
    /**
     * Passed as the density argument of createVirtualDisplay; the encoder's own frame rate is set
     * separately in configureCodec.
     */
    private int frameRate = 1;
    private VirtualDisplay virtualDisplay;

    private boolean formatChanged = false;

    protected MuxerWrapper muxer;
    private int trackIndex = -1;

    private ScreenEncoder(){
        bufferInfo = new MediaCodec.BufferInfo();
    }

    public void setup(MediaProjection mp, MuxerWrapper w){
        muxer = w;
        projection = mp;
    }


    /**
     * Volatile because requestStop runs on another thread while the drain loop reads it.
     */
    private volatile boolean running = true;

    public void start(){

        try {
            running = true;
            configureCodec();
            virtualDisplay = projection.createVirtualDisplay("AcmeScreenEncoder-display", width, height, frameRate,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, inputSurface, null, null);

            drainEncoder();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            release();
        }
    }

    private void drainEncoder() {

        // Each pass waits up to 10 ms for output and sleeps another 10 ms when none is ready, so a
        // stop request takes effect after the current pass.
        while (running) {

            int index = codec.dequeueOutputBuffer(bufferInfo, 10000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                onFormatChanged();
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // 等待 0.01 秒
                try {
                    Thread.sleep(10);
                } catch (InterruptedException iex) {
                }
            } else if (index >= 0) {
                writeOutputBuffer(index);

                // Released whether or not the sample was written, so the encoder gets the buffer
                // back.
                codec.releaseOutputBuffer(index, false);
            }
        }
    }

    private void writeOutputBuffer(int index) {

        ByteBuffer buffer = codec.getOutputBuffer(index);
        // 编码器配置数据不作为样本写入
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            bufferInfo.size = 0;
        }
        // Config buffers and empty buffers are skipped; otherwise position and limit are narrowed
        // to the valid bytes, so offset 0 and size 900 give the range 0 to 900.
        if (bufferInfo.size == 0) {
            buffer = null;
        }
        if (buffer != null) {
            buffer.position(bufferInfo.offset);
            buffer.limit(bufferInfo.offset + bufferInfo.size);
            muxer.writeSample(trackIndex, buffer, bufferInfo);
        }
    }

    /**
     * 输出格式变更时，用编码器的输出格式在复用器中创建视频轨道
     */
    private void onFormatChanged() {

        // A second format change throws, which ends the drain loop and triggers the release in
        // start; if addTrack failed, the flag stays false.
        if (formatChanged) {
            throw new IllegalStateException("output format already changed!");
        }
        MediaFormat inputFormat = codec.getOutputFormat();
        // 将获取的 video 流 MediaFormat 格式加入复用器音视频流的轨道
        trackIndex = muxer.addTrack(inputFormat);
        if(trackIndex != -1){
            formatChanged = true;
        }
    }

    private void configureCodec() throws IOException{

        // 配置录屏编码格式，其中COLOR_Format使用Surface类型，宽高必须跟录制的视频宽高一致
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        // Frame rate 4 and a key frame every 5 seconds; the input surface must be created after
        // configure and before start.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 4);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        // 创建 MediaCodec 编码器
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = codec.createInputSurface();
        codec.start();
    }

    public void requestStop(){
        running = false;
        // Reset here so the next start can register a track again.
        formatChanged = false;
    }

    public void release(){
        running = false;
        try {
            if(codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }
            if(virtualDisplay != null){
                virtualDisplay.release();
            }
            if(inputSurface != null){
                inputSurface.release();
                inputSurface = null;
            }
            // Stopping the projection means a new one must be passed to setup before another
            // start.
            if(projection != null){
                projection.stop();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
