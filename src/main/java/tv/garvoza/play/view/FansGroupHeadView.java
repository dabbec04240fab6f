/*
 * Fills the fans group header (names, level, honor icon, avatar and a percent progress bar) and
 * turns taps on its texts and images into web pages or activities. setBean shows an anchor's group
 * level and setBeanAtloverFans shows the current member's own fan level; both keep the bean for
 * the click handlers. lockFansList switches to an editing mode: the fans list label opens the
 * nickname editor, the title becomes a fixed string, the avatar tap stops working and tv_now
 * becomes 1. buildTitle reads that flag when setBean runs, so lockFansList must come first for the
 * title to match.
 */
package tv.garvoza.play.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import com.yixia.base.util.ToastUtil;
import com.valvivio.framework.AppUrls;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.TrueLoveActivity;
import tv.garvoza.play.api.ApiConfigRequest;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.reflex.stats.ActionReporter;

public class FansGroupHeadView extends RelativeLayout {

    private Context context;
    private TextView nameText;
    private TextView starListText;
    private TextView nickText;
    private TextView fansListText;
    private TextView levelText;
    private ImageView faqIcon;
    private SimpleDraweeView honorImage, headImage;
    private TextView progressText;
    private SpringProgressView levelProgress;
    /**
     * Last bean passed to either setter; every click handler except the FAQ icon returns early
     * while it is null.
     */
    private LoveFansBean fansBean;

    private boolean isFansListLocked;//为true时点击编辑粉丝团昵称

    public FansGroupHeadView(Context context) {
        super(context);
        init(context);
    }

