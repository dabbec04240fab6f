/*
 * Bottom sheet where the user types a team id and submits it to join that team. show brings up the
 * soft keyboard shortly after the dialog appears, and dismiss hides the keyboard first; the
 * dismiss listener then clears the field and restores the default tip. Commit trims the input and
 * enqueues a JoinTeamRequest: success calls the subclass's onJoin with the id, and a fixed set of
 * error codes shows the server message in the tip line in a highlight color. The tip also returns
 * to its default text whenever the field becomes empty.
 */
package com.yixia.liveplay.view.team;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.liveplay.R;
import com.yixia.liveplay.net.api.team.JoinTeamRequest;
import com.yixia.liveshow.view.BottomDialog;

/**
 * 主动加入队伍对话框
 */

public abstract class JoinTeamDialog extends BottomDialog {
    private EditText inputEdit;
    private Button commitButton;
    private TextView tipsView;

    /**
     * Trimmed text from the last commit tap.
     */
    private String inputText;

    public JoinTeamDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.dialog_join_team_layout);

        commitButton = (Button) findViewById(R.id.commit);
        inputEdit = (EditText) findViewById(R.id.edit);
        tipsView = (TextView) findViewById(R.id.edit_info);

        commitButton.setOnClickListener(this);
        // A tap on the field turns the cursor back on after the dismiss listener has hidden it.
        inputEdit.setOnClickListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a fully empty field resets the tip; editing to other text leaves an error
                // message showing.
                if (s.length() == 0) {
                    resetTips();
                }
            }
        });
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void bindEvents() {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The cursor stays hidden until show() or a tap on the field turns it on again.
                inputEdit.setCursorVisible(false);
                inputEdit.setText("");
                resetTips();
            }
        });
    }

    private void resetTips() {
        // Restores both the default color and the default text, undoing what an error in
        // sendJoinRequest sets.
        tipsView.setTextColor(Color.parseColor("#FFA9A9A9"));
        tipsView.setText(context.getString(R.string.join_team_default_tips));
    }

    private void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the input method reports no active target, hiding is skipped.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss(), while the focused EditText still has its
        // window token.
        View view = getCurrentFocus();
        if (view instanceof EditText) {
            hideKeyboard(context, (EditText) view);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == commitButton) {
            inputText = inputEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(inputText)) {
                sendJoinRequest(inputText);
            }
        } else if (v == inputEdit) {
            inputEdit.setCursorVisible(true);
        }
    }

    private void sendJoinRequest(final String teamId) {
        JoinTeamRequest request = new JoinTeamRequest();
        request.addTeamId(teamId);
        request.setListener(new BaseRequest.Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                onJoin(teamId);
            }

            @Override
            public void onError(int errorNo, String errorMsg) {
                // Only codes 16001 to 16005 with a non-empty message update the tip; any other
                // code, or an empty message, leaves the UI unchanged and shows no toast.
                switch (errorNo) {
                    case 16001:
                    case 16002:
                    case 16003:
                    case 16004:
                    case 16005:
                        if (!TextUtils.isEmpty(errorMsg)) {
                            tipsView.setTextColor(Color.parseColor("#ff347c"));
                            tipsView.setText(errorMsg);
                        }
                        break;
                }
            }

            @Override
            public void onComplete() {
            }
        });
        RequestManager.getInstance().enqueue(request);
    }

    @Override
    public void show() {
        super.show();
        if (inputEdit != null) {
            // The keyboard is requested 100 ms after super.show() instead of immediately; the null
            // check skips this when the field was never created.
            inputEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) inputEdit.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputEdit, 0);
                    inputEdit.setCursorVisible(true);
                }
            }, 100);
        }
    }

    /**
     * Receives the trimmed id after the server accepts the join; the dialog stays open unless the
     * subclass dismisses it.
     */
    public abstract void onJoin(String teamId);
}
