/*
 * Lists fan privileges as a column of plain text rows added to the layout_content container.
 * Construction stores the context, inflates view_fanspower into this view and immediately calls
 * populateItems, which appends three rows built from localized string resources.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;

/**
 * 粉丝特权列表
 */
public class FansPowerView extends RelativeLayout {

    /**
     * Kept for creating the row TextViews in populateItems.
     */
    private Context context;
    private LinearLayout contentLayout;

    /**
     * Like the other two constructors, this one inflates the layout and sets context.
     */
    public FansPowerView(Context context) {
        super(context);
        initView(context);
    }

    public FansPowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FansPowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_fanspower, this);

        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        populateItems(null);
    }

    /**
     * Each call appends rows without removing existing ones, so calling it again after
     * construction adds another set of three below the first.
     */
    public void populateItems(List<String> powerList) {
        List<String> powers = new ArrayList<>();
        powers.add(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_551));
        powers.add(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_552));
        powers.add(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_553));
        for (String powerStr : powers) {
            // Each row wraps its text and gets 2 pixel top and bottom margins; setMargins takes
            // raw pixels, not dp.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.setMargins(0, 2, 0, 2);
            TextView tv = new TextView(context);
            // The color is opaque grey in ARGB form, and setTextSize with one argument is in
            // scaled pixels.
            tv.setTextColor(0xFF666666);
            tv.setTextSize(13f);
            tv.setText(powerStr);
            tv.setLayoutParams(layoutParam);
            contentLayout.addView(tv);
        }
    }
}
