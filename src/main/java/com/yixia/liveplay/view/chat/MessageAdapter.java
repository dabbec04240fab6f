/*
 * Holds the chat messages shown in a RecyclerView and turns each into a row. A message's type
 * ordinal is its view type: it picks the row holder in onCreateViewHolder and the bind method in
 * onBindViewHolder. addMessage is the only way in: it drops a trailing user-enter row, appends the
 * message and trims the list to a cap that depends on autoTrim. Text rows are coloured by
 * buildMessageText and drawn over a rounded bubble from createBubble. Click and long-click
 * listeners are stored together with the hosting RecyclerView, which the holders use to turn a
 * clicked view back into an adapter position.
 */
package com.yixia.liveplay.view.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.DisplayMsgBean;
import com.yixia.liveplay.bean.TextMessage;
import com.yixia.liveplay.manager.MsgPicCache;
import tv.garvoza.play.text.CenteredImageSpan;
import com.yixia.liveplay.util.ImageSplitter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.yixia.base.recycler.OnItemClickListener;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The constructor replaces this list with a LinkedList, so the ArrayList here is only used if
     * the field is read before construction ends.
     */
    private List<DisplayMsgBean> messages = new ArrayList<>();
    /**
     * True keeps the newest 50 messages by dropping the oldest, and also lets refresh redraw;
     * false caps the list at 100 without removing older rows.
     */
    private boolean autoTrim = true;
    private boolean fullScreen = true;
    private boolean fromHistory;
    private MsgPicCache emoticonManager;
    /**
     * Set only through the two listener setters; the holders' click handlers read it to map a row
     * view to its adapter position.
     */
    private RecyclerView recyclerView;
    protected OnItemClickListener itemClickListener;
    protected OnItemClickListener itemLongClickListener;

    public MessageAdapter(Context context, boolean isFullScreen, boolean isFromHistory) {
        this.context = context;
        this.fullScreen = isFullScreen;
        this.fromHistory = isFromHistory;
        messages = new LinkedList<>();
        emoticonManager = MsgPicCache.getInstance(context);
    }

    @Override
    public int getItemViewType(int position) {
        DisplayMsgBean msg = getMessage(position);
        // A position outside the list has no message, so it is reported as a TEXT row rather than
        // failing.
        return msg == null ? DisplayMsgBean.MsgType.TEXT.ordinal() : msg.getMsgType().ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DisplayMsgBean.MsgType.TEXT.ordinal()) {
            return new TextMessageHolder(View.inflate(parent.getContext(), R.layout.item_msg_text, null));
        } else if (viewType == DisplayMsgBean.MsgType.RED_ENVELOPE.ordinal()) {
            return new RedEnvelopeHolder(View.inflate(parent.getContext(), R.layout.view_msg_red, null));
        } else if (viewType == DisplayMsgBean.MsgType.USER_ENTER.ordinal()) {
            return new UserEnterHolder(View.inflate(parent.getContext(), R.layout.item_msg_userenter, null));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both the view type and the holder class must match before casting, so a recycled holder
        // of another kind is left unbound.
        if (getItemViewType(position) == DisplayMsgBean.MsgType.TEXT.ordinal() && holder instanceof TextMessageHolder) {
            bindTextHolder((TextMessageHolder) holder, position);
        } else if (getItemViewType(position) == DisplayMsgBean.MsgType.RED_ENVELOPE.ordinal() && holder instanceof RedEnvelopeHolder) {
            bindRedEnvelopeHolder((RedEnvelopeHolder) holder, position);
        } else if (getItemViewType(position) == DisplayMsgBean.MsgType.USER_ENTER.ordinal() && holder instanceof UserEnterHolder) {
            bindUserEnterHolder((UserEnterHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public DisplayMsgBean getMessage(int position) {
        // Returns null instead of throwing for any index below 0 or at or past the end; every bind
        // method relies on this null check.
        return (position < messages.size() && position >= 0) ? messages.get(position) : null;
    }

    /**
     * Synchronized so that two callers cannot interleave the remove, add and trim steps, though
     * the notify calls still reach the adapter from whichever thread calls in.
     */
    public synchronized boolean addMessage(DisplayMsgBean msg) {
        // Only the most recent user-enter notice is kept at the bottom: it is removed before
        // anything new is appended.
        removeTrailingUserEnter();
        messages.add(msg);
        // The new message sits at index size - 1 after the append, e.g. index 50 when the list
        // grows from 50 to 51 entries.
        notifyItemInserted(messages.size() - 1);
        if (autoTrim) {
            // With autoTrim the oldest row goes: adding a 51st message removes index 0, so the
            // list stays at 50.
            if (messages.size() > 50) {
                messages.remove(0);
                notifyItemRemoved(0);
            }
        } else {
            // Without autoTrim the entry at index 100 is removed, which is the message just
            // appended once the list already held 100, so the list stays at 100 and earlier rows
            // keep their positions.
            if (messages.size() > 100) {
                messages.remove(100);
                notifyItemRemoved(100);
            }
        }
        return true;
    }

    public void setFullScreen(boolean fullScreen) {
        // Only a real change triggers refresh, so repeated calls with the same value cause no
        // redraw.
        if (this.fullScreen != fullScreen) {
            this.fullScreen = fullScreen;
            refresh();
        }
    }


    public void setAutoTrim(boolean autoTrim) {
        this.autoTrim = autoTrim;
    }

    public boolean isAutoTrim() {
        return autoTrim;
    }

    /**
     * The listener and the RecyclerView are stored in one call, so whenever itemClickListener is
     * set the holders also have a view to resolve positions against.
     */
    public void setItemClickListener(RecyclerView recyclerView, OnItemClickListener itemClickListener) {
        this.recyclerView = recyclerView;
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(RecyclerView recyclerView, OnItemClickListener itemLongClickListener) {
        this.recyclerView = recyclerView;
        this.itemLongClickListener = itemLongClickListener;
    }


    /**
     * A full redraw happens only in autoTrim mode; with autoTrim off, setFullScreen changes the
     * flag but leaves rows as drawn.
     */
    public void refresh() {
        if (autoTrim) {
            notifyDataSetChanged();
        }
    }

    private void removeTrailingUserEnter() {
        if (messages.size() > 0) {
            if (messages.get(getItemCount() - 1).getMsgType() == DisplayMsgBean.MsgType.USER_ENTER) {
                messages.remove(getItemCount() - 1);
                // getItemCount is read after the removal, so it equals the index the removed row
                // had: with 5 rows, row 4 is removed and notifyItemRemoved(4) is sent.
                notifyItemRemoved(getItemCount());
            }
        }
    }

    private void bindTextHolder(TextMessageHolder holder, int position) {
        DisplayMsgBean renderer = getMessage(position);
        // A stale position or a type mismatch leaves the holder as it was recycled.
        if (renderer == null || renderer.getMsgType() != DisplayMsgBean.MsgType.TEXT) return;
        TextMessage msg = renderer.getCommentMsg();

        if (msg != null) {
            // Offset 0 means the nickname span starts at the first character; a null result from a
            // formatting error keeps the old text but still sets the bubble.
            SpannableString msgSpStr = buildMessageText(msg, 0);
            if (msgSpStr != null) {
                holder.messageView.setText(msgSpStr);
            }
            // createBubble gets no colour, so parseColor falls back to white, at 20% opacity.
            holder.messageView
                    .setBackgroundDrawable(createBubble("", 0.2F));
        }
    }

    private void bindRedEnvelopeHolder(RedEnvelopeHolder holder, int position) {
        DisplayMsgBean renderer = getMessage(position);
        if (renderer == null || renderer.getMsgType() != DisplayMsgBean.MsgType.RED_ENVELOPE)
            return;
    }

    private void bindUserEnterHolder(UserEnterHolder holder, int position) {
        DisplayMsgBean renderer = getMessage(position);
        if (renderer == null || renderer.getMsgType() != DisplayMsgBean.MsgType.USER_ENTER)
            return;
    }

    /**
     * Builds "nickname " followed by the content, each with its own colour span; any exception is
     * logged and null is returned so the caller keeps its previous text.
     */
    private SpannableString buildMessageText(TextMessage comment, int sentBg) {
        try {
            String prefix = comment.getNickname();

            String content = comment.getContent();
            String prefixColor = comment.getPreffixColor();
            String textColor = comment.getMessageColor();
            int end = 0;
            StringBuilder sb = new StringBuilder();
            int len_prefix = 0;

            // A trailing space is added after the nickname and counted in len_prefix, so the
            // prefix colour also covers the gap, e.g. "Ann" gives a prefix length of 4.
            if (!TextUtils.isEmpty(prefix)) {
                prefix = prefix + "";
                prefix += " ";
                sb.append(prefix);
                len_prefix = prefix.length();
            }
            int len_content = 0;
            if (!TextUtils.isEmpty(content)) {
                sb.append(content);
                len_content = content.length();
            }
            String suffixTxt = "";
            String suffixColor = "";
            String suffixPicUrl = "";
            int len_suffix = 0;
            if (!TextUtils.isEmpty(suffixTxt)) {
                if (ImageSplitter.isImageUrl(suffixTxt)) {
                    sb.append("[suffixPic] ");
                    len_suffix = "[suffixPic] ".length();
                } else {
                    sb.append(suffixTxt);
                    len_suffix = suffixTxt.length();
                }
            }
            SpannableString spannableString = new SpannableString(sb.toString());
            // A span is set only when its colour is given and its text is present, so a message
            // without a nickname still colours its content starting at index 0.
            if (!TextUtils.isEmpty(prefixColor) && len_prefix > 0) {
                spannableString.setSpan(new ForegroundColorSpan(parseColor(prefixColor)), end, end + len_prefix, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(textColor) && len_content > 0) {
                // Content runs from len_prefix to len_prefix + len_content, e.g. characters 4 to 9
                // for "Ann " followed by "hello".
                spannableString.setSpan(new ForegroundColorSpan(parseColor(textColor)), len_prefix + end, len_prefix + end + len_content, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(suffixTxt) && !TextUtils.isEmpty(suffixColor) && !ImageSplitter.isImageUrl(suffixTxt) && len_suffix > 0) {
                spannableString.setSpan(new ForegroundColorSpan(parseColor(suffixColor)), len_prefix + end + len_content, len_prefix + end + len_content + len_suffix, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(suffixPicUrl) && ImageSplitter.isImageUrl(suffixPicUrl)) {
                spannableString.setSpan(new CenteredImageSpan(this.context, this.emoticonManager.getBitmap(suffixPicUrl), CenteredImageSpan.ALIGN_BASELINE), len_prefix + end + len_content + end, len_suffix + (end + (len_content + len_prefix)) - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private Drawable createBubble(String color, float alpha) {
        // Alpha 0 means no bubble at all, and the null drawable clears any background the recycled
        // row had.
        if (alpha == 0.0F) {
            return null;
        }
        if (TextUtils.isEmpty(color)) {
            color = "";
        }

        GradientDrawable bg = new GradientDrawable();

        // The 12 dp radius goes through DensityUtil so the corners look the same at any screen
        // density.
        bg.setCornerRadius(DensityUtil.dpToPx(this.context, 12.0F));
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(parseColor(color));
        // Alpha is scaled from 0..1 to 0..255 and truncated, so 0.2 becomes 51.
        bg.setAlpha((int) (alpha * 255.0F));

        return bg;
    }

    private class TextMessageHolder extends RecyclerView.ViewHolder {
        private TextView messageView;

        private TextMessageHolder(final View itemView) {
            super(itemView);
            messageView = (TextView) itemView.findViewById(R.id.msg_tv);

            if (Build.VERSION.SDK_INT >= 17) {
                messageView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // getChildAdapterPosition is resolved at click time, so the position stays
                        // right after rows above are inserted or removed.
                        itemClickListener.onItemClick(view, recyclerView.getChildAdapterPosition(itemView));
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemClick(view, recyclerView.getChildAdapterPosition(itemView));
                    }
                    // Returning true consumes the long press even with no listener, so a plain
                    // click does not fire after it.
                    return true;
                }
            });
        }
    }

    private class RedEnvelopeHolder extends RecyclerView.ViewHolder {
        private TextView nickView;

        private RedEnvelopeHolder(final View itemView) {
            super(itemView);
            nickView = (TextView) itemView.findViewById(R.id.tv_nick);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, recyclerView.getChildAdapterPosition(itemView));
                    }
                }
            });
        }
    }

    private class UserEnterHolder extends RecyclerView.ViewHolder {
        private TextView contentView;

        private UserEnterHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);

            if (Build.VERSION.SDK_INT >= 17) {
                contentView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            }
        }
    }

    @ColorInt
    private int parseColor(String color) {
        // Any colour string that Color.parseColor rejects, or a null, falls back to white instead
        // of failing the whole bind.
        int result = Color.WHITE;
        try {
            result = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
