package tv.garvoza.live.media.codec;

import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.view.Surface;

/**
 * Stand-in for the player SDK's hardware-decoder bridge (the Java side that the native players
 * "yiffmpeg"/"YXLiveMediaClientPlayer" drive MediaCodec through). Only the members the app calls:
 * it answers whether the device has an AVC decoder for a size, keeps the output surface and the
 * video-info delegate. It decodes nothing; the native stand-in (standin.nativelib.LibMediaPlayer)
 * never feeds it.
 */
public class MediaCodecDecoderLifeCycle {

    private boolean useMediaCodec;
    private Surface surface;
    private Object videoInfoDelegate;

    public void setUseMediaCodec(boolean use) {
        this.useMediaCodec = use;
    }

    public boolean isUseMediaCodec() {
        return useMediaCodec;
    }

    /** True when the device lists a decoder for H.264 at this size. */
    public boolean isSuportHightRatioDecode(int width, int height) {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            return new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(format) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Takes the surface to decode into; true when hardware decoding will render to it. */
    public boolean setMediaCodecSurface(Surface surface) {
        this.surface = surface;
        return surface != null && useMediaCodec;
    }

    public Surface getMediaCodecSurface() {
        return surface;
    }

    public void setVideoInfoDelegate(Object delegate) {
        this.videoInfoDelegate = delegate;
    }
}
