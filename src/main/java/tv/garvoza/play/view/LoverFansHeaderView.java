/*
 * Header panel of a fan-group page: group name, anchor avatar and honor icon, level progress
 * toward the next level, and a daily sign-in button. The owner calls setBean with the viewer's
 * role: isAnchor 1 fills the anchor view and any other value the fan view, and the same flag
 * decides whether the sign-in controls show. The sign button queries sign days over the network
 * and opens the sign-in screen, while an EventBus event with id 280 marks the day as signed in
 * place. Edit-name and back taps go to an EditGroupListener supplied by the owner, and the help
 * icon opens a configured FAQ page.
 */
package tv.garvoza.play.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.FansSignActivitiy;
import tv.garvoza.play.api.ApiConfigRequest;
import tv.garvoza.play.api.FansSignDaysRequest;
import tv.garvoza.play.bean.FansSignBean;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.util.PlayLogger;

import com.yixia.base.util.ToastUtil;
import com.valvivio.framework.AppUrls;

public class LoverFansHeaderView extends LinearLayout {

	private Context context;
	private LoveFansBean loveFansBean;
	private TextView nickText,msgText,signDaysText;
	private TextView levelNowText,levelNextText,levelText;
	private SimpleDraweeView headAvatar,honorIcon;
	private TextView signButton;
	private ImageView helpIcon,editNameIcon,backIcon;
	private TextView nameText,titleText;
	private SpringProgressView progressBar;
	private int signInDays;//已签到天数
	/**
	 * Day shown after a sign-in by setAlreadSign, counted from signInDays and wrapping back to 1
	 * after 7.
	 */
	private int nextSignDay;
	/**
	 * Null until setEditGroupListener is called; edit-name and back taps are ignored while it is
	 * null.
	 */
	private EditGroupListener editGroupListener;
	
	public LoverFansHeaderView(Context context) {
		super(context);
	    initView(context);
	}

