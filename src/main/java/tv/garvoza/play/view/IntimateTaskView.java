package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.garvoza.play.bean.LoveFansBean;

/**
 * The active fan's intimacy task on the fans group page: watch time in the anchor's rooms today
 * (liveTime) against the time the task needs (needTime), as "liveTime/needTime" and a bar.
 */
public class IntimateTaskView extends LinearLayout {
    private TextView timeText;
    private ProgressBar progressBar;

    public IntimateTaskView(Context context) {
        super(context);
        init(context);
    }

    public IntimateTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        timeText = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** A null bean leaves the view as it was. Time beyond the need shows a full bar. */
    public void setbean(LoveFansBean bean) {
        if (bean == null) {
            return;
        }
        int need = Math.max(0, bean.getNeedTime());
        int done = Math.max(0, bean.getLiveTime());
        timeText.setText(done + "/" + need);
        progressBar.setMax(need == 0 ? 1 : need);
        progressBar.setProgress(need == 0 ? 1 : Math.min(done, need));
    }
}
