/*
 * Shows the result of a fan sign-in as a wrapping grid of award tiles with a confirm button.
 * Construction inflates activity_fans_sign_success and caches the FlexboxLayout and the button;
 * setAwardList then inflates one tile per entry of the response list and fills its icon, name and
 * value.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;

import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.FansSignBean;

public class FansSignSuccessView extends FrameLayout {

    private FlexboxLayout awardLayout;
    /**
     * Public so the host can attach its own click handler.
     */
    public TextView okFinishButton;

    public FansSignSuccessView(Context context) {
        super(context);
        initView(context);
    }

    public FansSignSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FansSignSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.activity_fans_sign_success, this);
        awardLayout = (FlexboxLayout) findViewById(R.id.award_layout);
        okFinishButton = (TextView) findViewById(R.id.ok_finish);
    }

    public void setAwardList(Context context, ResponseDataBean<FansSignBean> dataBean) {
        // A null or empty list leaves the grid unchanged; dataBean itself must be non-null.
        if (dataBean.getList() == null || dataBean.getList().size() == 0)
            return;
        // Tiles are appended, not replaced, so a second call adds a second set after the first.
        for (int i = 0; i < dataBean.getList().size(); i++) {
            // Inflated with no parent and then added, so the tile's child views are looked up
            // through view, not through this layout.
            View view = View.inflate(context, R.layout.view_fans_sign_success_list, null);
            awardLayout.addView(view);
            SimpleDraweeView iconView = (SimpleDraweeView) view.findViewById(R.id.award_iv);
            TextView nameView = (TextView) view.findViewById(R.id.award_name);
            TextView valueView = (TextView) view.findViewById(R.id.award_value);
            // The icon string is parsed into a Uri before loading.
            iconView.setImageURI(Uri.parse(dataBean.getList().get(i).getIcon()));
            nameView.setText(dataBean.getList().get(i).getText());
            valueView.setText(dataBean.getList().get(i).getColorText());
        }
    }
}
