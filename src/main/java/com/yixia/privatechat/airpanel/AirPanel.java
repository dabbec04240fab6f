package com.yixia.privatechat.airpanel;

/**
 * 输入面板与软键盘的切换：Boss 是承载输入栏和面板的布局，面板与软键盘同一时刻只显示一个
 */
public final class AirPanel {

    private AirPanel() {
    }

    /**
     * 打开面板前由 Boss 请求收起软键盘
     */
    public interface PanelListener {
        void requestHideSoftKeyboard();
    }

    /**
     * 面板、软键盘的打开/关闭
     */
    public interface OnStateChangedListener {
        void onPanelStateChanged(boolean open);

        void onSoftKeyboardStateChanged(boolean open);
    }

    public interface Boss {
        void setup(PanelListener panelListener);

        void setOnStateChangedListener(OnStateChangedListener listener);

        void openPanel();

        void closePanel();

        boolean isOpen();
    }
}
