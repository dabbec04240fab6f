package com.yixia.privatechat.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.database.IMPrivate;

import tv.garvoza.base.util.ContextUtil;
import tv.garvoza.base.util.ResourceUtil;

/**
 * 长按消息气泡弹出的菜单（复制、删除）。list_y / list_height 是聊天列表在屏幕上的位置与高度，
 * 气泡上方放不下菜单时菜单改在气泡下方
 */
public class ChatPopWindowUtil {

    public static int list_y;
    public static int list_height;

    /**
     * @param itemView 消息行，tag 是消息 id（messageid）
     * @param anchor   气泡
     * @param canCopy  显示“复制”（复制气泡里的文字）
     * @param canSave  保留给图片的“保存”，此处没有可保存的内容时忽略
     * @param friendId 会话好友
     */
    public static PopupWindow showBeautyVideoPopWindow(Context context, final View itemView, final View anchor,
                                                       boolean canCopy, boolean canSave, final long friendId) {
        Context ui = ContextUtil.getCurrentContext() != null ? ContextUtil.getCurrentContext() : context;
        LinearLayout menu = new LinearLayout(ui);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setBackgroundColor(Color.parseColor("#CC000000"));
        final PopupWindow popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        if (canCopy) {
            addItem(menu, ResourceUtil.getString(R.string.chat_copy), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    TextView text = findText(anchor);
                    if (text != null) {
                        ClipboardManager clipboard = (ClipboardManager) ContextUtil.getInstance().getContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("chat", text.getText()));
                    }
                }
            });
        }
        addItem(menu, ResourceUtil.getString(R.string.chat_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Object tag = itemView.getTag();
                if (tag instanceof Integer) {
                    deleteMessage(friendId, (Integer) tag);
                }
            }
        });
        menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int menuHeight = menu.getMeasuredHeight();
        // 气泡上方在列表内放得下就放上方，否则放下方
        int y = location[1] - menuHeight >= list_y ? location[1] - menuHeight : location[1] + anchor.getHeight();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], y);
        return popupWindow;
    }

    /**
     * 删除一条消息，并刷新会话的最后一条消息摘要
     */
    public static void deleteMessage(long friendId, int messageId) {
        ContextUtil.getInstance().getContext().getContentResolver().delete(IMPrivate.YxMessage.CONTENT_URI,
                "messageid = ?", new String[]{"" + messageId});
        MemberRelationBiz.updateLastTextByFriendID(friendId);
    }

    private static void addItem(LinearLayout menu, String text, View.OnClickListener listener) {
        TextView item = new TextView(menu.getContext());
        item.setText(text);
        item.setTextColor(Color.WHITE);
        int pad = DensityUtil.dip2px(menu.getContext(), 10);
        item.setPadding(pad, pad / 2, pad, pad / 2);
        item.setOnClickListener(listener);
        menu.addView(item);
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null && found.getText().length() > 0) {
                    return found;
                }
            }
        }
        return null;
    }
}
