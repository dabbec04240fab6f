/*
 * Acts as a screen with no view of its own that turns a launch intent into another screen.
 * onCreate reads the "type", "data" and "isFromWeb" extras and parses type as an integer action.
 * It then opens a member card, a web page, the doll-catching page, or a chat after a member
 * lookup. Every path in onCreate ends in finish(). The overridden finish() posts a delayed
 * EventBus event whenever mode is not modeNormal.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.liveshow.R;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.base.util.ResourceUtil;
import tv.yixia.share.request.MemberQueryCallback;

public class GetPushInfoActivity extends Activity{
	private Context context;
	private int modeNone = 0;
	private int modeNormal = 1;
	private int modeSpecial = 2;
	private int mode = modeNone;
	private boolean fromWeb = false;
	String data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("type");
		data = getIntent().getStringExtra("data");
		fromWeb = getIntent().getBooleanExtra("isFromWeb", false);
		// A missing or empty type shows the error toast and closes the screen before any parsing
		// is tried.
		if (type == null || "".equals(type)) {
			ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2987));
			finish();
			return;
		}
		int action;
		// A non-numeric type such as "abc" makes Integer.valueOf throw NumberFormatException,
		// which is caught here to show the same toast and close.
		try {
			action = Integer.valueOf(type);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2987));
			finish();
			return;
		}
		// Actions other than 3, 0, 33 and 200 start nothing and fall through to the finish call
		// below.
		switch (action) {
		case 3:
			openUserCard(data);
			break;
		case 0:
			if (TextUtils.isEmpty(data)) {
				finish();
				return;
			}
			openWebPage(data);
			break;
		case 33:
		    openCatchDoll();
		    break;
		case 200:
		    checkMemberAndOpen(data);
		    break;
		}
		// Runs after every handled case, so this screen never stays open; the started activity or
		// the pending member query outlives it.
		finish();
	}
	
	private void openCatchDoll() {
	    Intent intent = new Intent(GetPushInfoActivity.this,CatchDollActivity.class);
	    startActivity(intent);
	}
	
    /**
     * 打开网页
     */
    private void openWebPage(String data) {
        Intent intent = new Intent(context, WebActivity.class);
        String url = null;
        // secdata is joined with & when the link already has a query and with ? otherwise, so url
        // always contains ? after this step; e.g. "page" becomes "page?secdata=S".
        if (data.contains("?")) {
            url = String.format("%s&secdata=%s", data, AsyncRequest.getSecData());
        } else {
            url = String.format("%s?secdata=%s", data, AsyncRequest.getSecData());
        }

        String mid = "mid=";
        // mid is added only when no mid parameter exists yet; because url already holds a ?, & is
        // always the right joiner, giving "page?secdata=S&mid=42".
        if (!url.contains("?" + mid) && !url.contains("&" + mid)) {
            url = String.format("%s&mid=%s", url, MemberBean.getInstance().getMemberid());
        }
        intent.putExtra("url", url);
        startActivity(intent);
    }
    
	private void openUserCard(String data) {
		if (TextUtils.isEmpty(data)) {
			finish();
		} else {
			try {
				// A non-numeric id fails in Long.valueOf and is only logged; onCreate still
				// finishes the activity afterwards.
				LaunchHelper.openMemberInfo(context, Long.valueOf(data));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 查询用户信息，成功后打开
	 */
	private void checkMemberAndOpen(String memberId) {
		// Empty ids and the signed-in member's own id open nothing, so a chat with oneself is
		// never started.
		if (TextUtils.isEmpty(memberId) || memberId.equals(String.valueOf(MemberBean.getInstance().getMemberid()))) {
		    finish();
			return;
		}
		MemberQueryCallback queryCallback = new MemberQueryCallback() {
			@Override
			public void onFinish(boolean success, String message, MemberBean result) {
				// A failed lookup opens nothing, and the message is ignored.
				if (success) {
				    LaunchHelper.openChat(context, result, false);
				}
			}
		};
		queryCallback.query(memberId);
	}
	
	@Override
	public void finish() {
		super.finish();
		// The event with id 768 is posted 200 ms later through a Handler on the calling thread's
		// Looper, after super.finish() has begun closing this screen.
		if (mode != modeNormal) {
			Handler handler = new Handler();
			Runnable run = new Runnable() {

				@Override
				public void run() {
					EventBus.getDefault().post(new EventBusBean(768, ""));
				}
			};
			handler.postDelayed(run, 200);
		}
	}
	
}
