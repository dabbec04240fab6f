/*
 * Shows the reward history as a pull-to-refresh list that loads 20 rows per page, inside a panel
 * that is animated in and out on the view with id tag2. initContent inflates the layout, sizes the
 * four header columns from the screen width, routes close clicks, refresh and load-more, and asks
 * for the first page. loadPage keeps a single RewardLogRequest in flight and numbers pages from 1.
 * Its result callback fills the adapter, stops load-more on an empty or failed page, and swaps
 * between the empty background and the column titles.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.game.library.R;
import com.yixia.game.library.adapter.GameHistoryAdapter;
import tv.garvoza.play.api.RewardLogRequest;
import tv.garvoza.play.bean.LiveGameHistoryBean;

import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;
import com.yixia.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.adapter.BaseRecyclerAdapter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

public class LiveGameHistoryDialog extends BaseDialogView {

    private RecyclerView recyclerView;
    /**
     * Non-null while a page request is pending; loadPage ignores calls until the result handler
     * sets it back to null.
     */
    private JsonApiRequest request;
    private PtrClassicFrameLayout refreshLayout;
    private GameHistoryAdapter adapter;
    /**
     * Last page number asked for; it is reset to 0 on refresh and incremented before each request.
     */
    private int page;
    private int totalPages;
    private long lastUpdateTime = 0;
    private LinearLayout bgLayout;
    private RelativeLayout titleLayout;

    private TextView awardText,openText,betText,getText;
    private int screenWidth;

    public LiveGameHistoryDialog(Context context) {
        super(context);
    }

    public LiveGameHistoryDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGameHistoryDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initContent(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gamelibrary_dialog_game_history, this);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        bgLayout = (LinearLayout) findViewById(R.id.layout_bg);
        titleLayout = (RelativeLayout) findViewById(R.id.title_type);
        awardText = (TextView)findViewById(R.id.award_tv);
        openText = (TextView)findViewById(R.id.open_tv);
        betText = (TextView)findViewById(R.id.bet_tv);
        getText = (TextView)findViewById(R.id.get_tv);
        adapter = new GameHistoryAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        loadPage(true);

        // Column widths are derived from a quarter of the screen width.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams awardLd = (RelativeLayout.LayoutParams) awardText.getLayoutParams();
        // On a 1080-pixel-wide screen each quarter is 270 pixels; the award column gets that minus
        // dip2px(context,10), the open column that plus dip2px(context,60), bet that minus
        // dip2px(context,20), and get exactly 270.
        awardLd.width = screenWidth/4 - DensityUtil.dip2px(context,10);
        awardText.setLayoutParams(awardLd);
        RelativeLayout.LayoutParams openLd = (RelativeLayout.LayoutParams) openText.getLayoutParams();
        openLd.width = screenWidth/4 + DensityUtil.dip2px(context,60);
        openText.setLayoutParams(openLd);
        RelativeLayout.LayoutParams betLd = (RelativeLayout.LayoutParams) betText.getLayoutParams();
        betLd.width = screenWidth/4 - DensityUtil.dip2px(context,20);
        betText.setLayoutParams(betLd);
        RelativeLayout.LayoutParams getLd = (RelativeLayout.LayoutParams) getText.getLayoutParams();
        getLd.width = screenWidth/4;
        getText.setLayoutParams(getLd);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.close_im).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadPage(true);
            }
        });
        adapter.setLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(false);
            }
        });
    }

    /**
     * Asks for the first page again; a call made while a request is pending does nothing.
     */
    public void loadData() {
        loadPage(true);
    }

    // Only one request runs at a time; a refresh starts again from the first page.
    private void loadPage(final boolean refresh) {
        // A pull-to-refresh that arrives while a load-more is pending is dropped here, yet its
        // spinner still stops, since the pending result calls refreshComplete whenever the layout
        // is refreshing.
        if (request == null) {
            if (refresh) {
                page = 0;
            }
            // The page is pre-incremented: after a refresh it is 0, so the first request asks for
            // page 1 with 20 rows and the next load-more asks for page 2.
            request = new RewardLogRequest() {
                @Override
                public void onFinish(boolean success, String code, ResponseDataBean<LiveGameHistoryBean> object) {
                    handleResult(success,code, object);
                }
                public void handleResult(boolean success, String code, ResponseDataBean<LiveGameHistoryBean> res) {
                    lastUpdateTime = System.currentTimeMillis();
                    // On refresh the old rows are cleared only when the reply arrives, so they
                    // stay visible while loading.
                    if (refresh && adapter != null) {
                        adapter.clear();
                    }
                    if (res != null) {
                        totalPages = res.getTotalPage();
                    }
                    if (success) {
                        adapter.addAll(res.getList());
                    }

                    // An empty or failed page ends load-more, so the adapter stops asking for
                    // further pages.
                    if (!success || res.getList() == null || res.getList().size() == 0) {
                        adapter.stopMore();
                    }

                    if (!success || res.getList() == null || res.getList().size() == 0) {
                        // A first page with nothing to show hides the column titles and shows the
                        // background layout; a failed later page keeps the titles over the rows
                        // already listed.
                        if (refresh) {
                            bgLayout.setVisibility(VISIBLE);
                            titleLayout.setVisibility(GONE);
                        } else {
                            bgLayout.setVisibility(GONE);
                            titleLayout.setVisibility(VISIBLE);
                        }
                    } else {
                        bgLayout.setVisibility(GONE);
                        titleLayout.setVisibility(VISIBLE);
                    }

                    // Cleared before refreshComplete so that the next refresh or load-more can
                    // start a new request.
                    request = null;
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }

                }
            }.withPage(++page, 20);
        }
    }

    @Override
    protected Animator getEnterAnim() {
        // A fresh Animator is loaded on every call, so the listener that show or hide adds does
        // not pile up on a shared instance.
        return AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
    }

    @Override
    protected Object getEnterAnimView() {
        return findViewById(R.id.tag2);
    }

    @Override
    protected Animator getExitAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.exit_bottom_to);
    }

    @Override
    protected Object getExitAnimView() {
        return findViewById(R.id.tag2);
    }
}
