package com.yixia.privatechat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.privatechat.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：消息文本里的表情写作标签 "[eN]"（N 从 1 起），显示时换成对应图片
 */
public class ExpressionUtil {

    private static final int EMOJI_COUNT = 54;
    private static final int[] EMOJI_IMAGES = {R.drawable.chat_emoji_0, R.drawable.chat_emoji_1,
            R.drawable.chat_emoji_2, R.drawable.chat_emoji_3};
    private static final Pattern TAG = Pattern.compile("\\[e(\\d+)\\]");

    /**
     * 第 i 个表情的图片
     */
    public static int[] EmojiResArray = new int[EMOJI_COUNT];

    static {
        for (int i = 0; i < EMOJI_COUNT; i++) {
            EmojiResArray[i] = EMOJI_IMAGES[i % EMOJI_IMAGES.length];
        }
    }

    private final Context context;

    public ExpressionUtil(Context context) {
        this.context = context;
    }

    public String getTagByPosition(int position) {
        return "[e" + (position + 1) + "]";
    }

    public int getDrawableResourceID(int position) {
        return EmojiResArray[position % EmojiResArray.length];
    }

    /**
     * 删除光标前的一个表情标签；光标前不是标签时删除一个字符
     */
    public void delExpression(EditText editText) {
        int end = editText.getSelectionStart();
        if (end <= 0) {
            return;
        }
        Editable text = editText.getText();
        String before = text.subSequence(0, end).toString();
        int start = end - 1;
        if (before.endsWith("]")) {
            int open = before.lastIndexOf("[e");
            if (open >= 0 && TAG.matcher(before.substring(open)).matches()) {
                start = open;
            }
        }
        text.delete(start, end);
    }

    /**
     * 把文本中的表情标签显示为图片
     */
    public void tagToExpression(Context context, TextView view, String text) {
        view.setText(toSpannable(context, text == null ? "" : text));
    }

    /**
     * 会话列表的最后一条：自己发出且失败的前加“[!]”、发送中的前加“[...]”，其余同上
     */
    public void tagToExpression(Context context, TextView view, String text, int sendStatus, int readStatus,
                                int messageType, boolean isSelf) {
        String prefix = "";
        if (sendStatus == MsgTypeUtil.MSG_SEND_FAIL) {
            prefix = "[!]";
        } else if (sendStatus == MsgTypeUtil.MSG_SENDING) {
            prefix = "[...]";
        }
        view.setText(toSpannable(context, prefix + (text == null ? "" : text)));
    }

    private CharSequence toSpannable(Context context, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher m = TAG.matcher(text);
        float size = context.getResources().getDisplayMetrics().density * 18;
        while (m.find()) {
            int index;
            try {
                index = Integer.parseInt(m.group(1)) - 1;
            } catch (NumberFormatException e) {
                continue;
            }
            if (index < 0 || index >= EmojiResArray.length) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(EmojiResArray[index]);
            drawable.setBounds(0, 0, (int) size, (int) size);
            builder.setSpan(new ImageSpan(drawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
