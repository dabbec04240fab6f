package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.garvoza.play.R;

/**
 * The bottom bar's record button. While a recorded clip uploads it shows the upload progress ring
 * in place of the record icon.
 */
public class RecordSyntheticView extends FrameLayout {

    private final ImageView iconView;
    private final UploadCirclView progressView;
    private boolean uploadMode;

    public RecordSyntheticView(Context context) {
        this(context, null);
    }

    public RecordSyntheticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(context);
        progressView = new UploadCirclView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressView.setVisibility(GONE);
    }

    /** The record icon as the button's face. */
    public void setImagBg() {
        iconView.setImageResource(R.drawable.iv_bottom_more_record);
    }

    /** A plain ring as the button's face (landscape bar). */
    public void setStrokeBg() {
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(3, 0xFFFFFFFF);
        iconView.setImageDrawable(ring);
    }

    public void setIsUploadMode(boolean uploadMode) {
        this.uploadMode = uploadMode;
        progressView.setVisibility(uploadMode ? VISIBLE : GONE);
        iconView.setVisibility(uploadMode ? GONE : VISIBLE);
    }

    public boolean getIsUploadMode() {
        return uploadMode;
    }

    public void setPragress(int progress) {
        progressView.setPragress(progress);
    }
}
