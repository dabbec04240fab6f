package com.yixia.privatechat.util;

import android.view.View;
import android.widget.ImageView;

import com.yixia.privatechat.R;

/**
 * 头像右下角的认证（大V）标记
 */
public class CelebrityUtil {

    /**
     * vtype 大于 0 时显示认证标记（图片等级即 vtype），否则隐藏
     */
    public static void setCelebrityHeadVipWhite(ImageView view, int vtype) {
        if (view == null) {
            return;
        }
        if (vtype > 0) {
            view.setImageResource(R.drawable.chat_celebrity_vip);
            view.setImageLevel(vtype);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
