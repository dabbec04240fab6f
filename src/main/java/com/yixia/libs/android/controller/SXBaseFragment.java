/*
 * Abstract fragment base that mirrors SXBaseActivity but uses the fragment back stack instead of
 * ActivityStack. onCreateView asks the subclass for its root view. onActivityCreated then builds
 * the loading dialog, finds the top navigation widgets inside that root and calls initData,
 * initViews and initListeners in that order. Messages sent to handler go to handleFragmentMessage;
 * onDetach clears the child fragment manager by reflection and onDestroy drops pending messages.
 */
package com.yixia.libs.android.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.libs.android.R;
import com.yixia.libs.android.view.LoadingDialog;

import java.lang.reflect.Field;

/**
 * Fragment 基类
 */
public abstract class SXBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * getActivity is null while the fragment is constructed, since it is not attached yet;
     * onCreate assigns the real activity.
     */
    protected Activity activity = getActivity();

    public boolean loaded = false;

    protected Handler handler = new MessageHandler();

    protected View rootView;
    protected Button leftButton;
    protected Button rightButton;
    protected ImageButton leftImageButton;
    protected ImageButton rightImageButton;
    protected TextView titleView;
    protected ImageView titleImageView;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createView(inflater, container, savedInstanceState);
        // On first creation leftImageButton is still null here, as initTopNav runs only in
        // onActivityCreated, so this call does nothing then.
        setupBackButton();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.loadingDialog = createLoadingDialog();
        initTopNav();
        initData();
        initViews();
        initListeners();
        checkActivityState();
    }

    protected void checkActivityState() {
        if (getActivity() != null && !getActivity().isFinishing()) {
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public void onResume() {
        super.onResume();
        onFullScreenChanged(false);
    }

    protected void initTopNav() {
        // Every lookup goes through rootView, so nothing is found if createView returned null.
        if (rootView != null) {
            leftImageButton = rootView.findViewById(R.id.ibt_top_nav_left) != null ? (ImageButton) rootView
                    .findViewById(R.id.ibt_top_nav_left) : null;
            leftButton = rootView.findViewById(R.id.bt_top_nav_left) != null ? (Button) rootView
                    .findViewById(R.id.bt_top_nav_left) : null;
            rightImageButton = rootView.findViewById(R.id.ibt_top_nav_right) != null ? (ImageButton) rootView
                    .findViewById(R.id.ibt_top_nav_right) : null;
            rightButton = rootView.findViewById(R.id.bt_top_nav_right) != null ? (Button) rootView
                    .findViewById(R.id.bt_top_nav_right) : null;
            titleView = rootView.findViewById(R.id.tv_top_nav_title) != null ? (TextView) rootView
                    .findViewById(R.id.tv_top_nav_title) : null;
            titleImageView = rootView.findViewById(R.id.itv_top_nav_title) != null ? (ImageView) rootView
                    .findViewById(R.id.itv_top_nav_title) : null;

            if (leftImageButton != null) {
                leftImageButton.setOnClickListener(this);
            }
            if (leftButton != null) {
                leftButton.setOnClickListener(this);
            }
            if (rightImageButton != null) {
                rightImageButton.setOnClickListener(this);
            }
            if (rightButton != null) {
                rightButton.setOnClickListener(this);
            }

            // Runs after the listeners above, so when the back stack is not empty the onBackClick
            // listener replaces the one just set on leftImageButton.
            setupBackButton();
        }
    }

    protected LoadingDialog createLoadingDialog() {
        // Uses the activity assigned in onCreate; onActivityCreated calls this after that
        // assignment.
        return new LoadingDialog(activity);
    }

    /**
     * 建立子视图
     *
     * @param inflater           LayoutInflater对象
     * @param container          父容器
     * @param savedInstanceState 保存的状态
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 数据初始化方法
     */
    protected abstract void initData();

    /**
     * 初始化视图
     */
    protected abstract void initViews();

    /**
     * 添加监听器与其他初始化处理
     */
    protected abstract void initListeners();

    public void onClick(View v) {
    }

    class MessageHandler extends Handler {
        public void handleMessage(Message msg) {
            handleFragmentMessage(msg);
        }
    }

    protected void handleFragmentMessage(Message msg) {
        // activity is assigned in onCreate, so messages arriving before it is set, or while it is
        // finishing, are dropped.
        if (activity != null && !activity.isFinishing()) {
            switch (msg.what) {
                case 65537://显示加载框
                    showLoading(activity);
                    break;

                default:
                    break;
            }
            return;
        }
    }

    protected void setupBackButton() {
        if (leftImageButton != null) {
            // The button is shown only when the fragment manager has at least one back stack entry
            // to pop.
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                leftImageButton.setVisibility(View.VISIBLE);
                leftImageButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onBackClick(v);
                    }
                });
            }
        }
    }

    protected void onBackClick(View v) {
        navigateBack();
    }

    public void navigateBack() {
        // Pops the top back stack entry; the pop is queued rather than run at once.
        getFragmentManager().popBackStack();
    }

    protected void onFullScreenChanged(boolean fromFullScreen) {
    }

    protected void showLoading(Context context) {
        if (activity != null && !activity.isFinishing()) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //清除子FragmentManager的引用
        try {
            // mChildFragmentManager is a private field of the support library Fragment; if it is
            // missing or cannot be set, onDetach rethrows the error as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseHandler();
    }

    protected void releaseHandler() {
        // Passing null removes every pending message and callback, so none reaches this fragment
        // after onDestroy.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isActive() {

        // True only while the fragment is added and attached to an activity that is not finishing.
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }
}