	public LoverFansHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_loverfans_title, this);
		bindViews();
		// EventBus rejects registering the same subscriber twice, so the check avoids that error;
		// the matching unregister happens in onDetachedFromWindow.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		setupProgress();
	}
	
	private void setupProgress(){
		// A maximum of 100 lets the percentages from setAnchorView and setFansView be passed
		// straight to setCurrentCount.
		progressBar.setMaxCount(100);
		setupClickListeners();
	}
	
	private void setupClickListeners(){
		editNameIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(editGroupListener!=null){
					editGroupListener.onEditName();
				}
			}
		});
		helpIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    String url = ApiConfigRequest.getGroupUrls(context).get("group_faq");
				if (!TextUtils.isEmpty(url)) {
					String fullPath = AppUrls.scheme+AppUrls.wwwHost + url;
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(context.getPackageName(),"com.yixia.live.activity.WebActivity"));
					intent.putExtra("url", fullPath);
					context.startActivity(intent);
					ActionReporter.report(context, "Audience_FansGroupHalfpage_FAQ", "Audience_FansGroupHalfpage_FAQ");
				} else {
					ToastUtil.show(context,ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2814));
				}
			}
		});
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(editGroupListener!=null){
					editGroupListener.onBack();
				}
			}
		});
		signButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sign-in needs an anchor id to query, and without one the tap does nothing;
				// setBean must have run first, since the bean is read here.
				if(loveFansBean.getLoveFansGroupBean().getAnchorId()!=null){
					requestSign();
					PlayLogger.logEvent10003077();
				}
			}
		});
	}
	
	private void requestSign(){
		// The anonymous request routes its result through onSignResult. Success with todaySign 0
		// opens the sign-in screen with the day count, the anchor id and a from value of 2.
		// Anything else, including a failed request, shows the returned result text as a toast.
		new FansSignDaysRequest(){
			@Override
			public void onFinish(boolean success, String result, FansSignBean resultBean) {
				onSignResult(success, result, resultBean);
			}

			public void onSignResult(boolean success, String result, FansSignBean resultBean) {
				if (success&&resultBean.getTodaySign()==0) {
					Intent intent = new Intent(context, FansSignActivitiy.class);
					intent.putExtra("signDay", resultBean.getDays());
					intent.putExtra("anchorId", loveFansBean.getLoveFansGroupBean().getAnchorId());
					intent.putExtra("from", 2);
					context.startActivity(intent);
				}else{
					ToastUtil.show(context,result);
				}
			}

		}.querySignDays(loveFansBean.getLoveFansGroupBean().getAnchorId());
	}
	
	private void bindViews(){
		nameText = (TextView)findViewById(R.id.fans_name_tv);
		headAvatar = (SimpleDraweeView)findViewById(R.id.head_iv);
		honorIcon = (SimpleDraweeView)findViewById(R.id.head_honor_iv);
		nickText = (TextView)findViewById(R.id.mine_nick_tv);
		msgText = (TextView)findViewById(R.id.fans_msg_tv);
		signDaysText = (TextView)findViewById(R.id.sign_love_days);
		signButton = (TextView)findViewById(R.id.sign_love_btn);
		helpIcon = (ImageView)findViewById(R.id.iv_help);
		backIcon = (ImageView)findViewById(R.id.iv_back);
		titleText = (TextView)findViewById(R.id.tv_title);
		levelNowText = (TextView)findViewById(R.id.level_now_tv);
		levelNextText = (TextView)findViewById(R.id.level_next_tv);
		progressBar = (SpringProgressView)findViewById(R.id.progressBar);
		editNameIcon = (ImageView)findViewById(R.id.iv_editname);
		levelText = (TextView)findViewById(R.id.tv_level);
	}
	
	/**
	 * The active fan's own status: the level progress (the reverse of hideProgress) and the level
	 * label.
	 */
	public void showFansStatus(){
		findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
		levelText.setVisibility(View.VISIBLE);
	}

	public void hideProgress(){
		findViewById(R.id.progress_layout).setVisibility(View.GONE);
		findViewById(R.id.layout).setBackgroundResource(R.drawable.bg_lover_fans_noprogress);
	}
	
	/**
	 * isAnchor 1 shows the group name and edit icon and hides the level label; any other value
	 * does the reverse.
	 */
	public void setIsAnchor(int isAnchor){
		nameText.setVisibility(isAnchor==1?View.VISIBLE:View.GONE);
		editNameIcon.setVisibility(isAnchor==1?View.VISIBLE:View.GONE);
		levelText.setVisibility(isAnchor==1?View.GONE:View.VISIBLE);
	}

	/**
	 * Needs the views bound by the constructor and a bean whose group and anchor level parts are
	 * present; the bean is kept for later clicks and for refreshSignButton.
	 */
	public void setBean(LoveFansBean bean,int isAnchor){
		this.loveFansBean = bean;
		nickText.setText(bean.getLoveFansGroupBean().getGroupName());
		String url = bean.getLoveFansGroupBean().getAnchorAvatar();
		if(!TextUtils.isEmpty(url))
		headAvatar.setImageURI(url);
		url = bean.getAnchorLevelBean().getsIcon();
		if(!TextUtils.isEmpty(url))
		honorIcon.setImageURI(url);
		if(isAnchor==1){
			setAnchorView(bean);
		}else{
			setFansView(bean);
		}
		// Sign-in controls appear only for a fan (isFans 1) with status "0" who is viewing as a
		// non-anchor; the isEmpty check comes first, so a null status never reaches equals.
		if(bean.getIsFans()==1&&!TextUtils.isEmpty(bean.getStatus())&&bean.getStatus().equals("0")&&isAnchor==0){
			signButton.setVisibility(View.VISIBLE);
			signDaysText.setVisibility(View.VISIBLE);
			signInDays = bean.getSignInDays();
			signDaysText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2875)+bean.getSignInDays()+ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2579));
			// todaySign 0 gives the orange, clickable button; any other value gives the
			// signed-style background with clicks disabled, matching refreshSignButton and
			// setAlreadSign.
			if(bean.getTodaySign()==0){
				signButton.setBackgroundResource(R.drawable.btn_gradient_orange);
				signButton.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_538));
				signButton.setClickable(true);
			}else{
				signButton.setBackgroundResource(R.drawable.alread_fans_sign_bg);
				signButton.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_542));
				signButton.setClickable(false);
			}
		}else{
			signButton.setVisibility(View.GONE);
			signDaysText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the button from the stored bean's todaySign, but hides the day count text, unlike
	 * setBean, which shows it.
	 */
	public void refreshSignButton(){
		signButton.setVisibility(View.VISIBLE);
		signDaysText.setVisibility(View.GONE);
		if(loveFansBean.getTodaySign()==0){
			signButton.setBackgroundResource(R.drawable.btn_gradient_orange);
			signButton.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_538));
			signButton.setClickable(true);
		}else{
			signButton.setBackgroundResource(R.drawable.alread_fans_sign_bg);
			signButton.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_542));
			signButton.setClickable(false);
		}
	}
	
	public void setAlreadSign(){
		// Days cycle from 1 to 7: signInDays 3 shows 4, while 7 gives 8, which wraps to 1. Only
		// the display and the button change; signInDays itself is not incremented.
		if(signInDays+1>=8){
			nextSignDay = 1;
		}else{
			nextSignDay = signInDays+1;
		}
		signDaysText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2875)+nextSignDay+ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2579));
		signButton.setBackgroundResource(R.drawable.alread_fans_sign_bg);
		signButton.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_542));
		signButton.setClickable(false);
	}
	
	private void setAnchorView(LoveFansBean bean){
		
		if(bean.getAnchorLevelBean()!=null){
		 levelText.setText("Lv."+bean.getAnchorLevelBean().getLevel());
		}
		// needTime is compared as hours against liveTime in seconds, so needTime 2 means 7200
		// seconds.
		if(bean.getLiveTime()>=bean.getNeedTime()*60*60){
			nameText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_539));
			nameText.setTextColor(0xFFFF834C);
		}else{
			// For liveTime 5400 this gives 1 hour and 30 minutes; for 3600 the minute part is left
			// off entirely because minute is 0.
			int hour = bean.getLiveTime()/3600;
			int minute = bean.getLiveTime()%3600/60;
			nameText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2393)+hour+ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_118)+(minute==0?"":minute+ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_119)));
			nameText.setTextColor(0xFFFFFFFF);
		}
		levelNowText.setText("Lv."+bean.getAnchorLevelBean().getLevel());
		levelNextText.setText("Lv."+bean.getAnchorLevelBean().getNextLevel());
		// Score strings are parsed with Integer.valueOf, which throws NumberFormatException on
		// null or non-numeric text.
		int currentMsg = Integer.valueOf(bean.getLoveFansGroupBean().getScore());
		int nextLevelMsg = Integer.valueOf(bean.getAnchorLevelBean().getNextLevelScore());
		// Remaining points are nextLevelMsg minus currentMsg, shown as 0 when there is no
		// next-level score.
		msgText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2398)+currentMsg+ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2969)+(nextLevelMsg==0?0:(nextLevelMsg-currentMsg)));
		float msgPercent = 0;
		if(nextLevelMsg==0){
			msgPercent = 100;
		}else{
			// Converting to float before multiplying avoids integer truncation: a score of 300
			// with a next level of 1200 gives 25.0.
			msgPercent = Float.valueOf(currentMsg)*100/nextLevelMsg;
		}
		// A percentage above 100, meaning the score is past the next level, leaves the bar at
		// whatever it last showed.
		if(msgPercent<=100){
	    progressBar.setCurrentCount(msgPercent);
		}
	}
	
	/**
	 * Same text and progress rules as setAnchorView, but the now and next labels come from the fan
	 * level bean while the score target is read from the anchor level bean.
	 */
	private void setFansView(LoveFansBean bean){
		if(bean.getAnchorLevelBean()!=null){
			 levelText.setText("Lv."+bean.getAnchorLevelBean().getLevel());
			}
		levelNowText.setText("Lv."+bean.getFansLevelBean().getLevel());
		levelNextText.setText("Lv."+bean.getFansLevelBean().getNextLevel());
		int currentMsg = Integer.valueOf(bean.getLoveFansGroupBean().getScore());
		int nextLevelMsg = Integer.valueOf(bean.getAnchorLevelBean().getNextLevelScore());
		msgText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2398)+currentMsg+ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2969)+(nextLevelMsg==0?0:(nextLevelMsg-currentMsg)));
		float msgPercent = 0;
		if(nextLevelMsg==0){
			msgPercent = 100;
		}else{
			msgPercent = Float.valueOf(currentMsg)*100/nextLevelMsg;
		}
		if(msgPercent<=100){
	    progressBar.setCurrentCount(msgPercent);
		}
	}
	
	public void setEditGroupListener(EditGroupListener listener){
		this.editGroupListener = listener;
	}
	
	public interface EditGroupListener{
		void onEditName();
		void onBack();
	}
	
	/**
	 * Avatar taps do nothing until this is called. The anchor id is parsed with Long.valueOf, so a
	 * non-numeric id throws NumberFormatException. Only the id and the name are set on the
	 * MemberBean handed to the member-info screen.
	 */
	public void setHeaderIVClick(){
		headAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(loveFansBean!=null&&!TextUtils.isEmpty(loveFansBean.getLoveFansGroupBean().getAnchorId())){
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.MemberInfoActivity"));
					MemberBean bean = new MemberBean();
					bean.setMemberid(Long.valueOf(loveFansBean.getLoveFansGroupBean().getAnchorId()));
					bean.setNickname(loveFansBean.getLoveFansGroupBean().getAnchorName());
				    intent.putExtra("bean", bean);
					context.startActivity(intent);
				}
			}
		});
	}
	
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
	}

	/**
	 * Delivered on the main thread because setAlreadSign touches views; only events with id 280
	 * are handled.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBusBean event) {
		if(event.getId()==280){
			setAlreadSign();
		}
	}

	/**
	 * Unregistering here pairs with the registration in initView, so the bus stops delivering to a
	 * detached view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
}
