/*
 * Lists user search results as rows with avatar, VIP badge and nickname, and colours the first
 * match of the current keyword inside the nickname. Items and click dispatch come from
 * BaseRecyclerAdapter. setKeyword stores the text that later binds use for highlighting.
 */
package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.AvatarHierarchyFactory;
import com.yixia.live.bean.SearchBean;
import com.yixia.liveshow.R;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.util.BadgeIconHelper;

public class SearchAdapter extends BaseRecyclerAdapter {
    private String keyword;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SearchViewHolder) holder, position);
    }

    public SearchViewHolder createHolder(ViewGroup parent) {
        View rootView = View.inflate(parent.getContext(), R.layout.item_search, null);
        return new SearchViewHolder(rootView);
    }

    public void bindHolder(SearchViewHolder holder, int position) {
        SearchBean bean = (SearchBean) getItem(position);
        if (bean != null) {
            holder.nameText.setText(bean.getNickname());
            // The avatar is set only when the bean has a non-empty URL; otherwise the view keeps
            // whatever image it already had.
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                holder.headerImage.setImageURI(Uri.parse(bean.getAvatar()));
            }
            BadgeIconHelper.setVipWhiteIcon(holder.vipImage, bean.getYtypevt());
            if (TextUtils.isEmpty(keyword)) {
                holder.nameText.setText(bean.getNickname());
            } else {
                String nickname = bean.getNickname();
                // An empty or null nickname is shown as is, with no span.
                if (TextUtils.isEmpty(nickname) || nickname.length() <= 0) {
                    holder.nameText.setText(bean.getNickname());
                } else {
                    // 高亮昵称中的搜索关键字
                    SpannableStringBuilder style = new SpannableStringBuilder(nickname);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(0xffffb71b);
                    // Only the first occurrence is highlighted. For nickname "abcb" and keyword
                    // "b", start is 1 and the span covers [1, 2).
                    int start = nickname.indexOf(keyword);
                    int length = nickname.length();
                    // When the keyword is absent, indexOf gives -1 and the range check can still
                    // pass (nickname "abc", keyword "x": -1 < 3 and 0 <= 3). setSpan then throws
                    // for a negative start, and the catch shows the plain nickname instead.
                    try {
                        if (start < length && start + keyword.length() <= length) {
                            style.setSpan(fcs, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        holder.nameText.setText(style);
                    } catch (Exception e) {
                        holder.nameText.setText(bean.getNickname());
                    }
                }
            }
        }
    }

    /**
     * Used by the next bind only; nothing here asks the list to redraw.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        SimpleDraweeView headerImage;
        ImageView vipImage;

        public SearchViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            headerImage = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            vipImage = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            headerImage.setHierarchy(new AvatarHierarchyFactory().createHierarchy(itemView.getResources()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(SearchViewHolder.this, view);
                }
            });
        }
    }
}
