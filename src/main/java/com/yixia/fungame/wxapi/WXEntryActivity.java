/*
 * Relays WeChat SDK callbacks onto the app's default EventBus. onCreate and onNewIntent pass the
 * incoming intent to the IWXAPI, which calls back onReq or onResp on this activity. Both callbacks
 * end with finish(), so the activity lives only as long as one intent is being handled. A type 2
 * response posts event 275 with the openId, or with an empty string on failure. A successful type
 * 1 response posts event 272 with the auth code; when the member is logged in and the state holds
 * "xiaokatvpay", it also starts a WechatLoginTask, whose onUserInfo posts a WeixinAuthBean.
 */
package com.yixia.fungame.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.bean.WeixinAuthBean;
import com.yixia.live.wechat.WechatLoginTask;
import com.yixia.liveshow.R;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.ResourceUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,
		WechatLoginTask.UserInfoCallback {

	public static String shareKey = "wx_share";

	private IWXAPI api;

	/**
	 * Keeps the running login task so that a later auth response can cancel it before starting a
	 * new one.
	 */
	private WechatLoginTask authTask;

	@Override
	public void onUserInfo(String token, String openid, String nickname,
			final int gender, final String headImage) {
		// WechatLoginTask calls this with the fetched profile; the bean is posted on the default
		// EventBus for subscribers.
		WeixinAuthBean bean = new WeixinAuthBean();
		bean.setToken(token);
		bean.setOpenid(openid);
		bean.setNickName(nickname);
		bean.setHeadUrl(headImage);
		EventBus.getDefault().post(bean);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(getApplicationContext(),
				"WECHAT_APP_ID", false);
		api.registerApp("WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent() returns this one when the activity
		// instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case 1:
			ToastUtil.show(WXEntryActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2113));
			break;
		default:
			break;
		}
		// Every request closes the activity, whatever its type.
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		if(baseResp.getType() == 2) {
			if (baseResp.errCode == 0) {
				String openId = baseResp.openId;//这个是用戶id
				// Failure posts the same event id with an empty string, so subscribers tell the
				// two cases apart by the value.
				EventBus.getDefault().post(new EventBusBean(275, openId));
			}else{
				EventBus.getDefault().post(new EventBusBean(275, ""));
			}
			finish();
		}else{
			switch (baseResp.errCode) {
			// 用户同意
			case 0:
				String state = ((SendAuth.Resp) baseResp).state;
				// The login task needs all three conditions, but event 272 below is posted for
				// every successful type 1 response.
				if (baseResp.getType() == 1
						&& MemberBean.isLogin() && !TextUtils.isEmpty(state)
						&& state.contains("xiaokatvpay")) {
					if (authTask != null) {
						// Cancels any earlier task so that two token exchanges never run at once.
						authTask.cancel(true);
					}
					authTask = new WechatLoginTask(((SendAuth.Resp) baseResp).code, this);
					authTask.execute();
				}
				if (baseResp.getType() == 1) {
					EventBus.getDefault().post(
							new EventBusBean(272,
									((SendAuth.Resp) baseResp).code));
				}
				break;
			// 用户取消
			case -2:
				ToastUtil.show(WXEntryActivity.this, ResourceUtil.getString(com.valvivio.im.R.string.YXLOCALIZABLESTRING_10));
				break;
			// 发送被拒绝
			case -4:
				ToastUtil.show(WXEntryActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2701));
				break;
			default:
				break;
			}
			finish();
		}
	}
}
