package tv.garvoza.play.view.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.OrderConfirmActivity;
import tv.garvoza.play.api.WatchedSaveRequest;
import tv.garvoza.play.bean.UploadTimeBean;

/**
 * The finance-course room's course card, laid over the player: the course's title, sub title,
 * lesson count and price, a "watch" button while the course is bought or free seconds are left,
 * and a "buy" button that opens OrderConfirmActivity for a result (200/201 bought, 500/501 failed).
 * The room follows the watch state: 1 the card is shown (chat hidden), 2 watching (card hidden,
 * player and chat on), 3 stopped (the free seconds are used up: card shown, player off).
 * While an unbought course plays, its free seconds (yzb_remain_seconds) run down; the seconds
 * watched go to the finance host when the room releases the view.
 */
public class FinanceCourseInfoView extends FrameLayout {

    public static final int STATE_DETAIL = 1;
    public static final int STATE_WATCHING = 2;
    public static final int STATE_STOPPED = 3;
    /** Request code of the order screen; the room hands its results on through onActivityResult. */
    public static final int REQUEST_ORDER = 1201;

    public interface CourseListener {
        void onCourseStateChanged(int courseId, int state);
    }

    private Activity activity;
    private LiveBean course;
    private CourseListener listener;
    private TextView titleText, subTitleText, priceText;
    private View watchButton, buyButton;
    private int watchStatus;
    private boolean playing;
    private int remainSeconds;
    private int watchedSeconds;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            watchedSeconds++;
            if (!isBought()) {
                remainSeconds--;
                if (remainSeconds <= 0) {
                    playing = false;
                    setVisibility(VISIBLE);
                    bind();
                    changeState(STATE_STOPPED);
                    return;
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    public FinanceCourseInfoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_finance_course_info, this, true);
        titleText = (TextView) findViewById(R.id.finance_course_title);
        subTitleText = (TextView) findViewById(R.id.finance_course_sub_title);
        priceText = (TextView) findViewById(R.id.finance_course_price);
        watchButton = findViewById(R.id.finance_course_watch);
        buyButton = findViewById(R.id.finance_course_buy);
        watchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                changeState(STATE_WATCHING);
            }
        });
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OrderConfirmActivity.class);
                intent.putExtra("courseInfo", (Parcelable) course);
                activity.startActivityForResult(intent, REQUEST_ORDER);
            }
        });
    }

    /**
     * The card of the room's course. The first state goes to the listener once the room has
     * finished setting up (posted): 1 while the course can be watched, else 3.
     */
    public static FinanceCourseInfoView create(Activity activity, LiveBean course, CourseListener listener) {
        final FinanceCourseInfoView view = new FinanceCourseInfoView(activity);
        view.activity = activity;
        view.course = course != null ? course : new LiveBean();
        view.listener = listener;
        view.remainSeconds = view.course.getYzb_remain_seconds();
        view.bind();
        view.handler.post(new Runnable() {
            @Override
            public void run() {
                view.changeState(view.canWatch() ? STATE_DETAIL : STATE_STOPPED);
            }
        });
        return view;
    }

    private boolean isBought() {
        return course.getIs_purchased() == 1;
    }

    private boolean canWatch() {
        return isBought() || remainSeconds > 0;
    }

    private void bind() {
        titleText.setText(course.getTitle());
        subTitleText.setText(course.getSub_title() != null ? course.getSub_title()
                : getResources().getString(R.string.play_course_lessons, course.getLive_total()));
        priceText.setText(getResources().getString(R.string.play_course_price, course.getPrice()));
        priceText.setVisibility(isBought() ? GONE : VISIBLE);
        buyButton.setVisibility(isBought() ? GONE : VISIBLE);
        watchButton.setVisibility(canWatch() ? VISIBLE : GONE);
    }

    private void changeState(int state) {
        watchStatus = state;
        if (listener != null) {
            listener.onCourseStateChanged((int) course.getCourse_id(), state);
        }
    }

    public int getWatchStatus() {
        return watchStatus;
    }

    /** Opens the card again (the room's course button); the player keeps running behind it. */
    public void show() {
        bind();
        setVisibility(VISIBLE);
        changeState(canWatch() ? STATE_DETAIL : STATE_STOPPED);
    }

    /** The player's codes: 17 playing starts the second count, 19/21/23 stop it. */
    public void onProgress(int code) {
        if (code == 17) {
            if (!playing && watchStatus != STATE_STOPPED) {
                playing = true;
                handler.postDelayed(tick, 1000);
            }
        } else if (code == 19 || code == 21 || code == 23) {
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    /** The order screen's result: 200/201 the course is bought and starts, 500/501 failed. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ORDER) {
            return;
        }
        if (resultCode == 200 || resultCode == 201) {
            course.setIs_purchased(1);
            bind();
            setVisibility(GONE);
            changeState(STATE_WATCHING);
        } else if (resultCode == 500 || resultCode == 501) {
            ToastUtil.show(getContext(), getResources().getString(R.string.play_course_buy_failed));
        }
    }

    /** Stops the count and saves the seconds watched in this room. */
    public void release() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        if (watchedSeconds > 0 && course.getCourse_id() != 0) {
            new WatchedSaveRequest() {
                @Override
                public void onFinish(boolean success, String message, UploadTimeBean data) {
                }
            }.saveWatched(String.valueOf(MemberBean.getInstance().getMemberid()),
                    String.valueOf(course.getCourse_id()), String.valueOf(watchedSeconds));
            watchedSeconds = 0;
        }
    }
}
