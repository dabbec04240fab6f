/*
 * Dialog asking whether to leave the game. onCreate inflates its layout, centres the window and
 * wires two buttons; each button reports its choice to the optional listener, true to leave and
 * false to stay, and then dismisses the dialog.
 */
package tv.garvoza.cardgame.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import tv.garvoza.base.util.WindowHelper;
import tv.garvoza.play.R;

public class LeaveGameDialog extends Dialog {

    private Context context;
    private LeaveListener listener;

    public LeaveGameDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        // Kept so onCreate can inflate the layout with it.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(context, R.layout.dialog_card_game_leave, null));

        Window window = getWindow();
        // Only the gravity is changed; the other window attributes are written back as they were
        // read.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        WindowHelper.from(window).apply();

        initButtons();
    }

    private void initButtons() {
        findViewById(R.id.leave_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button only dismisses the dialog.
                if (listener != null) {
                    listener.onChoice(true);
                }
                LeaveGameDialog.this.dismiss();
            }
        });

        findViewById(R.id.stay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChoice(false);
                }
                LeaveGameDialog.this.dismiss();
            }
        });
    }

    /**
     * The listener is read at click time, so it may be set after the dialog is shown.
     */
    public void setListener(LeaveListener listener) {
        this.listener = listener;
    }

    /**
     * 监听器
     */
    public interface LeaveListener {
        void onChoice(boolean isLeave);
    }
}
