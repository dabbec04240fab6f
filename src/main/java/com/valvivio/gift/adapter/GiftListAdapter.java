/*
 * Shows gifts in a RecyclerView and keeps at most one gift selected. setGifts supplies the list
 * and the GiftSelectListener, and bindGift fills a whole cell. bindWithPayloads applies small
 * updates posted through notifyItemRangeChanged: an Integer payload sets a free gift's remaining
 * count, and a Boolean payload redraws the checked state. The checked flag lives on each GiftBean,
 * while selectedPosition records the last selected index so that getSelectedGift and the next
 * selection can find it. Every cell is sized to the width and height given to the constructor.
 */
package com.valvivio.gift.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.gift.R;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.listener.GiftSelectListener;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.util.ResourceUtil;

/**
 * 礼物的适配器
 *
 */
public class GiftListAdapter extends RecyclerView.Adapter {
    @NonNull
    private List<GiftBean> gifts = new ArrayList<>();
    /**
     * -1 means nothing is selected. It may also hold an index past the end of the list (see
     * selectGift), which getSelectedGift treats as no selection.
     */
    private int selectedPosition = -1;
    private int itemWidth;
    private int itemHeight;
    @NonNull
    private Animation checkedAnimation;
    @Nullable
    private GiftSelectListener listener;

