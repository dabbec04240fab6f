/*
 * Feeds a RecyclerView chat list from an in-memory list of DisplayMsgBean entries. Each entry is
 * shown as one of three row kinds: a styled text comment, a red-envelope notice or a user-entered
 * notice. The row's view type is the ordinal of its MsgType, and that ordinal picks both the
 * holder built in onCreateViewHolder and the bind method run in onBindViewHolder. Text rows are
 * built as one SpannableString of text runs and placeholder tokens, with colour spans and image
 * spans laid over offsets summed from the part lengths. addMessage appends each new entry and
 * trims the list, while the compact and dimmed flags steer trimming, refresh and the row
 * background alpha.
 */
package tv.garvoza.play.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yzb.msg.bo.TextMessage;
import com.yixia.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.garvoza.base.bean.MemberBean;
import com.yixia.base.recycler.OnItemClickListener;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.DisplayMsgBean;
import tv.garvoza.play.panel.MsgPicCache;
import tv.garvoza.play.text.CenteredImageSpan;
import tv.garvoza.play.util.ImageUrlUtils;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private MsgPicCache imageLoader;
    private List<DisplayMsgBean> messages = new ArrayList<>();
    /**
     * Selects the trim rule in addMessage (oldest-first at 50, or index 100 past 100) and whether
     * refresh redraws anything.
     */
    private boolean compact = true;
    /**
     * When true, row backgrounds are black at 0.2 alpha; when false, at 0.8.
     */
    private boolean dimmed = true;
    /**
     * When true, buildSpannable skips the @-mention highlight entirely.
     */
    private boolean hideAtMentions;
    /**
     * Stored by both click setters; holders use it to turn a tapped row view into an adapter
     * position.
     */
    private RecyclerView recyclerView;
    protected OnItemClickListener itemClickListener;
    protected OnItemClickListener itemLongClickListener;

    public ChatMessageAdapter(Context context, boolean dimmed, boolean hideAtMentions) {
        super();
        this.context = context;
        this.dimmed = dimmed;
        this.hideAtMentions = hideAtMentions;
        // Replaces the field's initial ArrayList, so each getMessage(position) walks the list to
        // the index.
        messages = new LinkedList<>();
        // Supplies the bitmaps for image URLs found in a message's suffix and extPic.
        imageLoader = MsgPicCache.getInstance(context);
    }

    @Override
    public int getItemViewType(int position) {
        DisplayMsgBean msgBean = getMessage(position);
        // An out-of-range position gets null from getMessage and is then reported as a text row.
        return msgBean == null ? DisplayMsgBean.MsgType.TEXT.ordinal() : msgBean.getMsgType().ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the three MsgType ordinals maps to its own layout and holder; any other view
        // type returns null here.
        if(viewType == DisplayMsgBean.MsgType.TEXT.ordinal()) {
            return new TextMessageHolder(View.inflate(parent.getContext(), R.layout.item_msg_text, null));
        } else if(viewType == DisplayMsgBean.MsgType.RED_ENVELOPE.ordinal()) {
            return new RedEnvelopeHolder(View.inflate(parent.getContext(), R.layout.view_msg_red, null));
        } else if(viewType == DisplayMsgBean.MsgType.USER_ENTER.ordinal()) {
            return new UserEnterHolder(View.inflate(parent.getContext(), R.layout.item_msg_userenter, null));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof checks keep a holder of one kind from being bound as another; on a
        // mismatch the row is left as it was.
        if(getItemViewType(
                position) == DisplayMsgBean.MsgType.TEXT.ordinal() && holder instanceof TextMessageHolder) {
            bindTextMessage((TextMessageHolder) holder, position);
        } else if(getItemViewType(position) == DisplayMsgBean.MsgType.RED_ENVELOPE.ordinal()
                && holder instanceof RedEnvelopeHolder) {
            bindRedEnvelope((RedEnvelopeHolder) holder, position);
        } else if(getItemViewType(position) == DisplayMsgBean.MsgType.USER_ENTER.ordinal()
                && holder instanceof UserEnterHolder) {
            bindUserEnter((UserEnterHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public DisplayMsgBean getMessage(int position) {
        // Returns null for negative or too-large positions instead of throwing.
        return position < messages.size() && position >= 0 ? messages.get(position) : null;
    }

    /**
     * Appends at the end and notifies the insert, after first dropping a trailing user-entered
     * row, so consecutive user-entered rows collapse into the newest one. In compact mode, once
     * the list passes 50 entries the oldest at index 0 is removed: the 51st add drops the first
     * row. Otherwise, once it passes 100, the entry at index 100 is removed. Returns true on every
     * path.
     */
    public synchronized boolean addMessage(DisplayMsgBean message) {
        removeTrailingUserEnter();//移除上一条进房间
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
        if(compact) {
            if(messages.size() > 50) {
                messages.remove(0);
                notifyItemRemoved(0);
            }
        } else {
            if(messages.size() > 100) {
                messages.remove(100);
                notifyItemRemoved(100);
            }
        }
        return true;
    }

    /**
     * Redraws only when the value actually changes, and then only in compact mode, because it goes
     * through refresh.
     */
    public void setDimmed(boolean dimmed) {
        if(this.dimmed != dimmed) {
            this.dimmed = dimmed;
            refresh();
        }
    }

    /**
     * Neither redraws nor re-trims; the new rule takes effect on the next addMessage.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public boolean isCompact() {
        return compact;
    }

    /**
     * Both click setters also store the RecyclerView. Holders dereference it and the listener on
     * every tap, so both must be set before rows can be tapped.
     */
    public void setItemClickListener(RecyclerView recyclerView, OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        itemClickListener = listener;
    }

    /**
     * Only text rows register a long-press handler, so this listener is reached from text rows
     * alone.
     */
    public void setItemLongClickListener(RecyclerView recyclerView, OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        itemLongClickListener = listener;
    }

    /**
     * Does nothing outside compact mode, so a dimmed change there shows only as rows rebind.
     */
    public void refresh() {
        if(compact) {
            notifyDataSetChanged();
        }
    }

    private void removeTrailingUserEnter() {
        if(messages.size() > 0 && messages.get(getItemCount() - 1).getMsgType() == DisplayMsgBean.MsgType.USER_ENTER) {
            messages.remove(getItemCount() - 1);
            // After the removal, getItemCount() equals the removed index, so it is passed
            // unchanged. For example, with 5 rows, index 4 is removed and the count becomes 4.
            notifyItemRemoved(getItemCount());
        }
    }

    private void bindTextMessage(TextMessageHolder holder, int position) {
        DisplayMsgBean msgBean = getMessage(position);
        if(msgBean == null || msgBean.getMsgType() != DisplayMsgBean.MsgType.TEXT) {
            return;
        }

        TextMessage.TextMessageRequest textMessage = msgBean.getCommentMsg();
        if(textMessage == null) {
            return;
        }

        // Badge level is 1 for a control user; otherwise it is 2 or 3 when ytypevt is 1 or 2, and
        // 0 (no badge) for anything else.
        int level = textMessage.getIscontrol() == 1 ? 1 :
                (textMessage.getYtypevt() == 1 ? 2 : (textMessage.getYtypevt() == 2 ? 3 : 0));
        SpannableString ss = buildSpannable(textMessage, level);
        // A null result means building the spans threw, and the view is then left empty.
        holder.messageText.setText(ss);

        // A dimmed row gets a black background at alpha 51 of 255; any other row gets 204.
        holder.messageText.setBackgroundDrawable(createBackground("#000000", dimmed ? 0.2f : 0.8f));
    }

    private void bindRedEnvelope(RedEnvelopeHolder holder, int position) {
        DisplayMsgBean msgBean = getMessage(position);
        if(msgBean == null || msgBean.getMsgType() != DisplayMsgBean.MsgType.RED_ENVELOPE) {
            return;
        }
        // Shows only the nickname taken from the envelope payload.
        holder.nickText.setText(msgBean.getRedEnvelopMessage().getData().getNickname());
    }

    private void bindUserEnter(UserEnterHolder userEnterHolder, int position) {
        DisplayMsgBean msgBean = getMessage(position);
        if(msgBean == null || msgBean.getMsgType() != DisplayMsgBean.MsgType.USER_ENTER) {
            return;
        }
        TextMessage.TextMessageRequest textMessage = msgBean.getCommentMsg();
        if(textMessage == null) {
            return;
        }
        String groupName = textMessage.getGroupName();
        int level = 0;

        // An empty nickname falls back to a fixed anonymous name, but that name gets no colour
        // span below.
        String nickName = TextUtils.isEmpty(textMessage.getNickname()) ? "匿名" : textMessage.getNickname();
        StringBuilder sb = new StringBuilder();
        int markLength = 0;

        level = textMessage.getIscontrol() == 1 ? 1 :
                (textMessage.getYtypevt() == 1 ? 2 : (textMessage.getYtypevt() == 2 ? 3 : 0));

        if(level > 0) {
            // A seven-character token: the badge image covers its first six characters, and the
            // trailing space keeps a gap before the name.
            String extPic = "[mark] ";
            markLength = extPic.length();
            sb.append(extPic);
        }
        String usernameStr = String.format("%s进入直播间", nickName);
        sb.append(usernameStr);

        int usernameLength = 0;
        usernameLength += usernameStr.length();

        SpannableString str = new SpannableString(sb.toString());
        String usernameColor = "#FFD88C";
        if(!TextUtils.isEmpty(textMessage.getNickname())) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(toColor(usernameColor));
            // The colour covers the whole formatted string, which is the name plus the fixed
            // entered-room phrase, starting right after the badge token.
            str.setSpan(colorSpan, markLength, usernameLength + markLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if(level > 0) {
            CenteredImageSpan imgSpan = new CenteredImageSpan(context, loadBadge(level));
            str.setSpan(imgSpan, 0, markLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if(TextUtils.isEmpty(str)) {
            userEnterHolder.contentText.setVisibility(View.GONE);
        } else {
            userEnterHolder.contentText.setVisibility(View.VISIBLE);
            userEnterHolder.contentText.setText(str);
        }

        if(!dimmed) {
            userEnterHolder.contentText.setBackgroundDrawable(createBackground("#000000", 0.8f));
        } else {
            userEnterHolder.contentText.setBackgroundDrawable(createBackground("#000000", 0.2f));
        }
    }

    /**
     * Builds the text in a fixed order from optional parts: badge token, nickname, content, suffix
     * (plain text or an image token), then the extPic token. Each part's length is recorded so
     * spans can be placed by summing the lengths before it; an omitted part has length 0 and
     * shifts nothing. For example, level 2, nickname "Ann", type 300 and content "hi" give "[mark]
     * Ann：hi", with the badge at 0–6, the nick colour at 7–11 and the message colour at 11–13.
     */
    private SpannableString buildSpannable(TextMessage.TextMessageRequest msg, int candidateLevel) {
        SpannableString ss = null;
        try {
            String nickName = msg.getNickname();
            String nickNameColor = msg.getPreffixColor();
            String message = msg.getContent();
            String messageColor = msg.getMessageColor();
            String suffix = msg.getSuffix();
            String suffixColor = msg.getSufifxColor();
            String possibleImageUrl = msg.getExtPic();

            StringBuilder sb = new StringBuilder();
            int markLength = 0;
            int nickNameLength = 0;
            int messageLength = 0;
            int suffixLength = 0;
            int suffixPicLength = 0;
            int extPicLength = 0;

            if(candidateLevel > 0) {
                String extPic = "[mark] ";
                markLength = extPic.length();
                sb.append(extPic);
            }

            if(!TextUtils.isEmpty(nickName)) {
                String nickStr =
                        nickName + (msg.getType() == 300 ? "：" : " ");
                nickNameLength += nickStr.length();
                sb.append(nickStr);
            }

            if(!TextUtils.isEmpty(message)) {
                messageLength += message.length();
                sb.append(message);
            }

            if(!TextUtils.isEmpty(suffix)) {
                // A suffix that is an image URL becomes a placeholder token, which an image span
                // covers later; a plain-text suffix is appended as it is.
                if(ImageUrlUtils.isImageUrl(suffix)) {
                    String extPic = "[suffixPic] ";
                    suffixPicLength = extPic.length();
                    sb.append(extPic);
                } else {
                    suffixLength = suffix.length();
                    sb.append(suffix);
                }
            }

            // The extPic token always comes last and is added only for an image URL; a non-image
            // extPic is dropped.
            if(!TextUtils.isEmpty(possibleImageUrl) && ImageUrlUtils.isImageUrl(possibleImageUrl)) {
                String extPic = "[extPic] ";
                extPicLength = extPic.length();
                sb.append(extPic);
            }

            // All span offsets below index into this string, and the mention search runs on sb, so
            // sb must not change after this point.
            ss = new SpannableString(sb.toString());

            if(!TextUtils.isEmpty(nickNameColor) && nickNameLength > 0) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(toColor(nickNameColor));
                ss.setSpan(colorSpan, markLength,
                        markLength + nickNameLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if(!TextUtils.isEmpty(messageColor) && messageLength > 0) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(toColor(messageColor));
                ss.setSpan(colorSpan, markLength + nickNameLength,
                        markLength + nickNameLength + messageLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // suffixLength stays 0 when the suffix was an image, so an image suffix never gets a
            // text color.
            if(!TextUtils.isEmpty(suffixColor) && !TextUtils.isEmpty(suffix) && !ImageUrlUtils.isImageUrl(suffix) &&
                    suffixLength > 0) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(toColor(suffixColor));
                ss.setSpan(colorSpan, markLength + nickNameLength + messageLength,
                        markLength + nickNameLength + messageLength + suffixLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if(!TextUtils.isEmpty(possibleImageUrl) && ImageUrlUtils.isImageUrl(possibleImageUrl)) {
                CenteredImageSpan imgSpan =
                        new CenteredImageSpan(context, imageLoader.getBitmap(possibleImageUrl), 1);
                // Only one of suffixLength and suffixPicLength is non-zero, so this starts right
                // after whichever suffix form was appended. The -1 leaves the token's trailing
                // space uncovered.
                ss.setSpan(imgSpan, markLength + nickNameLength + messageLength + suffixLength + suffixPicLength,
                        markLength + nickNameLength + messageLength + suffixLength + suffixPicLength +
                                extPicLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if(!TextUtils.isEmpty(suffix) && ImageUrlUtils.isImageUrl(suffix)) {
                CenteredImageSpan imgSpan =
                        new CenteredImageSpan(context, imageLoader.getBitmap(suffix), 1);
                // Covers the suffix token except its trailing space: "[suffixPic] " is 12
                // characters long, so the span is 11 characters wide.
                ss.setSpan(imgSpan, markLength + nickNameLength + messageLength,
                        markLength + nickNameLength + messageLength + suffixPicLength - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if(candidateLevel > 0) {
                CenteredImageSpan imgSpan = new CenteredImageSpan(context, loadBadge(candidateLevel));
                ss.setSpan(imgSpan, 0, markLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Colours only the first matching mention. The target is everyone when atMembers
            // starts with "all"; otherwise it is the current member, whose id must appear as a
            // substring of atMembers. Quoting the nickname makes any regex characters in it match
            // literally, and a whitespace character must follow the mention.
            if(!TextUtils.isEmpty(msg.getAtMembers()) && !hideAtMentions) {
                Pattern p = null;
                if(msg.getAtMembers().startsWith("all")) {
                    p = Pattern.compile("@all\\s");
                } else if(msg.getAtMembers().contains(MemberBean.getInstance().getMemberid() + "")) {
                    p = Pattern.compile("@" + Pattern.quote(MemberBean.getInstance().getNickname() + "") + "\\s");
                }
                if(p != null) {
                    Matcher m = p.matcher(sb.toString());
                    if(m.find()) {
                        String color = msg.getAtColor();
                        if(TextUtils.isEmpty(color)) {
                            // Default mention color. A bad color string renders as white, as in
                            // toColor.
                            color = "#55FFD5";
                        }
                        ss.setSpan(new ForegroundColorSpan(toColor(color)), m.start(), m.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as setSpan rejecting an offset past the text, throws away the
            // whole result.
            e.printStackTrace();
            ss = null;
        }
        return ss;
    }

    /**
     * Decodes a new bitmap from resources on each call. Levels 2 and 3 share one icon, and any
     * other level returns null.
     */
    private Bitmap loadBadge(int level) {
        Bitmap bitmap = null;
        switch (level) {
            case 1:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_chat_room_control);
                break;
            case 2:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_chat_room_v);
                break;
            case 3:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_chat_room_v);
                break;
        }
        return bitmap;
    }

    /**
     * Returns null when alpha is 0, which leaves the view without a background. Otherwise it
     * returns a rounded rectangle with a 12dp radius in the given colour, with alpha scaled to
     * 0–255 (0.2 becomes 51 and 0.8 becomes 204).
     */
    private Drawable createBackground(String color, float alpha) {
        GradientDrawable shape = null;
        if(alpha != 0.0f) {
            if(TextUtils.isEmpty(color)) {
                color = "#FB834F";
            }

            shape = new GradientDrawable();
            shape.setCornerRadius(DensityUtil.dpToPx(context, 12.0f));
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(toColor(color));
            shape.setAlpha((int) (255 * alpha));
        }
        return shape;
    }

    /**
     * Accepts whatever Color.parseColor accepts, such as #RRGGBB or #AARRGGBB; a string it rejects
     * gives white instead of an exception.
     */
    @ColorInt
    private int toColor(String color) {
        int nameColor;
        try {
            nameColor = Color.parseColor(color);
        } catch (Exception e) {
            nameColor = Color.WHITE;
            e.printStackTrace();
        }
        return nameColor;
    }

    private class TextMessageHolder extends RecyclerView.ViewHolder {

        private TextView messageText;

        private TextMessageHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.msg_tv);
            // setLayoutDirection exists only from API 17 on; older devices keep the default
            // direction.
            if(Build.VERSION.SDK_INT >= 17) {
                messageText.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for the position at tap time, so it stays correct after inserts and
                    // removals have shifted rows.
                    itemClickListener.onItemClick(view, recyclerView.getChildAdapterPosition(itemView));
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemClick(v, recyclerView.getChildAdapterPosition(itemView));
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    private class RedEnvelopeHolder extends RecyclerView.ViewHolder {

        private TextView nickText;

        private RedEnvelopeHolder(View itemView) {
            super(itemView);
            nickText = (TextView) itemView.findViewById(R.id.tv_nick);

            // Red-envelope rows take taps but have no long-press handler.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, recyclerView.getChildAdapterPosition(itemView));
                }
            });
        }
    }

    private class UserEnterHolder extends RecyclerView.ViewHolder {

        private TextView contentText;

        /**
         * User-entered rows register no click handlers at all.
         */
        private UserEnterHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.content_tv);
            if(Build.VERSION.SDK_INT >= 17) {
                contentText.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            }
        }
    }
}
