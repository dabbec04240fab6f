/*
 * Builds the home screen: a pull-to-refresh three-column grid of games under a header view that
 * holds sliders, user info and a promotion button. The game list comes from requestGameList. Its
 * callback fills the adapter and then calls requestLiveAdvance, which inserts or removes the gid
 * "99" card at position 0 depending on how soon the next show starts. onResume refreshes user
 * info, polls the promotion at most once an hour, and polls the live-show advance again after
 * three minutes. initData has to run before initView and setListener, because both use the adapter
 * it creates; setListener also needs the header built in initView.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yixia.game.library.beans.GameBean;
import com.yixia.libs.android.cache.DataCache;
import com.yixia.libs.android.utils.StringUtils;
import com.yixia.live.adapter.GameAdapter;
import com.yixia.live.activity.CardGameListActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.StartPKActivity;
import com.yixia.live.bean.GameListResponseBean;
import com.yixia.live.request.GameListRequest;
import com.yixia.live.request.LandlordsListRequest;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.live.view.IndexHeaderView;
import com.yixia.liveplay.util.AnswerConfig;
import com.yixia.liveshow.R;
import com.yixia.liveshow.model.HomeLivingAdvanceInfoBean;
import com.yixia.liveshow.request.LivingAdvanceRequest;
import com.yixia.base.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import com.yixia.base.recycler.GridLayoutManager;
import com.yixia.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.ScreenUtil;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import tv.garvoza.play.api.PopShopTipsRequest2;
import tv.garvoza.play.bean.PopShopTipsBean;
import tv.garvoza.play.util.AppUtils;

public class IndexFragment extends BaseFragment {

    /**
     * Set in initData only while the host activity is alive and not finishing; openPromotionPage
     * checks it again before use.
     */
    private IndexActivity indexActivity;

    /**
     * Seconds since the epoch of the last successful promotion fetch; 0 means none has succeeded
     * yet, which forces a fetch on the next onResume.
     */
    private long lastPopShopTime = 0;
    /**
     * Seconds since the epoch when a live-show advance with a non-empty list was last handled;
     * while it stays 0, onResume does not poll, and the first request comes from the game-list
     * callback.
     */
    private long lastLiveTime = 0;
    /**
     * Page address from the latest promotion response, loaded by openPromotionPage; null until a
     * response arrives.
     */
    private String redPocketUrl;
    /**
     * Cover taken from the server's gid "99" game when handleGameList strips that entry, reused
     * for the card built in handleLivingAdvance.
     */
    private String firstGameCover = "";

	/*
     * 游戏列表
	 */
    private RecyclerView recyclerView;
    private GameAdapter gameAdapter;

    private PtrClassicFrameLayout refreshLayout;
    private FrameLayout contentLayout;

    private IndexHeaderView headerView;

    private View statusBarView;

    /**
     * The game-list request in flight, or null; requestGameList starts a new one only when this is
     * null and handleGameList clears it, so overlapping refreshes are dropped.
     */
    private JsonApiRequest requestTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; both subscriber methods receive events only between
        // these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_index;
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.refresh_content);
        statusBarView = rootView.findViewById(R.id.view_statusbar);
    }

    @Override
    protected void initView() {
        headerView = new IndexHeaderView(context);
        // gameAdapter is created in initData, so this line fails if initView runs first.
        gameAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(gameAdapter);
        recyclerView.setLayoutManager(createGridLayoutManager(3));

        // Sizes the status-bar spacer to the device's status-bar height; the cast requires the
        // spacer's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        params.height = ScreenUtil.getStatusBarHeight(context);
        statusBarView.setLayoutParams(params);

        // Initial load, taking the same online and offline paths as pull-to-refresh.
        loadGames();
    }

    @Override
    protected void initData() {
        gameAdapter = new GameAdapter(context, true);
        gameAdapter.setLayoutType(19);
        gameAdapter.setEnabled(false);
        if (getActivity()!=null && !getActivity().isFinishing()){
            indexActivity = (IndexActivity)getActivity();
        }
    }

    @Override
    protected void setListener() {
        // headerView is created in initView, so that method must run before this one.
        headerView.redPacketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPromotionPage();
            }
        });
        gameAdapter.setItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GameBean gameBean = gameAdapter.getGame(position);
                if (gameBean != null) {
                    String type = gameBean.getGtype();
                    // Dispatches on game type: "0" and "2" launch the game directly, "1" goes
                    // through openCardGame, and "3" opens the PK screen with the bean as the
                    // "bean" extra. Any other type is ignored.
                    if (type.equals("0")) {
                        LaunchHelper.startGame(context, gameBean);
                    } else if (type.equals("1")) {

                        openCardGame(gameBean);

                    } else if (type.equals("2")) {
                        LaunchHelper.startGame(context, gameBean);
                    } else if (type.equals("3")) {
                        Intent intent = new Intent(context, StartPKActivity.class);
                        intent.putExtra("bean", gameBean);
                        startActivity(intent);
                    }
                }
            }
        });

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadGames();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list exists and is already at its top,
                // meaning it cannot scroll further up (direction -1).
                View view = frame.findViewById(android.R.id.list);
                return view != null && !ViewCompat.canScrollVertically(view, -1);
            }
        });
    }

    /**
     * With a network, the list is refreshed. Offline, any running refresh animation is ended. If
     * nothing is loaded yet, the empty content layout and an empty header are shown; otherwise the
     * loaded list stays and a no-network toast appears.
     */
    private void loadGames() {
        if (AppUtils.isNetworkAvailable(context)) {
            requestGameList(true);
        } else {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
            if (gameAdapter.getGames() == null || gameAdapter.getGames().isEmpty()) {
                contentLayout.setVisibility(View.VISIBLE);
                headerView.setHeaderData(null, 2);
            } else {
                ToastUtil.show(context, R.string.IndexF_None_NetWork);
            }
        }
    }

    /**
     * gid "99" is the live-show entry and opens the home screen by class name. Other games ask the
     * server for open tables. Any count other than exactly one table, or a failed request, leads to
     * the table list; otherwise the single returned table opens directly.
     */
    private void openCardGame(final GameBean gameBean) {
        if ("99".equals(gameBean.getGid())) {
            Intent intent = new Intent().setClassName(getContext(), "com.yixia.liveshow.controllers.activtiy.HomeActivity");
            getContext().startActivity(intent);
        } else {
            new LandlordsListRequest() {
                @Override
                public void onFinish(boolean isSuccess, String message, ResponseDataBean<LiveBean> bean) {
                    handleCardGameResult(isSuccess, message, bean);
                }

                public void handleCardGameResult(boolean isSuccess, String message, final ResponseDataBean<LiveBean> bean) {
                    if (isSuccess) {
                        if (bean.getList().size() != 1) {
                            Intent intent = new Intent(context, CardGameListActivity.class);
                            intent.putExtra("gameid", gameBean.getGameAppid());
                            startActivity(intent);
                        } else {
                            LaunchHelper.startLive(context, bean.getList().get(0), gameBean.getGameAppid());
                        }
                    } else {
                        Intent intent = new Intent(context, CardGameListActivity.class);
                        intent.putExtra("gameid", gameBean.getGameAppid());
                        startActivity(intent);
                    }
                }
            }.requestLandlordsList();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (headerView != null) {
            headerView.setUserInfo(MemberBean.getInstance());
        }
        // Polls at most once per hour. With the last success at 10,000 s, a resume at 13,500 s
        // skips the fetch (3,500 ≤ 3,600) and one at 13,700 s fetches. Failures leave
        // lastPopShopTime unchanged, so the next resume tries again.
        if (lastPopShopTime == 0 || System.currentTimeMillis() / 1000 - lastPopShopTime > 3600) {
            new PopShopTipsRequest2() {
                @Override
                public void onFinish(boolean isSuccess, String message, PopShopTipsBean bean) {
                    handlePopShopTips(isSuccess, message, bean);
                }

                public void handlePopShopTips(boolean success, String message, PopShopTipsBean bean) {
                    if (success && bean != null && bean.getHjskTaoBaoDiscountBean() != null) {
                        lastPopShopTime = System.currentTimeMillis() / 1000;
                        redPocketUrl = bean.getHjskTaoBaoDiscountBean().getH5url();
                        // The red-packet button is shown only when the fetch time falls strictly
                        // between the campaign's start and end times; outside that window it is
                        // hidden.
                        if (lastPopShopTime > bean.getHjskTaoBaoDiscountBean().getStarttime() && lastPopShopTime < bean.getHjskTaoBaoDiscountBean().getEndtime()) {
                            headerView.redPacketView.setVisibility(View.VISIBLE);
                            // Auto-opens the page once per campaign. The stored RED_POCKET_OPEN
                            // time defaults to "0", which is below any positive start time, so the
                            // first fetch inside the window saves the current time and opens the
                            // page. Later fetches find a stored time past the start and only show
                            // the button.
                            if (StringUtils.parseLong(DataCache.getInstance().getDataOrDefault("RED_POCKET_OPEN", "0")) < bean.getHjskTaoBaoDiscountBean().getStarttime()) {
                                DataCache.getInstance().putData("RED_POCKET_OPEN", StringUtils.longToString(System.currentTimeMillis() / 1000));
                                openPromotionPage();
                            }
                        } else {
                            headerView.redPacketView.setVisibility(View.GONE);
                        }
                    }
                }
            }.loadHjskTaobaoDiscount();
        }

        // Polls the live-show advance again when the last handled one is more than 180 s old; a
        // lastLiveTime of 0 skips this.
        if (lastLiveTime > 0 && System.currentTimeMillis() / 1000 - lastLiveTime > 180) {
            requestLiveAdvance();
        }
    }

    private void openPromotionPage() {
        // Does nothing once the host is gone; redPocketUrl is still null here if no promotion has
        // been fetched.
        if (indexActivity!=null && !indexActivity.isFinishing()){
            indexActivity.loadUrl(redPocketUrl);
            indexActivity.setWebViewVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (gameAdapter != null) {
            // Removes any gid "99" card that handleLivingAdvance inserted.
            gameAdapter.removeLiveShowGame();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventForFollow(FollowEventBean bean) {
        if (gameAdapter != null && bean == null) {
        }
    }

    /**
     * synchronized together with the requestTask null check lets only one game-list request run at
     * a time. A call made while one is pending returns without effect; otherwise isRefresh is
     * passed on to requestHomeList.
     */
    private synchronized void requestGameList(boolean isRefresh) {
        if (requestTask == null) {
            requestTask = new GameListRequest() {
                @Override
                public void onFinish(boolean isSuccess, String message, GameListResponseBean bean) {
                    handleGameList(isSuccess, message, bean);
                }

                @Override
                public void onRequestResult(String string) {
                    // When not refreshing, successful results are filtered in place: any game
                    // whose gid matches one already in the adapter is removed, so appended results
                    // do not repeat shown games. The loop runs from the end so that removing index
                    // j does not shift entries still to be checked.
                    super.onRequestResult(string);
                    if (refresh) {
                        return;
                    }
                    if (responseBean != null && responseBean.getResult() == 1) {
                        if (responseBean.getData() != null && responseBean.getData().getGames() != null) {
                            for (int j = responseBean.getData().getGames().size() - 1; j >= 0; j--) {
                                GameBean bean = responseBean.getData().getGames().get(j);
                                for (GameBean game : gameAdapter.getGames()) {
                                    if (bean.getGid() != null && bean.getGid().equals(game.getGid())) {
                                        responseBean.getData().getGames().remove(j);
                                    }
                                }
                            }
                        }
                    }
                }

                public void handleGameList(boolean isSuccess, String message, GameListResponseBean bean) {
                    // A refresh replaces the list, so the old games are cleared before the new
                    // ones are added.
                    if (refresh) {
                        gameAdapter.clearGames();
                        gameAdapter.notifyDataSetChanged();
                    }

                    // The header is updated even on failure; with no bean it receives null
                    // sliders.
                    if (bean == null) {
                        headerView.setHeaderData(null, 2);
                    } else {
                        headerView.setHeaderData(bean.getSliders(), 2);
                    }

                    // Counts as loaded when the request succeeded and returned at least one game
                    // or one slider; otherwise the empty content layout and the server message are
                    // shown.
                    if (isSuccess && bean != null && ((bean.getGames() != null && !bean.getGames().isEmpty()) || (bean.getSliders() != null && bean.getSliders().size() != 0))) {
                        contentLayout.setVisibility(View.GONE);
                        if (bean.getGames() != null && bean.getGames().size() > 0) {
                            GameBean firstGame = bean.getGames().get(0);
                            // A leading gid "99" game is not shown as returned. Its cover is kept
                            // in firstGameCover and the entry is removed, so that card appears
                            // only when handleLivingAdvance adds it back.
                            if (firstGame != null && !TextUtils.isEmpty(firstGame.getGid()) && "99".equals(firstGame.getGid())) {
                                firstGameCover = firstGame.getCover();
                                bean.getGames().remove(0);
                            }
                        }
                        if (bean.getGames() != null) {
                            gameAdapter.addGames(bean.getGames());
                        }
                        // Runs after every successful load, so a gid "99" card cleared by a
                        // refresh can be added again at position 0.
                        requestLiveAdvance();

                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        ToastUtil.show(context, message);
                    }
                    gameAdapter.notifyDataSetChanged();
                    gameAdapter.setEnabled(false);
                    // Cleared on both success and failure so the next requestGameList can start a
                    // new request.
                    requestTask = null;

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                }
            }.requestHomeList(0, isRefresh);
        }
    }


    /**
     * Keeps the adapter's gid "99" card in step with the advance reply. The card is inserted at
     * position 0 when the next show is near. It is removed when the show is not near, when the
     * request fails or returns no bean, or when the context is finishing.
     */
    private void requestLiveAdvance(){
        new LivingAdvanceRequest() {
            @Override
            public void onFinish(boolean isSuccess, String message, HomeLivingAdvanceInfoBean bean) {
                handleLivingAdvance(isSuccess, message, bean);
            }

            public void handleLivingAdvance(boolean isSuccess, String message, HomeLivingAdvanceInfoBean bean) {
                if (isSuccess && !context.isFinishing() && bean != null) {
                    // getServer_time() is divided by 1000 before it is compared with nexts_time
                    // from the first advance entry.
                    long server_time = bean.getServer_time() / 1000;
                    List<HomeLivingAdvanceInfoBean.AdvanceBean> advanceList = bean.getAdvanceList();
                    if (advanceList != null && advanceList.size() > 0 ){
                        HomeLivingAdvanceInfoBean.AdvanceBean advanceBean = advanceList.get(0);
                        long nexts_time = advanceBean.getNexts_time();
                        // The card is built only when nexts_time minus server_time is at most
                        // AnswerConfig.durationMs. For example, nexts_time 5,000 and server_time
                        // 4,800 give 200, which qualifies when durationMs is at least 200.
                        // removeLiveShowGame runs before addGame so a repeated poll does not
                        // insert a second card.
                        if (nexts_time - server_time <= AnswerConfig.durationMs){
                            GameBean gameBean = new GameBean();
                            gameBean.setGid("99");
                            gameBean.setCover(firstGameCover);
                            gameBean.setGtype("1");
                            gameBean.setLiveShowServerTime(server_time);
                            gameBean.setLiveShowNextTime(nexts_time);
                            gameBean.setNextsTimeNum(advanceBean.getNexts_time_num());
                            gameAdapter.removeLiveShowGame();
                            gameAdapter.addGame(0, gameBean);
                            gameAdapter.notifyDataSetChanged();
                        } else {
                            gameAdapter.removeLiveShowGame();
                        }
                        // Set only when the advance list is non-empty; a successful reply with an
                        // empty list leaves both the card and lastLiveTime untouched.
                        lastLiveTime = System.currentTimeMillis() / 1000;
                    }
                }else {
                    gameAdapter.removeLiveShowGame();
                }
            }
        }.fetchLivingAdvance("1");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Only events with id 279 refresh the header's coin display; they are delivered on the
        // main thread because the handler touches views.
        if (bean.getId() == 279 && headerView != null) {
            headerView.refreshPopCoin();
        }
    }

    private GridLayoutManager createGridLayoutManager(final int columnCount) {
        final GridLayoutManager layoutManager = new GridLayoutManager(context, columnCount);
        layoutManager.setSpanSizeLookup(new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 take one cell each, giving three per row with columnCount
                // 3; every other type, such as the header, spans the whole row.
                return gameAdapter.getItemViewType(position) != 1 ? layoutManager.getSpanCount() : 1;
            }
        });
        return layoutManager;
    }

}
