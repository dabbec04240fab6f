/*
 * Shows member search results for `keyword` as a paged list and opens a member's profile when a
 * row is tapped. `initData` builds the adapter and starts the first load. `setListener` wires row
 * taps to the profile launcher and load-more to the next page. `loadData` holds one request at a
 * time in `request` and advances `page` before each call. Its result handler then updates the
 * adapter, the result count, the empty-state layout and whether more pages can be loaded.
 */
package com.yixia.live.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.live.adapter.RecommendExpertAdapter;
import com.yixia.live.bean.SearchBean;
import com.yixia.live.request.SearchMemberRequest;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.liveshow.R;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;
import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.base.recycler.OnLoadMoreListener;
import com.yixia.base.recycler.OnItemClickListener;

public class SearchResultUserFragment extends BaseFragment {

	public RecommendExpertAdapter adapter;
	private RecyclerView recyclerView;
	/**
	 * Non-null while a search is outstanding; `loadData` ignores calls until the result handler
	 * sets it back to null.
	 */
	private JsonApiRequest request;
	public String keyword;
	/**
	 * Taken only from a refresh response, so load-more pages never change it.
	 */
	private int totalPage;
	/**
	 * Number of the last page requested; it starts from 1 because `loadData` resets it to 0 and
	 * pre-increments it.
	 */
	private int page;
	
	private LinearLayout noUserLayout;
	private TextView resultNumberText;

	@Override
    protected int onCreateView() {
    	return R.layout.fragment_result_user;
    }
    
    @Override
    protected String setTitle() {
    	return null;
    }
    
    @Override
    protected void findView() {
    	recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
    	noUserLayout = (LinearLayout)rootView.findViewById(R.id.no_user);
    	resultNumberText = (TextView)rootView.findViewById(R.id.search_result_number_txt);
    }
    
    @Override
    protected void initData() {
    	adapter = new RecommendExpertAdapter(context);
        adapter.setPageSize(19);
        loadData(true);
    }
    
    @Override
    protected void initView() {
    	recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false) {
		});
        noUserLayout.setVisibility(View.GONE);
    }
    
    @Override
    protected void setListener() {
    	adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				showUserProfile((SearchBean)adapter.getItem(position));
			}
		});
    	
    	adapter.setLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(false);
			}
		});
    }
    
    private void showUserProfile(SearchBean item){
    	if(item!= null){
    		// Converts the bean's member id to a Long for the profile launcher; a null item is
    		// ignored.
    		LaunchHelper.openMemberInfo(context, Long.valueOf(item.getMemberid()));
    	}
    }
    
    public void loadData(final boolean refresh) {
        // Drops overlapping calls, such as a load-more that fires while a refresh is still
        // pending.
        if(request == null) {
            if (refresh) {
                page = 0;
            }

            SearchMemberRequest searchMemberRequest = new SearchMemberRequest() {
				@Override
				public void onFinish(boolean isOk, String error, ResponseDataBean<SearchBean> object) {
					handleResult(isOk, error, object);
				}
				
				public void handleResult(boolean isOk, String error, ResponseDataBean<SearchBean> result){
					if(adapter != null){
                        // Only a refresh clears the list and reads the page count; load-more
                        // results are appended.
                        if (refresh) {
                            adapter.clear();
                            if(result != null){
                            	totalPage = result.getTotalPage();
                            }
                        }
                        if (isOk) {
                        	resultNumberText.setVisibility(View.VISIBLE);
                        	// Fills the count format string with the total converted to text.
                        	resultNumberText.setText(String.format(context.getResources().getString(R.string.YXLOCALIZABLESTRING_2135), result.getTotal()+""));
                            adapter.addAll(result.getList());
							noUserLayout.setVisibility(View.GONE);
							context.getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
											| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        } else {
                        	resultNumberText.setVisibility(View.GONE);
                            noUserLayout.setVisibility(View.VISIBLE);
                            context.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        }
                        // With totalPage 3, loading page 1 or 2 leaves load-more enabled and page
                        // 3 disables it; a failed request disables it as well.
                        adapter.setHasMore(isOk && page < totalPage);
                        adapter.notifyDataSetChanged();
                        // Frees the guard for the next `loadData`; this happens only inside the
                        // adapter check.
                        request = null;
                    }
				}
			};
			// Pre-increment: after a refresh reset this requests page 1, and each load-more asks
			// for the next page.
			request = searchMemberRequest.requestSearch(keyword, ++page);
        }
    }

}
