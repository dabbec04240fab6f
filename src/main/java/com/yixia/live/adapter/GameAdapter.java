/*
 * Lays out games in a grid of cover tiles, each with a title and a player count. The item with gid
 * "99" is special: it shows a countdown driven by one CountdownTimer that the whole adapter
 * shares, with its own font and text size. Items come in through addGames and addGame, and are
 * read back through getGame, which every lookup in the adapter goes through. removeLiveShowGame
 * stops the shared timer and removes the first item with gid "99".
 */
package com.yixia.live.adapter;

import java.util.List;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.base.util.DensityUtil;
import com.yixia.game.library.beans.GameBean;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.liveplay.util.CountdownTimer;
import com.yixia.liveshow.R;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.base.util.ScreenUtil;

public class GameAdapter extends BaseRecyclerAdapter {

    /**
     * Used for the screen width, the asset font, dp-to-px margins and the cover placeholder
     * drawables.
     */
    private Context context;

    /**
     * A quarter of the screen width in pixels, used as the decode size for covers. For example,
     * 1080 px wide gives 270 px.
     */
    private int itemWidth;

    private boolean enabled;

    public GameAdapter(Context context, boolean enabled) {
        super();
        this.context = context;
        this.enabled = enabled;
        itemWidth = ScreenUtil.getDisplayMetrics(context).widthPixels / 4;
        // One timer is shared by the whole adapter, so only one countdown can run at a time.
        countDownTimer = new CountdownTimer();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView) {
        return createGameViewHolder(parentView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGame((GameViewHolder) holder, position);
    }

    public GameViewHolder createGameViewHolder(ViewGroup parentView) {
        View view = View.inflate(parentView.getContext(), R.layout.item_index_game, null);
        return new GameViewHolder(view);
    }

    @Override
    public Object getItem(int position) {
        return getGame(position);
    }

    public GameBean getGame(int position) {
        // Negative positions and positions greater than items.size() return null without calling
        // the base lookup. Any other position is cast from super.getItem.
        return (position < 0 || position > items.size()) ? null : (GameBean) super.getItem(position);
    }

    private CountdownTimer countDownTimer;

    /** The games of the grid, in order. */
    @SuppressWarnings("unchecked")
    public List<GameBean> getGames() {
        return (List<GameBean>) (List<?>) getItems();
    }

    public void addGames(List<GameBean> games) {
        addAll(games);
    }

    public void addGame(int position, GameBean game) {
        // Inserts directly into the item list and does not notify the adapter; callers refresh the
        // view themselves.
        getItems().add(position, game);
    }

    public void clearGames() {
        clear();
    }

    public void bindGame(final GameViewHolder holder, final int position) {
        final GameBean game = getGame(position);
        if (null != game) {
            if ("99".equals(game.getGid())) {
                // Cancelled first so that binding the row again does not leave an earlier
                // countdown running next to the new one.
                countDownTimer.cancel();
                // The two times differ in seconds, and multiplying by 1000 gives milliseconds. For
                // example, next 1060 and server 1000 give 60000.
                long distance = (game.getLiveShowNextTime() - game.getLiveShowServerTime()) * 1000L;
                if (distance > 0) {
                    countDownTimer.start(1000, distance);
                    countDownTimer.setTickListener(new CountdownTimer.TickListener() {
                        @Override
                        public void onFinish(CountdownTimer timer) {
                            countDownTimer.cancel();
                            // When the countdown ends, the row switches to the next-session text
                            // and the "answering now" label, the same as the branch for a distance
                            // that has already passed.
                            holder.gameNameText.setText(game.getNextsTimeNum());
                            holder.personNumText.setText("正在答题");
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The cast applies before the division, so 59500 ms becomes 59
                            // seconds.
                            holder.gameNameText.setText(DateUtil.formatSeconds((int) millisUntilFinished / 1000));
                        }
                    });
                    holder.personNumText.setText("答题倒计时");
                } else {
                    holder.gameNameText.setText(game.getNextsTimeNum());
                    holder.personNumText.setText("正在答题");
                }

                // The font is loaded from the app assets each time this row is bound.
                holder.gameNameText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/YZB-NUMBER-Regular.otf"));
                holder.personNumText.getPaint().setFakeBoldText(true);
                holder.gameNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                holder.gameNameText.setText(String.valueOf(game.getTitle()));
                holder.personNumText.setText(String.valueOf(game.getNum()) + "人在玩");
                // The normal branch resets the font, bold and size, so a holder last used for the
                // countdown row does not keep that styling.
                holder.gameNameText.setTypeface(null);
                holder.personNumText.getPaint().setFakeBoldText(false);
                holder.gameNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }

            // Falls back to a constant URL when the cover is null or empty.
            String url = null != game.getCover() && !TextUtils.isEmpty(game.getCover()) ? game.getCover() : "http://media.example";
            ResizeOptions resizeOptions = new ResizeOptions(itemWidth, itemWidth);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(resizeOptions)
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.coverImage.getController())
                    .setImageRequest(request)
                    .build();
            holder.coverImage.setController(controller);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemView.findViewById(R.id.content)
                    .getLayoutParams();
            // Margins depend on the column, position % 3. Remainder 0 gives 3 dp left and 6 dp
            // right, 1 gives 6 and 3, and 2 gives 3 and 3. For example, position 4 has remainder
            // 1, so it gets 6 dp left and 3 dp right.
            if (position % 3 == 0) {
                params.leftMargin = DensityUtil.dip2px(context, 3);
                params.rightMargin = DensityUtil.dip2px(context, 6);
            } else if (position % 3 == 1) {
                params.leftMargin = DensityUtil.dip2px(context, 6);
                params.rightMargin = DensityUtil.dip2px(context, 3);
            } else {
                params.leftMargin = DensityUtil.dip2px(context, 3);
                params.rightMargin = DensityUtil.dip2px(context, 3);
            }
        }
    }

    public void removeLiveShowGame() {
        if (null != countDownTimer) {
            // Stopped before the item is removed, so no further ticks write into a holder whose
            // row is gone.
            countDownTimer.cancel();
        }
        for (int i = 0; i < getItems().size(); i++) {
            GameBean gameBean = (GameBean) getItems().get(i);
            if (null != gameBean && "99".equals(gameBean.getGid())) {
                // Only the first gid "99" item is removed. The break ends the index loop right
                // after removal, so the loop never reads the shifted list.
                getItems().remove(gameBean);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Gives each cover rounded corners and the same placeholder drawable for loading and for
     * failure. As an inner class it reads the adapter's context.
     */
    class GameViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverImage;
        TextView personNumText;
        TextView gameNameText;

        public GameViewHolder(View view) {
            super(view);
            coverImage = (SimpleDraweeView) view.findViewById(R.id.photo_iv);
            personNumText = (TextView) view.findViewById(R.id.person_num);
            gameNameText = (TextView) view.findViewById(R.id.game_name);
            GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(context.getResources());
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadius(10);
            builder.setRoundingParams(roundingParams);
            builder.setPlaceholderImage(context.getResources().getDrawable(R.drawable.shape_default_image));
            builder.setFailureImage(context.getResources().getDrawable(R.drawable.shape_default_image));
            coverImage.setHierarchy(builder.build());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(GameViewHolder.this, v);
                }
            });
        }
    }
}
