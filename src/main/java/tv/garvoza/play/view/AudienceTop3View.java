/*
 * Shows the top three audience members in three fixed slots. Each slot is an avatar, name,
 * contribution text, hat and noble medal, held at the same index of five parallel arrays. setData
 * fills slot i from list item i and resets unused slots to a placeholder. The list is kept so that
 * a tap on an avatar maps back to its member and is posted on the default EventBus as a user-card
 * request.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.AudienceListBean;
import tv.garvoza.play.bean.event.ShowUserCardBean;

public class AudienceTop3View extends LinearLayout implements View.OnClickListener {

    /**
     * Holds the list last passed to setData, which is assigned rather than copied; onClick reads
     * it at tap time.
     */
    private List<AudienceListBean.AudienMemberBean> members;
    private SimpleDraweeView[] avatarViews;
    private TextView[] nameViews;
    private TextView[] goldViews;
    private ImageView[] hatViews;
    private HeadNobelMedalView[] nobleViews;

    public AudienceTop3View(Context context) {
        this(context, null);
    }

    public AudienceTop3View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_audience_top3, this);
        // Index 0, 1 and 2 of every array belong to the same slot, so the three lookups in each
        // array keep this order.
        avatarViews = new SimpleDraweeView[3];
        avatarViews[0] = (SimpleDraweeView) findViewById(R.id.iv_audien1);
        avatarViews[1] = (SimpleDraweeView) findViewById(R.id.iv_audien2);
        avatarViews[2] = (SimpleDraweeView) findViewById(R.id.iv_audien3);
        nameViews = new TextView[3];
        nameViews[0] = (TextView) findViewById(R.id.tv_name1);
        nameViews[1] = (TextView) findViewById(R.id.tv_name2);
        nameViews[2] = (TextView) findViewById(R.id.tv_name3);
        goldViews = new TextView[3];
        goldViews[0] = (TextView) findViewById(R.id.tv_contribute1);
        goldViews[1] = (TextView) findViewById(R.id.tv_contribute2);
        goldViews[2] = (TextView) findViewById(R.id.tv_contribute3);
        hatViews = new ImageView[3];
        hatViews[0] = (ImageView) findViewById(R.id.iv_hat1);
        hatViews[1] = (ImageView) findViewById(R.id.iv_hat2);
        hatViews[2] = (ImageView) findViewById(R.id.iv_hat3);
        nobleViews = new HeadNobelMedalView[3];
        nobleViews[0] = (HeadNobelMedalView) findViewById(R.id.iv_noble1);
        nobleViews[1] = (HeadNobelMedalView) findViewById(R.id.iv_noble2);
        nobleViews[2] = (HeadNobelMedalView) findViewById(R.id.iv_noble3);

        // Only avatars react to taps, and this view is the listener for all three.
        for (SimpleDraweeView v : avatarViews) {
            v.setOnClickListener(this);
        }
    }

    public void setData(List<AudienceListBean.AudienMemberBean> audiences){
        //只显示前3个
        members = audiences;
        // Three or more members fill every slot and the rest are ignored. For example, two members
        // fill slots 0 and 1 and reset slot 2.
        switch (audiences.size()){
            case 0:
                setDefault(0);
                setDefault(1);
                setDefault(2);
                break;
            case 1:
                setInfo(audiences.get(0), 0);
                setDefault(1);
                setDefault(2);
                break;
            case 2:
                setInfo(audiences.get(0), 0);
                setInfo(audiences.get(1), 1);
                setDefault(2);
                break;
            default:
                setInfo(audiences.get(0), 0);
                setInfo(audiences.get(1), 1);
                setInfo(audiences.get(2), 2);
                break;
        }
    }

    /**
     * index must be 0 to 2, since each array holds three views. An empty avatar URL keeps the
     * slot's earlier image, such as the sofa from setDefault. The background ring follows the
     * rank, and the gold amount is formatted with the Chinese locale.
     */
    public void setInfo(AudienceListBean.AudienMemberBean member, int index){
        hatViews[index].setVisibility(VISIBLE);

        nobleViews[index].setNoble(member.getNobleLevel(), member.getNobleStar());

        if(!TextUtils.isEmpty(member.getAvatar())){
            avatarViews[index].setImageURI(Uri.parse(member.getAvatar()));
        }
        switch (index){
            case 0:
                avatarViews[index].setBackgroundResource(R.drawable.shape_audien_cham1);
                break;
            case 1:
                avatarViews[index].setBackgroundResource(R.drawable.shape_audien_cham2);
                break;
            case 2:
                avatarViews[index].setBackgroundResource(R.drawable.shape_audien_cham3);
                break;
        }
        nameViews[index].setText(member.getNickName() == null ? "" : member.getNickName());
        goldViews[index].setText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1910), member.getGold()));
    }

    /**
     * Resets every widget of the slot: hat hidden, placeholder name and gold texts, default ring,
     * sofa image and noble level 0. A slot emptied by a shorter list therefore shows nothing of
     * its earlier member.
     */
    public void setDefault(int index){
        hatViews[index].setVisibility(GONE);
        nameViews[index].setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_300));
        goldViews[index].setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2029));
        avatarViews[index].setBackgroundResource(R.drawable.shape_audien_cham_default);
        avatarViews[index].setImageResource(R.drawable.img_bg_sofa);
        nobleViews[index].setNoble(0, 0);
    }

    @Override
    public void onClick(View view) {
        // A null or empty list ignores taps. Each branch checks that the list is long enough for
        // the tapped slot, so a placeholder slot does nothing. A match posts a ShowUserCardBean
        // built from that member, with from set to 1.
        if (members == null || members.size() == 0) {
            return;
        }
        SimpleDraweeView currentView = (SimpleDraweeView) view;
        ShowUserCardBean userCardBean;
        if (members.size() >= 1 && currentView == avatarViews[0] && members.get(0) != null) {
            userCardBean = new ShowUserCardBean(members.get(0).getMemberId(), members.get(0).getNickName()
                    , members.get(0).getLevel(), members.get(0).getNobleLevel(),members.get(0).getAvatar());
            userCardBean.setFrom(1);
            EventBus.getDefault().post(userCardBean);
        } else if (members.size() >= 2 && currentView == avatarViews[1] && members.get(1) != null) {
            userCardBean = new ShowUserCardBean(members.get(1).getMemberId(), members.get(1).getNickName()
                    , members.get(1).getLevel(), members.get(1).getNobleLevel(),members.get(1).getAvatar());
            userCardBean.setFrom(1);
            EventBus.getDefault().post(userCardBean);
        } else if (members.size() >= 3 && currentView == avatarViews[2] && members.get(2) != null) {
            userCardBean = new ShowUserCardBean(members.get(2).getMemberId(), members.get(2).getNickName()
                    , members.get(2).getLevel(), members.get(2).getNobleLevel(),members.get(2).getAvatar());
            userCardBean.setFrom(1);
            EventBus.getDefault().post(userCardBean);
        }
    }
}
