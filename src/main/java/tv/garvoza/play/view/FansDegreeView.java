/*
 * Inflates view_fansdegree into this layout and writes three counts from a LoveFansBean into its
 * text views; setBean does nothing when given null.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.LoveFansBean;

/**
 * Shows three fan statistics. Every constructor inflates the layout and binds the text views.
 */
public class FansDegreeView extends RelativeLayout {

    /**
     * Bound once by bindViews; setBean reuses them for every update.
     */
    private TextView degreeText, newFansText, intimateText;

    public FansDegreeView(Context context) {
        super(context);
        init(context);
    }

    public FansDegreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FansDegreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as root attaches the inflated views here, which is why findViewById in
        // bindViews finds them.
        LayoutInflater.from(context).inflate(R.layout.view_fansdegree, this);
        bindViews();
    }

    private void bindViews() {
        degreeText = (TextView) findViewById(R.id.tv_degree);
        newFansText = (TextView) findViewById(R.id.tv_newfans);
        intimateText = (TextView) findViewById(R.id.tv_intimate);
    }

    public void setBean(LoveFansBean bean) {
        if (bean != null) {
            // Appending "" turns each value into a string, so setText never takes a number as a
            // resource id.
            degreeText.setText(bean.getFansCount() + "");
            newFansText.setText(bean.getFansScoreMonth() + "");
            intimateText.setText(bean.getFansGroupRankMonth() + "");
        }
    }

}
