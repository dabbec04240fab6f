/*
 * Shows one member's profile page and the actions available on it. initData reads the "memberid"
 * extra and, when it is nonzero, starts two asynchronous requests: a member query and a
 * played-games query. The member callback fills the header through bindMember and keeps the bean
 * in the member field. The chat clicks, addFriend and deleteFriend then read and update that
 * field. The isfocus relation value decides which action views are shown, and every relation
 * change is written back to the local chat database through saveMemberToDb. Address lookup is
 * reached only from the permission-result callback for request code 8.
 */
package com.yixia.live.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.bean.OffenPlayListBean;
import com.yixia.live.request.friend.FriendRelationRequest;
import com.yixia.live.request.follow.CancelFollowRequest;
import com.yixia.live.request.PlayedListRequest;
import com.yixia.live.utils.DateUtil2;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.live.view.ObservableScrollView;
import com.yixia.liveshow.R;
import com.yixia.privatechat.bean.GetAddressBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.network.GetAddressRequest;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.ApiRequest;
import tv.garvoza.base.util.LocationCache;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.view.dialog.ItemClickListener;
import tv.garvoza.base.view.dialog.ListDialogBuilder;
import tv.garvoza.linkchat.prefs.LocationPrefs;
import tv.garvoza.play.util.HardwareDataStore;
import tv.yixia.login.activity.ModifyProfileActivity;
import tv.yixia.share.request.MemberQueryCallback;

public class MemberInfoActivity extends BaseFragmentActivity {

	/**
	 * Null until the first successful loadMember callback. The chat click cases, addFriend and
	 * deleteFriend all read it, so they rely on the query having returned.
	 */
	private MemberBean member;
	private SimpleDraweeView avatarImage;
	private TextView ageTV;
	private TextView nicknameTV;
	private TextView idTV;
	private TextView sendMessageText;
	private TextView constellationText;
	private TextView addressText;
	private RelativeLayout addMessageLayout;
	private RelativeLayout addLayout;
	private TextView addFriendText;
	private ImageView modifyImage;
	private LinearLayout gamesLayout;
	private ObservableScrollView scrollView;
	/**
	 * Boxed copy of the "memberid" extra, 0 when the extra is absent. It is the id passed to the
	 * friend, games, delete and address requests.
	 */
	private Long memberId;
	/**
	 * Created in requestLocation only when no city is cached. onDestroy releases it if it exists.
	 */
	private AMapLocationClient locationClient;
	/**
	 * Set by bindMember. It decides whether the modify icon opens profile editing or the
	 * delete-friend dialog.
	 */
	private boolean isSelf;
	private LocationCache locationCache;
	private ImmersionBar immersionBar;
	@Override
	protected int getContentView() {
		return R.layout.activity_member_info;
	}

	@Override
	protected String setTitle() {
		return null;
	}
	@Override
	protected void findView() {
		avatarImage = (SimpleDraweeView) findViewById(tv.yixia.login.R.id.head_icon);
		nicknameTV = (TextView) findViewById(R.id.nickname_tv);
		idTV = (TextView) findViewById(tv.yixia.login.R.id.id_tv);
		sendMessageText = (TextView) findViewById(R.id.tv_send_friend_message);
		addFriendText = (TextView) findViewById(R.id.tv_add_friend);
		ageTV = (TextView) findViewById(R.id.age_sex_tv);
		constellationText=(TextView)findViewById(R.id.constellation_tv);
		addressText=(TextView)findViewById(R.id.address_im);
		
		gamesLayout=(LinearLayout)findViewById(R.id.games_ly);
		addMessageLayout = (RelativeLayout) findViewById(R.id.add_message_rl);
		addLayout = (RelativeLayout) findViewById(R.id.add_rl);
		modifyImage = (ImageView) findViewById(R.id.modify_im);
		scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
	
	}

	@Override
	protected void initData() {
		initImmersionBar();
		// getLongExtra falls back to 0, so a missing extra leaves the page unloaded.
		memberId = getIntent().getLongExtra("memberid", 0l);
		if (memberId != null && memberId != 0l) {
			// Both requests run independently, and their callbacks may arrive in either order.
			loadMember(memberId);
            loadOffenPlayGames();
		}

	}

