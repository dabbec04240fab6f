/*
 * Binds SearchBean items from BaseRecyclerAdapter into expert rows with avatar, VIP badge,
 * nickname, fan count and praise count. Avatar and badge sizes depend on the row: the first three
 * positions can show a larger avatar for certain ytypevt values. Row clicks are passed to the
 * inherited onItemClick. Items and click dispatch come from BaseRecyclerAdapter.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.AvatarHierarchyFactory;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.bean.SearchBean;
import com.yixia.liveshow.R;

import java.util.Locale;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.base.util.CountFormatter;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.util.BadgeIconHelper;

public class RecommendExpertAdapter extends BaseRecyclerAdapter {
    private Context context;

    public RecommendExpertAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ExpertViewHolder) holder, position);
    }

    /**
     * The shared row layout has a serial number, a tag and a follow button. This list uses none of
     * them, so they are hidden once per holder at creation.
     */
    public ExpertViewHolder createHolder(ViewGroup parent) {
        View rootView = View.inflate(parent.getContext(), R.layout.item_recommend_expert, null);
        rootView.findViewById(R.id.serial_number_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.tag1).setVisibility(View.GONE);
        rootView.findViewById(R.id.follow_btn).setVisibility(View.GONE);
        return new ExpertViewHolder(rootView);
    }

    /**
     * Sizes are set on every bind because holders are recycled. A holder last used at position 0
     * with a 54dp avatar and then reused at position 7 must be shrunk back to 36dp.
     */
    public void bindHolder(ExpertViewHolder holder, final int position) {
        SearchBean bean = (SearchBean) getItem(position);

        ViewGroup.LayoutParams headerParams = holder.headerImage.getLayoutParams();
        ViewGroup.LayoutParams vipParams = holder.vipImage.getLayoutParams();

        // The badge starts at 20dp for every row; only rows from position 3 on change it to 15dp
        // below.
        vipParams.height = DensityUtil.dip2px(context, 20);
        vipParams.width = DensityUtil.dip2px(context, 20);

        // Rows 0 to 2 with ytypevt 1 or 2 get a 54dp avatar with a 20dp badge. Other rows 0 to 2
        // get a 36dp avatar. For example, position 1 with ytypevt 2 gives 54dp/20dp, and position
        // 5 gives 36dp/15dp.
        if (position == 0 || position == 1 || position == 2) {
            if (bean.getYtypevt() == 1 || bean.getYtypevt() == 2) {
                headerParams.height = DensityUtil.dip2px(context, 54);
                headerParams.width = DensityUtil.dip2px(context, 54);
                holder.headerImage.setLayoutParams(headerParams);
                holder.vipImage.setLayoutParams(vipParams);
            } else {
                // This branch changes the badge's params object in place but does not call
                // setLayoutParams on the badge.
                headerParams.height = DensityUtil.dip2px(context, 36);
                headerParams.width = DensityUtil.dip2px(context, 36);
                holder.headerImage.setLayoutParams(headerParams);
            }

        } else {
            headerParams.height = DensityUtil.dip2px(context, 36);
            headerParams.width = DensityUtil.dip2px(context, 36);
            holder.headerImage.setLayoutParams(headerParams);

            vipParams.height = DensityUtil.dip2px(context, 15);
            vipParams.width = DensityUtil.dip2px(context, 15);
            holder.vipImage.setLayoutParams(vipParams);
        }


        BadgeIconHelper.setVipWhiteIcon(holder.vipImage, bean.getYtypevt());

        holder.nameText.setText(bean.getNickname());
        // The fan total is printed as the raw number with a fixed China locale, while praises go
        // through CountFormatter.
        holder.signatureText.setText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2794), bean.getFanstotal()));
        holder.praisesText.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2333), CountFormatter
                .format(bean.getPraises())));
        // The avatar is reloaded when it is null, which clears the image, or when the URL differs
        // from the view's tag.
        if (bean.getAvatar() == null || !bean.getAvatar().equals(holder.headerImage.getTag())) {
            holder.headerImage.setImageURI(bean.getAvatar() == null ? null : Uri.parse(bean.getAvatar()));
        }
    }

    class ExpertViewHolder extends RecyclerView.ViewHolder {
        TextView serialNumberText;
        SimpleDraweeView headerImage;
        TextView nameText;
        TextView signatureText;
        TextView levelText;
        TextView praisesText;
        ImageView vipImage;
        ImageView tagImage;

        public ExpertViewHolder(View itemView) {
            super(itemView);
            serialNumberText = (TextView) itemView.findViewById(R.id.serial_number_tv);
            headerImage = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            signatureText = (TextView) itemView.findViewById(R.id.signature_tv);
            levelText = (TextView) itemView.findViewById(R.id.level_tv);
            praisesText = (TextView) itemView.findViewById(R.id.praises_tv);
            vipImage = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            tagImage = (ImageView) itemView.findViewById(R.id.tag1);
            praisesText.setVisibility(View.VISIBLE);
            headerImage.setHierarchy(new AvatarHierarchyFactory().createHierarchy(itemView.getResources()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(ExpertViewHolder.this, view);
                }
            });
        }
    }
}
