/*
 * Shows an alert with a title, a message and two buttons, configured through the nested Builder,
 * which writes straight into one dialog instance's fields. onCreate inflates the layout, fixes the
 * outer container at 280dp wide and looks up the title, message and button views. show then calls
 * bindContent, which copies the stored strings, listeners and visibility flags onto those views,
 * so what is set before each show is what appears. Both buttons default to a listener that only
 * dismisses the dialog.
 */
package com.yixia.liveplay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.liveplay.R;
import com.yixia.liveshow.view.BaseDialog;

public class CommonDialog extends BaseDialog {


  /**
   * Shared default for both buttons: a click just closes whichever dialog is passed in.
   */
  private DialogInterface.OnClickListener dismissListener
      = new DialogInterface.OnClickListener() {
    @Override public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
    }
  };

  private RelativeLayout container;

  private String title, message, positiveText, negativeText;
  private DialogInterface.OnClickListener positiveListener = dismissListener;
  private DialogInterface.OnClickListener negativeListener = dismissListener;
  /**
   * The Builder has no setter for showPositive, so only the negative button can be hidden through
   * it.
   */
  private boolean showNegative = true, showPositive = true;

  private View customView;

  /**
   * Applied in bindContent only as cancel-on-touch-outside.
   */
  private boolean cancelable = true;

  private TextView titleText, contentText;
  private Button negativeButton, positiveButton;

  public static class Builder {

    /**
     * The dialog is created up front, and each setter writes its private fields directly. build
     * therefore returns that same instance, and calling it twice yields the same object.
     */
    private CommonDialog dialog;

    public Builder(Context context, int styleRes) {
      dialog = new CommonDialog(context, styleRes);
    }

    public Builder setTitle(String title) {
      dialog.title = title;
      return this;
    }

    public Builder setMessage(String message) {
      dialog.message = message;
      return this;
    }

    public Builder setCancelable(boolean cancelable) {
      dialog.cancelable = cancelable;
      return this;
    }

    public Builder setNegativeText(String text) {
      dialog.negativeText = text;
      return this;
    }

    public Builder setPositiveText(String text) {
      dialog.positiveText = text;
      return this;
    }

    /**
     * Passing null replaces the default dismiss listener, and bindContent then attaches no click
     * handler to that button.
     */
    public Builder setNegativeListener(final DialogInterface.OnClickListener listener) {
      dialog.negativeListener = listener;
      return this;
    }

    public Builder setPositiveListener(final DialogInterface.OnClickListener listener) {
      dialog.positiveListener = listener;
      return this;
    }

    public Builder setShowNegative(boolean show) {
      dialog.showNegative = show;
      return this;
    }

    public CommonDialog build() {
      return dialog;
    }
  }

  /**
   * Constructor
   *
   * @param context    {@link Context}
   * @param styleResId style resId;
   */
  public CommonDialog(Context context, int styleResId) {
    super(context, styleResId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_content_common);
    container = (RelativeLayout) findViewById(R.id.dialog_outmost_container);
    // The cast requires the container's parent to use FrameLayout params. The width, 280dp
    // converted to pixels, is written into the existing params object before the first layout
    // pass, so no setLayoutParams call is needed.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
    params.width = DensityUtil.dp2px(context, 280.0F);

    titleText = (TextView) findViewById(R.id.text_title);
    contentText = (TextView) findViewById(R.id.text_content);
    negativeButton = (Button) findViewById(R.id.btn_no);
    positiveButton = (Button) findViewById(R.id.btn_ok);

  }

  @Override
  protected void initContentView() {

  }

  @Override
  protected void initViews() {

  }

  @Override
  protected void bindEvents() {

  }

  @Override
  public void show() {
    // On the first show, super.show() runs onCreate, so the views that bindContent touches exist
    // only after this call. Binding before it would hit null views.
    super.show();
    bindContent(this);
  }

  /**
   * Only non-empty strings overwrite the texts, so an empty title, message or button label keeps
   * whatever the layout defines.
   */
  private void bindContent(final CommonDialog dialog) {
    if (!TextUtils.isEmpty(dialog.title)) {
      dialog.titleText.setText(dialog.title);
    }

    // A custom view takes precedence and hides the message text, even when a message is set.
    if (dialog.customView != null) {
      dialog.contentText.setVisibility(View.GONE);
    } else if (!TextUtils.isEmpty(dialog.message)) {
      dialog.contentText.setText(dialog.message);
      dialog.contentText.setVisibility(View.VISIBLE);
    }

    // With the positive button gone, the negative button gets 150-pixel left and right margins
    // (raw pixels, not dp). The cast requires both buttons to sit in a LinearLayout.
    if (!dialog.showPositive) {
      dialog.positiveButton.setVisibility(View.GONE);
      LinearLayout.LayoutParams params =
          (LinearLayout.LayoutParams) dialog.negativeButton.getLayoutParams();
      params.setMargins(150, params.topMargin, 150, params.bottomMargin);
      dialog.negativeButton.setLayoutParams(params);
    }else{
      if (positiveListener != null) {
        dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The dialog itself is passed as the DialogInterface, so the default listener
            // dismisses this dialog.
            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
          }
        });

      }
      if (!TextUtils.isEmpty(dialog.positiveText)) {
        dialog.positiveButton.setText(dialog.positiveText);
      }
    }

    if (!dialog.showNegative) {
      dialog.negativeButton.setVisibility(View.GONE);
      LinearLayout.LayoutParams params =
          (LinearLayout.LayoutParams) dialog.positiveButton.getLayoutParams();
      params.setMargins(150, params.topMargin, 150, params.bottomMargin);
      dialog.positiveButton.setLayoutParams(params);
    } else{
      if (negativeListener != null) {
        dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
          }
        });
      }

      if (!TextUtils.isEmpty(dialog.negativeText)) {
        dialog.negativeButton.setText(dialog.negativeText);
      }
    }
    // cancelable governs only touches outside the window.
    dialog.setCanceledOnTouchOutside(cancelable);
  }

  @Override
  protected void setWindowLayout() {

  }

  @Override
  public void onClick(View v) {

  }
}
