package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * What a live room share carries per channel: texts, title, image and target URL. Made by its Builder.
 */
public class LiveShareBean implements Serializable {
    private String weiXinFriendContent;
    private String weiXinCircleContent;
    private String QQContent;
    private String QZoneContent;
    private String weiboContent;
    private String title;
    private String imageUrl;
    private String targetUrl;

    public String getWeiXinFriendContent() {
        return weiXinFriendContent;
    }

    public String getWeiXinCircleContent() {
        return weiXinCircleContent;
    }

    public String getQQContent() {
        return QQContent;
    }

    public String getQZoneContent() {
        return QZoneContent;
    }

    public String getWeiboContent() {
        return weiboContent;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public static class Builder {
        private final LiveShareBean bean = new LiveShareBean();

        public Builder setWeiXinFriendContent(String weiXinFriendContent) {
            bean.weiXinFriendContent = weiXinFriendContent;
            return this;
        }

        public Builder setWeiXinCircleContent(String weiXinCircleContent) {
            bean.weiXinCircleContent = weiXinCircleContent;
            return this;
        }

        public Builder setQQContent(String QQContent) {
            bean.QQContent = QQContent;
            return this;
        }

        public Builder setQZoneContent(String QZoneContent) {
            bean.QZoneContent = QZoneContent;
            return this;
        }

        public Builder setWeiboContent(String weiboContent) {
            bean.weiboContent = weiboContent;
            return this;
        }

        public Builder setTitle(String title) {
            bean.title = title;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            bean.imageUrl = imageUrl;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            bean.targetUrl = targetUrl;
            return this;
        }

        public LiveShareBean build() {
            return bean;
        }
    }
}
