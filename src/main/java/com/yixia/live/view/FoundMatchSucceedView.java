/*
 * Shows the matching screen: a countdown with a looping wait sound while a partner is sought, then
 * both players' cards with a PK animation once the partner is known. startMatching drives
 * tickCountdown through a Handler message that repeats about every second, and matching is
 * reported as failed when countdown reaches zero. While the view is attached it listens on
 * EventBus. A found event fetches the match info and reposts it as a MatchSuccessEvent, which
 * stops the countdown and loads the partner's member info. That info and the signed-in MemberBean
 * are then combined into a MatchSucceedBean. Results, failures and cancel clicks are reported
 * through FoundMatchCallback, and a single MatchSoundPlayer is shared by all sounds.
 */
package com.yixia.live.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.bean.MatchInfoBean;
import com.yixia.live.bean.MatchSucceedBean;
import com.yixia.live.event.MatchFailedEvent;
import com.yixia.live.event.MatchSuccessEvent;
import com.yixia.live.event.OverAndLeaveEvent;
import com.yixia.live.request.gamematch.MatchInfoRequest;
import com.yixia.live.sound.MatchSoundPlayer;
import com.yixia.live.value.ContentHolder;
import com.yixia.live.network.match.CancelMatchRequest;
import com.yixia.live.utils.DateUtil2;
import com.yixia.liveshow.R;
import com.yixia.privatechat.bean.ChatGameMemberBean;
import com.yixia.privatechat.network.ChatGameMemberInfoRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.util.StringUtil;

