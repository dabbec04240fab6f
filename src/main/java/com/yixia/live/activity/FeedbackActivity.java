package com.yixia.live.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.yixia.base.util.ToastUtil;
import com.yixia.liveshow.R;
import com.yixia.zprogresshud.ProgressHud;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.api.FeedbackRequest;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends AppBaseActivity {

	private EditText contentInput;
	private EditText contactInput;
	private String contentText;
	private String contactText;
	/**
	 * Finishes the activity when its delayed message arrives. It is used one second after the
	 * success toast so the toast shows before the screen closes.
	 */
	private Handler finishHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			finish();
			return false;
		}
	});

	@Override
	protected int getContentView() {
		return R.layout.activity_feedback;
	}

	@Override
	protected String setTitle() {
		return ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1625);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void findView() {
		contentInput = (EditText) findViewById(R.id.edit_view);
		contactInput = (EditText) findViewById(R.id.contact_et);
	}

	@Override
	protected boolean initData() {
		mHeadView.setLeftButton(tv.yixia.share.R.drawable.btn_back);
		return true;
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		// Only ok_btn is handled. Input is trimmed, so whitespace-only content counts as empty.
		switch (v.getId()) {
		case R.id.ok_btn:
			contentText = contentInput.getText().toString().trim();
			contactText = contactInput.getText().toString().trim();
			submitFeedback();
			break;

		default:
			break;
		}
	}

	/**
	 * Feedback text is required. The contact field may be empty and is sent as is.
	 */
	private void submitFeedback() {
		if (TextUtils.isEmpty(contentText)) {
			ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3033));
		} else {
			final ProgressHud ph = new ProgressHud(context);
			ph.setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2610));
			ph.show();
			new FeedbackRequest() {
				@Override
				public void onFinish(boolean isSuccess, String errorMessage, Object resultInfo) {
					onFeedbackResult(isSuccess, errorMessage, (String) resultInfo);
				}

				@Override
				public void onFeedbackResult(boolean isSuccess, String errorMessage, String resultInfo) {
					ph.dismiss();
					if (isSuccess) {
						ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2858));
						finishHandler.sendEmptyMessageDelayed(0, 1000);
					} else {
						ToastUtil.show(context, errorMessage);
					}
				}
			}.submitFeedback(contentText, contactText);
		}
	}
}
