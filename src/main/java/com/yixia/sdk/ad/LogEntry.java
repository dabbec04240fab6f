/*
 * Formats one log line of nine comma-separated fields in the order uid, pid, cid, sid, vid, rid,
 * tid, extra and tail, writing any null or empty field as an empty column.
 */
package com.yixia.sdk.ad;

import android.text.TextUtils;

public class LogEntry {
    private String uid;
    private String pid;
    private String cid;
    private String sid;
    private String vid;
    private String rid;
    private String tid;
    private String tail;
    private String extra;

    private String orEmpty(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    private String extraOrEmpty() {
        // Commas in extra become dashes so it stays one column; for example, extra "x,y" with only
        // uid "u" set gives "u,,,,,,,x-y,".
        return TextUtils.isEmpty(extra) ? "" : extra.replace(",", "-");
    }

    public String toLogString() {
        StringBuffer result = new StringBuffer()
                .append(orEmpty(uid))
                .append(",")
                .append(orEmpty(pid))
                .append(",")
                .append(orEmpty(cid))
                .append(",")
                .append(orEmpty(sid))
                .append(",")
                .append(orEmpty(vid))
                .append(",")
                .append(orEmpty(rid))
                .append(",")
                .append(orEmpty(tid))
                .append(",")
                .append(orEmpty(extraOrEmpty()))
                .append(",")
                .append(orEmpty(tail));
        // This runs after joining, so it also replaces any || inside a field value.
        return result.toString().replace("||", "*");
    }


}
