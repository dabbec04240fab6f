package com.yixia.liveshow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a Weibo share sends (passed to WBShareResponseActivity as a Parcelable): the share type,
 * texts, link, picture (path or bytes), video addresses and where the share started.
 */
public class WBShareModel implements Parcelable {
    private int shareType;
    private String title;
    private String description;
    private String actionUrl;
    private String bitmapPath;
    private int from;
    private String text;
    private String dataUrl;
    private String dataHdUrl;
    private String defaultText;
    private int duration;
    private byte[] bitmap;
    private byte[] thumbImage;
    private boolean hasImage;
    private String storyVideoPath;

    public WBShareModel() {
    }

    protected WBShareModel(Parcel in) {
        shareType = in.readInt();
        title = in.readString();
        description = in.readString();
        actionUrl = in.readString();
        bitmapPath = in.readString();
        from = in.readInt();
        text = in.readString();
        dataUrl = in.readString();
        dataHdUrl = in.readString();
        defaultText = in.readString();
        duration = in.readInt();
        bitmap = in.createByteArray();
        thumbImage = in.createByteArray();
        hasImage = in.readByte() != 0;
        storyVideoPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shareType);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(actionUrl);
        dest.writeString(bitmapPath);
        dest.writeInt(from);
        dest.writeString(text);
        dest.writeString(dataUrl);
        dest.writeString(dataHdUrl);
        dest.writeString(defaultText);
        dest.writeInt(duration);
        dest.writeByteArray(bitmap);
        dest.writeByteArray(thumbImage);
        dest.writeByte((byte) (hasImage ? 1 : 0));
        dest.writeString(storyVideoPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WBShareModel> CREATOR = new Creator<WBShareModel>() {
        @Override
        public WBShareModel createFromParcel(Parcel in) {
            return new WBShareModel(in);
        }

        @Override
        public WBShareModel[] newArray(int size) {
            return new WBShareModel[size];
        }
    };

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getDataHdUrl() {
        return dataHdUrl;
    }

    public void setDataHdUrl(String dataHdUrl) {
        this.dataHdUrl = dataHdUrl;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public byte[] getBitmap() {
        return bitmap;
    }

    public void setBitmap(byte[] bitmap) {
        this.bitmap = bitmap;
    }

    public byte[] getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(byte[] thumbImage) {
        this.thumbImage = thumbImage;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public String getStoryVideoPath() {
        return storyVideoPath;
    }

    public void setStoryVideoPath(String storyVideoPath) {
        this.storyVideoPath = storyVideoPath;
    }
}