public class FoundMatchSucceedView extends RelativeLayout {
    private TextView cancelButton;
    private LinearLayout meLayout;
    private SimpleDraweeView meHead;
    private TextView meNickname;
    private ImageView meSex;
    private TextView meAge;
    private TextView meConstellation;
    private LinearLayout otherLayout;
    private SimpleDraweeView otherHead;
    private TextView otherNickname;
    private ImageView otherSex;
    private TextView otherAge;
    private TextView otherConstellation;
    /**
     * Static, so it is computed once per process from the first instance's screen width and shared
     * by all instances; for example, a 1080-pixel-wide screen gives 270.
     */
    private static int avatarSize;
    private Context context;
    private FoundMatchCallback matchCallback;
    private SimpleDraweeView pkImage;
    private FoundMatchingView progressView;
    /**
     * Set when a cancel request goes out, so repeated cancels send at most one request;
     * startMatching resets it.
     */
    private boolean filterCancelled;
    /**
     * Seconds left before matching is reported as failed; tickCountdown decrements it.
     */
    private int countdown;
    private TextView matchText;
    /**
     * Created lazily by playSound and reused for every sound.
     */
    private MatchSoundPlayer soundPlayer;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the view. handleMessage reads matchTimeoutMessage at delivery time, after all
     * field initializers have run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == matchTimeoutMessage) {
                tickCountdown();
            }
        }
    };
    /**
     * The what code used both to schedule ticks and to remove pending ones; messages with any
     * other code are ignored.
     */
    private int matchTimeoutMessage = 17;

    public FoundMatchSucceedView(Context context) {
        super(context);
        init(context);
    }

    public FoundMatchSucceedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FoundMatchSucceedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_match_game_found_succeed, this);
        this.context = context;
        computeAvatarSize(context);
        findViews();
        bindListeners();
        // fillSelfInfo needs the views, so findViews must come first; the user's own card is
        // filled in before any match exists.
        fillSelfInfo();
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matchCallback != null) {
                    matchCallback.onCancel();
                }
            }
        });
    }

    private void findViews() {
        meLayout = (LinearLayout) findViewById(R.id.layout_me);
        meHead = (SimpleDraweeView) findViewById(R.id.iv_head_me);
        meNickname = (TextView) findViewById(R.id.tv_nickname_me);
        meSex = (ImageView) findViewById(R.id.iv_sex_me);
        meAge = (TextView) findViewById(R.id.tv_age_me);
        meConstellation = (TextView) findViewById(R.id.tv_constellation_me);
        otherLayout = (LinearLayout) findViewById(R.id.layout_other);
        otherHead = (SimpleDraweeView) findViewById(R.id.iv_head_other);
        otherNickname = (TextView) findViewById(R.id.tv_nickname_other);
        otherSex = (ImageView) findViewById(R.id.iv_sex_other);
        otherAge = (TextView) findViewById(R.id.tv_age_other);
        otherConstellation = (TextView) findViewById(R.id.tv_constellation_other);
        cancelButton = (TextView) findViewById(com.yixia.mars.R.id.tv_cancel);
        pkImage = (SimpleDraweeView) findViewById(R.id.iv_pk);
        progressView = (FoundMatchingView) findViewById(R.id.find_progress);
        matchText = (TextView) findViewById(R.id.tv_match);
    }

    private void computeAvatarSize(Context context) {
        if (avatarSize == 0) {
            int screenWidth = ScreenUtil.getMetrics(context).widthPixels;
            avatarSize = screenWidth / 4;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // EventBus throws if a subscriber that is already registered registers again, so this
        // check guards against a repeated attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMatchSuccess(MatchSuccessEvent event) {
        Log.d("chao", "onEventMatchSuccess" + event);
        if (event != null) {
            // Stops the countdown and fetches the partner's info; a null event is ignored.
            requestMatchInfoLater(event.getMemberId(), event.getRobot());
        }
    }

    /**
     * The match socket's "found" (type 100, posted as a ContentHolder with the match id) names only
     * the match: its info names the partner and whether it is a robot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMatchFound(ContentHolder holder) {
        if (holder != null && !TextUtils.isEmpty(holder.getText())) {
            new MatchInfoRequest() {
                @Override
                public void onFinish(boolean result, String msg, MatchSucceedBean data) {
                    if (result && data != null && data.getEnemy() != null) {
                        // Long.parseLong requires the enemy's memberId to be a decimal string and
                        // throws NumberFormatException otherwise. The reposted event reaches
                        // onEventMatchSuccess of every registered view, including this one.
                        EventBus.getDefault().post(new MatchSuccessEvent(Long.parseLong(data.getEnemy().getMemberId()), data.getEnemy().getRobot()));
                    }
                }
            }.fetchMatchInfo("", holder.getText());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMatchFailed(MatchFailedEvent event) {
        Log.d("chao", "onEventMatchFailed");
        failMatch();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventOverAndLeave(OverAndLeaveEvent event) {

    }

    private void failMatch() {
        // Removing the pending tick first keeps the countdown from reporting a second failure
        // after this one.
        handler.removeMessages(matchTimeoutMessage);
        // View.post defers showMatchFailed to a later pass of the UI thread's message queue.
        post(new Runnable() {
            @Override
            public void run() {
                showMatchFailed();
            }
        });

    }

    private void requestMatchInfoLater(final long memberId, final int robot) {
        // Stopping the countdown here means a partner found before it reaches zero is not
        // overridden by a timeout.
        handler.removeMessages(matchTimeoutMessage);
        post(new Runnable() {
            @Override
            public void run() {
                requestMatchInfo(memberId, robot);
            }
        });

    }

    private void stopMatching() {
        hideProgress();
        handler.removeMessages(matchTimeoutMessage);
    }

    // 匹配倒计时, 约每秒减一, 减到 0 时判定匹配失败
    private void tickCountdown() {
        // With startMatching(10), the first call drops countdown to 9 at once and each 995 ms
        // message drops it again. It reaches 0 after 9 messages, and the 10th, about 9.95 s after
        // the start, reports failure.
        if (countdown == 0) {
            handler.removeMessages(matchTimeoutMessage);
            showMatchFailed();
        } else {
            countdown--;
            handler.sendEmptyMessageDelayed(matchTimeoutMessage, 995);
        }
    }

    private void showMatchFailed() {
        // Reports failure to the callback, stops the looping wait sound and shows a toast; no
        // cancel request is sent from here.
        hideProgress();
        if (matchCallback != null) {
            matchCallback.onMatchFailed();
        }
        if (soundPlayer != null) {
            soundPlayer.stop();
        }
        ToastUtil.show(context, context.getString(R.string.FindMatchA_match_failed));
    }

    private void cancelMatch() {
        if (!filterCancelled) {
            filterCancelled = true;
            new CancelMatchRequest() {

                @Override
                public void onFinish(boolean result, String msg, Object data) {
                    Log.d("chao", "filter_match_cancle");
                }

            }.send();
        }
    }

    private void requestMatchInfo(final long memberId, final int robot) {
        // Builds the result from three sources: the partner from the member-info response, the
        // user from the MemberBean singleton, and the robot flag from the event.
        new ChatGameMemberInfoRequest() {

            @Override
            public void onFinish(boolean result, String msg, ChatGameMemberBean data) {
                onResult(result, msg, data);
            }

            public void onResult(boolean result, String msg, ChatGameMemberBean bean) {
                if (result) {
                    Log.d("chao", "getMetchedInfo:Success");
                    MatchSucceedBean info = new MatchSucceedBean();
                    MatchInfoBean enemy = new MatchInfoBean();
                    enemy.setAvatar(bean.getAvatar());
                    enemy.setSex(String.valueOf(bean.getSex()));
                    enemy.setNickName(bean.getNickname());
                    enemy.setBirthday(bean.getBirthday());
                    enemy.setMemberId(String.valueOf(bean.getMemberid()));
                    enemy.setRobot(robot);

                    info.setEnemy(enemy);
                    MatchInfoBean member = new MatchInfoBean();
                    member.setAvatar(MemberBean.getInstance().getAvatar());
                    member.setSex(String.valueOf(MemberBean.getInstance().getSex()));
                    member.setNickName(MemberBean.getInstance().getNickname());
                    member.setBirthday(MemberBean.getInstance().getBirthday());
                    member.setMemberId(String.valueOf(MemberBean.getInstance().getMemberid()));
                    info.setMember(member);

                    // The relation status is stored unchanged and later handed to onMatchDone.
                    showMatchedResult(info, bean.getRelation_status());
                } else {
                    Log.d("chao", "getMetchedInfo:Failed");
                    // On failure only the message is shown as a toast.
                    ToastUtil.show(context, msg);
                }
            }
        }.start(String.valueOf(memberId));
    }

    /**
     * Releases the sound player, hides the progress view, stops the countdown and sends the server
     * cancel at most once per startMatching. The cancel button itself calls matchCallback.onCancel
     * and does not call this method.
     */
    public void onCancelClick() {
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        stopMatching();
        cancelMatch();
    }

    /**
     * Resets the cancel flag and the countdown, shows the progress view, runs the first tick
     * immediately and loops the wait sound.
     */
    public void startMatching(int countTimeSec, String noResultMessage) {
        matchText.setText(R.string.FindMatchA_mathing);
        filterCancelled = false;
        countdown = countTimeSec;
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
        tickCountdown();
        playSound(R.raw.match_wait, true);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
        progressView.stopAnimation();
    }

    private void showMatchedResult(final MatchSucceedBean info, int matchRelation) {
        matchText.setText(R.string.FindMatchA_match);
        hideProgress();
        onMatchResult(info, matchRelation);
    }

    /**
     * Kept so the delayed onMatchDone reports whatever result is stored when it runs, even if
     * another result arrived during the 3-second wait.
     */
    private MatchSucceedBean matchResult;
    private int matchRelation;

    /**
     * Public so a host can show a result it already has. It stores the result, draws both cards,
     * fires onInfoShown and plays the success sound once without looping.
     */
    public void onMatchResult(MatchSucceedBean info, int matchRelation) {
        this.matchResult = info;
        this.matchRelation = matchRelation;
        showMatchInfo(info);
        if (matchCallback != null) {
            matchCallback.onInfoShown(info);
        }
        playSound(R.raw.match_sucess, false);
    }

    public void showMatchInfo(MatchSucceedBean info) {
        setView(info);
        playPkAnimation();
        notifyMatchAfterDelay();
    }

    public void playPkAnimation() {
        // pkImage fades from transparent to opaque over 500 ms after a 500 ms delay.
        ObjectAnimator oa = ObjectAnimator.ofFloat(pkImage, "alpha", 0, 1);
        oa.setDuration(500);
        oa.setStartDelay(500);
        oa.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // When the fade starts, the sword sound is scheduled for 350 ms later and the
                // animated webp starts loading.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playSound(R.raw.match_sucess_sword, false);
                    }
                }, 350);
                playPkWebp();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(oa);
        animatorSet.start();
    }

    private void playPkWebp() {
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setAutoPlayAnimations(true);
        // Passing the old controller lets Fresco reuse it rather than building a fresh one.
        builder.setOldController(pkImage.getController());
        builder.setUri(Uri.parse("asset:///anim/anim_pk.webp"));
        pkImage.setController(builder.build());
    }

    private void setView(MatchSucceedBean info) {
        MatchInfoBean member = info.getMember();
        MatchInfoBean enemy = info.getEnemy();

        // 男女性别默认头像
        if (member.getAvatar() == null || TextUtils.isEmpty(member.getAvatar())) {
            if (member.getSex().equals("2")) {
                loadImage(meHead, "res:///2130839667");
            } else {
                loadImage(meHead, "res:///2130839666");
            }
        } else {
            loadImage(meHead, member.getAvatar());
        }
        if (enemy.getAvatar() == null || TextUtils.isEmpty(enemy.getAvatar())) {
            if (enemy.getSex().equals("2")) {
                loadImage(otherHead, "res:///2130839667");
            } else {
                loadImage(otherHead, "res:///2130839666");
            }
        } else {
            loadImage(otherHead, enemy.getAvatar());
        }

        setSexIcon(meSex, member.getSex());
        setSexIcon(otherSex, enemy.getSex());
        setNickname(meNickname, member.getNickName());
        setNickname(otherNickname, enemy.getNickName());

        // Birthdays are in seconds. Multiplying by the long 1000L forces long arithmetic, so
        // 700000000 s becomes 700000000000 ms without int overflow.
        setAge(meAge, member.getBirthday() * 1000L);
        setAge(otherAge, enemy.getBirthday() * 1000L);
        setConstellation(meConstellation, member.getBirthday() * 1000L);
        setConstellation(otherConstellation, enemy.getBirthday() * 1000L);
    }

    private void fillSelfInfo() {
        MemberBean member = MemberBean.getInstance();
        if (member.getAvatar() == null || TextUtils.isEmpty(member.getAvatar())) {
            // Sex is an int here, unlike the string used in setView, so 2 is compared as a number.
            if (member.getSex() == 2) {
                loadImage(meHead, "res:///2130839667");
            } else {
                loadImage(meHead, "res:///2130839666");
            }
        } else {
            loadImage(meHead, member.getAvatar());
        }
        setSexIcon(meSex, String.valueOf(member.getSex()));
        setNickname(meNickname, member.getNickname());
        setAge(meAge, member.getBirthday() * 1000L);
        setConstellation(meConstellation, member.getBirthday() * 1000L);
    }

    private void loadImage(SimpleDraweeView headView, String avatar) {
        // A null view or an empty URI skips loading and keeps whatever image is already shown.
        if (headView != null && !TextUtils.isEmpty(avatar)) {
            headView.setImageURI(avatar);
        }
    }

    private void setConstellation(TextView constellation, long birthdayMilli) {
        constellation.setText(DateUtil2.getConstellation(birthdayMilli));
    }

    private void setNickname(TextView nicknameTextView, String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            // Names longer than four characters keep their first three characters plus the
            // ellipsis string, so "abcdef" shows as "abc" followed by the ellipsis, while a
            // four-character name is shown whole. An empty or null name leaves the earlier text in
            // place.
            if (nickname.length() > 4) {
                nickname = String.format("%s%s", nickname.substring(0, 3), StringUtil.getString(R.string.ellipsis));
            }
            nicknameTextView.setText(nickname);
        }
    }

    private void setSexIcon(ImageView imageView, String sex) {
        // Only "1" and "2" set an icon and make the view visible; any other value leaves the view
        // as it was.
        if (!TextUtils.isEmpty(sex)) {
            if ("1".equals(sex)) {
                imageView.setImageResource(R.drawable.sex_men);
                imageView.setVisibility(View.VISIBLE);
            } else if ("2".equals(sex)) {
                imageView.setImageResource(R.drawable.sex_woman);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setAge(TextView age, long birthdayMilli) {
        // Appends the age suffix string to the age DateUtil2 computes from the millisecond
        // birthday.
        age.setText(String.format("%s%s", DateUtil2.getAge(birthdayMilli), StringUtil.getString(R.string.age)));
    }

    private void notifyMatchAfterDelay() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // isShown is checked when the runnable runs, so a view hidden or detached during
                // the 3 seconds skips onMatchDone. The result and relation are read from the
                // fields at that moment.
                if (isShown() && matchCallback != null) {
                    matchCallback.onMatchDone(matchResult, matchRelation);
                }
            }
        }, 3000);
    }

    public void setMatchCallback(FoundMatchCallback matchCallback) {
        this.matchCallback = matchCallback;
    }

    private void playSound(int soundRawResId, boolean repeat) {
        if (soundPlayer == null) {
            // One player serves all sounds; a new one is made only when none exists yet.
            soundPlayer = new MatchSoundPlayer();
        }
        soundPlayer.play(getContext(), soundRawResId, repeat, null);
    }

    /**
     * onCancel fires from the cancel button, and onInfoShown fires as soon as the cards are drawn.
     * onMatchDone fires 3 seconds later if the view is still shown. onMatchFailed fires on a
     * countdown timeout or a failure event.
     */
    public interface FoundMatchCallback {
        void onCancel();

        void onInfoShown(MatchSucceedBean info);

        void onMatchDone(MatchSucceedBean info, int matchRelation);

        void onMatchFailed();
    }
}
