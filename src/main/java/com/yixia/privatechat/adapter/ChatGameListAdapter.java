/*
 * Binds ProductBean items into a grid of game covers with a fixed cell size. The adapter takes the
 * item width and height once at construction, and each PayListViewHolder forces its inflated row
 * to that size. setData then loads the cover image and sets the horizontal margins of the inner
 * content view.
 */
package com.yixia.privatechat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.bean.ProductBean;

import tv.garvoza.base.recycler.adapter.BaseRecyclerAdapter;
import tv.garvoza.base.recycler.adapter.BaseRecyclerViewHolder;

public class ChatGameListAdapter extends BaseRecyclerAdapter<ProductBean> {

    /**
     * 游戏列表item的宽高
     */
    private int mItemWidth;
    /**
     * Both sizes are pixel values from the caller, read by each holder only when it is created, so
     * changing them later does not resize holders already made.
     */
    private int mItemHeight;

    public ChatGameListAdapter(Context context, int width,int height) {
        super(context);
        this.mItemWidth = width;
        this.mItemHeight = height;
    }

    @Override
    public BaseRecyclerViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_game_list, parent, false);
        return new PayListViewHolder(itemView);
    }

    public class PayListViewHolder extends BaseRecyclerViewHolder<ProductBean> {

        SimpleDraweeView gameIm;

        public PayListViewHolder(View itemView) {
            super(itemView);

            gameIm = (SimpleDraweeView) itemView.findViewById(R.id.game_im);

            // The inflated view already has layout params because inflate was given a parent with
            // attachToRoot false; the width and height set here replace whatever the layout file
            // declared.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = mItemWidth;
            params.height = mItemHeight;

            itemView.setLayoutParams(params);
        }

        @Override
        public void setData(ProductBean entity, int position) {
            super.setData(entity);

            gameIm.setImageURI(entity.getCover());

            // The content view must sit in a RelativeLayout for this cast to work. Every remainder
            // of position mod 4 ends with 3dp on both sides, so position 5 (remainder 1) gets the
            // same margins as position 4.
            RelativeLayout.LayoutParams businessLayoutParam = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.content).getLayoutParams();
            if (position % 4 == 0) {
                businessLayoutParam.leftMargin = DensityUtil.dp2px(getContext(), 3.0F);
                businessLayoutParam.rightMargin = DensityUtil.dp2px(getContext(), 3.0F);
            } else if (position % 4 == 1) {
                businessLayoutParam.leftMargin = DensityUtil.dp2px(getContext(), 3.0F);
                businessLayoutParam.rightMargin = DensityUtil.dp2px(getContext(), 3.0F);
            } else if (position % 4 == 2) {
                businessLayoutParam.leftMargin = DensityUtil.dp2px(getContext(), 3.0F);
                businessLayoutParam.rightMargin = DensityUtil.dp2px(getContext(), 3.0F);
            }else if (position % 4 == 3) {
                businessLayoutParam.leftMargin = DensityUtil.dp2px(getContext(), 3.0F);
                businessLayoutParam.rightMargin = DensityUtil.dp2px(getContext(), 3.0F);

            }
        }
    }
}
