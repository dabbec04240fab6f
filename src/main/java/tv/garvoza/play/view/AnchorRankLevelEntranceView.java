/*
 * Shows an anchor entrance badge that combines a heat-level block with a PK rank block, and
 * decides which state to draw from two flags, levelValid and rankValid. setData computes both
 * flags and calls refresh, while updateLevel and updateRank recompute only one flag, and only
 * while the two are not both true. Once a state is shown, a Timer posts shimmer sweeps to the UI
 * thread every 4 s. When both flags hold, a rank animation also replays with an 8 s start delay,
 * restarting itself from its own end listener. The expanded flag, flipped at each rank animation
 * start, decides whether a tap reports onExpand or onCollapse, and detaching cancels the timer and
 * the rank animation and drops every animator set so each is rebuilt later.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import com.yixia.base.util.DensityUtil;
import tv.garvoza.base.bean.AnchorLevelInfoBean;
import tv.garvoza.base.bean.PKRankInfoBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;

/**
 * 主播段位与热力值等级 自定义view
 * 先调用setData()设置主播的等级和PK排名，
 * 之后等级或PK排名发生变化时，可以调用updateLevel()、updateRank()进行刷新。
 * 等级与段位两者皆有时，段位动画每隔8s循环播放；仅其一符合时显示对应状态；两者皆无时隐藏整个布局。
 */
public class AnchorRankLevelEntranceView extends RelativeLayout {
    private RelativeLayout contentLayout;// 段位与等级入口布局
    private ImageView shimmer1;// 第一个光效
    private ImageView shimmer2;// 第二个光效
    private ImageView rankBg;// 段位背景图片
    private ImageView rankIcon;// 段位图标
    private View rankContent;// 段位数字区域
    private TextView rankDesc;// 段位描述文本
    private TextView rankNumber;// 段位数字

    private AnchorLevelInfoBean levelInfo;// 主播等级信息bean
    private PKRankInfoBean pkRankInfo;// 主播PK排名信息bean
    private boolean levelValid = false;// 等级是否符合显示
    private boolean rankValid = false;// 段位是否符合显示
    private boolean expanded = true;// 为true时点击回调onExpand()，否则回调onCollapse()
    private boolean contentVisible = true;// 整个布局的可见性
    private boolean zeroLevelThreshold = false;// 为true时等级大于0即符合，否则等级需大于24

    /**
     * Whether PK rank data may count at all; setData and the level-invalid branch of updateRank
     * compute rankValid as false whenever this is false.
     */
    private boolean pkEnabled = false;

    private AnimatorSet rankAnimSet;// 段位动画
    private AnimatorSet shimmerAnimSet1;// 流光动画1
    private AnimatorSet shimmerAnimSet2;// 流光动画2
    private AnimatorSet numberAnimSet;// 数字动画

    /**
     * Shimmer timer, created lazily by startTimer and cancelled and nulled on detach, so a later
     * startTimer call creates a fresh one.
     */
    private Timer timer;
    /**
     * The single scheduled task; while it is non-null, startTimer does not schedule a second
     * repeating task.
     */
    private TimerTask timerTask;
    private OnAnchorRankClickListener clickListener;// 点击事件

    public AnchorRankLevelEntranceView(Context context) {
        super(context);
        initView();
    }

    public AnchorRankLevelEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AnchorRankLevelEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates with attachToRoot true, so the layout's children become children of this view
        // and the lookups below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_anchor_rank_level_entrance, this, true);

        contentLayout = (RelativeLayout) findViewById(R.id.content);
        shimmer1 = (ImageView) findViewById(R.id.shimmer_1);
        shimmer2 = (ImageView) findViewById(R.id.shimmer_2);
        rankBg = (ImageView) findViewById(R.id.rank_bg);
        rankIcon = (ImageView) findViewById(R.id.rank_icon);
        rankContent = findViewById(R.id.rank_content);
        rankDesc = (TextView) findViewById(R.id.rank_desc);
        rankNumber = (TextView) findViewById(R.id.rank_number);

