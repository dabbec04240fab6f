/*
 * Draws a right-aligned two-line label: a watermark line built around a member id, with a date
 * line below it. The setters record the member id, pick or accept the watermark text, and pass it
 * with the date to updateText. Tapping the view copies the last recorded member id to the
 * clipboard.
 */
package tv.garvoza.play.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;

/**
 * 水印相关
 */

public class WatermarkView extends LinearLayout {

    private TextView watermarkText;

    private TextView dateText;

    /**
     * Last id given to any setter; it is copied on tap and is 0 before any setter runs.
     */
    private long memberId;

    public WatermarkView(Context context) {
        super(context);
        initViews(context);
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.RIGHT);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copied text is the decimal member id with no label.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, String.valueOf(memberId)));
                ToastUtil.showToast(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_207));
            }
        });

        // Shared 10 dp inset so the watermark text and the date line up on the right edge.
        int horizontalPadding = DensityUtil.dip2px(getContext(), 10);

        watermarkText = new TextView(context);
        watermarkText.setHeight(DensityUtil.dip2px(getContext(), 20));
        watermarkText.setTextColor(Color.WHITE);
        watermarkText.setBackgroundResource(R.drawable.bg_watermark);
        watermarkText.setTextSize(12);
        watermarkText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        watermarkText.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        addView(watermarkText);

        dateText = new TextView(context);
        dateText.setTextColor(Color.WHITE);
        dateText.setTextSize(10);
        dateText.setGravity(Gravity.RIGHT);
        // A soft 1 px black shadow at alpha 76 of 255 keeps the white date readable on light
        // backgrounds.
        dateText.setShadowLayer(1.0F, 1.0F, 1.0F, Color.argb(76, 0,0,0));
        dateText.setPadding(0, 0, horizontalPadding, 0);
        addView(dateText);
    }

    public void setMember(int watermark, long member, long date) {
        this.memberId = member;
        // A watermark flag of 1 selects one format resource; any other value uses the same default
        // format that setMember(member, date) and setWatermark fall back to.
        String waterMarkStr = watermark == 1 ? String.format(Locale.CHINA, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1982), member) :
                String.format(Locale.CHINA, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2678), member);
        setWatermark(member, waterMarkStr, date);
    }

    public void setMember(long member, long date){
        this.memberId = member;
        updateText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2678), member), date);
    }

    public void setWatermark(long member, String watermark, long date) {
        this.memberId = member;
        // A null or empty watermark falls back to the default text built from the member id.
        if (TextUtils.isEmpty(watermark)) {
            updateText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2678), member), date);
        } else {
            updateText(watermark, date);
        }
    }

    private void updateText(String text, long date) {
        watermarkText.setText(text);
        // The asset font is applied only when the trimmed text starts with the given resource
        // string.
        if (text != null && text.trim().startsWith(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_192))) {
            watermarkText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/YZBID-Regular.otf"));
        }
        // date is epoch milliseconds, formatted as year.month.day in Locale.CHINA.
        dateText.setText(new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(date)));
    }


}
