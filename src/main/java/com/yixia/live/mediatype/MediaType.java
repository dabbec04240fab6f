package com.yixia.live.mediatype;

/**
 * 媒体类型
 * photo  图片
 * Live  直播
 * Video 视频
 * Trailer 片花
 */

public enum MediaType {
    /**
     * Four media kinds, each described in the comment above.
     */
    PHOTO, LIVE, VIDEO, TRAILER
}
