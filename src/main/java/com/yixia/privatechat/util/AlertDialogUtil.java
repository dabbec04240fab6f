package com.yixia.privatechat.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import com.valvivio.im.bean.ImageJson;
import com.yixia.privatechat.R;
import com.yixia.privatechat.bean.AudioJson;
import com.yixia.privatechat.bean.GiftJson;
import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.presenter.ChatPanelPersenter;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ContextUtil;
import tv.garvoza.base.util.ResourceUtil;

/**
 * 发送失败消息的重发确认框：确认后删除失败的那一行，按原类型重新插入并发出
 */
public class AlertDialogUtil {

    private static AlertDialogUtil instance;

    public static synchronized AlertDialogUtil getInstance() {
        if (instance == null) {
            instance = new AlertDialogUtil();
        }
        return instance;
    }

    private void confirm(String message, final Runnable onOk) {
        Context context = ContextUtil.getCurrentContext();
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_10), null)
                .setPositiveButton(ResourceUtil.getString(R.string.chat_resend), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.run();
                    }
                })
                .show();
    }

    /**
     * 点击失败标记：重发与 friendId 会话中的消息 msgId
     */
    public void retryMsg(final long friendId, final int msgId) {
        confirm(ResourceUtil.getString(R.string.chat_resend_ask), new Runnable() {
            @Override
            public void run() {
                resend(friendId, msgId);
            }
        });
    }

    /**
     * 自 timestamp（毫秒）起发送失败的消息，最多 count 条，确认后全部重发
     */
    public void reSend(final long timestamp, final int count) {
        confirm(ResourceUtil.getString(R.string.chat_resend_ask), new Runnable() {
            @Override
            public void run() {
                List<long[]> failed = new ArrayList<>();
                Cursor cursor = ContextUtil.getInstance().getContext().getContentResolver().query(
                        IMPrivate.YxMessage.CONTENT_URI, null,
                        "loginmemberid = ? AND sendmemberid = ? AND sendstatus = ? AND createtime >= ?",
                        new String[]{"" + MemberBean.getInstance().getMemberid(), "" + MemberBean.getInstance().getMemberid(),
                                "" + MsgTypeUtil.MSG_SEND_FAIL, "" + timestamp}, "createtime");
                if (cursor == null) {
                    return;
                }
                try {
                    while (cursor.moveToNext() && (count <= 0 || failed.size() < count)) {
                        failed.add(new long[]{cursor.getLong(cursor.getColumnIndex("friendidmemberid")),
                                cursor.getInt(cursor.getColumnIndex("messageid"))});
                    }
                } finally {
                    cursor.close();
                }
                for (long[] one : failed) {
                    resend(one[0], (int) one[1]);
                }
            }
        });
    }

    /**
     * 删掉失败的行，再以同样内容新插一行并发出（新行 id 即新的 ackId）
     */
    public static void resend(long friendId, int msgId) {
        MsgBean msg = MessageBiz.getOneMsg(msgId);
        if (msg == null || msg.getSendstatus() != MsgTypeUtil.MSG_SEND_FAIL) {
            return;
        }
        long me = MemberBean.getInstance().getMemberid();
        ContextUtil.getInstance().getContext().getContentResolver().delete(IMPrivate.YxMessage.CONTENT_URI,
                "messageid = ?", new String[]{"" + msgId});
        int type = msg.getMessagetype();
        if (type == MsgTypeUtil.TEXT) {
            DaoBiz.insertTextandSendService(friendId, msg.getMessage(), MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, me, MsgTypeUtil.MSG_SENDING);
        } else if (type == MsgTypeUtil.IMAGE) {
            ImageJson image = ImageJson.fromJson(msg.getMessage());
            if (image.getImageUrl() != null && image.getImageUrl().startsWith("/")) {
                // the upload failed: the row still holds the picked picture, so it is uploaded again
                ChatPanelPersenter.sendPicture(friendId, image.getImageUrl());
            } else {
                DaoBiz.insertPicAndSendService(friendId, image.getImageUrl(), image.getThumbImageUrl(), image.getWidth(),
                        image.getHeight(), MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, "" + me, MsgTypeUtil.MSG_SENDING);
            }
        } else if (type == MsgTypeUtil.AUDIO) {
            AudioJson audio = AudioJson.toBean(msg.getMessage());
            DaoBiz.insertAudioAndSendService(friendId, audio.getRecoderURL(), audio.getSeconds(), "" + me,
                    MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, MsgTypeUtil.MSG_SENDING);
        } else if (type == MsgTypeUtil.GIFT) {
            GiftJson gift = GiftJson.toBean(msg.getMessage());
            DaoBiz.insertGiftAndSendService(friendId, gift.getGiftId(), gift.getGiftIcon(), gift.getGiftNumber(),
                    gift.getGiftName(), gift.getMsg(), MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, me, MsgTypeUtil.MSG_SENDING);
        } else {
            MemberRelationBiz.updateLastTextByFriendID(friendId);
        }
    }
}