	/**
	 * The birthday field is multiplied by 1000 before both date helpers, so 946684800 becomes
	 * 946684800000. A birthday of 0 stays 0, which setConstellation then skips.
	 */
	private void bindMember(MemberBean member) {
		avatarImage.setImageURI(Uri.parse(member.getAvatar()));
		bindNickname(member);
		idTV.setText(String.valueOf("朕好玩ID：" + member.getMemberid()));
		setAge(member.getBirthday() * 1000L);
		setConstellation(member.getBirthday() * 1000L);
		// Matching the logged-in member's id selects own-profile mode. That mode hides every
		// friend and chat control and clears the scroll view margins, because no bottom actions
		// are shown.
		if (member.getMemberid() == MemberBean.getInstance().getMemberid()) {
			isSelf = true;
			modifyImage.setImageResource(R.drawable.member_modify);
			addMessageLayout.setVisibility(View.GONE);
			addLayout.setVisibility(View.GONE);
			sendMessageText.setVisibility(View.GONE);
			modifyImage.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			scrollView.setLayoutParams(layoutParams);
		} else {
			// 判断是否为好友
			isSelf = false;
			// Relation values: 0 and 3 show add-friend, 1 shows the pending state, and 2 shows
			// chat plus the "more" icon. Any other value leaves the views as the layout set them.
			if (member.getIsfocus() == 0 || member.getIsfocus() == 3) {
				// 非好友
				addFriendText.setText(R.string.MemberInfoA_add_friend);
				addFriendText.setTextColor(Color.parseColor("#333333"));
				addMessageLayout.setVisibility(View.VISIBLE);
				sendMessageText.setVisibility(View.GONE);
				modifyImage.setVisibility(View.GONE);
			} else if (member.getIsfocus() == 1) {
				// 等待通过
				showWaitingFriend();
			} else if (member.getIsfocus() == 2) {

				// 好友
				modifyImage.setVisibility(View.VISIBLE);
				modifyImage.setImageResource(R.drawable.member_more);
				addMessageLayout.setVisibility(View.GONE);
				sendMessageText.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case tv.yixia.login.R.id.coin_back:
			finish();
			break;
		case R.id.modify_im:
			if (isSelf) {
				intent = new Intent(context, ModifyProfileActivity.class);
				startActivity(intent);
			} else {
				showDeleteDialog();
			}
			break;
		case R.id.tv_send_friend_message:
			// 发送私聊请求
			LaunchHelper.openChat(context,member,false);
			break;
		case R.id.tv_add_friend:
			addFriend();
			break;
		case R.id.tv_send_message:
			LaunchHelper.openChat(context,member,false);
			break;
		default:
			break;
		}
	}

	/**
	 * Sex 2 gets the woman icon, and every other value, including 0, gets the men icon. setBounds
	 * is required because setCompoundDrawables draws a drawable only with the bounds already set
	 * on it.
	 */
	private void bindNickname(MemberBean member) {
		nicknameTV.setText(member.getNickname());
		if (member.getSex() == 2) {
			// 女
			Drawable drawable = this.getResources().getDrawable(R.drawable.sex_woman);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			nicknameTV.setCompoundDrawables(null, null, drawable, null);
		} else {
			// 男
			Drawable drawable = this.getResources().getDrawable(R.drawable.sex_men);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			nicknameTV.setCompoundDrawables(null, null, drawable, null);
		}
	}
	/**
	 * The label is the age number followed by the localized suffix string, so an age of 25 renders
	 * as "25" plus that suffix.
	 */
	private void setAge(long birthday) {
        int age = DateUtil2.getAge(birthday);
        ageTV.setText(String.format(
                "%s%s"
                , age
                , ResourceUtil.getString(R.string.age)
        ));
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.parseColor("#A845FF"));
		int top_left_radius=DensityUtil.dip2px(context,2.0F);
		int bottom_left_radius=DensityUtil.dip2px(context,2.0F);
		// The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
		// bottom-left corners, all 2dp here.
		shape.setCornerRadii(new float[]{
				top_left_radius, top_left_radius,  //top_left_radius
				top_left_radius, top_left_radius,  //top_right_radius
				bottom_left_radius, bottom_left_radius,  //bottom_right_radius
				bottom_left_radius, bottom_left_radius});
		ageTV.setBackgroundDrawable(shape);
		
	}

