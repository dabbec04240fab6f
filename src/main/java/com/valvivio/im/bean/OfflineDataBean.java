package com.valvivio.im.bean;

/**
 * Reply data of /im/upstream/offlineDataProcessing. Each section is JSON kept as text: liveInfo
 * (room status object), firstClass (array of cabin users), messagetype and comenttype (chat).
 */
public class OfflineDataBean {
    private String liveInfo;
    private String firstClass;
    private String messagetype;
    private String comenttype;

    public String getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(String liveInfo) {
        this.liveInfo = liveInfo;
    }

    public String getFirstClass() {
        return firstClass;
    }

    public void setFirstClass(String firstClass) {
        this.firstClass = firstClass;
    }

    public String getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(String messagetype) {
        this.messagetype = messagetype;
    }

    public String getComenttype() {
        return comenttype;
    }

    public void setComenttype(String comenttype) {
        this.comenttype = comenttype;
    }
}