    public FansGroupHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FansGroupHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_fansgrouphead, this);
        bindViews();
        setClickListeners();
    }

    private void bindViews() {
        nameText = (TextView) findViewById(R.id.tv_name);
        starListText = (TextView) findViewById(R.id.tv_starlist);
        nickText = (TextView) findViewById(R.id.tv_nick);
        fansListText = (TextView) findViewById(R.id.tv_fanslist);
        levelText = (TextView) findViewById(R.id.tv_level);
        faqIcon = (ImageView) findViewById(R.id.iv_faq);
        honorImage = (SimpleDraweeView) findViewById(R.id.iv_honor);
        headImage = (SimpleDraweeView) findViewById(R.id.iv_head);
        progressText = (TextView) findViewById(R.id.tv_progress);
        levelProgress = (SpringProgressView) findViewById(R.id.progress_level);
        // A maximum of 100 lets the progress values below be passed as percentages.
        levelProgress.setMaxCount(100);
    }

    public void setBean(LoveFansBean bean) {
        if (bean != null) {
            fansBean = bean;
            nameText.setText(buildTitle(bean));
            // getLoveFansGroupBean and getAnchorLevelBean are dereferenced without checks, so both
            // must be non-null.
            nickText.setText(bean.getLoveFansGroupBean().getGroupName());
            levelText.setText("Lv." + bean.getAnchorLevelBean().getLevel());
            honorImage.setImageURI(bean.getAnchorLevelBean().getsIcon());
            headImage.setImageURI(bean.getLoveFansGroupBean().getAnchorAvatar());
            float progress;
            // Progress is score / nextLevelScore × 100, e.g. 450 / 600 gives 75; a result above
            // 100 falls back to 0, and a nextLevelScore of 0 shows a full bar.
            if (bean.getAnchorLevelBean().getNextLevelScore() != 0) {
                progress = Float.valueOf(bean.getLoveFansGroupBean().getScore()) /
                        Float.valueOf(bean.getAnchorLevelBean().getNextLevelScore()) * 100;
                progress = progress <= 100 ? progress : 0;
            } else {
                progress = 100;
            }
            levelProgress.setCurrentCount(progress);
            // Shows score over the next level score, e.g. 450/600.
            setScoreText(Integer.valueOf(bean.getLoveFansGroupBean().getScore()), bean.getAnchorLevelBean().getNextLevelScore());
        }
    }

    public void lockFansList() {
        isFansListLocked = true;
        // The title set by setBean is not rebuilt here; it changes on the next setBean.
        fansListText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2206));
    }

    public void hideHeaderViews() {
        // Hiding tv_name also disables the avatar tap, whose handler checks that view's
        // visibility.
        findViewById(R.id.tv_name).setVisibility(GONE);
        findViewById(R.id.iv_faq).setVisibility(GONE);
        findViewById(R.id.tv_starlist).setVisibility(GONE);
    }

    private void setClickListeners() {
        faqIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // The url path comes from the group_faq entry of the group url map; an empty or
                // missing entry shows a toast, otherwise scheme and host are prefixed to it.
                if (TextUtils.isEmpty((url = ApiConfigRequest.getGroupUrls(context).get("group_faq")))) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2814));
                } else {
                    String pageUrl = AppUrls.scheme + AppUrls.wwwHost + url;
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.WebActivity"));
                    intent.putExtra("url", pageUrl);
                    context.startActivity(intent);
                    ActionReporter.report(context, "Audience_FansGroupHalfpage_FAQ", "Audience_FansGroupHalfpage_FAQ");
                }
            }
        });
        fansListText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fansBean == null)
                    return;
                // In locked mode the label edits the group nickname; the result comes back under
                // request code 546, and the cast needs context to be an Activity.
                if (isFansListLocked) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.LoveFansEditNickActivity"));
                    intent.putExtra("title", ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2291));
                    intent.putExtra("anchor_id", MemberBean.getInstance().getMemberid());
                    // The editor gets a limit of 6 characters and is prefilled with the current
                    // group name when a group bean exists.
                    intent.putExtra("maxLength", 6);
                    intent.putExtra("hint", ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2967));
                    if (fansBean.getLoveFansGroupBean() != null)
                        intent.putExtra("value", fansBean.getLoveFansGroupBean().getGroupName());
                    ((Activity) context).startActivityForResult(intent, 546);
                } else {
                    String url;
                    if (TextUtils.isEmpty((url = ApiConfigRequest.getGroupUrls(context).get("group_fans_list")))) {
                        ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2814));
                    } else {
                        // Adds group_id, tv_now from getType and secdata, e.g. path /fans, group
                        // 12 and tv_now 0 give scheme + host + /fans?group_id=12&tv_now=0&secdata=
                        // followed by the sec data.
                        String pageUrl = AppUrls.scheme + AppUrls.wwwHost + url + "?group_id=" + fansBean.getLoveFansGroupBean().getGroupId() + "&tv_now=" + getType() + "&secdata=" + AsyncRequest.getSecData();
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.WebActivity"));
                        intent.putExtra("url", pageUrl);
                        context.startActivity(intent);
                        ActionReporter.report(context, "Audience_FansGroupHalfpage_FansRank", "Audience_FansGroupHalfpage_FansRank");
                    }
                }
            }
        });
        starListText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fansBean == null)
                    return;
                String url;
                if (TextUtils.isEmpty((url = ApiConfigRequest.getGroupUrls(context).get("group_list")))) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2814));
                } else {
                    // The star list is keyed by the MemberBean singleton's member id rather than
                    // by the group.
                    String pageUrl = AppUrls.scheme + AppUrls.wwwHost + url +
                            "?memberid=" + MemberBean.getInstance().getMemberid() +
                            "&tv_now=" + getType() + "&secdata=" + AsyncRequest.getSecData();
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.WebActivity"));
                    intent.putExtra("url", pageUrl);
                    context.startActivity(intent);
                    ActionReporter.report(context, "Audience_FansGroupHalfpage_PublishRank", "Audience_FansGroupHalfpage_PublishRank");
                }
            }
        });
        headImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail page opens only when a bean is set, the view is not locked and
                // hideHeaderViews has not hidden tv_name; anchorId is parsed to a long with
                // Long.valueOf.
                if (fansBean != null && !isFansListLocked && findViewById(R.id.tv_name).getVisibility() != GONE) {
                    Intent intent = new Intent(context, TrueLoveActivity.class);
                    intent.putExtra("anchorNick", fansBean.getLoveFansGroupBean().getAnchorName());
                    intent.putExtra("anchorId", Long.valueOf(fansBean.getLoveFansGroupBean().getAnchorId()));
                    intent.putExtra("status", fansBean.getIsFans());
                    context.startActivity(intent);
                    ActionReporter.report(context, "Audience_FansGroupHalfpage_Details", "Audience_FansGroupHalfpage_Details");
                }
            }
        });
    }

    /**
     * Locked mode uses a fixed string; otherwise the anchor name is cut to its first 6 characters
     * plus "..." before the suffix, so ABCDEFGH becomes ABCDEF... followed by the suffix.
     */
    private String buildTitle(LoveFansBean bean) {
        String title;
        if (isFansListLocked) {
            title = ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_575);
        } else {
            String nick = bean.getLoveFansGroupBean().getAnchorName();
            if (nick != null && nick.length() > 6)
                nick = nick.substring(0, 6) + "...";
            title = nick + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2797);
        }
        return title;
    }

    /**
     * Returns 0 only when unlocked and the app_state value in the directSP preferences (default 0)
     * is not 3; otherwise 1.
     */
    private int getType() {
        return !isFansListLocked && context.getSharedPreferences("directSP", 0).getInt("app_state", 0) != 3 ? 0 : 1;
    }

    /**
     * Shows the member's own nickname and avatar from MemberBean with the bean's fan level,
     * leaving the title and honor icon untouched.
     */
    public void setBeanAtloverFans(LoveFansBean bean) {
        if (bean != null) {
            fansBean = bean;
            nickText.setText(MemberBean.getInstance().getNickname());
            levelText.setText("Lv." + bean.getFansLevelBean().getLevel());
            headImage.setImageURI(MemberBean.getInstance().getAvatar());
            float progress;
            // Progress is getFansScoreTotal / getMax × 100, e.g. 30 over 120 gives 25; a result
            // over 100 falls back to 0, and a nextLevelScore of 0 shows a full bar.
            if (bean.getFansLevelBean().getNextLevelScore() != 0) {
                progress = Float.valueOf(bean.getFansScoreTotal()) / Float.valueOf(bean.getFansLevelBean().getMax()) * 100;
                progress = progress <= 100 ? progress : 0;
            } else {
                progress = 100;
            }
            levelProgress.setCurrentCount(progress);
            // The counter shows total over max, e.g. 30/120.
            setScoreText(Integer.valueOf(bean.getFansScoreTotal()), bean.getFansLevelBean().getMax());
        }
    }

    private void setScoreText(int score, int maxScore) {
        progressText.setText(score + "/" + maxScore);
    }

}
