/*
 * A gift pop-up card that shows the sender's avatar, badge, gift cover and a message. Its life
 * cycle is fixed: playEnterAnim, a 3 second hold, playExitAnim, and finally a call to the finish
 * listener with this view. setInfo fills the widgets and wires the avatar click to the user
 * listener. AnimPopContainer calls setInfo and both setters before playEnterAnim.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.im.bean.UserBean;

import tv.garvoza.base.anim.AnimatorEndListener;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.listener.UserSelectListener;
import tv.garvoza.play.listener.ViewClickListener;
import tv.garvoza.play.util.BadgeIconHelper;

public class AnimPopView extends RelativeLayout {

    /**
     * Message id for the delayed hide. The handler is bound to the constructing thread's looper
     * and answers this id by starting the exit animation.
     */
    private final int hideWhat = 17;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case hideWhat:
                    playExitAnim();
                    break;
            }
            return true;
        }
    });

    private SimpleDraweeView headerImage;
    private TextView msgText;
    private SimpleDraweeView coverImage;
    private ImageView vipIcon;
    private ViewClickListener finishListener;
    private UserSelectListener userInfoListener;
    private int mode = 1;

    public AnimPopView(Context context) {
        super(context);
        initView(context);
    }

    public AnimPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnimPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anim_pop, this);
        setClipChildren(false);
        headerImage = (SimpleDraweeView) findViewById(R.id.header_iv);
        msgText = (TextView) findViewById(R.id.msg_tv);
        coverImage = (SimpleDraweeView) findViewById(R.id.cover_iv);
        vipIcon = (ImageView) findViewById(R.id.celebrity_vip);
    }

    /**
     * giftInfo and its gift bean must not be null. Empty avatar or cover URLs leave those images
     * as they are.
     */
    public void setInfo(final IMGiftBean giftInfo) {
        BadgeIconHelper.setVipIcon(vipIcon, giftInfo.getYtypevt());
        if (!TextUtils.isEmpty(giftInfo.getAvatar())) {
            headerImage.setImageURI(Uri.parse(giftInfo.getAvatar()));
        }
        if (!TextUtils.isEmpty(giftInfo.getGiftBean().getCover())) {
            coverImage.setImageURI(giftInfo.getGiftBean().getCover());
        }

        String msg;
        // The seat number picks the message. Any value other than 0, 99 and -1 puts the seat into
        // one string (seat 3 takes this branch). 0 uses a fixed string, and 99 or -1 fall through
        // to the string with the sender's nickname and gift name.
        if (giftInfo.getSeatno() != 0 && giftInfo.getSeatno() != 99 && giftInfo.getSeatno() != -1) {
            msg = String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2913), giftInfo.getSeatno());
        } else if (giftInfo.getSeatno() == 0) {
            msg = String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2246));
        } else {
            msg = String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2271), giftInfo.getNickname(), giftInfo.getGiftBean().getName());
        }
        // For noble level 5 and above the text becomes a span so the nickname can be coloured.
        // getNickName and getNickname are separate getters, and only getNickName is searched for
        // in the message.
        if (giftInfo.getNobleLevel() >= 5 && giftInfo.getNickName() != null) {
            //贵族vip通知
            SpannableString spannableString = new SpannableString(msg);
            // Colours the nickname where it appears in msg; a message that does not
            // contain it is shown without colour.
            int nickStart = msg.indexOf(giftInfo.getNickName());
            if (nickStart >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.noble_nickname_color1)), nickStart, nickStart + giftInfo.getNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            msgText.setText(spannableString);
        } else {
            msgText.setText(msg);
        }


        // The listener field is read at click time, so a user listener set after setInfo still
        // receives the click. The UserBean is rebuilt from the gift's sender fields.
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserBean userBean = new UserBean();
                userBean.setMemberid(giftInfo.getMemberid());
                userBean.setNickname(giftInfo.getNickname());
                userBean.setAvatar(giftInfo.getAvatar());
                userBean.setYtypevt(giftInfo.getYtypevt());
                userBean.setYtypename(giftInfo.getYtypename());
                userBean.setIsAnnoy(giftInfo.getIsAnnoy());
                userBean.setMsgFrom(giftInfo.getMsgFrom());
                if (userInfoListener != null) {
                    userInfoListener.onUserSelected(userBean);
                }
            }
        });
    }

    public void setOnAnimationFinishListener(ViewClickListener listener) {
        finishListener = listener;
    }

    public void setUserInfoListener(UserSelectListener listener) {
        this.userInfoListener = listener;
    }

    /**
     * The OvershootInterpolator set here replaces any interpolator in the animator resource. When
     * the enter animation ends, hideWhat is posted with a 3000 ms delay, and that message starts
     * the exit animation.
     */
    public void playEnterAnim() {
        Animator enterAnim = AnimatorInflater.loadAnimator(getContext(), R.animator.gift_pop_enter);
        enterAnim.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                handler.sendEmptyMessageDelayed(hideWhat, 3000);
            }
        });
        enterAnim.setInterpolator(new OvershootInterpolator());
        enterAnim.setTarget(this);
        enterAnim.start();
    }

    /**
     * When the exit animation ends, the finish listener receives this view. AnimPopContainer uses
     * that call to remove the view and show the next item.
     */
    public void playExitAnim() {
        Animator exitAnim = AnimatorInflater.loadAnimator(getContext(), R.animator.gift_pop_exit);
        exitAnim.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finishListener != null) {
                    finishListener.onViewClick(AnimPopView.this);
                }
            }
        });
        exitAnim.setTarget(this);
        exitAnim.start();
    }
}
