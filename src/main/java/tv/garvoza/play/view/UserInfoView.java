package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.custom.ActivityLauncher;
import com.valvivio.im.bean.UserBean;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;

/**
 * User card of the room (a tap on a viewer or the anchor): avatar, nickname and signature, "@" to
 * start a comment at the user, and private chat (the button's tag is the user's member id, as a
 * Long). Private chat and "@" are hidden on the viewer's own card. A tap outside the card closes it.
 */
public class UserInfoView extends BaseDialogView {

    public interface OnAtClickListener {
        void onClick(String nickName);
    }

    private SimpleDraweeView avatarView;
    private TextView nickText;
    private TextView descText;
    private View atButton;
    private View privateChatButton;
    private UserBean userBean;
    private OnAtClickListener atListener;
    private boolean reportShow;

    public UserInfoView(Context context) {
        super(context);
    }

    @Override
    protected void initContent(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_play_user_info, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.user_info_avatar);
        nickText = (TextView) findViewById(R.id.user_info_nick);
        descText = (TextView) findViewById(R.id.user_info_desc);
        atButton = findViewById(R.id.user_info_at);
        privateChatButton = findViewById(R.id.user_info_private_chat);
        atButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (atListener != null && userBean != null) {
                    atListener.onClick(userBean.getNickname());
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.user_info_card).setClickable(true);
    }

    public void setUserBean(UserBean bean, LiveBean room) {
        userBean = bean;
        avatarView.setImageURI(bean.getAvatar());
        nickText.setText(bean.getNickname());
        descText.setText(bean.getDesc());
        privateChatButton.setTag(Long.valueOf(bean.getMemberid()));
        boolean mine = bean.getMemberid() == MemberBean.getInstance().getMemberid();
        privateChatButton.setVisibility(mine ? GONE : VISIBLE);
        showAt();
    }

    /** "@" shows on another member's card in a room that takes it (the card room's card sets no listener). */
    private void showAt() {
        boolean mine = userBean == null || userBean.getMemberid() == MemberBean.getInstance().getMemberid();
        atButton.setVisibility(mine || atListener == null ? GONE : VISIBLE);
    }

    public void setPrivateChatClickListener(OnClickListener listener) {
        privateChatButton.setOnClickListener(listener);
    }

    public void setAtAndCommentListener(OnAtClickListener listener) {
        atListener = listener;
        showAt();
    }

    /** A tap on the avatar opens the user's member page. */
    public void setHeaderIVClick() {
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userBean == null) {
                    return;
                }
                MemberBean info = new MemberBean();
                info.setMemberid(userBean.getMemberid());
                info.setNickname(userBean.getNickname());
                info.setAvatar(userBean.getAvatar());
                new ActivityLauncher().startMemberInfo(getContext(), info);
            }
        });
    }

    /** Whether the card is the room anchor's (the anchor's card offers a report entry). */
    public void setReportShow(boolean show) {
        reportShow = show;
        View report = findViewById(R.id.user_info_report);
        report.setVisibility(show ? VISIBLE : GONE);
        report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClassName(getContext(), "com.yixia.live.activity.ReportMemberActivity");
                getContext().startActivity(intent.putExtra("memberid", userBean.getMemberid()));
            }
        });
    }

    @Override
    protected Animator getEnterAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
    }

    @Override
    protected Object getEnterAnimView() {
        return findViewById(R.id.user_info_card);
    }

    @Override
    protected Animator getExitAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.exit_bottom_to);
    }

    @Override
    protected Object getExitAnimView() {
        return findViewById(R.id.user_info_card);
    }
}
