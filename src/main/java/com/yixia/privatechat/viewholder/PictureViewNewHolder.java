package com.yixia.privatechat.viewholder;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.im.bean.ImageJson;
import com.yixia.base.util.DensityUtil;
import com.yixia.privatechat.R;

/**
 * 图片消息：缩略图按原图宽高比缩放到最长边 150dp；对方的在左，自己的在右并显示发送中/失败
 */
public class PictureViewNewHolder extends BubbleViewHolder {

    private static final int MAX_SIDE_DP = 150;

    SimpleDraweeView left_picture_iv;
    SimpleDraweeView right_picture_iv;

    public PictureViewNewHolder(View itemView, long friendId, boolean isLiveVideoRoom) {
        super(itemView, isLiveVideoRoom);
        this.friend_id = friendId;
        left_picture_iv = (SimpleDraweeView) itemView.findViewById(R.id.left_picture_iv);
        right_picture_iv = (SimpleDraweeView) itemView.findViewById(R.id.right_picture_iv);
        setMenuOnLongClick(left_picture_iv, right_picture_iv, false, true);
    }

    @Override
    public void bindCursor(Cursor cursor) {
        int messageid = cursor.getInt(cursor.getColumnIndex("messageid"));
        ImageJson image = ImageJson.fromJson(cursor.getString(cursor.getColumnIndex("message")));
        String url = image == null ? null : (image.getThumbImageUrl() != null ? image.getThumbImageUrl() : image.getImageUrl());

        SimpleDraweeView picture = bindSide(cursor, messageid) ? left_picture_iv : right_picture_iv;
        if (image != null) {
            sizePicture(picture, image.getWidth(), image.getHeight());
        }
        picture.setImageURI(url == null ? null : (url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url)));
    }

    private void sizePicture(View picture, int w, int h) {
        int max = DensityUtil.dip2px(picture.getContext(), MAX_SIDE_DP);
        ViewGroup.LayoutParams params = picture.getLayoutParams();
        if (w <= 0 || h <= 0) {
            params.width = max;
            params.height = max;
        } else if (w >= h) {
            params.width = max;
            params.height = Math.max(1, max * h / w);
        } else {
            params.height = max;
            params.width = Math.max(1, max * w / h);
        }
        picture.setLayoutParams(params);
    }
}
