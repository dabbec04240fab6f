/*
 * Shows a centered purchase-result dialog with a status icon, a title, a message and an OK button
 * that dismisses it. The constructor inflates and sizes the window, then looks up the child views
 * and wires the button. After construction, showResult can be called at any time to switch all
 * three views between the success and failure resources.
 */
package tv.garvoza.play.view.privatelive;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;

public class BuyResultDialog extends Dialog {

    private ImageView statusImage;
    private TextView titleText;
    private TextView contentText;
    private Button okButton;

    private Context context;
    private View contentView;
    /**
     * Last outcome passed to showResult; setupWindow starts it at true.
     */
    private boolean success;

    public BuyResultDialog(Context context) {
        super(context, R.style.StandardDialogStyle);
        this.context = context;
        setupWindow();
        // Must run after setupWindow, because findViewById on a dialog only finds views once
        // setContentView has set the inflated layout.
        findViews();
        bindOkButton();
    }

    private void setupWindow() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_buy_result, null);
        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A fixed 280dp width is converted to pixels for this screen, while the height follows the
        // content.
        layoutParams.width = DensityUtil.dp2px(context, 280);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        success = true;
    }

    private void bindOkButton() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void findViews() {
        statusImage = (ImageView) findViewById(R.id.iv_status);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        okButton = (Button) findViewById(R.id.btn_ok);
    }

    /**
     * 根据支付成功与否,设置相关资源
     * 
     * @param success
     */
    public void showResult(boolean success) {
        // One flag picks the icon, the title and the message together, so the three can never
        // disagree.
        this.success = success;
        statusImage.setImageResource(success ? R.drawable.ic_buy_success : R.drawable.ic_buy_fail);
        titleText.setText(success ? ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_164) : ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_254));
        contentText.setText(success ? ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2124) : ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3011));
    }

}
