/*
 * Inflates view_fansgroupstatus and, on setBean, fills the first hint with the bean's need time
 * between two localized strings and shows the second hint.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.LoveFansBean;

/**
 * Shows how long until the group status applies. Every constructor inflates and binds the views.
 */
public class FansGropStatusView extends RelativeLayout {

    private Context context;
    private TextView hintText;
    private TextView hintText2;

    public FansGropStatusView(Context context) {
        super(context);
        init(context);
    }

    public FansGropStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FansGropStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_fansgroupstatus, this);
        hintText = (TextView) findViewById(R.id.tv_hint);
        hintText2 = (TextView) findViewById(R.id.tv_hint02);
    }

    public void setBean(LoveFansBean bean) {
        // bean must be non-null; the text is the first string, then the need time, then the second
        // string, joined with no spaces.
        hintText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2314)+bean.getNeedTime()+ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2583));
        // Once shown, the second hint stays visible; nothing in this view hides it again.
        hintText2.setVisibility(VISIBLE);
    }

}
