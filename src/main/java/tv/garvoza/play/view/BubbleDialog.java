package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Tip bubble shown above a button (RecordScreenDialog's stop button). Written for the rebuild: the
 * original class is missing; the callers need setLayoutText, showAt(x, anchorWidth, context,
 * listener) and a dismiss callback. The bubble centres itself over the anchor and hides itself
 * after SHOW_MILLIS, then calls the listener.
 */
public class BubbleDialog extends TextView {

    public static final long SHOW_MILLIS = 3000L;

    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener dismissListener;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public BubbleDialog(Context context) {
        this(context, null);
    }

    public BubbleDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC000000);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setVisibility(View.GONE);
    }

    public void setLayoutText(String text) {
        setText(text);
    }

    /**
     * Shows the bubble centred over an anchor whose left edge is at anchorX and whose width is
     * anchorWidth; the context argument is kept from the original signature.
     */
    public void showAt(int anchorX, int anchorWidth, Context context, DismissListener listener) {
        this.dismissListener = listener;
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setX(anchorX + anchorWidth / 2f - getMeasuredWidth() / 2f);
        setVisibility(View.VISIBLE);
        removeCallbacks(hideTask);
        postDelayed(hideTask, SHOW_MILLIS);
    }

    public void dismiss() {
        removeCallbacks(hideTask);
        setVisibility(View.GONE);
        DismissListener listener = dismissListener;
        dismissListener = null;
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
