/*
 * Shows system messages with avatar, nickname, title and time in a BaseQuickAdapter list with a
 * custom load-more footer. Holders come from createMessageHolder, and convert passes each row to
 * bindMessage. bindMessage hides the divider on one row near the end and wires a row click that
 * opens a push activity with the message's link fields. The holder's tag remembers the avatar URL
 * last loaded, so a recycled row showing the same avatar doesn't reload it.
 */
package com.yixia.liveshow.controllers.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.liveshow.R;
import com.yixia.liveshow.model.SystemMessageModel;
import com.yixia.liveshow.view.CustomLoadMoreView;

import java.util.List;

public class SystemMessageAdapter extends BaseQuickAdapter {

    private LayoutInflater inflater;

    public SystemMessageAdapter(Context context,@Nullable List<SystemMessageModel> data) {
        super(data);
        inflater=LayoutInflater.from(context);
        // Replaces the library's default footer with CustomLoadMoreView.
        setLoadMoreView(new CustomLoadMoreView());

    }
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMessage((SystemMessageViewHolder) helper, (SystemMessageModel) item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    protected SystemMessageViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.system_message_item_view,parent,false);
        return new SystemMessageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * message is final because the click listener built below captures it; a null holder or
     * message skips binding.
     */
    protected void bindMessage(SystemMessageViewHolder holder, final SystemMessageModel message){
        if (holder!=null&&message!=null){
            holder.contentView.setText(message.getTitle());
            holder.nickNameView.setText(message.getNickname());
            // Creation time is in seconds
            holder.dateView.setText(StringUtils2.valueOf(DateUtil.formatTime(message.getCreatetime()*1000L)));
            // Targets the row just before the last adapter row; with a load-more footer counted
            // among 6 items, that is the fifth message at position 4, whose divider is hidden.
            if (holder.getLayoutPosition()==getItemCount()-2){
                holder.divider.setVisibility(View.GONE);
            }else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // Only reload the avatar when its URL differs from the one already shown
            if (!TextUtils.isEmpty(message.getAvatvar())&&!message.getAvatvar().equals(holder.avatarView.getTag())){
                ImageLoader.displayImageNoResize(holder.avatarView,message.getAvatvar());
                holder.avatarView.setTag(message.getAvatvar());
            }
            // A fresh listener is set on each bind so a tap always uses this row's current
            // message; a message with no link model ignores the tap.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.getLinkUrlModel()!=null){
                        // mContext is the base adapter's context, passed as the context that
                        // starts the activity.
                        openPushActivity(mContext,message.getLinkUrlModel().getT(),message.getLinkUrlModel().getD(),message.getTitle());
                    }
                }
            });
        }

    }

    /**
     * Names the activity by its class-name string and passes the link's t and d values, the title
     * under LIVESHOW_PUSH_TITLE and a fixed action. No new-task flag is added, so context must be
     * one that can start activities directly.
     */
    public void openPushActivity(Context context,String t,String d,String title) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.yixia.liveshow.controllers.activity.AppPushActivity");
        intent.putExtra("t", t);
        intent.putExtra("d", d);
        intent.putExtra("LIVESHOW_PUSH_TITLE",title);
        intent.setAction("liveshow_push_action");
        context.startActivity(intent);
    }

    /**
     * Caches the row's views once per holder so binding does no lookups.
     */
    static class SystemMessageViewHolder extends BaseViewHolder{
        TextView contentView;
        TextView nickNameView;
        TextView dateView;
        SimpleDraweeView avatarView;
        View divider;
        RelativeLayout itemLayout;

        public SystemMessageViewHolder(View view) {
            super(view);
            divider=view.findViewById(R.id.line);
            avatarView=(SimpleDraweeView)view.findViewById(R.id.avatar);
            nickNameView=(TextView)view.findViewById(R.id.tv_nick_name);
            dateView =(TextView)view.findViewById(R.id.tv_date);
            contentView=(TextView)view.findViewById(R.id.tv_content);
            itemLayout=(RelativeLayout)view.findViewById(R.id.system_message_item_layout);
        }
    }
}
