/*
 * Shows the player's match profile for one game and starts a match search. initView loads the
 * member's match statistics asynchronously and binds them to the views, and loads the rules page
 * into an overlaid WebView. That overlay opens on a tap of the rules row and closes when its page
 * calls the registered "closeCurrentPage" JS method. The find button sends a match request; on
 * success the countdown length and message go to the ResultListener, which the host must set
 * beforehand.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.core.view.web.WebView;
import com.yixia.core.view.web.callback.JsMethodCallback;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.activity.ShareHFiveActivity;
import com.yixia.live.bean.MatchInfoBean;
import com.yixia.live.bean.ToMatchBean;
import com.yixia.live.request.gamematch.MatchRequest;
import com.yixia.live.request.gamematch.MemberMatchInfoRequest;
import com.yixia.live.share.GameShareHelper;
import com.yixia.live.utils.DateUtil2;
import com.yixia.liveshow.R;

import org.json.JSONObject;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResourceUtil;

public class GamePKPrepareFragment extends BaseFragment implements View.OnClickListener {
	private TextView nicknameText;
	private TextView ageText;
	private TextView constellationText;
	private TextView bestScoreText;
	private TextView pkAmountText;
	private TextView winRateText;
	private TextView findButtonText;
	private TextView gameNameText;
	private LinearLayout rulesLayout;
	private LinearLayout bestLayout;
	private SimpleDraweeView avatarImage;
	private ImageView sexIcon;
	private ImageView backButton;
	private WebView webView;/**帮助说明的WebView*/
	/**
	 * Receives the countdown seconds and message from a successful match request.
	 */
	private ResultListener resultListener;
	private Button weixinButton;/**好友分享*/
	private Button gameButton;/**游戏分享*/
	private String appId;
	private GameBean gameBean;
	/**
	 * Created in initData, read by share and released in onDestroy.
	 */
	private GameShareHelper shareHelper;

	public static GamePKPrepareFragment newInstance(){
		return new GamePKPrepareFragment();
	}

	@Override
	protected String setTitle() {
		return null;
	}

	@Override
	protected int onCreateView() {
		return R.layout.fragment_pk_preapre;
	}

	@Override
	protected void initData() {
		// The arguments must carry a GameBean under "bean"; its app id is sent with both the match
		// request and the stats request.
		gameBean = (GameBean) getArguments().getSerializable("bean");
		appId = String.valueOf(gameBean.getGameAppid());
		shareHelper = new GameShareHelper(context);
	}

	@Override
	protected void findView() {
		backButton = (ImageView) rootView.findViewById(tv.yixia.login.R.id.iv_back);
		avatarImage = (SimpleDraweeView) rootView.findViewById(tv.yixia.login.R.id.iv_head);
		sexIcon = (ImageView) rootView.findViewById(R.id.iv_sex);
		nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
		ageText = (TextView) rootView.findViewById(R.id.tv_age);
		constellationText = (TextView) rootView.findViewById(R.id.tv_constellation);
		bestScoreText = (TextView) rootView.findViewById(tv.yixia.login.R.id.tv_best);
		pkAmountText = (TextView) rootView.findViewById(R.id.tv_pkamount);
		winRateText = (TextView) rootView.findViewById(R.id.tv_winning_probability);
		findButtonText = (TextView) rootView.findViewById(R.id.tv_found);
		gameNameText = (TextView) rootView.findViewById(R.id.game_name);
		rulesLayout = (LinearLayout) rootView.findViewById(R.id.layout_rules);
		webView = (WebView) rootView.findViewById(R.id.web_view);
		bestLayout = (LinearLayout) rootView.findViewById(R.id.layout_best);

		weixinButton = (Button) rootView.findViewById(R.id.btn_weixin);
		gameButton = (Button) rootView.findViewById(R.id.btn_game);
	}

	@Override
	protected void initView() {
		avatarImage.setImageURI(MemberBean.getInstance().getAvatar());
		gameNameText.setText(gameBean.getTitle());

		// Runs after findView, so the async reply can bind to views that already exist.
		loadMatchInfo();
	}

	@Override
	protected void setListener() {
		weixinButton.setOnClickListener(this);
		gameButton.setOnClickListener(this);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishPage();
			}
		});

		rulesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setWebVisibility(View.VISIBLE);
			}
		});

		findButtonText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMatch();
			}
		});

		webView.setOnClickListener(new View.OnClickListener() {  //防止该布局穿透
			@Override
			public void onClick(View v) {

			}
		});

		// Lets the page loaded in the WebView hide the overlay from JavaScript.
		webView.register("closeCurrentPage", new JsMethodCallback() {
			@Override
			public void handle(JSONObject obj) {
				setWebVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_weixin:
				share();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (shareHelper != null) shareHelper.release();
	}

	/**
	 * Works only once the helper has share info; otherwise the tap does nothing. Every platform
	 * extra gets the same description text.
	 */
	protected void share() {
		if (shareHelper.getShareInfo() != null) {
			Intent intent = new Intent(context, ShareHFiveActivity.class);
			intent.putExtra("cover", MemberBean.getInstance().getAvatar());
			intent.putExtra("title", shareHelper.getShareTitle());
			intent.putExtra("share_url", shareHelper.getShareUrl());
			intent.putExtra("weibo_other", shareHelper.getShareDesc());
			intent.putExtra("weixin_other", shareHelper.getShareDesc());
			intent.putExtra("weixinCircle_other", shareHelper.getShareDesc());
			intent.putExtra("qq_other", shareHelper.getShareDesc());
			intent.putExtra("qZone_other", shareHelper.getShareDesc());
			startActivity(intent);
		}
	}

	private void finishPage(){
		getActivity().finish();
	}

	private void setWebVisibility(int visibility){
		webView.setVisibility(visibility);
	}

	private void startMatch() {
			MatchRequest matchRequest = new MatchRequest() {
				@Override
				public void onFinish(boolean result, String error, ToMatchBean data) {
					handleResult(result, error, data);
				}

				public void handleResult(boolean result, String error, ToMatchBean data) {
					if (result) { /* Success */
						// The countdown is never shorter than 10 seconds: a tick of 5 becomes 10,
						// and 25 stays 25. Adding "" turns the message into a String, so a null
						// message arrives as "null".
						notifyResult(data.getTick() > 10 ? data.getTick() : 10, data.getMsg() + "");
					} else {
						ToastUtil.show(context, error);
					}
				}
			};

			matchRequest.requestMatch(appId, "1", "", "", 0);
	}

	private void loadMatchInfo() {
		MemberMatchInfoRequest request = new MemberMatchInfoRequest() {
			@Override
			public void onFinish(boolean result, String error, MatchInfoBean data) {
				handleResult(result, error, data);
			}

			public void handleResult(boolean result, String error, MatchInfoBean data) {
				if (result) { /* Success */
					// Binding is skipped when the fragment is no longer added (the screen was left) or no data came back.
					if (isAdded() && data != null) {
						bindMatchInfo(data);
					}
				} else {
					ToastUtil.show(context, error);
				}
			}
		};
		request.fetchMemberInfo(appId, String.valueOf(MemberBean.getInstance().getMemberid()));
	}


	/**
	 * The birthday arrives in seconds and is scaled to milliseconds for DateUtil2. The 1000L
	 * literal makes the product a long, so a value like 700,000,000 seconds does not overflow as
	 * it would in int arithmetic.
	 */
	private void bindMatchInfo(MatchInfoBean data) {
		setSexIcon(data.getSex());
		setNickname(data.getNickName());
		setAge(data.getBirthday() * 1000L);
		setConstellation(data.getBirthday() * 1000L);
		setPkAmount(data.getPkNum());
		setWinRate(data.getWinRate());
		setBestScore(data.getBestScore());
		loadRulesUrl(data.getRuleUrl());
	}

	private void loadRulesUrl(String url) {
		webView.loadUrl(url);
	}

	/**
	 * Appends the localized "times" suffix and switches to the numeric font loaded from assets.
	 */
	private void setPkAmount(String data) {
		pkAmountText.setText(String.format("%s%s", data, ResourceUtil.getString(R.string.times)));
		pkAmountText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/YZB-NUMBER-Regular.otf"));
	}

	private void setConstellation(long timestap) {
		constellationText.setText(DateUtil2.getConstellation(timestap));
	}

	/**
	 * Names longer than 4 characters keep their first 3 characters plus the ellipsis string, so
	 * "abcdef" becomes "abc" plus the ellipsis. "abcd" is shown whole.
	 */
	private void setNickname(String name) {
		String result;
		if (name.length() > 4) {
			result = String.format("%s%s", name.substring(0, 3), ResourceUtil.getString(R.string.ellipsis));
		} else {
			result = name;
		}

		nicknameText.setText(result);
	}

	/**
	 * Only the exact string "100" gets the highlight color; any other value, such as "99", gets
	 * the regular dark text color.
	 */
	private void setWinRate(String data) {
		winRateText.setText(String.format("%s%s", data, ResourceUtil.getString(R.string.percent)));
		if (data.equals("100")) {
			winRateText.setTextColor(Color.parseColor("#FFFE5164"));
		} else {
			winRateText.setTextColor(Color.parseColor("#FF333333"));
		}
	}

	/**
	 * An empty score hides the whole best-score row instead of showing a blank value.
	 */
	private void setBestScore(String score) {
		if (TextUtils.isEmpty(score)) {
			bestLayout.setVisibility(View.GONE);
		} else {
			bestScoreText.setText(score);
			bestScoreText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/YZB-NUMBER-Regular.otf"));
		}
	}

	private void setSexIcon(String sex) {
		if (!TextUtils.isEmpty(sex)) {
			if ("1".equals(sex)) {
				sexIcon.setImageResource(R.drawable.sex_men);
				sexIcon.setVisibility(View.VISIBLE);
			} else if  ("2".equals(sex)) {
				sexIcon.setImageResource(R.drawable.sex_woman);
				sexIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setAge(long timestap) {
		// The age comes from the birthday in milliseconds and is shown with the localized age
		// suffix.
		int age = DateUtil2.getAge(timestap);
		ageText.setText(String.format("%s%s", age, ResourceUtil.getString(R.string.age)));
	}

	/**
	 * With no listener set, a successful match result is dropped.
	 */
	private void notifyResult(int seconds, String message) {
		if (resultListener != null) {
			resultListener.onResult(seconds, message);
		}
	}

	public void setResultListener(ResultListener listener) {
		this.resultListener = listener;
	}

	public interface ResultListener {
		public void onResult(int seconds, String message);
	}
}
