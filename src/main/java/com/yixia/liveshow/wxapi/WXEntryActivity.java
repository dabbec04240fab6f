/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the incoming intent to an IWXAPI,
 * which then calls onReq or onResp on this activity. The static fields are set elsewhere before a
 * share or login starts, and requestType decides how a response is read. A successful login stores
 * the code in authCode and posts a plain string event on EventBus, so the subscriber reads
 * authCode itself. Share outcomes post a ShareReportModel and show a toast. Each callback ends by
 * finishing the activity.
 */
package com.yixia.liveshow.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveshow.model.ShareReportModel;
import com.yixia.thirdlib.R;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler  {
	private IWXAPI wxApi;
	public static String authCode;
    public static String requestType = "wx_share";//分享requestType为wx_share,登录为wx_login
    public static int shareScene;
    public static String shareId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// wxApi is an instance field, so it is null for every new activity and the API is created
		// and registered each time.
		if(wxApi == null){
			wxApi = WXAPIFactory.createWXAPI(this,"WX_APP_ID_PLACEHOLDER");
			wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
		}
        wxApi.handleIntent(getIntent(), this);
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the intent just handled.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	public void onReq(BaseReq req) {
		finish();
	}
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:// 认证成功或完成分享都调用这
        	// requestType is static and defaults to "wx_share"; any value other than "wx_login"
        	// takes the share branch here.
        	if(requestType.equals("wx_login")){
            	try {
            		// If the response is not a SendAuth.Resp, the cast throws, the exception is
            		// printed, and no event is posted.
            		authCode = ((SendAuth.Resp)resp).code;
          		    EventBus.getDefault().post("weixin_auth_code");
                }catch (Exception e) {
                	e.printStackTrace();
                }
            }else {
	            ShareReportModel model = new ShareReportModel(shareScene, "share_stare_success",shareId);
	            EventBus.getDefault().post(model);
	            ToastUtils.show(this,  this.getString(R.string.share_callback_success));// 完成分享
            }
            finish();
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消了认证或取消了分享
            if(requestType.equals("wx_share")){//认证取消暂时不回调，只回调分享取消
            	 ShareReportModel model = new ShareReportModel(shareScene, "share_state_cancle",shareId);
	             EventBus.getDefault().post(model);
	             ToastUtils.show(this, this.getString(R.string.share_callback_cancel));//取消分享
            }
            finish();
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:// 认证失败或分享失败
            if(requestType.equals("wx_share")){//认证失败暂时不回调，只回调分享失败
            	 ShareReportModel model = new ShareReportModel(shareScene, "share_state_error",shareId);
	             EventBus.getDefault().post(model);
	             ToastUtils.show(this, this.getString(R.string.share_callback_error));//分享失败
            }
	         finish();
            break;
        default:
	         finish();
            break;
        }
    }
}
