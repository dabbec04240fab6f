/*
 * Inflates the member-center empty layout into this RelativeLayout and offers one call that sets
 * its prompt image and text. Each of the three constructors runs the same inflate-then-bind step,
 * so both child views are found as soon as construction ends.
 */
package com.yixia.live.view.member;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.liveshow.R;

/**
 * 会员中心无数据页面
 */
public class MemberEmptyCenterView extends RelativeLayout {
	
	private TextView promptText;
	private ImageView promptImage;

	public MemberEmptyCenterView(Context context) {
		super(context);
		initView(context);
	}
	
	public MemberEmptyCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public MemberEmptyCenterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_member_center_empty, this);
		bindViews();
	}
	
	private void bindViews() {
		promptText = (TextView) findViewById(R.id.none_text);
		promptImage = (ImageView) findViewById(R.id.none_img);
	}
	
	/**
	 * Relies on the views found by bindViews; resId is used as a drawable resource id for the
	 * image.
	 */
	public void setNoContentPrompt(int resId,String text) {
		promptImage.setImageResource(resId);
		promptText.setText(text);
	}

}
