package tv.garvoza.play.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.api.GroupNewsRequest;
import tv.garvoza.play.bean.ScrollTextBean;

/**
 * The fans group's news ticker: loads the anchor's group news and shows one line after another,
 * every 3 seconds, round and round.
 */
public class ScrollTextView extends TextView {

    private static final long INTERVAL_MS = 3000;

    private final List<String> lines = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (lines.isEmpty()) {
                return;
            }
            setText(lines.get(index % lines.size()));
            index++;
            if (lines.size() > 1) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnchorId(String anchorId) {
        try {
            loadData(Long.parseLong(anchorId));
        } catch (NumberFormatException e) {
            // no anchor, no news
        }
    }

    public void loadData(long anchorId) {
        new GroupNewsRequest() {
            @Override
            public void onNewsResult(boolean success, String error, List<ScrollTextBean> result) {
                if (success && result != null) {
                    show(result);
                }
            }
        }.loadGroupNews(anchorId);
    }

    private void show(List<ScrollTextBean> news) {
        handler.removeCallbacks(next);
        lines.clear();
        for (ScrollTextBean bean : news) {
            if (bean != null && !TextUtils.isEmpty(bean.getContent())) {
                lines.add(bean.getContent());
            }
        }
        index = 0;
        if (getWindowToken() != null) {
            next.run();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(next);
        next.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
