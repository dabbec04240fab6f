package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivio.custom.ActivityLauncher;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;

/**
 * Low-balance tip shown when the room asks for it (the cost of the gift that was refused): recharge opens the
 * pop-coin sheet for this room's anchor and scid; the other button closes it.
 */
public class BalanceTipDialog extends Dialog {
    private final int coins;
    private LiveBean liveBean;

    public BalanceTipDialog(Context context, int themeResId, int coins) {
        super(context, themeResId);
        this.coins = coins;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView coinsText = new TextView(getContext());
        coinsText.setText(String.valueOf(coins));
        layout.addView(coinsText);
        Button recharge = new Button(getContext());
        recharge.setText(R.string.play_ok);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveBean != null) {
                    new ActivityLauncher().startLiveSyceePay(getContext(),
                            String.valueOf(liveBean.getMemberid()), liveBean.getScid());
                }
                dismiss();
            }
        });
        layout.addView(recharge);
        Button close = new Button(getContext());
        close.setText(R.string.play_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }

    /** The room the tip is for (recharge goes to its anchor and scid); the info view is not needed here. */
    public void bind(LiveBean liveBean, PlayInfoView infoView) {
        this.liveBean = liveBean;
    }
}
