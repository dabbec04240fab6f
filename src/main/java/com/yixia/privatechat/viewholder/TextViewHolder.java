package com.yixia.privatechat.viewholder;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.yixia.privatechat.R;
import com.yixia.privatechat.util.ExpressionUtil;

import tv.garvoza.base.util.ContextUtil;

/**
 * 文字消息（含表情标签）：对方的在左，自己的在右并显示发送中/失败
 */
public class TextViewHolder extends BubbleViewHolder {

    TextView left_msg_tv;
    TextView right_msg_tv;

    public TextViewHolder(View itemView, boolean isLiveVideoRoom) {
        super(itemView, isLiveVideoRoom);
        left_msg_tv = (TextView) itemView.findViewById(R.id.left_msg_tv);
        right_msg_tv = (TextView) itemView.findViewById(R.id.right_msg_tv);
        setMenuOnLongClick(left_msg_tv, right_msg_tv, true, false);
    }

    @Override
    public void bindCursor(final Cursor cursor) {
        final int messageid = cursor.getInt(cursor.getColumnIndex("messageid"));
        friend_id = cursor.getLong(cursor.getColumnIndex("friendidmemberid"));
        String message = cursor.getString(cursor.getColumnIndex("message"));
        ExpressionUtil expressionUtil = new ExpressionUtil(ContextUtil.getInstance().getContext());

        if (bindSide(cursor, messageid)) {
            expressionUtil.tagToExpression(view.getContext(), left_msg_tv, message);
            right_msg_tv.setText(null);
        } else {
            expressionUtil.tagToExpression(view.getContext(), right_msg_tv, message);
            left_msg_tv.setText(null);
        }
    }
}
