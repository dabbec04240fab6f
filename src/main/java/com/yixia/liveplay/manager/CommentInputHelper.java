/*
 * Drives the comment box of a live room. It finds the input, the send layout and the send button
 * inside a supplied root view, opens and closes the soft keyboard around that input, and posts the
 * trimmed text as a comment for the room's scid. A tap on the send button and the IME send action
 * both go through sendComment, which checks length and emptiness before it clears the box, hides
 * the keyboard and fires the request. The host must forward keyboard visibility changes to
 * onKeyboardVisibilityChanged, so that the send layout is shown or hidden and, on devices with a
 * navigation bar, the root view's bottom margin is shifted.
 */
package com.yixia.liveplay.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.CommentBean;
import com.yixia.liveplay.bean.LiveBean;
import com.yixia.liveplay.net.SendCommentRequest;
import com.yixia.libs.android.utils.DebugLog;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.util.ScreenUtil;

public class CommentInputHelper {


    private View rootView;
    private View anchorView;
    private Activity activity;
    private EditText input;
    private RelativeLayout sendLayout;
    private Button sendButton;
    private boolean hasNavBar;

    private LiveBean liveBean;


    /**
     * rootView must contain edit_chat, send_msg_layout and btn_send, because initViews casts and
     * uses them with no null checks; hasNavBar is computed once here and is not refreshed.
     */
    public CommentInputHelper(Activity activity, View anchorView, View rootView, LiveBean liveBean) {
        this.anchorView = anchorView;
        this.rootView = rootView;
        this.activity = activity;
        this.liveBean = liveBean;
        this.initViews();
        hasNavBar = ScreenUtil.hasNavigationBar(activity.getApplicationContext());
    }

    private void initViews() {
        input = (EditText) rootView.findViewById(R.id.edit_chat);
        sendLayout = (RelativeLayout) rootView.findViewById(R.id.send_msg_layout);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        // Returning false passes every key event on to the EditText's default handling, so typing
        // and deleting work as usual.
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    public void showInput() {
        // Empty text means nothing is appended, so the box keeps whatever it already holds.
        showInputWithText("");
    }

    public void showInputWithText(String text) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, and showSoftInput below then asks
        // for it on the input once the input has focus.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        //输入框获取焦点
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        //打开键盘
        InputMethodManager mgr = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(input, 0);

        // Prefill text is appended rather than set: existing "hi" plus "@bob " gives "hi@bob ",
        // and the cursor then moves to the end.
        if (!TextUtils.isEmpty(text)) {
            input.append(text);
            input.setSelection(input.getText().length());
        }

        // The listener is installed again on every call; returning true consumes every editor
        // action, but only IME_ACTION_SEND triggers a send.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    input.setSelection(input.getText().length());
                    sendComment();
                }
                return true;
            }
        });
    }

    public void hideInput() {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding needs the focused view's window token; with no focused view nothing is
            // hidden, and any exception is printed and swallowed.
            if (activity != null && activity.getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 键盘显示监听
     */
    public void onKeyboardVisibilityChanged(boolean keyboardHidden, int visibleHeight) {
        if (sendLayout != null) {
            // INVISIBLE rather than GONE keeps the send layout's space reserved while the keyboard
            // is down.
            sendLayout.setVisibility(keyboardHidden ? View.INVISIBLE : View.VISIBLE);
            if (hasNavBar) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                // The offset is real screen height minus usable height, e.g. 2340 - 2214 = 126 px,
                // applied as -126 while the keyboard is hidden and reset to 0 while it is up. The cast
                // requires rootView to sit in a FrameLayout.
                layoutParams.bottomMargin = keyboardHidden ? -(ScreenUtil.getRealScreenHeight(activity) - ScreenUtil.getDisplayMetrics(activity).heightPixels) : 0;
                rootView.setLayoutParams(layoutParams);
            }
        }
    }


    private void sendComment() {
        String content = input.getText().toString().trim();
        // Length is checked on the trimmed text, so 140 characters pass and 141 show the too-long
        // toast; a whitespace-only entry trims to empty and shows the empty toast.
        if (content.length() > 140) {
            ToastUtil.show(activity.getApplicationContext(), ResourceUtil.getString(R.string.LIVESHOW_YXLOCALIZABLESTRING_2277));
        } else if (TextUtils.isEmpty(content)) {
            ToastUtil.show(activity.getApplicationContext(), ResourceUtil.getString(R.string.LIVESHOW_YXLOCALIZABLESTRING_795));
        } else {
            // The box is cleared and the keyboard hidden before the request starts, so the text is
            // not restored if sending fails; the result is only logged.
            input.setText("");
            hideInput();
            //send the comment
            new SendCommentRequest() {
                @Override
                public void onFinish(boolean isSuccess, String url, CommentBean result) {
                    handleResponse(isSuccess, url, result);
                }

                public void handleResponse(boolean isSuccess, String url, CommentBean result) {
                    DebugLog.log("message:sendcomment:" + isSuccess);
                }
            }.sendComment(liveBean.getScid(), content);
        }
    }

}
