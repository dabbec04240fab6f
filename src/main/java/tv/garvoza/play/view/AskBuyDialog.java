/*
 * Shows a themed confirmation dialog with two fixed localized prompt lines and two buttons.
 * Confirm passes the stored target id, as text, and the source to
 * ActivityLauncher.startTestPayWithScid and then dismisses; cancel only dismisses. onCreate must
 * run initViews before bindListeners, because the click handlers are attached to fields that
 * initViews fills.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvivio.custom.ActivityLauncher;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;

public class AskBuyDialog extends Dialog {

    private RelativeLayout rootLayout;
    private TextView tagText1;
    private TextView tagText2;
    private TextView cancelView;
    private TextView confirmView;
    /**
     * Both values are fixed at construction and only read when confirm is tapped.
     */
    private long targetId;
    private String source;

    public AskBuyDialog(Context context, long targetId, String source) {
        super(context, R.style.AskBuyDialogTheme);
        this.targetId = targetId;
        this.source = source;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_ask_buy);
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // targetId + "" gives the decimal text of the long, so an id of 1024 is passed as
                // "1024".
                new ActivityLauncher().startTestPayWithScid(getContext(), targetId + "", source);
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_ask_buy_or_charge);
        tagText1 = (TextView) findViewById(R.id.tv_tag1);
        tagText2 = (TextView) findViewById(R.id.tv_tag2);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_ok);
        // The root layout is forced visible here, whatever visibility the layout file gives it.
        rootLayout.setVisibility(View.VISIBLE);
        tagText1.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2781));
        tagText2.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2365));
    }
}
