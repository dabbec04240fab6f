/*
 * Lists past game records in a recycler list, with each row showing an anchor avatar, a multiple
 * badge, a time, a bet amount and a reward amount. The adapter inflates one row layout per holder
 * and can add a loading footer for paging. Each holder fixes its three text-column widths from the
 * screen width once, when it is created.
 */
package com.yixia.game.library.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.AvatarHierarchyFactory;
import com.yixia.base.util.DensityUtil;
import com.yixia.game.library.R;
import tv.garvoza.play.bean.LiveGameHistoryBean;
import com.yixia.game.library.time.TimeFormatter;

import tv.garvoza.base.recycler.adapter.BaseRecyclerAdapter;
import tv.garvoza.base.recycler.adapter.BaseRecyclerViewHolder;
import tv.garvoza.base.util.ResourceUtil;

public class GameHistoryAdapter extends BaseRecyclerAdapter<LiveGameHistoryBean> {

    public GameHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public GameHistoryViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View historyView = LayoutInflater.from(getContext()).inflate(R.layout.gamelibrary_item_game_history, parent, false);
        return new GameHistoryViewHolder(historyView);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        // Hands the footer layout and the listener to the base adapter's setMore.
        setMore(R.layout.foot_loading, listener);
    }

    public static class GameHistoryViewHolder extends BaseRecyclerViewHolder<LiveGameHistoryBean> {
        private SimpleDraweeView avatarView;
        private TextView multiplesView;
        private TextView timeView;
        private TextView betView;
        private TextView rewardView;
        /**
         * Full screen width in pixels; each of the three text columns is sized from a quarter of
         * it.
         */
        private int screenWidth;

        public GameHistoryViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            multiplesView = (TextView) itemView.findViewById(R.id.multiples_tv);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
            betView = (TextView) itemView.findViewById(R.id.bet_tv);
            rewardView = (TextView) itemView.findViewById(R.id.get_tv);
            avatarView.setHierarchy(new AvatarHierarchyFactory().createHierarchy(itemView.getResources()));
            screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // The casts require these views to sit in a RelativeLayout. On a 1080 px screen at 3x
            // density, time gets 270 + 180 = 450 px, bet gets 270 − 60 = 210 px and reward gets
            // 270 px.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timeView.getLayoutParams();
            layoutParams.width = screenWidth / 4 + DensityUtil.dp2px(getContext(), 60.0F);
            timeView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams betParams = (RelativeLayout.LayoutParams) betView.getLayoutParams();
            betParams.width = screenWidth / 4 - DensityUtil.dp2px(getContext(), 20.0F);
            betView.setLayoutParams(betParams);

            RelativeLayout.LayoutParams rewardParams = (RelativeLayout.LayoutParams) rewardView.getLayoutParams();
            rewardParams.width = screenWidth / 4;
            rewardView.setLayoutParams(rewardParams);

        }

        @Override
        public void setData(LiveGameHistoryBean data) {
            super.setData(data);
            // The anchor icon string is parsed straight into the avatar's image URI.
            avatarView.setImageURI(Uri.parse(data.getAnchorIcon()));
            betView.setText(String.valueOf(data.getBetNum()));
            rewardView.setText(String.valueOf(data.getRewardNum()));
            timeView.setText(TimeFormatter.formatTime(data.getTime()));
            // A multiple of 15 or more only changes the background. The text is built the same way
            // in both branches, so 15 and 14 each show the number followed by the same resource
            // string.
            if (data.getMultiples() >= 15) {
                multiplesView.setText(data.getMultiples() + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1892));
                multiplesView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_multiples_award_fif));
            } else {
                multiplesView.setText(data.getMultiples() + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1892));
                multiplesView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_multiples_award));
            }
        }
    }
}