        // A pivot at the left edge makes the rank area's ScaleX animation from 0 to 1 grow from
        // its left edge instead of its centre.
        rankContent.setPivotX(0f);

        // Kept hidden until setData or an update finds a qualifying level or rank.
        contentLayout.setVisibility(GONE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the number text is empty, which bindRankContent causes
                // for levels 1 to 24, where only a score hint is shown.
                if (clickListener != null && !TextUtils.isEmpty(rankNumber.getText())) {
                    if (expanded) {
                        clickListener.onExpand();
                    } else {
                        clickListener.onCollapse();
                    }
                }
            }
        });
    }

    /**
     * 绑定数据
     * @param zeroLevelThreshold 为true时等级大于0即可显示热力值，否则等级需大于24
     * @param pkEnabled 是否有PK段位
     * @param levelInfo 等级数据
     * @param pkRankInfo PK数据
     */
    public void setData(boolean zeroLevelThreshold, boolean pkEnabled, AnchorLevelInfoBean levelInfo, PKRankInfoBean pkRankInfo) {
        this.levelInfo = levelInfo;
        this.pkRankInfo = pkRankInfo;

        this.zeroLevelThreshold = zeroLevelThreshold;
        this.pkEnabled = pkEnabled;

        // Level needs levelOpen == 1 in both modes, and the threshold only moves the minimum level
        // from 1 to 25: level 10 qualifies only with the zero threshold. Rank needs a positive
        // hero or win rank only without it: hero 0 and win 3 qualifies, both 0 does not.
        if (zeroLevelThreshold) {
            this.levelValid = this.levelInfo != null && this.levelInfo.getLevelOpen() == 1 && this.levelInfo.getAnchorLevel() > 0;
            this.rankValid = pkEnabled && this.pkRankInfo != null;
        } else {
            // 等级需大于24才有热力值
            this.levelValid = this.levelInfo != null && this.levelInfo.getLevelOpen() == 1 && this.levelInfo.getAnchorLevel() > 24;
            this.rankValid = pkEnabled && this.pkRankInfo != null && (this.pkRankInfo.getHeroRank() > 0 || this.pkRankInfo.getWinRank() > 0);
        }
        refresh();
    }

    /**
     * 等级发生变化调用
     * @param levelInfo 主播等级数据
     */
    public void updateLevel(AnchorLevelInfoBean levelInfo) {
        // Stored even when nothing is redrawn, so the next bindRankContent call, from a rank
        // animation start with expanded false, reads the new level data.
        this.levelInfo = levelInfo;
        if (!levelValid || !rankValid) { // 两者皆满足无需刷新
            // levelValid is recomputed from the new levelInfo before either branch.
            if (this.zeroLevelThreshold) {
                levelValid = this.levelInfo != null && this.levelInfo.getLevelOpen() == 1 && this.levelInfo.getAnchorLevel() > 0;
            } else {
                levelValid = this.levelInfo != null && this.levelInfo.getLevelOpen() == 1 && this.levelInfo.getAnchorLevel() > 24;
            }
            // When the rank already qualifies, only the level becoming valid changes anything; if
            // the level stays invalid, the rank-only state already on screen is left untouched.
            if (rankValid) { // 段位符合
                if (levelValid && rankValid) { // 则显示段位信息
                    showRankState();
                    if (contentVisible) {
                        contentLayout.setVisibility(VISIBLE);
                    }
                    startTimer();
                }
            } else {
                // Rank does not qualify, so the level state is redrawn from the recomputed
                // levelValid flag.
                if (levelValid) {
                    showLevelState();
                    if (contentVisible) {
                        contentLayout.setVisibility(VISIBLE);
                    }
                    startTimer();
                } else {
                    contentLayout.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 设置可见，不可见
     * @param visible 可见性
     */
    public void setContentVisible(boolean visible) {
        // Stored so the show paths in refresh and the update methods set VISIBLE only while this
        // is true; their hide paths set GONE regardless.
        contentVisible = visible;
        // Visible only when allowed and at least one of the two blocks qualifies.
        if (contentVisible && (rankValid || levelValid)) {
            contentLayout.setVisibility(VISIBLE);
        } else {
            contentLayout.setVisibility(GONE);
        }
    }

    /**
     * 热力排名发生变化调用
     * @param pkRankInfo 主播PK排名信息bean
     */
    public void updateRank(PKRankInfoBean pkRankInfo) {
        this.pkRankInfo = pkRankInfo;
        if (!levelValid || !rankValid) { // 两者皆满足无需刷新
            if (levelValid) { // 仅级别符合
                // With the zero threshold, the rank qualifies once PK is enabled and the info is
                // non-null; otherwise a positive hero or win rank is also needed. With PK
                // disabled, rankValid keeps its previous value.
                if (pkEnabled && zeroLevelThreshold) {
                    rankValid = this.pkRankInfo != null;
                } else if (pkEnabled && this.pkRankInfo != null) {
                    rankValid = this.pkRankInfo.getHeroRank() > 0 || this.pkRankInfo.getWinRank() > 0;
                }
                if (levelValid && rankValid) { // 则显示段位信息
                    showRankState();
                    if (contentVisible) {
                        contentLayout.setVisibility(VISIBLE);
                    }
                    startTimer();
                }
            } else { // 等级不符合
                // Same rule as setData in one expression, with the zero threshold short-circuiting
                // the rank checks: threshold off with hero 0 and win 0 yields false.
                rankValid = pkEnabled && this.pkRankInfo != null && (zeroLevelThreshold || this.pkRankInfo.getHeroRank() > 0 || this.pkRankInfo.getWinRank() > 0);
                if (rankValid) {
                    // Only the rank qualifies here, so showLevelState sets expanded to false
                    // because levelValid is false, and a tap then reports onCollapse if the number
                    // text is non-empty.
                    showLevelState();
                    if (contentVisible) {
                        contentLayout.setVisibility(VISIBLE);
                    }
                    startTimer();
                } else {
                    contentLayout.setVisibility(GONE);
                }
            }
        }
    }

    private void refresh() {
        // 显示逻辑：levelValid true 表示等级符合显示
        // rankValid true 表示段位符合显示
        if (levelValid && rankValid) { // 两者皆满足显示段位信息
            showRankState(); // 调用后，段位动画每隔8s循环播放
            if (contentVisible) {
                contentLayout.setVisibility(VISIBLE);
            }
            // startTimer does nothing while its task exists, so repeated refreshes do not stack
            // shimmer timers.
            startTimer();
        } else if (levelValid || rankValid) { // 仅其一满足
            showLevelState(); // 调用后，只显示一次该UI状态，不会一直显示
            if (contentVisible) {
                contentLayout.setVisibility(VISIBLE);
            }
            startTimer();
        } else { // 两者皆不满足则隐藏
            contentLayout.setVisibility(GONE);
        }
    }

    /**
     * Used when only one block qualifies. With a valid level it binds the level content and marks
     * expanded; with only the rank valid it binds nothing, so texts and images keep whatever was
     * set before.
     */
    private void showLevelState() {
        if (levelValid) {
            expanded = true;
            bindRankContent();
        } else {
            expanded = false;
        }
        // The number may have been hidden by toggleRankNumber at a rank animation start, and it is
        // shown again only when it has text.
        if (!TextUtils.isEmpty(rankNumber.getText())) {
            rankNumber.setVisibility(VISIBLE);
        }
    }

    /**
     * levelValid is true on every call path that reaches this method, so bindRankContent fills the
     * level content before the 8 s delayed rank animation starts.
     */
    private void showRankState() {
        expanded = true;
        bindRankContent();
        if (!TextUtils.isEmpty(rankNumber.getText())) {
            rankNumber.setVisibility(VISIBLE);
        }
        startRankAnimation(rankIcon, rankContent, 8_000);
    }

    private void startRankAnimation(ImageView iconRank, final View rankArea, long delay) {
        // The animators are built once and bound to the first views passed in. Later calls only
        // reset the delay and restart.
        if (rankAnimSet == null) {
            // Scales the rank area open from 0 to 1. Its listener drives the loop: at start it
            // hides the number and flips expanded, and at end it pulses the number and reschedules
            // with another 8 s delay.
            ObjectAnimator areaScaleX = ObjectAnimator.ofFloat(rankArea, "ScaleX", 0f, 1f);
            areaScaleX.setDuration(500);
            areaScaleX.setInterpolator(new AccelerateInterpolator());
            areaScaleX.addListener(new Animator.AnimatorListener() {
                // Set by cancel on detach, so the end callback that Android delivers after a
                // cancel does not reschedule the loop.
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    toggleRankNumber();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        return;
                    }
                    if (!TextUtils.isEmpty(AnchorRankLevelEntranceView.this.rankNumber.getText())) {
                        pulseNumber(AnchorRankLevelEntranceView.this.rankNumber);
                    }
                    // Restarts the same set, so one full cycle is 8 s of delay plus 0.5 s of
                    // animation for as long as the view stays attached.
                    startRankAnimation(rankIcon, AnchorRankLevelEntranceView.this.rankContent, 8_000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // The icon pops from 0.8 to 1.3 and settles at 1.0 while turning edge-on, -90 degrees
            // about Y, and back.
            ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(iconRank, "ScaleX", 0.8f, 1.3f, 1.0f);
            ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(iconRank, "ScaleY", 0.8f, 1.3f, 1.0f);
            ObjectAnimator iconFlip = ObjectAnimator.ofFloat(iconRank, "rotationY", 0, -90, 0);
            rankAnimSet = new AnimatorSet();
            // The set-level duration of 500 ms applies to all four children, the area animator
            // included.
            rankAnimSet.setDuration(500);
            rankAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
            rankAnimSet.play(iconScaleX).with(iconScaleY).with(iconFlip).with(areaScaleX);
        }
        rankAnimSet.setStartDelay(delay);
        rankAnimSet.start();
    }

    /**
     * The second sweep starts 1 s after the first and both last 3 s, so within each 4 s timer
     * period they overlap from 1 s to 3 s.
     */
    private void playShimmers() {
        animateShimmer1(shimmer1, 0);
        animateShimmer2(shimmer2, 1000);
    }

    private void animateShimmer1(final ImageView shimmer, long delay) {
        // With no drawable there is nothing to sweep; bindRankContent clears both shimmer images
        // for levels 1 to 24.
        if (shimmer.getDrawable() == null) {
            return;
        }
        if (shimmerAnimSet1 == null) {
            shimmerAnimSet1 = new AnimatorSet();
            // Slides 60 dp to the right while fading in and back out over 3 s, and the alpha
            // listener makes the view visible only for the sweep.
            ObjectAnimator transAnim = ObjectAnimator.ofFloat(shimmer, "translationX", 0, DensityUtil.dp2px(getContext(), 60));
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(shimmer, "alpha", 0f, 1f, 0f);
            shimmerAnimSet1.setDuration(3_000);
            shimmerAnimSet1.setInterpolator(new AccelerateDecelerateInterpolator());
            shimmerAnimSet1.play(transAnim).with(alphaAnim);
            alphaAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    shimmer.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    shimmer.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        shimmerAnimSet1.setStartDelay(delay);
        shimmerAnimSet1.start();
    }

    /**
     * Built the same way as animateShimmer1 but kept in its own set, so both sweeps can run at
     * once with different delays.
     */
    private void animateShimmer2(final ImageView shimmer, long delay) {
        if (shimmer.getDrawable() == null) {
            return;
        }
        if (shimmerAnimSet2 == null) {
            shimmerAnimSet2 = new AnimatorSet();
            ObjectAnimator transAnim = ObjectAnimator.ofFloat(shimmer, "translationX", 0, DensityUtil.dp2px(getContext(), 60));
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(shimmer, "alpha", 0f, 1f, 0f);
            shimmerAnimSet2.setDuration(3_000);
            shimmerAnimSet2.setInterpolator(new AccelerateDecelerateInterpolator());
            shimmerAnimSet2.play(transAnim).with(alphaAnim);
            alphaAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    shimmer.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    shimmer.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        shimmerAnimSet2.setStartDelay(delay);
        shimmerAnimSet2.start();
    }

    /**
     * Pops the view from 1.5x back to normal size 100 ms after the rank area finishes opening, and
     * the start listener re-shows the number hidden by toggleRankNumber.
     */
    private void pulseNumber(final View view) {
        // Empty text has nothing to pulse, which also keeps the number hidden in the level 1 to 24
        // state.
        if (TextUtils.isEmpty(rankNumber.getText())) {
            return;
        }
        if (numberAnimSet == null) {
            numberAnimSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "ScaleX", 1.5f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "ScaleY", 1.5f, 1f);
            numberAnimSet.setDuration(500);
            numberAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
            numberAnimSet.play(scaleX).with(scaleY);
            numberAnimSet.setStartDelay(100);
            numberAnimSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        numberAnimSet.start();
    }

    /**
     * Runs at each rank animation start. expanded alternates: true after showRankState, false once
     * the first cycle starts, true again at the second, when the content is rebound first.
     */
    private void toggleRankNumber() {
        rankNumber.setVisibility(GONE);
        if (!expanded) {
            bindRankContent();
        }
        expanded = !expanded;
    }

    /**
     * Binds level content only; with no valid level, the previous texts and images stay as they
     * are.
     */
    private void bindRankContent() {
        if (!levelValid || levelInfo == null) {
            return;
        }
        rankIcon.setImageResource(R.drawable.icon_rank_hot_hotfire);
        // Above level 24 the badge shows the daily rank, capped as text: rank 320 shows "320",
        // rank 501 shows "500+".
        if (levelInfo.getAnchorLevel() > 24) {
            String text = String.valueOf(levelInfo.getDailyRank());
            text = levelInfo.getDailyRank() > 500 ? "500+" : text;// 排名大于500时显示500+
            rankNumber.setText(text);
            rankDesc.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2918));
            rankBg.setBackgroundResource(R.drawable.bg_rank_hot);
            shimmer1.setImageResource(R.drawable.icon_yellow_shimmer);
            shimmer2.setImageResource(R.drawable.icon_yellow_shimmer);
            rankNumber.setPadding(0, 0, DensityUtil.dp2px(getContext(), 30), 0);
        } else if (levelInfo.getAnchorLevel() > 0) {
            // Levels 1 to 24 have no rank number, and the empty text disables taps and the number
            // pulse.
            rankNumber.setText("");
            rankDesc.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2315), levelInfo.getNeedScore()));
            rankBg.setBackgroundResource(R.drawable.shape_hot_rank_behind);
            shimmer1.setImageResource(0);
            shimmer2.setImageResource(0);
            rankNumber.setPadding(0, 0, DensityUtil.dp2px(getContext(), 8), 0);
        }
    }

    /**
     * The first call schedules playShimmers immediately and then every 4 s; later calls do nothing
     * until detach nulls both fields.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the timer's background thread, so the shimmer animations
                    // are posted to the UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            playShimmers();
                        }
                    });
                }
            };
            timer.schedule(timerTask, 0, 4_000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the rank animation, nulled on detach, against the current views when both
        // blocks still qualify.
        if (rankAnimSet == null && levelValid && rankValid) {
            startRankAnimation(rankIcon, rankContent, 8_000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (rankAnimSet != null) {
            rankAnimSet.cancel();
        }
        // Dropping the references makes each start method build a new set on its next call.
        rankAnimSet = null;
        shimmerAnimSet1 = null;
        shimmerAnimSet2 = null;
        numberAnimSet = null;
        super.onDetachedFromWindow();
    }

    public void setOnClickAnchorRankListener(OnAnchorRankClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Callback for taps on the badge; which method fires depends on expanded at the moment of the
     * tap.
     */
    public interface OnAnchorRankClickListener {
        void onExpand();

        void onCollapse();
    }
}
