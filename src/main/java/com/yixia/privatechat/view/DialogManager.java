/*
 * Shows a small fixed-size dialog for voice-recording feedback and for a saved-image notice, both
 * built from the same layout. showRecordingDialog creates the dialog. recording, wantToCancel,
 * tooShort and updateVoiceLevel then change its icon, label and level image, and they do nothing
 * once the dialog is gone. The icon's tag holds the current state (0 recording, 1 wants to cancel,
 * 2 too short), and updateVoiceLevel changes images only in state 0. tooShort and
 * showSaveImageSuccess post message 0, which the handler turns into a dismiss one second later.
 */
package com.yixia.privatechat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.privatechat.R;

public class DialogManager {

	private Dialog mDialog;
	private ImageView mIcon;
	private ImageView mVoice;
	private TextView mLable;
	private Context mContext;

	public DialogManager(Context context) {
		this.mContext = context;
	}

	public void showRecordingDialog() {
		// Any previous dialog and its pending auto-dismiss are cleared, so only one dialog is held
		// at a time.
		dimissDialog();
		mDialog = new Dialog(mContext, R.style.Theme_audioDialog);
		mDialog.setCanceledOnTouchOutside(false);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_manager, null);
		// The size is 180 by 170 dp, converted to pixels for this context.
		mDialog.setContentView(view, new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 180f), DensityUtil.dip2px(mContext, 170f)));

		mIcon = (ImageView) mDialog.findViewById(R.id.dialog_icon);
		// Tag 0 marks the recording state that updateVoiceLevel requires.
		mIcon.setTag(0);
		mVoice = (ImageView) mDialog.findViewById(R.id.dialog_voice);
		mLable = (TextView) mDialog.findViewById(R.id.recorder_dialogtext);

		mDialog.show();
	}

	public void recording() {
		if (mDialog != null && mDialog.isShowing()) {
			mIcon.setVisibility(View.VISIBLE);
			mIcon.setTag(0);
			mVoice.setVisibility(View.VISIBLE);
			mLable.setVisibility(View.VISIBLE);

			mIcon.setImageResource(R.drawable.recorder);
			mLable.setText(R.string.YXLOCALIZABLESTRING_2537);
		}
	}

	public void wantToCancel() {
		if (mDialog != null && mDialog.isShowing()) {
			mIcon.setVisibility(View.VISIBLE);
			mIcon.setTag(1);
			mVoice.setVisibility(View.GONE);
			mLable.setVisibility(View.VISIBLE);

			mIcon.setImageResource(R.drawable.cancel);
			mLable.setText(R.string.YXLOCALIZABLESTRING_1922);
		}
	}

	public void tooShort() {
		if (mDialog != null && mDialog.isShowing()) {
			mIcon.setVisibility(View.VISIBLE);
			mIcon.setTag(2);
			mVoice.setVisibility(View.GONE);
			mLable.setVisibility(View.VISIBLE);

			mIcon.setImageResource(R.drawable.voice_to_short);
			mLable.setText(R.string.YXLOCALIZABLESTRING_2451);
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	public void dimissDialog() {
		// A pending self-dismiss (message 0) goes too, so it cannot close a later dialog.
		handler.removeMessages(0);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public void updateVoiceLevel(int level, float db) {
		Object openLayout = mIcon.getTag();
		if (mDialog != null && mDialog.isShowing() && openLayout != null && (Integer) openLayout == 0) {
			mIcon.setVisibility(View.GONE);
			mLable.setVisibility(View.GONE);

			// Below 51 dB the image is looked up by name as "v" followed by the level, for example
			// v3 for level 3; getIdentifier returns 0 if no such drawable exists.
			if (db < 51.0f) {
				int resId = mContext.getResources().getIdentifier("v" + level, "drawable", mContext.getPackageName());
				mVoice.setImageResource(resId);
				mIcon.setVisibility(View.VISIBLE);
				mLable.setVisibility(View.VISIBLE);
			} else if (db < 52.0f) {
				mVoice.setImageResource(R.drawable.time_nine);
			} else if (db < 53.0f) {
				mVoice.setImageResource(R.drawable.time_eight);
			} else if (db < 54.0f) {
				mVoice.setImageResource(R.drawable.time_seven);
			} else if (db < 55.0f) {
				mVoice.setImageResource(R.drawable.time_six);
			} else if (db < 56.0f) {
				mVoice.setImageResource(R.drawable.time_five);
			} else if (db < 57.0f) {
				mVoice.setImageResource(R.drawable.time_four);
			} else if (db < 58.0f) {
				mVoice.setImageResource(R.drawable.time_three);
			} else if (db < 59.0f) {
				mVoice.setImageResource(R.drawable.time_two);
			} else {
				mVoice.setImageResource(R.drawable.time_one);
			}
		}
	}

	/**
	 * Built without a Looper argument, so it binds to the thread that constructs this
	 * DialogManager, and that thread must have a Looper.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			dimissDialog();
		}
	};

	public void showSaveImageSuccess() {
		if (mContext instanceof Activity) {
			// context为Activity时，根据其状态判断是否需要显示弹窗
			Activity activity = (Activity) mContext;
			// isDestroyed exists only from API 17, hence the version check before it is called.
			if (activity.isFinishing() || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
				return;
			}
		}
		dimissDialog();
		mDialog = new Dialog(mContext, R.style.Theme_audioDialog);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_manager, null);
        mDialog.setContentView(view, new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext,180f),
                DensityUtil.dip2px(mContext, 170f)));

        mIcon =  (ImageView) mDialog.findViewById(R.id.dialog_icon);
        mVoice = (ImageView)mDialog.findViewById(R.id.dialog_voice);
        mLable = (TextView)mDialog.findViewById(R.id.recorder_dialogtext);

        mVoice.setVisibility(View.GONE);
        mIcon.setImageResource(R.drawable.save_success);
        mLable.setText(R.string.YXLOCALIZABLESTRING_2233);
        mDialog.show();
        handler.sendEmptyMessageDelayed(0, 1000);
	}

}
