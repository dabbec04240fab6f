package com.yixia.live.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yixia.liveshow.R;

/**
 * The home's bottom bar: three tabs (1 home, 2 messages, 3 me). A tap selects the tab and tells
 * the listener its number; the selected tab's icon pulses while the bar is attached to a shown
 * screen (onAttach / onDetach). The messages tab carries the unread-message dot.
 */
public class BottomTabBarAnim extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private static final int[] ICONS = {R.drawable.gametab_home, R.drawable.gametab_chat, R.drawable.gametab_mine};

    private final ImageView[] tabs = new ImageView[ICONS.length];
    private ImageView msgTips;
    private Activity activity;
    private OnTabSelectedListener listener;
    private int selected = 1;
    private boolean attached;

    public BottomTabBarAnim(Context context) {
        this(context, null);
    }

    public BottomTabBarAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < ICONS.length; i++) {
            final int index = i + 1;
            FrameLayout cell = new FrameLayout(context);
            ImageView icon = new ImageView(context);
            icon.setImageResource(ICONS[i]);
            cell.addView(icon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            if (index == 2) {
                msgTips = new ImageView(context);
                msgTips.setImageResource(R.drawable.gametab_tips);
                msgTips.setVisibility(GONE);
                cell.addView(msgTips, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (listener != null) {
                        listener.onTabSelected(index);
                    }
                }
            });
            tabs[i] = icon;
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(1);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setMsgTipsVisible(boolean visible) {
        msgTips.setVisibility(visible ? VISIBLE : GONE);
    }

    public void onAttach() {
        attached = true;
        pulse(tabs[selected - 1]);
    }

    public void onDetach() {
        attached = false;
        for (ImageView tab : tabs) {
            tab.clearAnimation();
        }
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setAlpha(i + 1 == index ? 1f : 0.4f);
            tabs[i].clearAnimation();
        }
        if (attached) {
            pulse(tabs[index - 1]);
        }
    }

    private void pulse(ImageView icon) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        ScaleAnimation scale = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(600);
        scale.setRepeatMode(Animation.REVERSE);
        scale.setRepeatCount(Animation.INFINITE);
        icon.startAnimation(scale);
    }
}
