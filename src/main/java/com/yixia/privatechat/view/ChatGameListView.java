/*
 * Shows a horizontally paged grid of games that can be sent to one friend as an invitation. On
 * construction it inflates its layout, attaches a PageSnapHelper with 2 rows and 4 columns, and
 * requests the game list. On success the list is padded with invalid items to a multiple of 8 and
 * reordered page by page. It is then given to a new ChatGameListAdapter, and one indicator dot is
 * built per page. Tapping a game with a non-empty app id sends the invitation through
 * InvitationGameUtil and then asks the listener to close the view.
 */
package com.yixia.privatechat.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.ChatGameListAdapter;
import com.yixia.privatechat.bean.GameReqBean;
import com.yixia.privatechat.bean.ProductBean;
import tv.garvoza.play.panel.PageSnapHelper;
import com.yixia.privatechat.network.GetGameListRequest;
import com.yixia.privatechat.util.InvitationGameUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.garvoza.base.recycler.adapter.BaseRecyclerAdapter;

public class ChatGameListView extends RelativeLayout {

    /**
     * Rows of the horizontal grid. In this orientation, items fill each column from top to bottom
     * before moving right.
     */
    private static final int SPAN_COUNT = 2;
    private static final int PAGE_ROWS = 2;
    private static final int PAGE_COLUMNS = 4;

    private List<ImageView> mPointViews = new ArrayList<ImageView>();

    /**
     * Games plus placeholders. After fillGames its size is a multiple of 8, which sortGames relies
     * on.
     */
    private List<ProductBean> mGames = new ArrayList<ProductBean>();

    private Context context;
    private RecyclerView listView;
    private ChatGameListAdapter adapter;

    private LinearLayout mIndicatorLayout;
    /**
     * Friend to invite. It stays 0 until setFriengId is called, and toGame does nothing while it
     * is 0.
     */
    private long mFriengId;

    public ChatGameListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化视图
     *
     * @param context
     */

