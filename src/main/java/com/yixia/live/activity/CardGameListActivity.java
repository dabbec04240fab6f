/*
 * Two-column grid of live cards for a game, opened with a gameid extra that is passed along when a
 * card starts a live room. refreshList checks the network first: with a connection it reloads the
 * list from scratch, and without one it swaps the grid for a no-network view and ends any
 * pull-to-refresh in progress. Pull-to-refresh calls the same method, and follow events received
 * on the main thread update the focus flag on matching cards. One request runs at a time, guarded
 * by the dataTask field that the response callback clears.
 */
package com.yixia.live.activity;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.adapter.LiveCardAdapter;
import com.yixia.live.request.NewLiveVideosRequest;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.liveshow.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.network.JsonApiRequest;
import com.yixia.base.recycler.GridLayoutManager;
import com.yixia.base.recycler.OnItemClickListener;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import tv.garvoza.play.util.AppUtils;

public class CardGameListActivity extends AppBaseActivity {

	private RecyclerView recyclerView;
	private PtrClassicFrameLayout refreshLayout;
	private FrameLayout contentLayout;
	private View noNetworkView;//无网络视图
	private LiveCardAdapter adapter;
	private int gridMode;
	private long spanCount = 2;
	private JsonApiRequest dataTask;

	//游戏id
	private String gameId;

	@Override
	protected int getContentView() {
		return R.layout.activity_card_game_list;
	}

	@Override
	protected String setTitle() {
		return getString(R.string.CardGameListA_title);
	}

	@Override
	protected boolean initData() {
		mHeadView.setLeftButton(tv.yixia.share.R.drawable.btn_back);
		gameId = getIntent().getStringExtra("gameid");
		return true;
	}
	
	@Override
	protected void findView() {
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
		recyclerView = (RecyclerView) findViewById(android.R.id.list);
		contentLayout = (FrameLayout) findViewById(R.id.refresh_content);
	}

	@Override
	protected void initView() {
		adapter = new LiveCardAdapter(context, true);
		adapter.setStyle(5);
		// Paging is off, so the list shows a single fetched batch.
		adapter.setLoadMoreEnabled(false);
		recyclerView.setAdapter(adapter);

		recyclerView.setLayoutManager(createGridLayoutManager(2));
		noNetworkView = View.inflate(context, R.layout.view_menu_no_network, null);
		refreshList();
	}

	@Override
	protected void setListener() {
		adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				LiveBean liveBean = adapter.getLiveBean(position);
				if(liveBean != null) {
					LaunchHelper.startLive(context, liveBean, gameId);
				}
			}
		});
		refreshLayout.disableWhenHorizontalMove(true);
		refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				refreshList();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
				View v = ptrFrameLayout.findViewById(android.R.id.list);
				// A pull starts a refresh only when the list exists and is already scrolled to the
				// top, since canScrollVertically with -1 is false only there.
				return v != null && !ViewCompat.canScrollVertically(v, -1);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventForFollow(FollowEventBean eventBean) {
		if (adapter != null && eventBean != null) {
			// Every item is cast to LiveBean, and cards whose member id equals the event's member
			// take the event's focus value. The whole list is then redrawn.
			for (Object item : adapter.getItems()) {
				LiveBean liveBean = (LiveBean) item;
				if (liveBean.getMemberid() == eventBean.getMember()) {
					liveBean.setIsfocus(eventBean.getFocus());
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void refreshList() {
		if (AppUtils.isNetworkAvailable(context)) {
			recyclerView.setVisibility(View.VISIBLE);
			// removeView on a view that is not a child does nothing, so this also covers the case
			// where the placeholder was never added.
			contentLayout.removeView(noNetworkView);
			loadList(true);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			if (refreshLayout.isRefreshing()) {
				refreshLayout.refreshComplete();
			}
			recyclerView.setVisibility(View.GONE);
			// The placeholder is added only while the container is empty, so repeated offline
			// refreshes do not attach it twice.
			if (contentLayout.getChildCount() == 0) {
				contentLayout.addView(noNetworkView);
			}
		}
	}

	private void loadList(final boolean reset) {
		// A non-null dataTask means a request is pending, so another refresh is dropped.
		if (dataTask == null) {
			NewLiveVideosRequest videosRequest = new NewLiveVideosRequest() {
				@Override
				public void onFinish(boolean noError, String errorMessage, ResponseDataBean<LiveBean> data) {
					onVideosReceived(noError, errorMessage, data);
				}

				@Override
				public void onVideosReceived(boolean noError, String errorMessage, ResponseDataBean<LiveBean> data) {
					new ArrayList<>();
					// A reset clears the old cards before the new ones are added. On an error a
					// toast shows the message, and after a reset the list stays empty.
					if (reset) {
						adapter.clear();
						adapter.notifyDataSetChanged();

					}
					if (noError) {
						adapter.addAll(data.getList());
					} else {
						ToastUtil.show(context, errorMessage);
					}
					adapter.setLoadMoreEnabled(false);
					adapter.notifyDataSetChanged();
					dataTask = null;
					if(refreshLayout.isRefreshing()){
						refreshLayout.refreshComplete();
					}
				}
			};
			// Each load calls the request with 0 and 30, and its return value marks the load as
			// pending until the callback clears it.
			dataTask = videosRequest.requestNewLiveVideos(0, 30);
		}
	}

	private GridLayoutManager createGridLayoutManager(final int spanCount) {
		final GridLayoutManager layoutManager = new GridLayoutManager(context,spanCount);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// A full-span item takes all columns and any other item takes one; for example,
				// with 2 columns a full-span item fills a row while cards sit two per row.
				// Position 0 is also full width when gridMode is 1.
				return (position == 0 && gridMode == 1) || adapter.isFullSpan(position) ? layoutManager.getSpanCount() : 1;
			}
		});
		return layoutManager;
	}
}
