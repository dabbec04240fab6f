/*
 * Shows one page of up to eight gifts from a shared gift list, for a paged gift picker.
 * pagePosition selects the slice, and getView binds the name, price, checked state, cover and tab
 * badge of the gift at pagePosition * 8 + position. A click hands that gift and its absolute index
 * to the supplied Handler.
 */
package com.yixia.privatechat.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.privatechat.R;
import com.valvivio.gift.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends BaseAdapter {

    class ViewHolder {
        SimpleDraweeView giftImv;
        LinearLayout giftLay;
        ImageView giftTypeImv;
        TextView giftName;
        TextView giftValue;
        ImageView giftCheckedImv;
        SimpleDraweeView gifttaburl;
    }


    private List<GiftBean> list = new ArrayList<GiftBean>();
    private Context mContext;
    public int pagePosition;
    private Handler mHandler;
    private Display display;
    /**
     * Screen width in pixels, read once in the constructor; each cell takes a quarter of it, which
     * gives four gifts per row.
     */
    private int width;

    public GiftAdapter(Activity activity, int pagePosition, Handler handler) {
        mContext = activity;
        this.pagePosition = pagePosition;
        mHandler = handler;
        display = activity.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
    }

    /**
     * A null list is ignored and the previous list is kept. A non-null list is stored by
     * reference, so the caller must notify the adapter after changing it.
     */
    public void setData(List<GiftBean> list) {
        if (list != null) {
            this.list = list;
        }

    }

    @Override
    public int getCount() {
        // Counts the items left from this page's start, capped at 8 and floored at 0. With 19
        // gifts, page 0 gives 8, page 2 gives 3 and page 3 gives 0.
        int size = list == null ? 0 : list.size() - pagePosition * 8;
        return size > 8 ? 8 : size > 0 ? size : 0;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the full list with the page offset, as getView does with pagePosition * 8 +
        // position.
        return list.get(pagePosition * 8 + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int nowPosition = pagePosition * 8 + position;

        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.private_chat_item_gifts, null);
            holder.giftLay = (LinearLayout) convertView.findViewById(R.id.item_gift_lay);
            holder.giftImv = (SimpleDraweeView) convertView.findViewById(R.id.gift_imv);
            holder.giftTypeImv = (ImageView) convertView.findViewById(R.id.gift_type_sign);
            holder.giftCheckedImv = (ImageView) convertView.findViewById(R.id.gift_checked_imv);
            holder.giftName = (TextView) convertView.findViewById(R.id.gift_name_txt);
            holder.giftValue = (TextView) convertView.findViewById(R.id.gift_value_txt);
            holder.gifttaburl = (SimpleDraweeView) convertView.findViewById(R.id.gift_taburl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GiftBean bean = list.get(nowPosition);
        // One params object sizes both the cell and the checked overlay, so the overlay covers the
        // whole cell: width/4 wide and 95dp high.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = width / 4;
        layoutParams.height = DensityUtil.dp2px(mContext, 95.0F);
        holder.giftLay.setLayoutParams(layoutParams);
        holder.giftCheckedImv.setLayoutParams(layoutParams);

        holder.giftName.setText(bean.getName());
        holder.giftValue.setText(bean.getGoldcoin() + "");

        // Only the value 1 marks the gift as checked; every other value hides the overlay.
        if (1 == bean.getIsChecked()) {
            holder.giftCheckedImv.setVisibility(View.VISIBLE);
        } else {
            holder.giftCheckedImv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getCover())) {
            // The cover URI is kept in the view's tag, so a recycled view already showing this
            // cover does not load it again.
            if (!bean.getCover().equals(holder.giftImv.getTag())) {
                holder.giftImv.setTag(bean.getCover());
                holder.giftImv.setImageURI(Uri.parse(bean.getCover()));
            }
        }

        if (!TextUtils.isEmpty(bean.getTaburl())) {
            holder.gifttaburl.setImageURI(Uri.parse(bean.getTaburl()));
            holder.giftTypeImv.setVisibility(View.GONE);
        } else {
            // Clearing the badge stops a recycled view from keeping the previous gift's tab image.
            holder.gifttaburl.setImageURI((Uri) null);
        }

        // This check alone sets the final visibility of the type sign. It shows when there is no
        // tab badge and circle is 1, or when animationtype is 3, even if a badge is present.
        if ((TextUtils.isEmpty(bean.getTaburl()) && bean.getCircle() == 1) || bean.getAnimationtype() == 3) {
            holder.giftTypeImv.setVisibility(View.VISIBLE);
        } else {
            holder.giftTypeImv.setVisibility(View.GONE);
        }


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // msg.what carries the absolute list index, not the on-page position; for example,
                // page 1, position 2 sends 10.
                Message msg = mHandler.obtainMessage();
                msg.what = nowPosition;
                msg.obj = bean;
                msg.sendToTarget();
            }
        });

        return convertView;
    }
}
