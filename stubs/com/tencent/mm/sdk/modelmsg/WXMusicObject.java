/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, closed, served by no registry; the newer
 * com.tencent.mm.opensdk comes from Maven Central): only the members the app calls.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;

    @Override
    public int type() {
        return TYPE_MUSIC;
    }
}
