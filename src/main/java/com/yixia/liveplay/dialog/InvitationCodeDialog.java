/*
 * Presents a bottom sheet that takes an invitation code and submits it, leaving the action taken
 * on acceptance to subclasses through onCodeAccepted. initContentView looks up the input, hint
 * text and commit button. bindEvents wires the clicks, a reset on dismiss, and a watcher that
 * restores the default hint whenever the input becomes empty. Committing a non-empty code sends it
 * through InvitationCodeRequest: success calls onCodeAccepted, and failure shows the server's
 * message in the hint line in a highlight colour. show raises the soft keyboard after a short
 * delay.
 */
package com.yixia.liveplay.dialog;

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

import com.yixia.liveplay.R;
import com.yixia.liveplay.net.InvitationCodeRequest;
import com.yixia.liveshow.view.BottomDialog;

public abstract class InvitationCodeDialog extends BottomDialog implements View.OnClickListener {

  private EditText codeInput;

  private TextView infoText;

  private Button commitButton;

  /**
   * Holds the text last committed; submitCode sends this value.
   */
  private String code;

  /**
   * Constructor
   *
   * @param context     {@link Context}
   * @param styleResId  style resId;
   */
  public InvitationCodeDialog(Context context, int styleResId) {
    super(context, styleResId);
  }

  @Override protected void initContentView() {
    setContentView(R.layout.dialog_invitation_code_layout);
    commitButton = (Button) findViewById(R.id.invitation_code_commit);
    codeInput = (EditText) findViewById(R.id.invitation_code_edit);
    infoText = (TextView) findViewById(R.id.invitation_code_edit_info);
  }

  @Override protected void initViews() {

  }

  @Override protected void bindEvents() {
    commitButton.setOnClickListener(this);
    codeInput.setOnClickListener(this);
    // Dismissal hides the cursor, empties the input and restores the grey hint, so the next show
    // starts without the previous text or error.
    this.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        //取消光标
        codeInput.setCursorVisible(false);
        codeInput.setText("");
        //恢复默认提示
        resetInfo();
      }
    });

    codeInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // Clearing the field by hand removes any failure message left by the last submit.
      @Override public void afterTextChanged(Editable s) {
        if (s.length() == 0){
          resetInfo();
        }
      }
    });
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    // Empty input is ignored with no feedback. Whitespace-only text counts as non-empty and is
    // submitted.
    if (id == R.id.invitation_code_commit) {
      code = codeInput.getText().toString();
      if (!TextUtils.isEmpty(code)) {
        submitCode();
      }
    } else if (id == R.id.invitation_code_edit) {
      codeInput.setCursorVisible(true);
    }
  }

  /**
   * Restores the grey default tip after a failure has recoloured it.
   */
  private void resetInfo(){
    infoText.setTextColor(Color.parseColor("#FFA9A9A9"));
    infoText.setText(context.getString(R.string.invitation_code_default_tips));
  }

  /**
   * 提交邀请码
   */
  private void submitCode(){
    new InvitationCodeRequest(){

      @Override
      public void onFinish(boolean isSuccess, String content, String info) {
          handleResult(isSuccess, content, info);
      }

      /**
       * 处理结果
       */
      public void handleResult(boolean isSuccess, String content, String code){
        //成功
        if (isSuccess){
          onCodeAccepted(code);
        }else {//失败
          // An empty failure message leaves the current hint unchanged.
          if (!TextUtils.isEmpty(content)){
            infoText.setText(content);
            infoText.setTextColor(Color.parseColor("#ff347c"));
          }
        }

      }

    }.requestInvitation(code);
  }

  /**
   * Subclasses decide what acceptance does; nothing here dismisses the dialog.
   */
  public abstract void onCodeAccepted(String code);

  @Override public void show() {
    super.show();
    // The null check skips the keyboard request if the views have not been looked up yet.
    if (codeInput != null){
      //延时100毫秒弹出键盘
      codeInput.postDelayed(new Runnable() {
        @Override public void run() {
          ((InputMethodManager) codeInput.getContext().getSystemService(
              Context.INPUT_METHOD_SERVICE)).showSoftInput(codeInput, 0);
          codeInput.setCursorVisible(true);
        }
      }, 100);
    }
  }
}
