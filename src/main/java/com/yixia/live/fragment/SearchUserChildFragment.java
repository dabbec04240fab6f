/*
 * Runs the user search screen: an input field, a list of suggestions ("tips"), and a ViewPager
 * whose only page is a `SearchResultUserFragment`. Typing stores `keyword`, shows the tips list
 * and reloads it. Choosing a tip or pressing Enter calls `search`, which hands the term to the
 * result fragment, switches to the pager, refreshes the results and saves the term to search
 * history. A default keyword fetched at start becomes the input hint and is searched on Enter when
 * no keyword is held. Cancel resets the input and closes the page, while clear resets the views
 * and posts an EventBus notice.
 */
package com.yixia.live.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.adapter.FragmentListPagerAdapter;
import com.yixia.live.adapter.SearchAdapter;
import com.yixia.live.activity.SearchUserActivity;
import com.yixia.live.bean.HistoryRecommendExpertBean;
import com.yixia.live.bean.SearchBean;
import com.yixia.live.bean.SearchDefaultBean;
import com.yixia.live.request.SearchDefaultKeyRequest;
import com.yixia.live.request.SearchTipsRequest;
import com.yixia.live.searchhistory.SearchHistoryDao;
import com.yixia.liveshow.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.ResponseDataBean;
import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.base.recycler.OnLoadMoreListener;
import com.yixia.base.recycler.OnItemClickListener;

/**
 * Acts as the TextWatcher for `searchInput` and the click listener for the input, cancel and clear
 * buttons.
 */