	/**
	 * A zero birthday leaves the constellation view untouched, keeping whatever text and
	 * background the layout gave it.
	 */
	private void setConstellation(long birthday) {
		if (birthday!=0L) {
			String constellation=DateUtil2.getConstellation(birthday);
			constellationText.setText(constellation);
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(Color.parseColor("#A845FF"));
			int top_left_radius=DensityUtil.dip2px(context,2.0F);
			int bottom_left_radius=DensityUtil.dip2px(context,2.0F);
			drawable.setCornerRadii(new float[]{
					top_left_radius, top_left_radius,  //top_left_radius
					top_left_radius, top_left_radius,  //top_right_radius
					bottom_left_radius, bottom_left_radius,  //bottom_right_radius
					bottom_left_radius, bottom_left_radius});
			constellationText.setBackgroundDrawable(drawable);
			
		}
	}
	
	/**
	 * Uses the same purple fill as the age and constellation labels but sets no corner radii.
	 */
	private void setAddress(String address){
		addressText.setText(address);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor("#A845FF"));
		addressText.setBackgroundDrawable(drawable);
	}

	/**
	 * Pending-request state: grey, non-clickable label with no compound icon, and the message bar
	 * shown with chat hidden. Used for isfocus 1 and after a friend request for a member whose
	 * relation was not 3.
	 */
	private void showWaitingFriend() {
		modifyImage.setVisibility(View.GONE);
		addFriendText.setBackgroundDrawable(getResources().getDrawable(R.drawable.member_wait_friend_bg));
		addFriendText.setText(R.string.MemberInfoA_wait_friend);
		addFriendText.setTextColor(Color.parseColor("#999999"));
		addFriendText.setClickable(false);
		Drawable drawable = this.getResources().getDrawable(R.drawable.add_friend_im);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		addFriendText.setCompoundDrawables(null, null, null, null);
		addFriendText.setGravity(Gravity.CENTER);
		addMessageLayout.setVisibility(View.VISIBLE);
		sendMessageText.setVisibility(View.GONE);
	}

		/**
		 * The item at position 0 deletes the friend, and any other position only closes the
		 * dialog. dismiss runs before the switch, so the dialog closes whichever item is tapped.
		 */
		private void showDeleteDialog() {
		ListDialogBuilder builder = new ListDialogBuilder(context);
		builder.setItems(ResourceUtil.getString(R.string.MemberInfoA_delete_friend),ResourceUtil.getString(R.string.MemberInfoA_cancel));
		builder.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(Dialog dlg, View view, int position) {
				dlg.dismiss();
				switch (position) {
				case 0:
					// 删除朋友
					deleteFriend(memberId);
					dlg.dismiss();
					break;
				default:
					dlg.dismiss();
					break;
				}
			}
		});
		Dialog d = builder.create();
		d.setCancelable(true);
		d.show();
	}





	/**
	 * 加好友
	 */
	private void addFriend() {
		// Acts only on success and only while the label still reads the literal "加好友". A prior
		// relation of 3 becomes friendship at once: isfocus is set to 2, saved, and the chat
		// controls are shown. Any other prior relation switches to the pending state. Failures
		// change nothing and show no message.
		new FriendRelationRequest() {
			@Override
			public void onFinish(boolean success, String message, Object result) {
				if (success && addFriendText.getText().equals("加好友")) {
                    if(member.getIsfocus()==3){
                        addMessageLayout.setVisibility(View.GONE);
                        sendMessageText.setVisibility(View.VISIBLE);
                        modifyImage.setVisibility(View.VISIBLE);
                        modifyImage.setImageResource(R.drawable.member_more);
                        ToastUtil.show(context, "添加好友成功");
                        member.setIsfocus(2);
                        saveMemberToDb(member);
                    }else{
                        showWaitingFriend();
                    }

				}
			}
		}.addFriend(memberId, "");
	}

	/**
	 * Queries by the id as a string. On success the result is bound to the views, kept in member
	 * and persisted. On failure the current views and field stay as they were. The member-modified
	 * event calls this again to refresh.
	 */
	private void loadMember(long id) {
		new MemberQueryCallback() {
			@Override
			public void onFinish(boolean success, String message, MemberBean result) {
				onResult(success, message, result);
				 
			}

			public void onResult(boolean success, String message, MemberBean result) {
				if (success) {
					bindMember(result);
					member = result;
					saveMemberToDb(result);
				}

			}
		}.query(String.valueOf(id));
	}
	/**
	 * 存到数据库里去
	 * @param result
	 */
	private void saveMemberToDb(MemberBean result) {
        // isfocus 1 or 2 maps to RELATION_FRIENDS, and any other value, such as 0 or 3, maps to
        // RELATION_NOATTENTON. The raw isfocus is also passed as the last argument, so both forms
        // are stored.
        Integer focus = (result.getIsfocus() == 1 || result.getIsfocus() == 2) ? MsgTypeUtil.RELATION_FRIENDS : MsgTypeUtil.RELATION_NOATTENTON;
		DaoBiz.insertUserNotMust(result.getMemberid() + "",result.getNickname(), focus,result.getAvatar(),result.getYtypevt(),
				result.getLevel(),result.getIsfocus());
	}
	 /**刷新最近常玩的游戏
     * 获取用户常玩的列表
     */
    public void loadOffenPlayGames() {
        new PlayedListRequest() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<OffenPlayListBean> result) {
                onResult(success, message, result);
            }

            public void onResult(boolean success, String message, ResponseDataBean<OffenPlayListBean> playedList) {

                // getList is read before success is checked. success alone then chooses between
                // drawing the games and the placeholder.
                showGames(
                        playedList.getList()
                        ,success
                );
            }
        }.requestPlayedList(memberId);
    }

    /**
     * On success, child views at each index are reused and only missing ones are inflated. For
     * example, with 2 existing children and 3 games, indexes 0 and 1 are rebound and one view is
     * added at 2. Children beyond the list length are kept. Without success, one placeholder view
     * with a fixed resource URI is appended on each call.
     */
    private void showGames(List<OffenPlayListBean> result,boolean isGame) {

		if (isGame) {
			for (int i = 0; i < result.size(); i++) {
				View childView;
				if (gamesLayout.getChildAt(i) != null) {
					childView = gamesLayout.getChildAt(i);
				}else{
					childView=LayoutInflater.from(context).inflate(R.layout.item_member_games, null);
					gamesLayout.addView(childView,i);
				}
				SimpleDraweeView gameLogoView = (SimpleDraweeView) childView.findViewById(R.id.game_logo);
				gameLogoView.setImageURI(Uri.parse(result.get(i).getImageUrl()));
			}
		}else {
			View view=LayoutInflater.from(context).inflate(R.layout.item_member_games, null);
			gamesLayout.addView(view);
			SimpleDraweeView gameLogoView = (SimpleDraweeView) view.findViewById(R.id.game_logo);
			gameLogoView.setImageURI(Uri.parse("res:///2130839030"));
		}
		
        
	}

	   /**
     * 退出好友
     * @param friendId
     */
    private void deleteFriend(long friendId) {
        // On success the relation becomes 3, is saved, and the view returns to the add-friend
        // state. Relation 3 is the value that lets a later addFriend success become an immediate
        // friendship. On failure the server message is shown.
        new CancelFollowRequest() {
        	@Override
        	public void onFinish(boolean success, String message, Integer result) {

        		onResult(success, message, result);
        		
        	}
        	public void onResult(boolean success, String message, Integer result) {
        		if(success){
        			ToastUtil.show(context, "删除成功");
        			sendMessageText.setVisibility(View.GONE);
        			addMessageLayout.setVisibility(View.VISIBLE);
        			member.setIsfocus(3);
        			saveMemberToDb(member);
					addFriendText.setText(R.string.MemberInfoA_add_friend);
        			modifyImage.setVisibility(View.GONE);
        		}else{
        			ToastUtil.show(context, message);
        		}
        		
        	}
		}.cancelFollow(friendId);
    }
	
	
	/**
	 * 获取地址
	 */
	private void requestLocation() {
		// 经纬度获取地址
		if (Build.VERSION.SDK_INT >= 23) {
			// From API 23 coarse location must be granted at runtime. Without it the method only
			// requests it with code 8, and onRequestPermissionsResult calls back in here.
			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 8);
			} else {
				// A cached city skips locating and goes straight to the member address request.
				if (!TextUtils.isEmpty(locationCache.getCity())) {
					loadAddress(memberId);
				} else {
					// 经纬度获取地址
					locationClient = new AMapLocationClient(this);
					locationClient.setLocationListener(new AMapLocationListener() {
						@Override
						public void onLocationChanged(AMapLocation location) {
							// The listener unregisters itself first, so only the first location
							// callback is handled.
							locationClient.unRegisterLocationListener(this);
							if (location != null && location.getErrorCode() == 0) {
								// A fix with error code 0 is stored in the SDK, the city cache,
								// the static ApiRequest coordinates, the hardware store and the
								// location prefs before the address is requested.
								YiXiaSDK.setLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
								locationCache.setCity(location.getCity());
								locationCache.setLatitude(location.getLatitude());
								locationCache.setLongitude(location.getLongitude());
								ApiRequest.longitude = location.getLongitude();
								ApiRequest.latitude = location.getLatitude();
								HardwareDataStore.getInstance(context).saveLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
								LocationPrefs.saveLocation(context, location.getLatitude(), location.getLongitude(), location.getProvince(), location.getCountry());
								loadAddress(memberId);
							} else {
								// 获取位置失败
								ToastUtil.show(context, ResourceUtil.getString(R.string.MemberInfoA_address));
							}
							// stopLocation does not destroy the client's local service, which is
							// why onDestroy calls onDestroy on the client.
							locationClient.stopLocation();// 停止定位后，本地定位服务并不会被销毁
						}
					});
					AMapLocationClientOption option = new AMapLocationClientOption();
					option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
					// Battery-saving mode combined with a single fix, so the client reports once
					// per startLocation call.
					option.setOnceLocation(true);
					locationClient.setLocationOption(option);
					locationClient.startLocation();
				}
			}
		} else {
			// Below API 23 the permission is granted at install, so the same flow runs without a
			// runtime check.
			if (!TextUtils.isEmpty(locationCache.getCity())) {
				loadAddress(memberId);
			} else {
				// 经纬度获取地址
				locationClient = new AMapLocationClient(this);
				locationClient.setLocationListener(new AMapLocationListener() {
					@Override
					public void onLocationChanged(AMapLocation location) {
						locationClient.unRegisterLocationListener(this);
						if (location != null && location.getErrorCode() == 0) {
							YiXiaSDK.setLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
							locationCache.setCity(location.getCity());
							locationCache.setLatitude(location.getLatitude());
							locationCache.setLongitude(location.getLongitude());
							ApiRequest.longitude = location.getLongitude();
							ApiRequest.latitude = location.getLatitude();
							HardwareDataStore.getInstance(context).saveLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
							LocationPrefs.saveLocation(context, location.getLatitude(), location.getLongitude(), location.getProvince(), location.getCountry());
							loadAddress(memberId);
						} else {
							// 获取位置失败
							ToastUtil.show(context, ResourceUtil.getString(R.string.MemberInfoA_address));
						}
						locationClient.stopLocation();// 停止定位后，本地定位服务并不会被销毁
					}
				});
				AMapLocationClientOption option = new AMapLocationClientOption();
				option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
				option.setOnceLocation(true);
				locationClient.setLocationOption(option);
				locationClient.startLocation();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 8 is the one requestLocation uses. When the permission is granted, requestLocation
		// runs again and now passes the permission check.
		if (requestCode == 8) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				requestLocation();
				loadAddressOrLocate();
			}
		}
	}

	/**
	 * Uses the cached city if present; otherwise it restarts a client that requestLocation already
	 * created. It does nothing when neither exists.
	 */
	private void loadAddressOrLocate() {
		if (!TextUtils.isEmpty(locationCache.getCity())) {
			loadAddress(memberId);
		} else if (locationClient != null) {
			locationClient.startLocation();
		}
	}

	/***
	 * 获取地址
	 */
	private void loadAddress(long mid) {
		// Requests the stored address for the given member and shows only its city, and only on
		// success.
		new GetAddressRequest() {
			@Override
			public void onFinish(boolean success, String message, GetAddressBean result) {
				onResult(success, message, result);
			}

			public void onResult(boolean success, String message, GetAddressBean getAddressBean) {
				if (success) {
					setAddress(getAddressBean.getCity());
				}
			}
		}.start(mid);
	}





	/**
	 * Releases the immersion bar and the location client before the base class tears down the
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		if(immersionBar!=null){
			immersionBar.destroy();
		}
		
		if (locationClient != null) {
			locationClient.onDestroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Receives string events on the main thread. Only "notice_member_modify" triggers a refresh of
	 * the member data and action views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String msg) {
		if ("notice_member_modify".equals(msg)) {
			loadMember(memberId);
		}
	}
	/**
	 * Makes the status and navigation bars transparent. fitsSystemWindows keeps the content below
	 * the status bar. The instance is kept so onDestroy can destroy it.
	 */
	private void initImmersionBar() {
		immersionBar = ImmersionBar.with(this);
		immersionBar.statusBarColor(com.yixia.mars.R.color.transparent);
		immersionBar.fitsSystemWindows(true);
		immersionBar.navigationBarColor(com.yixia.mars.R.color.transparent);
		immersionBar.init();

	}
	
}
