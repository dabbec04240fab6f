/*
 * Turns a message into its text: only TEXT messages return the bean's message, while audio, image,
 * gift and any other type give null.
 */
package com.yixia.privatechat.util;

import com.yixia.privatechat.bean.AudioJson;
import com.yixia.privatechat.bean.MsgBean;

public class JsonParser {

    public static String getMsgStr(MsgBean msgBean, int msgType) {
        String message = null;
        if (msgType == MsgTypeUtil.TEXT) {
            message = msgBean.getMessage();
        } else if (msgType == MsgTypeUtil.AUDIO) {
            new AudioJson();
            message = null;
        } else if (msgType == MsgTypeUtil.IMAGE) {
            message = null;
        } else if (msgType == MsgTypeUtil.GIFT) {
            message = null;
        }
        return message;
    }

}
