/*
 * Builds a full-screen, immersive confirm dialog with a message, a cancel text and a confirm
 * button, all inflated from one layout. The constructor sets the window flags and wires the views,
 * so the chainable setters can run in any order on the result of create or new before show. Each
 * setter returns the same instance. Clicks go to whichever listener was set last, and the dialog
 * is passed along so the caller decides whether to dismiss it.
 */
package tv.garvoza.linkchat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.utils.ScreenUtils;

import tv.garvoza.play.R;

public class CustomDialog extends Dialog {
    private Context context;
    private LayoutInflater inflater;
    private TextView contentText;
    private TextView cancelText;
    private Button confirmButton;
    private CancelListener cancelListener;
    private ConfirmListener confirmListener;

    /**
     * Static factory that does the same as the constructor, as a start for a setter chain.
     */
    public static CustomDialog create(@NonNull Context context){
        return new CustomDialog(context);
    }

    public CustomDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Window flags are applied before the content is added; both happen at construction, so a
        // caller only needs the setters before show.
        setupWindow();
        initViews();
    }

    private void setupWindow(){
        Window dialogWindow = getWindow();
        // On KitKat and later, sticky immersive mode hides the navigation bar again after a swipe
        // briefly reveals it; older versions fall back to low-profile mode, which only dims the
        // bars.
        int navigationBarHide = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE; // 设置系统ui隐藏，隐藏底部虚拟键
        View decorView = dialogWindow.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | navigationBarHide
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The transparent window background leaves the inflated layout's own shape as the only
        // visible surface.
        dialogWindow.setBackgroundDrawable(getContext().getResources().getDrawable(R.color.transparent));
    }

    private void initViews(){
        View contentView = inflater.inflate(R.layout.dialog_custom_layout,null);
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        cancelText = (TextView) contentView.findViewById(R.id.text_cancel);
        confirmButton = (Button) contentView.findViewById(R.id.text_confirm);

        // Neither click handler dismisses the dialog: the listener receives the dialog and must
        // dismiss it itself, and with no listener set the click does nothing.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null){
                    cancelListener.onCancel(CustomDialog.this);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null){
                    confirmListener.onConfirm(CustomDialog.this);
                }
            }
        });

        // Looks up the platform title divider by name; if the current theme has one, it is made
        // transparent so no line shows above the content.
        int divider = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View dividerView = this.findViewById(divider);
        if (dividerView != null) {
            dividerView.setBackgroundResource(R.color.transparent);
        }

        this.addContentView(contentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Percent values above 100 are replaced by 80, and integer division truncates; e.g. on a 1080
     * px wide screen, 90 gives 1080*90/100 = 972 px and 150 gives 864 px. Height wraps the
     * content.
     */
    public CustomDialog setWidthPercent(int percent) {
        if(percent > 100) {
            percent = 80;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        // 根据屏幕宽度按百分比设置对话框宽度
        params.width = ScreenUtils.getScreenWidth() * percent / 100;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params); // 设置生效
        return this;
    }

    /**
     * Only a non-empty string replaces the layout's default text; otherwise the current text
     * stays. The cancel and confirm text setters follow the same rule.
     */
    public CustomDialog setContentText(int resourceId){
        String content = context.getString(resourceId);
        if (!TextUtils.isEmpty(content)){
            contentText.setText(content);
        }
        return this;
    }

    public CustomDialog setCancelText(int resourceId){
        String text = context.getString(resourceId);
        if (!TextUtils.isEmpty(text)){
            cancelText.setText(text);
        }
        return this;
    }

    public CustomDialog setConfirmText(int resourceId){
        String text = context.getString(resourceId);
        if (!TextUtils.isEmpty(text)){
            confirmButton.setText(text);
        }
        return this;
    }

    /**
     * A null listener is ignored, so once a listener is set this setter cannot clear it;
     * setConfirmListener behaves the same way.
     */
    public CustomDialog setCancelListener(CancelListener listener){
        if (listener != null){
            this.cancelListener = listener;
        }
        return this;
    }

    public CustomDialog setConfirmListener(ConfirmListener listener){
        if (listener != null){
            this.confirmListener = listener;
        }
        return this;
    }

    /**
     * Callbacks receive the dialog instance so the handler can dismiss it.
     */
    public interface CancelListener{
        void onCancel(CustomDialog dialog);
    }

    public interface ConfirmListener{
        void onConfirm(CustomDialog dialog);
    }

}
