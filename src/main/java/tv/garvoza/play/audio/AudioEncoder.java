/*
 * Encodes PCM audio to AAC with one shared MediaCodec and hands each encoded buffer to the
 * MuxerWrapper. configure builds the codec from the static rate and channel count, and start lets
 * encodeSamples queue input. Each encodeSamples call drains at most one output buffer. release
 * discards the codec, so configure must run again before another start. Timestamps come from
 * nextTimestamp, which keeps them from going backwards.
 */
package tv.garvoza.play.audio;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

import tv.garvoza.play.screen.MuxerWrapper;

public class AudioEncoder{

    private static final String TAG = AudioEncoder.class.getSimpleName();
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Static, so setAudioParams affects only codecs built by a later configure.
     */
    private static int sampleRate = 44100;
    private static int channelCount = 2;
    private MediaCodec codec;
    // 时间戳计算
    private long lastTimestamp = 0;
    private MuxerWrapper muxer;
    private boolean started;

    public static AudioEncoder instance = null;
    public static AudioEncoder getInstance(){

        synchronized (AudioEncoder.class) {
            if (instance == null) {
                instance = new AudioEncoder();
            }
        }
        return instance;
    }

    private MediaFormat format;
    /**
     * Stays -1 until the output format is registered with the muxer.
     */
    private int trackIndex = -1;

    private AudioEncoder(){
    }


    public void setAudioParams(int rate, int count){

        sampleRate = rate;
        channelCount = count;
    }

    /**
     * The format asks for AAC HE profile at 64 kbit/s, a stereo channel mask and an 8192-byte
     * input limit, whatever channelCount holds.
     */
    public void configure(MuxerWrapper muxer){

        this.muxer = muxer;
        bufferInfo = new MediaCodec.BufferInfo();
        try {
            codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
        } catch (IOException e) {
            e.printStackTrace();
        }
        format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectHE);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64*1000);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);


        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    public void start(){
        codec.start();
        started = true;
    }

    public void encodeSamples(ByteBuffer buffer, int length, long timestamp){

        ByteBuffer[] codecInputBuffers = {};
        if (started) {
            try {
                codecInputBuffers = codec.getInputBuffers();
            } catch (Exception e){
                return;
            }
            // Waits up to 10 ms for a free input buffer; if none frees up, this frame is not
            // queued at all, but output is still drained below.
            int index = codec.dequeueInputBuffer(10000); // microseconds
            if (index >= 0) {
                final ByteBuffer inputBuffer = codecInputBuffers[index];
                inputBuffer.clear();
                if (buffer != null) {
                    // Copies the bytes remaining in the source buffer, but the queued size comes
                    // from length; a zero or negative length queues an empty buffer.
                    inputBuffer.put(buffer);
                }
                if (length <= 0) {
                    codec.queueInputBuffer(index, 0, 0, timestamp, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                } else {
                    codec.queueInputBuffer(index, 0, length, timestamp, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                }
            }
        }
        drainOutput();
    }

    public void drainOutput(){

        if (codec != null){
            try {
                ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();
                int index = codec.dequeueOutputBuffer(bufferInfo, 10000); // microseconds
                // After a format change the track is registered; a failed add returns, and
                // otherwise the negative index skips the loop, so no sample is written on this
                // call.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    trackIndex = muxer.addTrack(this.getCodec().getOutputFormat());
                    if(trackIndex == -1){
                        return;
                    }
                }
                // The break makes this run at most once, so a call writes at most one encoded
                // buffer; codec-config buffers are passed on with size zero.
                while (index >= 0) {
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        bufferInfo.size = 0;
                    }
                    final ByteBuffer outputBuffer = codecOutputBuffers[index];
                    muxer.writeSample(trackIndex, outputBuffer, bufferInfo);
                    codec.releaseOutputBuffer(index, false);
                    break;
                }
            }catch (Exception e){
                Log.e(TAG, "drainOutput failed", e);
            }

        }
    }

    /**
     * Stops and releases the codec, so that the next configure starts from a fresh one.
     */
    public void release(){
        started = false;
        try {
            if(codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public MediaCodec getCodec() {
        return codec;
    }

    protected long nextTimestamp() {
        long result = System.nanoTime() / 1000L;
        // Raises a backward reading to the last value: with lastTimestamp 5000 and a reading of
        // 4990, 10 is added, giving 5000 again, so equal timestamps can repeat.
        if (result < lastTimestamp) result += (lastTimestamp - result); // presentationTimeUs should be monotonic
        // otherwise muxer fail to write
        lastTimestamp = result;
        return result;
    }
}
