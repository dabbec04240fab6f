/*
 * Writes a new meet type into the local member-relation table through the ContentResolver.
 */
package com.yixia.privatechat.util;

import android.content.ContentValues;

import com.yixia.privatechat.database.IMPrivate;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ContextUtil;

public class MeetTypeUtil {
    /**
     * 说明：改变同城会友的接收方式
     */
    public static void updataMeetType(String userId, int meetType) {

        ContentValues values = new ContentValues();

        values.put("meettype", meetType + "");

        // Only the row pairing the logged-in member with userId is updated, and if none matches
        // nothing changes; the meet type is stored in its string form.
        ContextUtil.getInstance().getContext().getContentResolver().update(IMPrivate.YxMemberRelation.CONTENT_URI,
                values, "memberid = ? AND friendid = ?", new String[]{
                        MemberBean.getInstance().getMemberid() + "", userId});

    }
}
