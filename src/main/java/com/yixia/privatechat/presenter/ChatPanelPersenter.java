package com.yixia.privatechat.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.EditText;

import com.valvivio.im.PictureMessageSender;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.contract.ChatPanelContract;
import com.yixia.privatechat.network.AudioUploadFileRequest;
import com.yixia.privatechat.util.ExpressionUtil;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.UploadPicBean;
import tv.garvoza.base.util.ContextUtil;

/**
 * 输入面板的 Presenter：发文字（含表情标签）、先上传再发语音与图片，并按好友保存输入草稿
 */
public class ChatPanelPersenter implements ChatPanelContract.Presenter {

    /**
     * 相册选图的请求码（拍照为 1001）
     */
    public static final int IMAGE_PICKER = 1000;
    public static final int TAKE_PHOTO = 1001;

    private static final String DRAFT_KEY = "chat_draft_";

    private final ChatPanelContract.View view;
    private final Context context;
    private long friendId;
    private File photoFile;

    public ChatPanelPersenter(ChatPanelContract.View view) {
        this.view = view;
        // the panel is a view inside the chat screen: its context is the activity that gets the picker results
        this.context = view instanceof android.view.View ? ((android.view.View) view).getContext()
                : ContextUtil.getInstance().getContext();
        view.setPresenter(this);
    }

    @Override
    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    @Override
    public void start() {
        onResetEditText();
    }

    private String myId() {
        return "" + MemberBean.getInstance().getMemberid();
    }

    @Override
    public void sendMessage(String message) {
        if (friendId == 0 || TextUtils.isEmpty(message)) {
            return;
        }
        DaoBiz.insertTextandSendService(friendId, message, MsgTypeUtil.MSG_RECEIVER_ALREADY_READ,
                MemberBean.getInstance().getMemberid(), MsgTypeUtil.MSG_SENDING);
    }

    @Override
    public void setExpression(EditText editText, String text) {
        new ExpressionUtil(context).tagToExpression(context, editText, text);
    }

    @Override
    public void onInitAudio() {
        view.initAudioView();
    }

    @Override
    public void onPicChoose() {
        if (context instanceof Activity) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((Activity) context).startActivityForResult(intent, IMAGE_PICKER);
        }
    }

    @Override
    public void onPhotoChoose() {
        if (context instanceof Activity) {
            photoFile = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                    "chat_photo_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // the camera writes through the app's file provider (a file:// address may not leave the app)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.yixia.liveshow.fileprovider", photoFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            ((Activity) context).startActivityForResult(intent, TAKE_PHOTO);
        }
    }

    /**
     * 录音结束：上传后以服务端地址发出语音
     */
    @Override
    public void onAudioRecordFinish(final String filePath, final float seconds) {
        if (friendId == 0 || TextUtils.isEmpty(filePath)) {
            return;
        }
        final long to = friendId;
        new AudioUploadFileRequest() {
            @Override
            public void sendProgressChanged(int progress) {
            }

            @Override
            public void onFinish(boolean success, String msg, String url) {
                if (success && !TextUtils.isEmpty(url)) {
                    DaoBiz.insertAudioAndSendService(to, url, Math.max(1, Math.round(seconds)), myId(),
                            MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, MsgTypeUtil.MSG_SENDING);
                }
            }
        }.start(filePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = null;
        if (requestCode == IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            path = pathOf(data.getData());
        } else if (requestCode == TAKE_PHOTO && photoFile != null && photoFile.exists()) {
            path = photoFile.getAbsolutePath();
        }
        if (path != null) {
            sendPicture(friendId, path);
        }
    }

    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 先存一行（本地图，显示上传进度），再由 PictureMessageSender 上传图片副本、写入服务端地址并发出；上传失败的行可重发
     */
    public static void sendPicture(long to, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int w = options.outWidth;
        final int h = options.outHeight;
        // the sender deletes the file it uploads: it gets a copy, the picked picture stays
        File small = new File(ContextUtil.getInstance().getContext().getCacheDir(), "chat_pic_" + System.currentTimeMillis());
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(small)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        MemberBean me = MemberBean.getInstance();
        Uri uri = DaoBiz.insertPic("" + to, path, path, w, h, MsgTypeUtil.MSG_RECEIVER_ALREADY_READ,
                "" + me.getMemberid(), MsgTypeUtil.MSG_SENDING, null);
        UploadPicBean pic = new UploadPicBean();
        pic.other_user_id = to;
        pic.msgID = DaoBiz.getMsgID(uri);
        pic.smallPath = small.getPath();
        pic.width = w;
        pic.height = h;
        pic.userName = me.getNickname();
        pic.userHeadUrl = me.getAvatar();
        pic.userVip = me.getYtypevt();
        pic.userLevel = me.getLevel();
        PictureMessageSender.getInstance().uploadPicture(pic);
    }

    @Override
    public void onResetEditText() {
        if (friendId != 0) {
            view.initEditView(PreferenceHelper.getInstance().getString(DRAFT_KEY + friendId, ""));
        }
    }

    @Override
    public void onTemporary(String content) {
        if (friendId != 0) {
            PreferenceHelper.getInstance().putString(DRAFT_KEY + friendId, content == null ? "" : content);
        }
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void destroy() {
    }
}