public class SearchUserChildFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

	private RelativeLayout searchBar;
	private Button cancelButton;
	private EditText searchInput;
	private TextView clearButton;
	private LinearLayout tipsLayout;
	private RecyclerView tipsRecyclerView;
	private SearchAdapter tipsAdapter;
	private SearchAdapter recommendAdapter;
	/**
	 * One bean reused for every history save; `search` overwrites its name and time each time.
	 */
	private HistoryRecommendExpertBean historyBean;
	private SearchHistoryDao historyDao;
	/**
	 * Holds the last non-empty input; clearing the field by typing does not reset it, only the
	 * clear button does.
	 */
	public String keyword;
	/**
	 * Filled in `onAttach` from the host activity's `getSource`.
	 */
	private int searchType;

	private ViewPager viewPager;
	private RelativeLayout liveTab;
	private RelativeLayout userTab;
	private RelativeLayout topicTab;
	private View userLine;
	private View topicLine;
	private View liveLine;
	private TextView userTabText;
	private TextView liveTabText;
	private TextView topicTabText;

	private ArrayList<Fragment> fragments;
	private FragmentManager fragmentManager;
	/**
	 * The only page in `fragments`; `search` writes its `keyword` before asking it to reload.
	 */
	private SearchResultUserFragment resultFragment;

	/**
	 * Server-supplied fallback term and its type; Enter uses them only when the type is 1 to 3.
	 */
	public String defaultKeyword;
	private int defaultType;
	
	@Override
	protected int onCreateView() {
		return R.layout.fragment_search_user;
	}

	@Override
	protected String setTitle() {
		return null;
	}

	@Override
	protected void findView() {
		tipsRecyclerView = (RecyclerView) rootView
				.findViewById(R.id.search_member_tips_lv);
		searchBar = (RelativeLayout) rootView.findViewById(R.id.search);
		cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
		searchInput = (EditText) rootView.findViewById(R.id.search_user_et);
		clearButton = (TextView) rootView.findViewById(R.id.search_voice_clear_btn);
		tipsLayout = (LinearLayout)rootView.findViewById(R.id.linearLayout1);
		tipsLayout.setVisibility(View.GONE);

		liveTab = (RelativeLayout) rootView.findViewById(R.id.live_rl);
		userTab = (RelativeLayout) rootView.findViewById(R.id.user_rl);
		topicTab = (RelativeLayout) rootView.findViewById(R.id.topic_rl);
		
		// Tab indexes 0, 1 and 2 map to user, live and topic and become pager positions in
		// `TabClickListener`.
		userTab.setOnClickListener(new TabClickListener(0));
		liveTab.setOnClickListener(new TabClickListener(1));
		topicTab.setOnClickListener(new TabClickListener(2));
		
		liveLine = (View)rootView.findViewById(R.id.live_line);
		userLine = (View)rootView.findViewById(R.id.user_line);
		topicLine = (View)rootView.findViewById(R.id.topic_line);
		
		userTabText = (TextView)rootView.findViewById(R.id.user_tv);
		liveTabText = (TextView)rootView.findViewById(R.id.live_tv);
		topicTabText = (TextView)rootView.findViewById(R.id.topic_tv);
		
		fragments = new ArrayList<Fragment>();
		resultFragment = new SearchResultUserFragment();
		fragments.add(resultFragment);
		
		// A child manager keeps the pager's pages nested inside this fragment.
		fragmentManager = getChildFragmentManager();
		
		// Must run after the tab views above are found, because it colours them.
		initViewPager();

	}

	@Override
	protected void initView() {
		// 进入页面出现搜索框的滑动动画
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(500);
		// Keeps the bar at its end position once the slide-down from one bar height above
		// finishes.
		translateAnimation.setFillAfter(true);
		searchBar.startAnimation(translateAnimation);
		searchBar.setVisibility(View.VISIBLE);

		// Keeps the keyboard shown and resizes the layout while typing.
		context.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		searchInput.addTextChangedListener(this);
		searchInput.setOnClickListener(this);
		searchInput.setOnKeyListener(keyListener);
		cancelButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tipsAdapter = new SearchAdapter();
        tipsAdapter.setPageSize(19);
        recommendAdapter = new SearchAdapter();
        recommendAdapter.setPageSize(19);
        historyBean = new HistoryRecommendExpertBean();
        historyDao = new SearchHistoryDao(context);
		// Asynchronous; the hint changes only when the response arrives.
		loadDefaultKeyword();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 进入页面自动弹出输入法
		searchInput.requestFocus();
	}

	@Override
	protected void setListener() {
		tipsAdapter.setOnItemClickListener(tipsRecyclerView, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				SearchBean searchBean = (SearchBean) tipsAdapter.getItem(position);
				if(searchBean !=null && !TextUtils.isEmpty(searchBean.getNickname())){
					// setText fires afterTextChanged, which reloads tips and calls showTipsOrResults(0).
					// The showTipsOrResults(1) below must come after it to bring the results back.
					searchInput.setText(searchBean.getNickname());
					// Moves the cursor to the end only for names shorter than 50 characters.
					if(searchBean.getNickname().length()<50){
						searchInput.setSelection(searchBean.getNickname().length());
					}
					hideKeyboard(searchInput);
					showTipsOrResults(1);
					// Type 1 makes `search` select the user page and refresh its results.
					search(searchBean.getNickname(), 1);
				}
			}
		});
		
		tipsAdapter.setLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Appends without clearing, using the current `keyword`.
				loadTips(false);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			hideKeyboard(searchInput);
			searchInput.setText("");
			clearButton.setVisibility(View.INVISIBLE);
			((SearchUserActivity) getActivity()).closePage();
			break;
		case R.id.search_voice_clear_btn:
			// Emptying the text runs `afterTextChanged`, which hides the clear button and the tips
			// but keeps `keyword`, so it is nulled here.
			searchInput.setText("");
			keyword = null;
			clearButton.setVisibility(View.INVISIBLE);
			tipsRecyclerView.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			// Posts a plain string event on the default bus for subscribers elsewhere.
			EventBus.getDefault().post("notice_history_list");
			break;
		}
	}

	/**
	 * Index 0 shows tips and 1 shows results; both hide `tipsLayout`, and other values change
	 * nothing.
	 */
	private void showTipsOrResults(int index){
		switch (index) {
		case 0:
			tipsRecyclerView.setVisibility(View.VISIBLE);
			tipsLayout.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			break;
		case 1:
			tipsRecyclerView.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Called on every non-empty keystroke, so it reattaches the adapter with a new layout manager
	 * each time.
	 */
	private void showTips() {
		tipsRecyclerView.setAdapter(tipsAdapter);
		tipsRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
        tipsAdapter.setKeyword(keyword);
	}

	private void initViewPager() {
		viewPager = (ViewPager)rootView.findViewById(R.id.viewPager);
		viewPager.setVisibility(View.GONE);
		
		FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(fragmentManager, fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// Starts with the user tab highlighted to match page 0.
		userTabText.setTextColor(getResources().getColor(com.yixia.mars.R.color.orangeColorLight));
		liveTabText.setTextColor(getResources().getColor(com.yixia.mars.R.color.custom_text_color_two));
		topicTabText.setTextColor(getResources().getColor(com.yixia.mars.R.color.custom_text_color_two));
		userLine.setVisibility(View.VISIBLE);
		liveLine.setVisibility(View.GONE);
		topicLine.setVisibility(View.GONE);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

    /**
     * A refresh clears the list first, so a failed refresh leaves it empty and a failed append
     * leaves it unchanged. `hasMore` is always set false.
     */
    private void loadTips(final boolean refresh) {
        new SearchTipsRequest() {
			@Override
			public void onFinish(boolean isOk, String error, ResponseDataBean<SearchBean> object) {
				handleResult(isOk, error, object);
			}
			
			public void handleResult(boolean isOk, String error, ResponseDataBean<SearchBean> result){
				if (refresh) {
                    tipsAdapter.clear();
                }
                if (isOk) {
                    tipsAdapter.addAll(result.getList());
                }
                tipsAdapter.setHasMore(false);
                tipsAdapter.notifyDataSetChanged();
			}
		}.requestSearchTips(keyword);
    }

	/**
	 * Hides the keyboard through the application's InputMethodManager using the view's window
	 * token; it does nothing when `context` is null.
	 */
	private void hideKeyboard(View mEditText) {
		if (context != null) {
			((InputMethodManager) context.getApplication().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					mEditText.getWindowToken(), 0);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Empty text hides the clear button and tips but leaves the pager as it is. Non-empty text
	 * stores the keyword, shows tips and refreshes them.
	 */
	public void afterTextChanged(Editable s) {
		if (s == null || s.length() == 0) {
			clearButton.setVisibility(View.INVISIBLE);
			tipsRecyclerView.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
			keyword = s.toString();
			showTips();
			showTipsOrResults(0);
			loadTips(true);
		}
	}

	private void loadDefaultKeyword(){
		SearchDefaultKeyRequest searchDefaultKeyRequest = new SearchDefaultKeyRequest() {
			@Override
			public void onFinish(boolean isOk, String error, SearchDefaultBean object) {
				handleResult(isOk, error, object);
			}
			
			public void handleResult(boolean isOk, String error, SearchDefaultBean result){
				// Failures and null results leave the existing hint and default values unchanged.
				if(isOk && result != null){
					defaultKeyword = result.getKeyword();
					defaultType = result.getType();
					SpannableString hint = new SpannableString(defaultKeyword);
					searchInput.setHint(hint);
				}
			}
			
		};
		searchDefaultKeyRequest.requestDefaultKey();
	}
	
	/**
	 * Only type 1 selects page 0 and reloads. With defaultType 2, for example, the pager is shown
	 * and history saved but no results are requested.
	 */
	private void search(String mContentKey, int type){
		resultFragment.keyword = mContentKey;
		showTipsOrResults(1);
		if(type == 1){
			viewPager.setCurrentItem(0);
			resultFragment.loadData(true);
		}
		historyBean.setName(mContentKey);
		historyBean.setTime(System.currentTimeMillis());
		historyDao.saveSearch(context, historyBean);
	}
	
	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acting only on ACTION_DOWN handles each Enter press once; Enter is consumed with
			// `true` even when no search runs.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					if (recommendAdapter != null && !TextUtils.isEmpty(keyword)) {
						hideKeyboard(searchInput);
						showTipsOrResults(1);
						search(keyword, 1);
					}else if(TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(defaultKeyword) && defaultType>0 && defaultType<4){
                		hideKeyboard(searchInput);
                		showTipsOrResults(1);
                		// `setText` runs `afterTextChanged`, which switches to tips, so the later
                		// `search` call switches back to results.
                		searchInput.setText(defaultKeyword);
                		searchInput.setSelection(defaultKeyword.length());
						search(defaultKeyword, defaultType);
                	}
					return true;
				}
			}
			return false;
		}
	};
	

	/**
	 * Only page 0 reacts, recolouring the tabs and refreshing the results; other positions do
	 * nothing.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				userLine.setVisibility(View.VISIBLE);
				liveLine.setVisibility(View.GONE);
				topicLine.setVisibility(View.GONE);
				userTabText.setTextColor(getResources().getColor(com.yixia.mars.R.color.orangeColorLight));
				liveTabText.setTextColor(getResources().getColor(com.yixia.mars.R.color.custom_text_color_two));
				topicTabText.setTextColor(getResources().getColor(com.yixia.mars.R.color.custom_text_color_two));
				// Reloads page 1 each time page 0 is selected, even if it already holds results.
				resultFragment.loadData(true);
				break;
			case 1:
			case 2:
				default:
					break;
			}
				
		}
	}

	/**
	 * 点击事件
	 */
	public class TabClickListener implements View.OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int index) {
			tabIndex = index;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(tabIndex);
		}
	}

	@Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Casts the activity, so any other host type throws a ClassCastException here.
        searchType = ((SearchUserActivity)activity).getSource();
    }

}