    public GiftListAdapter(@NonNull Context context, int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        checkedAnimation = AnimationUtils.loadAnimation(context, R.anim.gift_list_item_selected);
        checkedAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * A null or empty list is ignored and the previous gifts stay, while the listener is replaced
     * on every call; no notify call is made here.
     */
    public void setGifts(List<GiftBean> gifts, @NonNull GiftSelectListener listener) {
        this.listener = listener;
        if (gifts != null && !gifts.isEmpty()) {
            this.gifts = gifts;
        }
    }

    @Nullable
    public GiftBean getSelectedGift() {
        if (selectedPosition == -1 || selectedPosition >= gifts.size()) {
            return null;
        }

        return gifts.get(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public GiftViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_gifts, parent, false);
        return new GiftViewHolder(view);
    }

    public void bindGift(GiftViewHolder holder, final int position) {
        if (position >= gifts.size()) {
            return;
        }

        GiftBean giftBean = gifts.get(position);

        // An invalid gift gets a blanked cell with no click listener, because a recycled holder
        // may still show another gift's name, image and listener.
        if (giftBean.isGiftInvalid()) {
            clearViewHolder(holder);
            return;
        }

        holder.nameText.setText(giftBean.getName());

        // Price text: 0 coins uses a fixed string. Otherwise the coin count is followed by one
        // suffix for popular gifts and another for the rest, so 50 coins gives "50" plus the
        // matching suffix.
        if (giftBean.getGoldcoin() == 0) {
            holder.valueText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_146));
        } else if (giftBean.isPopularGift()) {
            holder.valueText.setText(String.valueOf(giftBean.getGoldcoin()) + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_144));
        } else {
            holder.valueText.setText(String.valueOf(giftBean.getGoldcoin()) + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_143));
        }

        if (giftBean.isChecked()) {
            holder.checkedImage.setVisibility(View.VISIBLE);
            holder.giftImage.startAnimation(checkedAnimation);
        } else {
            holder.checkedImage.setVisibility(View.GONE);
            holder.giftImage.clearAnimation();
        }

        // Any non-zero forbidden value shows the monochrome image instead of the cover.
        if (giftBean.getIsForbbiden() == 0) {
            holder.giftImage.setImageURI(Uri.parse(giftBean.getCover()));
        } else {
            holder.giftImage.setImageURI(Uri.parse(giftBean.getMonochrome()));
        }

        String taburl = giftBean.getTaburl();
        boolean showSpecialMark = !TextUtils.isEmpty(taburl);
        boolean showDoubleHit = !giftBean.isFreeGift() && giftBean.getCircle() == 1;

        // A non-empty taburl takes priority over the double-hit badge, which appears only for
        // non-free gifts whose circle is 1; with neither, the badge view is hidden.
        if (showSpecialMark || showDoubleHit) {
            holder.tabImage.setVisibility(View.VISIBLE);

            if (showSpecialMark) {
                holder.tabImage.setImageURI(Uri.parse(taburl));
            } else {
                holder.tabImage.setImageURI(Uri.parse("res:///" + R.drawable.gift_type_double_hit));
            }
        } else {
            holder.tabImage.setVisibility(View.GONE);
        }

        if (giftBean.getFreeGiftNumber() > 0 && giftBean.isFreeGift()) {
            holder.freeNumberText.setVisibility(View.VISIBLE);
            holder.freeNumberText.setText(String.valueOf(
                    giftBean.getFreeGiftNumber()));
        } else {
            holder.freeNumberText.setVisibility(View.GONE);
        }

        // The click selects the position this bind received, not the holder's current adapter
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectGift(position);
            }
        });
    }

    private void clearViewHolder(GiftViewHolder holder) {
        holder.nameText.setText("");
        holder.valueText.setText("");
        holder.checkedImage.setVisibility(View.GONE);
        holder.giftImage.clearAnimation();
        holder.giftImage.setImageURI("");
        holder.tabImage.setVisibility(View.GONE);
        holder.freeNumberText.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(null);
    }

    public void bindWithPayloads(GiftViewHolder holder, int position, List<Object> payloads) {
        if (position >= gifts.size()) return;

        // No payloads means a full bind, which is what RecyclerView passes for a normal rebind.
        if (payloads == null || payloads.isEmpty()) {
            bindGift(holder, position);
            return;
        }

        GiftBean gift = gifts.get(position);

        // Integer payloads are handled before Boolean ones, whatever their order in the list, and
        // only free gifts react to them. The count is written into the GiftBean so that a later
        // full bind shows the same state.
        for (Object payload : payloads) {
            if (payload instanceof Integer) {
                int freeNum = (Integer) payload;

                if (gift.isFreeGift()) {
                    gift.setFreeGiftNumber(freeNum);

                    // A positive count enables the gift and shows the cover with the number. A
                    // count of 0 or less marks the gift forbidden; for example, payload 0 switches
                    // the image to the monochrome URL and hides the count.
                    if (freeNum > 0) {
                        gift.setIsForbbiden(0);
                        holder.giftImage.setImageURI(Uri.parse(gift.getCover()));

                        holder.freeNumberText.setVisibility(View.VISIBLE);
                        holder.freeNumberText.setText(String.valueOf(freeNum));
                    } else {
                        gift.setIsForbbiden(1);
                        holder.giftImage.setImageURI(Uri.parse(gift.getMonochrome()));

                        holder.freeNumberText.setVisibility(View.GONE);
                    }
                }
            }
        }

        for (Object payload : payloads) {
            // The Boolean's own value is not read; the checked state is taken from the GiftBean,
            // which selectGift has already updated.
            if (payload instanceof Boolean) {
                if (gift.isChecked()) {
                    holder.checkedImage.setVisibility(View.VISIBLE);
                    holder.giftImage.startAnimation(checkedAnimation);
                } else {
                    holder.checkedImage.setVisibility(View.GONE);
                    holder.giftImage.clearAnimation();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGift((GiftViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindWithPayloads((GiftViewHolder) holder, position, payloads);
    }

    /**
     * The steps run in order: mark the new gift checked and notify it with payload true, uncheck
     * the previous index with payload false, then remember the new index. Clicking the gift that
     * is already checked returns early and changes nothing.
     */
    private void selectGift(int position) {
        // An out-of-range position skips this block, but the previous gift is still unchecked and
        // the position is still stored in selectedPosition.
        if (position < gifts.size()) {
            GiftBean current = gifts.get(position);
            if (current != null) {
                // 如果已经被选中，忽略点击事件
                if (current.isChecked()) return;

                // 否则将其状态修改为被选中
                current.setChecked(true);
                notifyItemRangeChanged(position, 1, true);

                if (listener != null) {
                    // 通知礼物被选中
                    listener.onGiftSelected(position, current);
                }
            }
        }

        if (selectedPosition >= 0 && selectedPosition < gifts.size()) {
            GiftBean previous = gifts.get(selectedPosition);
            if (previous != null) {
                // 将之前被选中的礼物取消选中
                previous.setChecked(false);
                notifyItemRangeChanged(selectedPosition, 1, false);
            }
        }

        selectedPosition = position;
    }

    /**
     * 礼物列表条目视图夹持器
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        SimpleDraweeView giftImage;
        ImageView checkedImage;
        SimpleDraweeView tabImage;
        TextView nameText;
        TextView valueText;
        TextView freeNumberText;

        GiftViewHolder(View view) {
            super(view);

            itemLayout = (LinearLayout) view.findViewById(R.id.item_gift_lay);
            giftImage = (SimpleDraweeView) view.findViewById(R.id.gift_imv);
            checkedImage = (ImageView) view.findViewById(R.id.gift_checked_imv);
            nameText = (TextView) view.findViewById(R.id.gift_name_txt);
            valueText = (TextView) view.findViewById(R.id.gift_value_txt);
            tabImage = (SimpleDraweeView) view.findViewById(R.id.gift_taburl);
            freeNumberText = (TextView) view.findViewById(R.id.tv_free_gift_number);

            // The view was inflated with the parent and attachToRoot false, so it already has
            // layout params from that parent; only their size is overwritten with the adapter's
            // width and height.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            view.setLayoutParams(params);
        }
    }
}