    private void init(Context context) {
        this.context = context;
        // 填充主视图
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_chat_game_list, this);
        findView();
        initView();
    }

    private void findView() {
        listView = (RecyclerView) findViewById(R.id.list);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.point_layout);
    }

    private void initView() {
        GridLayoutManager layoutManager = new GridLayoutManager(context,
                SPAN_COUNT, GridLayoutManager.HORIZONTAL, false);
        listView.setLayoutManager(layoutManager);
        PageSnapHelper pagerHelper = new PageSnapHelper(PAGE_ROWS, PAGE_COLUMNS);
        pagerHelper.attachTo(listView);
        pagerHelper.setPageListener(new PageChangeListener());
        getGameList();
    }

    protected void getGameList() {
        GetGameListRequest gameListRequest = new GetGameListRequest() {
            @Override
            public void onFinish(boolean success, String tips, GameReqBean result) {
                if (success) {
                    // Appends to any existing entries rather than replacing them.
                    mGames.addAll(result.getZhwChatGames().getGames());
                    updateView();

                } else {
                    ToastUtil.showToast(context, tips);
                }
            }
        };
        gameListRequest.start();

    }

    private void updateView() {
        fillGames();
        sortGames();
        Point size = new Point();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        // Each cell is a quarter of the display width, e.g. 270 px on a 1080 px display, with a
        // fixed height of 110 dp.
        adapter = new ChatGameListAdapter(context, size.x / PAGE_COLUMNS, DensityUtil.dip2px(context, 110));
        adapter.addAll(mGames);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        resetIndicatorLayout();
        listener();


    }

    private void fillGames() {
        int count = mGames.size();

        // 填充之前每页8个礼物4X2，不够的数量用空的礼物填充
        if (count % 8 != 0) {
            // For 10 games, pageIndex is 1 and allCount is 16, so 6 placeholders are added; an
            // empty list stays empty.
            int pageIndex = count / 8;
            int allCount = 8 * (pageIndex + 1);
            int restCount = allCount - count;
            for (int i = 0; i < restCount; i++) {
                ProductBean emptyGame = new ProductBean();
                emptyGame.setProductInvalid();
                mGames.add(emptyGame);
            }
        }
    }

    private void sortGames() {
        // Turns page order a0..a7 into a0,a4,a1,a5,a2,a6,a3,a7. Since the grid fills columns top
        // to bottom, the top row then reads a0 to a3 and the bottom row a4 to a7.
        if (mGames.size() % 8 == 0) {
            int pageCount = mGames.size() / 8;
            for (int i = 0; i < pageCount; i++) {
                int baseIndex = i * PAGE_ROWS * PAGE_COLUMNS;
                Collections.swap(mGames, baseIndex + 1, baseIndex + 2);
                Collections.swap(mGames, baseIndex + 1, baseIndex + 4);
                Collections.swap(mGames, baseIndex + 3, baseIndex + 6);
                Collections.swap(mGames, baseIndex + 3, baseIndex + 5);
            }
        }
    }

    private class PageChangeListener
            implements PageSnapHelper.PageListener {
        @Override
        public void onPageSelected(int pageIndex) {
            selectPoint(pageIndex);
        }
    }

    private void resetIndicatorLayout() {
        int pageNumber;

        // After fillGames the size is a multiple of 8. For example, 16 items make 2 dots.
        if (mGames.size() % 8 == 0) {
            pageNumber = mGames.size() / 8;
        } else {
            pageNumber = mGames.size() / 8 + 1;
        }
        mPointViews.clear();

        if (mIndicatorLayout != null) {
            mIndicatorLayout.removeAllViews();
            int height = DensityUtil.dip2px(context, 5);
            int margin = DensityUtil.dip2px(context, 3);
            LinearLayout.LayoutParams params = null;
            for (int i = 0; i < pageNumber; i++) {
                params = new LinearLayout.LayoutParams(height, height);
                params.setMargins(margin, 0, margin, 0);
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(params);
                mPointViews.add(imageView);
                mIndicatorLayout.addView(imageView);
            }

            // With no games, no dots are made and this call changes nothing.
            selectPoint(0);
        }
    }

    private void selectPoint(int pageIndex) {
        // Every dot gets one drawable and the selected dot gets another; an index beyond the dots
        // leaves them all in the first style.
        for (int i = 0; i < mPointViews.size(); i++) {
            mPointViews.get(i).setImageResource(
                    R.drawable.shape_game_indicator_focused);
        }

        if (mPointViews.size() > pageIndex) {
            mPointViews.get(pageIndex).setImageResource(R.drawable.shape_game_indicator);
        }
    }

    private void listener() {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions follow the sorted mGames order, since the adapter was filled from that
                // list.
                ProductBean bean = adapter.getItem(position);
                toGame(bean);
            }
        });


    }

    public void setFriengId(long mFriengId) {
        this.mFriengId = mFriengId;
    }

    private void toGame(ProductBean bean) {
        if (bean == null || 0 == mFriengId) {
            return;
        }

        String appid = bean.getGameAppid();
        // Items without an app id do nothing and leave the view open.
        if (!TextUtils.isEmpty(appid)) {
            InvitationGameUtil.invitation(
                    context,
                    mFriengId,
                    bean.getCover(),
                    bean.getName(),
                    appid,
                    bean.getGtype(),
                    bean.getGurl(),
                    bean.getGid(),
                    bean.getLand(),
                    "1");
            // The view is closed only after an invitation has been sent.
            if (closegameViewListener != null) {
                closegameViewListener.closeGameView();
            }
        }

    }

    public void setOnClosegameViewListener(onClosegameViewListener closegameViewListener) {
        this.closegameViewListener = closegameViewListener;
    }

    public interface onClosegameViewListener {
        void closeGameView();
    }

    private onClosegameViewListener closegameViewListener;
}
