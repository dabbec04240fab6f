/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, closed, served by no registry; the newer
 * com.tencent.mm.opensdk comes from Maven Central): only the members the app calls.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    @Override
    public int type() {
        return TYPE_URL;
    }
}
