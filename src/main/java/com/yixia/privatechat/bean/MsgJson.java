/*
 * Compact summary of a friend's newest message, stored as a JSON string in the relation table's
 * lastdisplaytext column. MemberRelationBiz fills it from a MsgBean and writes the output of
 * toJson. toBean parses the stored string back so single fields can be changed and rewritten.
 */
package com.yixia.privatechat.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MsgJson {
    String lastdisplaytext;
    int messagetype;
    int sendstatus;
    int readstatus;

    public String getLastdisplaytext() {
        return lastdisplaytext;
    }

    public void setLastdisplaytext(String lastdisplaytext) {
        this.lastdisplaytext = lastdisplaytext;
    }


    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    public int getSendstatus() {
        return sendstatus;
    }

    public void setSendstatus(int sendstatus) {
        this.sendstatus = sendstatus;
    }

    public int getReadstatus() {
        return readstatus;
    }

    public void setReadstatus(int readstatus) {
        this.readstatus = readstatus;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns null for an empty string. A null argument throws inside the try, and malformed JSON
     * fails in Gson; both are printed and yield null, so callers must check the result.
     */
    public static MsgJson toBean(String json) {
        MsgJson item = null;
        try {
            if (json.isEmpty()) {
                return null;
            } else {
                Type listType = new TypeToken<MsgJson>() {
                }.getType();
                Gson gson = new Gson();
                item = gson.fromJson(json, listType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }
}
