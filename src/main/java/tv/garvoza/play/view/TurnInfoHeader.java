/*
 * Header strip for a turn-based mic room that shows the owner's avatar, audience and money counts,
 * a sliding switch-anchor tip, and a follow button that turns into a room menu once the viewer
 * follows. updateMicState is the hub. Off mic it shows a 36dp follow button and a 76dp tip, and on
 * mic it shows the menu and a 100dp tip, either at once or through a staged animation. Following
 * runs from onFollowClicked through the request to updateMicState(true, true). That animation
 * chain is tracked by isFollowAnimating and two cached animators, and resetFollowAnimation can
 * stop it midway. The nullable views are checked before every use.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;

import java.util.Map;

import tv.garvoza.base.anim.AnimationEndListener;
import tv.garvoza.base.anim.AnimatorEndListener;
import tv.garvoza.base.util.CountFormatter;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.api.FollowFriendsRequest;
import tv.garvoza.play.util.AppUtils;
import tv.garvoza.play.util.WidthAnimation;

public class TurnInfoHeader extends RelativeLayout implements View.OnClickListener{

    private SimpleDraweeView headerImage;
    private TextView audienceText;
    private TextView numberText;
    @Nullable
    private LinearLayout switchAnchorTip;
    @Nullable
    private View turnMicHouseMenu;
    private TextView nextAnchorText;
    private String scid;
    /**
     * Raised only by setOnline(long, int) and never lowered, so it holds the largest value passed
     * there.
     */
    private long maxOnline=0;

    private boolean isOnMic;
    @Nullable
    private Button followButton;
    @Nullable
    private ProgressBar followingBar;
    /**
     * -1 means there is no usable owner id, and onFollowClicked then ignores the tap.
     */
    private long houseOwnerId = -1;

    /**
     * True from the moment the widen animation starts until the shrink animation ends or
     * resetFollowAnimation runs; resetFollowAnimation acts only while it is true.
     */
    private boolean isFollowAnimating;
    @Nullable
    private ObjectAnimator followFadeOutAnimator;
    @Nullable
    private ObjectAnimator showMenuAnimator;

    public TurnInfoHeader(Context context) {
        super(context);
        initView(context);
    }

    public TurnInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TurnInfoHeader(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from every constructor. Only the two navigation click targets are wired here; the
     * follow button gets its listener later in showFollowButton.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.view_turn_info_header, this);

        headerImage = (SimpleDraweeView) findViewById(R.id.header_iv);
        audienceText = (TextView) findViewById(R.id.tv_audience);
        numberText = (TextView) findViewById(R.id.number_tv);
        nextAnchorText = (TextView) findViewById(R.id.tv_next_anchor);
        switchAnchorTip = (LinearLayout) findViewById(R.id.switch_anchor_tip);
        turnMicHouseMenu = findViewById(R.id.turn_mic_house_menu);
        followButton = (Button)findViewById(R.id.follow_turn_mic_house);
        followingBar = (ProgressBar)findViewById(R.id.following_bar);

        findViewById(R.id.root_header_layout).setOnClickListener(this);
        findViewById(R.id.iv_microphone).setOnClickListener(this);
    }

    public void setIvHeader(String avatar) {
        if (!TextUtils.isEmpty(avatar)) {
            headerImage.setImageURI(Uri.parse(avatar));
        }
    }

    public void setMaxOnline(long maxOnline){
        // The argument is formatted straight into the text, and the maxOnline field is left
        // unchanged.
        audienceText.setText(String.format(
                ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2780),
                CountFormatter.format(maxOnline)));
    }

    public void setOnline(int number) {
        audienceText.setText(String.format(
                ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2893),
                CountFormatter.format(number)));
    }

    public void setOnline(long maxOnline , int number) {
        // Keeps the running peak in the field but displays only the current number.
        if(maxOnline>this.maxOnline)
         this.maxOnline=maxOnline;
        audienceText.setText(String.format(
                ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2893),
                CountFormatter.format(number)));
    }

    public void setTvMoneyNumber(long number) {
        numberText.setText(String.format(
                ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2526),
                CountFormatter.format(number)));
    }

    public void showSwitchAnchorTip(String name){
        if (switchAnchorTip != null) {
            switchAnchorTip.setVisibility(View.VISIBLE);
        }
        nextAnchorText.setText(name);
        startTipEnterAnim();
    }

    //直接用Animator做动画
    private void startTipEnterAnim() {
        if (switchAnchorTip != null) {
            // Slides in from 93dp left of its resting place to 0 over one second, slowing toward
            // the end.
            ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(switchAnchorTip,"TranslationX",-DensityUtil.dip2px(getContext(), 93.0F),0);
            enterAnimator.setDuration(1000);
            enterAnimator.setInterpolator(new DecelerateInterpolator());
            enterAnimator.start();
        }
    }

    //直接使用Animator做动画
    private void startTipExitAnim() {
        if (switchAnchorTip != null) {
            // Slides left by the width of this whole header rather than the tip's own width, and
            // the listener sets the tip GONE when the slide ends.
            ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(switchAnchorTip,"TranslationX",0,-getWidth());
            exitAnimator.setDuration(1000);
            exitAnimator.setInterpolator(new DecelerateInterpolator());
            exitAnimator.start();
            exitAnimator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    switchAnchorTip.setVisibility(GONE);
                }
            });
        }
    }

    public void hideSwitchAnchorTip() {
        startTipExitAnim();
    }

    public void setScid(String scid){
        this.scid=scid;
    }

    @Override
    public void onClick(View v) {
        // scid comes from setScid, and the extra is null if setScid was never called. Both targets
        // are resolved by action string, not by class.
        Intent intent=new Intent();
        intent.putExtra("scid",scid);
        if(v.getId()==R.id.root_header_layout){
            intent.setAction("com.yixia.live.activity.MicHouseDetailInfoActivity");
            getContext().startActivity(intent);
        }else if(v.getId()==R.id.iv_microphone){
            intent.setAction("com.yixia.live.activity.MicAnchorsActivity");
            getContext().startActivity(intent);
        }

    }

    public void resetFollowAnimation() {
        // Nothing happens unless the chain is in progress, so a call at any other time leaves the
        // current state alone.
        if (!isFollowAnimating) {
            return;
        }

        if (showMenuAnimator != null) {
            showMenuAnimator.cancel();
        }

        if (followFadeOutAnimator != null) {
            followFadeOutAnimator.cancel();
        }

        // The listener is removed before clearAnimation because clearing an unfinished Animation
        // fires its end callback. That callback would otherwise start the shrink step or widen the
        // tip.
        if (followButton != null) {
            if (followButton.getAnimation() != null) {
                followButton.getAnimation().setAnimationListener(null);
            }
            followButton.clearAnimation();
        }
        isFollowAnimating = false;

        // Reapplies the last mic state without animation. Both branches reset the alpha and
        // visibility that the cancelled fades may have left halfway.
        updateMicState(isOnMic, false);
    }


    public synchronized void updateMicState(boolean onMic, boolean withAnimation) {
        isOnMic = onMic;
        if (onMic) {
            // The early return leaves the tip width to the end of the shrink step. The other paths
            // set it right away; on mic without animation, for example, the button is hidden, the
            // menu shown and the tip set to 100dp.
            if (withAnimation) {
                animateFollowButtonIn();
                return;
            }
            hideFollowButton();
            showMenu();
        } else {
            showFollowButton();
        }
        if (onMic) {
            expandSwitchAnchorTip();
        } else {
            collapseSwitchAnchorTip();
        }
    }

    public void setHouseOwerId(@Nullable String houseOwerId) {
        // Null or empty input keeps the previous id. Text that does not parse, such as "abc", sets
        // -1, while "12345" gives 12345.
        if (!TextUtils.isEmpty(houseOwerId)) {
            try {
                houseOwnerId = Long.parseLong(houseOwerId);
            } catch (NumberFormatException e) {
                houseOwnerId = -1;
            }
        }
    }

    private void animateFollowButtonIn() {
        if (followButton == null) {
            return;
        }
        // The flag is set inside this delayed runnable, so isFollowAnimating stays false for the
        // first 100ms after the call.
        followButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                isFollowAnimating = true;
                followButton.clearAnimation();
                // Widens to 56dp over 200ms. The label changes when the animation actually starts,
                // not when it is scheduled.
                WidthAnimation anim = new WidthAnimation(followButton, DensityUtil.dip2px(getContext(), 56.0F));
                anim.setDuration(200);
                anim.setAnimationListener(new AnimationEndListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        followButton.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_813));
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animateFollowButtonOut();
                    }
                });
                followButton.startAnimation(anim);
            }
        }, 100);
    }

    private void animateFollowButtonOut() {
        if (followButton == null) {
            return;
        }
        followButton.clearAnimation();
        // Second stage: after a 1000ms hold the button shrinks to 20dp over 200ms, from 1000 to
        // 1200ms after this call. The two fades run from 1000 to 1300ms.
        WidthAnimation anim = new WidthAnimation(followButton, DensityUtil.dip2px(getContext(), 20.0F));
        anim.setDuration(200);
        anim.setStartOffset(1000);
        anim.setAnimationListener(new AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // The tip widens only after the shrink has finished, and the flag is cleared here
                // unless resetFollowAnimation clears it first.
                expandSwitchAnchorTip();
                isFollowAnimating = false;
            }
        });
        followButton.startAnimation(anim);

        fadeOutFollowButton(1000);
        fadeInMenu(1000);
    }

    private void expandSwitchAnchorTip() {
        setSwitchAnchorTipViewSize(100);
    }

    private void collapseSwitchAnchorTip() {
        setSwitchAnchorTipViewSize(76);
    }

    /**
     * The size is given in dp and converted to pixels before it is written into the layout params.
     */
    private void setSwitchAnchorTipViewSize(int size) {
        if (switchAnchorTip == null || getContext() == null) {
            return;
        }
        ViewGroup.LayoutParams params = switchAnchorTip.getLayoutParams();
        params.width = DensityUtil.dip2px(getContext(), size);
        switchAnchorTip.setLayoutParams(params);
    }

    private void onFollowClicked() {
        if (AppUtils.isLoggedIn(getContext())) {
            // A logged-in viewer with no owner id gets no feedback, while a logged-out viewer gets
            // a toast.
            if (houseOwnerId == -1) {
                return;
            }
            startFollowing();
            new FollowFriendsRequest() {

                @Override
                public void onFinish(boolean success, String error, Map<Long, Integer> data) {
                    handleResult(success, error, data);
                }

                // The bar is hidden either way; on success the button animates into the menu,
                // on failure the follow button is restored and the error is shown.
                private void handleResult(boolean success, String error, Map<Long, Integer> data) {
                    hideFollowingBar();
                    if (!success) {
                        if (!TextUtils.isEmpty(error)) {
                            ToastUtil.showToast(getContext(), error);
                        }
                        showFollowButton();
                        return;
                    }
                    updateMicState(true, true);
                }
            }.followFriends(houseOwnerId);
        } else {
            ToastUtil.showToast(getContext(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_945));
        }
    }


    private void startFollowing() {
        // The label is cleared and clicks are blocked, so the request cannot be sent twice while
        // the bar spins.
        disableFollowButton();
        showFollowingBar();
    }


    private void showFollowButton() {
        if (followButton != null) {
            // Restores the 36dp width, full alpha and label after an animation or a failed
            // request, and attaches the click listener again each time.
            ViewGroup.LayoutParams params = followButton.getLayoutParams();
            params.width = DensityUtil.dip2px(getContext(), 36.0F);
            followButton.setLayoutParams(params);
            followButton.setAlpha(1.0f);
            followButton.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_618));
            followButton.setVisibility(VISIBLE);
            followButton.setClickable(true);
            followButton.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    onFollowClicked();
                }
            });
        }
    }


    private void disableFollowButton() {
        if (followButton != null) {
            followButton.setClickable(false);
            followButton.setText("");
        }
    }

    private void hideFollowButton() {
        if (followButton != null) {
            followButton.setVisibility(GONE);
        }
    }

    private void fadeOutFollowButton(long delay) {
        if (followButton != null) {
            // Built once and cached, so the delay from the first call applies to later calls too.
            // Cancelling a running fade restarts it from fully opaque.
            if (followFadeOutAnimator == null) {
                followFadeOutAnimator = ObjectAnimator.ofFloat(followButton, "alpha", 1f, 0f);
                followFadeOutAnimator.setDuration(300);
                followFadeOutAnimator.setStartDelay(delay);
            }
            if (followFadeOutAnimator.isRunning()) {
                followFadeOutAnimator.cancel();
            }
            followFadeOutAnimator.start();
        }
    }

    private void showMenu() {
        if (turnMicHouseMenu != null) {
            turnMicHouseMenu.setAlpha(1.0f);
            turnMicHouseMenu.setVisibility(VISIBLE);
        }
    }

    private void fadeInMenu(long delay) {
        if (turnMicHouseMenu != null) {
            // Cached in the same way as the fade-out. The menu becomes visible immediately, while
            // its alpha fade begins only after the delay.
            if (showMenuAnimator == null) {
                showMenuAnimator = ObjectAnimator.ofFloat(turnMicHouseMenu, "alpha", 0f, 1f);
                showMenuAnimator.setStartDelay(delay);
                showMenuAnimator.setDuration(300);
            }
            if (showMenuAnimator.isRunning()) {
                showMenuAnimator.cancel();
            }
            showMenuAnimator.start();
            turnMicHouseMenu.setVisibility(VISIBLE);
        }
    }

    private void showFollowingBar() {
        if (followingBar != null) {
            followingBar.setVisibility(VISIBLE);
        }
    }

    private void hideFollowingBar() {
        if (followingBar != null) {
            followingBar.setVisibility(GONE);
        }
    }

}
