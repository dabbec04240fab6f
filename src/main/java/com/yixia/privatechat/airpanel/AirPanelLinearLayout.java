package com.yixia.privatechat.airpanel;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.yixia.privatechat.R;

/**
 * AirPanel.Boss 的布局实现：子视图 airpanel_panel 是面板。打开面板先请求收起软键盘；
 * 软键盘弹出（窗口可见区域被挡住超过四分之一）时面板自动关闭
 */
public class AirPanelLinearLayout extends LinearLayout implements AirPanel.Boss {

    private AirPanel.PanelListener panelListener;
    private AirPanel.OnStateChangedListener stateListener;
    private boolean softKeyboardOpen;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View root = getRootView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = root.getHeight();
            boolean open = height > 0 && height - visible.bottom > height / 4;
            if (open != softKeyboardOpen) {
                softKeyboardOpen = open;
                if (open && isOpen()) {
                    closePanel();
                }
                if (stateListener != null) {
                    stateListener.onSoftKeyboardStateChanged(open);
                }
            }
        }
    };

    public AirPanelLinearLayout(Context context) {
        super(context);
    }

    public AirPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View panel() {
        return findViewById(R.id.airpanel_panel);
    }

    @Override
    public void setup(AirPanel.PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    @Override
    public void setOnStateChangedListener(AirPanel.OnStateChangedListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void openPanel() {
        if (panelListener != null) {
            panelListener.requestHideSoftKeyboard();
        }
        if (!isOpen()) {
            panel().setVisibility(VISIBLE);
            if (stateListener != null) {
                stateListener.onPanelStateChanged(true);
            }
        }
    }

    @Override
    public void closePanel() {
        if (isOpen()) {
            panel().setVisibility(GONE);
            if (stateListener != null) {
                stateListener.onPanelStateChanged(false);
            }
        }
    }

    @Override
    public boolean isOpen() {
        View panel = panel();
        return panel != null && panel.getVisibility() == VISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }
}
