/*
 * Builds one icon button per payment method in the content layout, each with equal weight. With
 * two or more methods it also adds an orange bar along the bottom that slides under the tapped
 * button and reports that button's index to the listener. With one method the content area is
 * narrowed to 100dp and no bar is made, so taps report nothing; with no methods the whole view is
 * hidden.
 */
package tv.garvoza.play.view.pay;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;

import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.PayMethodBean;
import tv.garvoza.play.view.CenterDrawableButton;

public class PayMethodView extends RelativeLayout {
    private LinearLayout contentLayout;
    private View indicator;
    private OnMethodSelectedListener itemClickListener;

    public PayMethodView(Context context) {
        super(context);
        initView(context);
    }

    public PayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_pay_method, this);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
    }

    public void setMethodBeans(PayMethodBean[] methodBeans) {
        if (methodBeans == null || methodBeans.length < 1) {
            setVisibility(GONE);
        } else if (methodBeans.length == 1) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(getContext(), 100.0f);
            contentLayout.requestLayout();
            addMethodButton(methodBeans[0], 0);
        } else {
            for (int i = 0; i < methodBeans.length; i++) {
                addMethodButton(methodBeans[i], i);
            }
            indicator = createIndicator(methodBeans.length);
            this.addView(indicator);
        }
    }

    public void setOnItemClickListener(OnMethodSelectedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Weight 100 on every button gives each the same share of the content layout. The index is
     * stored as the tag so the shared click handler can recover the position. If loading the icon
     * throws, the button keeps its text but gets no icon, padding or transparent background.
     */
    private void addMethodButton(PayMethodBean methodBean, int index) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.weight = 100;
        TextView button = new CenterDrawableButton(getContext());
        button.setText(methodBean.getName());
        button.setTextColor(Color.BLACK);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setTag(index);
        try {
            Drawable left;
            // Theme-aware drawable lookup on Lollipop and later, and the older overload below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                left = getResources().getDrawable(methodBean.getIcon(), getContext().getTheme());
            } else {
                left = getResources().getDrawable(methodBean.getIcon());
            }
            if (left != null) {
                // 这一步必须要做,否则不会显示.
                left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            }
            // 设置Button 的左图标
            button.setCompoundDrawables(left, null, null, null);// 画在左边
            button.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 10));
            button.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setCursorPosition(Integer.valueOf(view.getTag().toString()));
            }
        });
        contentLayout.addView(button);
    }

    /**
     * The bar is one method's share of the screen width and 2dp tall, pinned to the parent's
     * bottom, e.g. a 1080px-wide screen with 3 methods gives a 360px bar.
     */
    private View createIndicator(int size) {
        LayoutParams indicatorParams = new LayoutParams(ScreenUtil.getDisplayMetrics(getContext()).widthPixels / size, DensityUtil.dip2px(getContext(), 2));
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        View indicator = new View(getContext());
        indicator.setBackgroundColor(Color.parseColor("#F9743A"));
        indicator.setLayoutParams(indicatorParams);
        return indicator;
    }

    /**
     * Ignored while no bar exists. Otherwise it notifies the listener and animates the bar's x
     * over 250ms to pos times the bar's width, e.g. pos 2 with a 360px bar moves it to x 720.
     */
    private void setCursorPosition(int pos) {
        if (indicator != null) {
            if (itemClickListener != null) {
                itemClickListener.onSelected(pos);
            }
            ObjectAnimator.ofFloat(indicator, "x", indicator.getWidth() * pos).setDuration(250).start();
        }
    }


    /**
     * Receives the zero-based index of the tapped method.
     */
    public interface OnMethodSelectedListener {

        void onSelected(int pos);

    }
}
