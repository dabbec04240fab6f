/*
 * Counts down the free viewing time second by second on the main thread and offers a buy button
 * alongside it. Each step is a handler message: code 3 waits a second and starts ticking, code 1
 * is one tick, code 2 ends the countdown and code 4 reports a pause. These messages share
 * freeSeconds, watchedSeconds and paused with the public methods. Callers set the duration with
 * setFreeSeconds, then call startCountdown, and get results through the CourseBuyListener.
 */
package tv.garvoza.play.view.privatelive;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.garvoza.play.R;
import tv.garvoza.play.util.PlayLogger;

/**
 * 倒计时观看的同时,提供购买按钮
 */

public class CounterDownView extends RelativeLayout {

    /**
     * Total free seconds; zero or less makes startCountdown finish at once.
     */
    private int freeSeconds = 1;// 免费观看的时间
    /**
     * Seconds counted since the last setFreeSeconds; it keeps its value across pauses, so a
     * restart resumes where it stopped.
     */
    private int watchedSeconds = 0;// 已观看的时间

    public boolean paused = false;// 倒计时是否已停止

    private TextView timeText;
    private Button buyButton;
    private TextView tipText;

    private CourseBuyListener listener;
    private Handler handler;
    private boolean isCommonStyle = false;

    public CounterDownView(Context context) {
        this(context, null);
    }

    public CounterDownView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CounterDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The isCommonStyle attribute chooses the layout and whether the whole counter area acts
        // as a buy button.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CounterDownView);
        isCommonStyle = a.getBoolean(R.styleable.CounterDownView_isCommonStyle, false);
        a.recycle();
        initView(context);
        setClickListeners();
    }

    private void initView(Context context) {
        paused = false;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // The tick counts its second before checking paused, so a pause set
                        // mid-second still counts that second. Example with freeSeconds 3: the
                        // ticks show 2, 1 and 0, and the third tick, with watchedSeconds equal to
                        // 3, posts the finish message.
                        watchedSeconds++;
                        // Remaining time is clamped at zero so the label never shows a negative
                        // value.
                        timeText.setText("" + (Math.max(0, freeSeconds - watchedSeconds)));
                        if (paused) {
                            handler.sendEmptyMessage(4);// 暂停倒计时,通知监听器
                        } else {
                            if (watchedSeconds < freeSeconds) {
                                handler.sendEmptyMessageDelayed(1, 1000);// 继续倒计时
                            } else if (watchedSeconds == freeSeconds) {
                                handler.sendEmptyMessage(2);// 倒计时结束
                            }
                        }
                        break;
                    case 2:// 倒计时结束
                        paused = true;
                        if (null != listener) {
                            listener.onCountdownFinished();
                        }
                        break;
                    case 3:// 1秒后开始计时
                        // The first tick arrives one second after the start, so the full value
                        // stays on screen for that second.
                        handler.sendEmptyMessageDelayed(1, 1000);
                        break;
                    case 4:// 倒计时暂停
                        if (null != listener) {
                            listener.onCountdownPaused();
                        }
                        break;
                }
            }
        };

        LayoutInflater.from(context).inflate(isCommonStyle ? R.layout.view_counter_down_custome_style
                : R.layout.view_counter_down_finance_style, this);
        buyButton = (Button) findViewById(R.id.btn_buy_course);
        timeText = (TextView) findViewById(R.id.tv_time_counter);
        tipText = (TextView) findViewById(R.id.tv_minutes_tip);
    }

    private void setClickListeners() {
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onBuyClick();
                }
            }
        });
        // 非通用样式下,点击整个计时区域也触发购买
        findViewById(R.id.ll_counter_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener && !isCommonStyle) {
                    listener.onBuyClick();
                }
            }
        });
    }

    /**
     * 设置免费观看的总时长
     * 
     * @param freeSeconds
     */
    public void setFreeSeconds(int freeSeconds, int freeMinutes) {
        this.freeSeconds = freeSeconds;
        this.watchedSeconds = 0;
        // 每次设置参数时重置paused
        this.paused = false;
        // Shows the full duration before any tick runs.
        timeText.setText(String.valueOf(this.freeSeconds));
        // The tip's current text serves as the format template and is filled with freeMinutes.
        String tpl = tipText.getText().toString();
        tipText.setText(String.format(tpl, freeMinutes));
    }

    public void startCountdown() {
        PlayLogger.logEvent10000201();
        paused = false;
        // Resuming after the free time is used up skips the one-second wait and reports finished
        // right away.
        if (freeSeconds - watchedSeconds <= 0) {
            handler.sendEmptyMessage(2);// 直接结束本次倒计时
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    public void stopCountdown() {
        // Drops every pending tick and message without notifying the listener, unlike
        // pauseCountdown.
        handler.removeCallbacksAndMessages(null);
    }

    public int pauseCountdown() {
        // Only sets the flag. The next tick still counts its second, posts the pause message and
        // stops rescheduling, so the listener hears onCountdownPaused up to a second later. The
        // returned count does not include that last tick.
        paused = true;
        return watchedSeconds;
    }

    public int getWatchedSeconds() {
        return watchedSeconds;
    }

    public void setOnCourseBuyActionListener(CourseBuyListener listener) {
        this.listener = listener;
    }

    public interface CourseBuyListener {
        void onBuyClick();// 点击购买按钮的回调

        void onCountdownFinished();

        void onCountdownPaused();
    }
}
