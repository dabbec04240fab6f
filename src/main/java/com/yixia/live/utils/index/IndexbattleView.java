/*
 * Horizontal strip of up to two home-page cards: a friend card from FriendCardBuilder and a sport
 * card from SportCardBuilder. loadData starts a DataCallback whose onFinish copies response items
 * into per-slot fields and sets showFirstCard and showSecondCard by comparing each item's
 * android_v with the app version. It then calls updateLayout, which adds and binds the cards those
 * flags select. setFriendRefresh uses the same flags to refresh only the built cards, and
 * SportEnterListener receives a separate version check for the sport entry.
 */
package com.yixia.live.utils.index;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.bean.MainQuickAllBean;
import com.yixia.live.network.DataCallback;
import tv.garvoza.base.util.AppVersionHelper;
import com.yixia.liveshow.R;

public class IndexbattleView extends LinearLayout{

    private String firstUrl;
    private String firstImageUrl;
    private String firstTitle;
    private String firstDesc;
    private int firstQid;
    private String secondUrl;
    private String secondTitle;
    private String secondDesc;
    private int secondQid;
    private Context context;
    /**
     * Both flags start false and are rewritten by each successful load. They are the only input
     * updateLayout and setFriendRefresh use to decide which cards exist.
     */
    private boolean showSecondCard = false;//默认为false
    private boolean showFirstCard = false;
    private String firstAndroidV;
    private String secondAndroidV;
    /**
     * Image2 URLs are set only when the response has two or more items, and they are used only in
     * the side-by-side layout.
     */
    private String firstImage2Url;
    private String secondImage2Url;
    private String secondMatchImage;
    private String firstMatchImage;
    private SportCardBuilder sportCardBuilder;
    private FriendCardBuilder friendCardBuilder;
    private SportEnterListener sportEnterListener;

    public IndexbattleView(Context context) {
        this(context,null);
    }

    public IndexbattleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IndexbattleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * The builders are created once per view and reused across loads. The view stays GONE until
     * updateLayout decides a card can show.
     */
    private void initView(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        sportCardBuilder = new SportCardBuilder();
        friendCardBuilder = new FriendCardBuilder();

        //设置默认不显示
        setVisibility(View.GONE);
    }

    /**
     * Set the listener before calling this, because the sport check result is dropped while
     * sportEnterListener is null. On failure the previous cards and flags stay as they were.
     */
    public void loadData(){
        new DataCallback(){

            @Override
            public void onFinish(boolean success, String msg, MainQuickAllBean data) {
                if(success){
                    int bottomViewSize = data.getZhwMainQuick().getList().size();
                    // An empty list hides the strip but keeps any cards and flags from an earlier
                    // load.
                    if(bottomViewSize == 0){
                        setVisibility(GONE);
                    }else {
                        // Clearing first keeps repeated loads from stacking cards, because
                        // updateLayout only adds views.
                        removeAllViews();
                        // With two or more items every pass reads items 0 and 1, so the fields end
                        // the same as after one pass and later items are never read.
                        for (int i = 0; i < bottomViewSize; i++) {
                            if (bottomViewSize == 1) {
                                //判断当前控件属性
                                if (data.getZhwMainQuick().getList().get(i).getQid() == 102) {
                                    // image1 always lands in firstImageUrl, whichever slot the
                                    // item fills, because both single-card branches of
                                    // updateLayout bind firstImageUrl.
                                    firstImageUrl = data.getZhwMainQuick().getList().get(i).getImage1();
                                    secondTitle = data.getZhwMainQuick().getList().get(i).getTitle();
                                    secondDesc = data.getZhwMainQuick().getList().get(i).getDesc();
                                    secondAndroidV = data.getZhwMainQuick().getList().get(i).getAndroid_v();
                                    secondQid = data.getZhwMainQuick().getList().get(i).getQid();
                                    secondUrl = data.getZhwMainQuick().getList().get(i).getUrl();
                                    secondMatchImage = data.getZhwMainQuick().getList().get(i).getMatch_image();
                                    showFirstCard = false;
                                    new AppVersionHelper();
                                    // The card shows only when compareVersion returns false for
                                    // the pair (app version, item android_v); a true result hides
                                    // it.
                                    if (!AppVersionHelper.compareVersion(new AppVersionHelper().getAppVersion(context), secondAndroidV)) {
                                        showSecondCard = true;
                                    } else {
                                        showSecondCard = false;
                                    }
                                } else {
                                    firstImageUrl = data.getZhwMainQuick().getList().get(i).getImage1();
                                    firstTitle = data.getZhwMainQuick().getList().get(i).getTitle();
                                    firstDesc = data.getZhwMainQuick().getList().get(i).getDesc();
                                    firstAndroidV = data.getZhwMainQuick().getList().get(i).getAndroid_v();
                                    firstQid = data.getZhwMainQuick().getList().get(i).getQid();
                                    firstUrl = data.getZhwMainQuick().getList().get(i).getUrl();
                                    firstMatchImage = data.getZhwMainQuick().getList().get(i).getMatch_image();
                                    showSecondCard = false;
                                    new AppVersionHelper();
                                    if (!AppVersionHelper.compareVersion(new AppVersionHelper().getAppVersion(context), firstAndroidV)) {
                                        showFirstCard = true;
                                    } else {
                                        showFirstCard = false;
                                    }
                                }
                            } else {
                                // With two or more items, item 0 always fills the friend slot and
                                // item 1 the sport slot, whatever their qid values.
                                firstTitle = data.getZhwMainQuick().getList().get(0).getTitle();
                                firstDesc = data.getZhwMainQuick().getList().get(0).getDesc();
                                firstQid = data.getZhwMainQuick().getList().get(0).getQid();
                                firstUrl = data.getZhwMainQuick().getList().get(0).getUrl();
                                firstMatchImage = data.getZhwMainQuick().getList().get(0).getMatch_image();

                                secondTitle = data.getZhwMainQuick().getList().get(1).getTitle();
                                secondDesc = data.getZhwMainQuick().getList().get(1).getDesc();
                                secondQid = data.getZhwMainQuick().getList().get(1).getQid();
                                secondUrl = data.getZhwMainQuick().getList().get(1).getUrl();
                                secondMatchImage = data.getZhwMainQuick().getList().get(1).getMatch_image();

                                // The side-by-side layout binds image2 rather than image1, so
                                // image1 is not read in this branch.
                                firstImage2Url = data.getZhwMainQuick().getList().get(0).getImage2();
                                secondImage2Url = data.getZhwMainQuick().getList().get(1).getImage2();

                                firstAndroidV = data.getZhwMainQuick().getList().get(0).getAndroid_v();
                                secondAndroidV = data.getZhwMainQuick().getList().get(1).getAndroid_v();
                                new AppVersionHelper();
                                // Each slot is checked on its own. For example, if item 0 passes
                                // and item 1 fails, only the friend card is flagged.
                                if (!AppVersionHelper.compareVersion(new AppVersionHelper().getAppVersion(context), firstAndroidV)) {
                                    showFirstCard = true;
                                } else {
                                    showFirstCard = false;
                                }
                                new AppVersionHelper();
                                if (!AppVersionHelper.compareVersion(new AppVersionHelper().getAppVersion(context), secondAndroidV)) {
                                    showSecondCard = true;
                                } else {
                                    showSecondCard = false;
                                }
                            }
                        }

                        updateLayout();
                        // The sport check runs only when the response carries a sport object with
                        // a non-null version, and it does not depend on the card flags.
                        if (data.getZhwMainQuick().getSport() != null && data.getZhwMainQuick().getSport().getSportAndroidV() != null) {
                            new AppVersionHelper();
                            // Unlike the card rule, the listener receives compareVersion's result
                            // unchanged: a false result passes false, and a true result passes
                            // true.
                            if (!AppVersionHelper.compareVersion(new AppVersionHelper().getAppVersion(getContext()), data.getZhwMainQuick().getSport().getSportAndroidV())) {
                                if (sportEnterListener != null) {
                                    sportEnterListener.onSportVersionChecked(false);
                                }
                            } else {
                                if (sportEnterListener != null) {
                                    sportEnterListener.onSportVersionChecked(true);
                                }
                            }
                        }
                    }
                }else{
                    ToastUtil.showToast(context,msg);
                }
            }

        }.start();
    }

    /**
     * Adds views without clearing, so it relies on the removeAllViews in loadData. Each card is
     * created before its data is bound.
     */
    private void updateLayout() {
        if (showSecondCard && showFirstCard) {
            setVisibility(VISIBLE);
            // Both cards get width 0 and weight 1, so they split the row evenly. The friend card
            // has a 3dp right margin and the sport card a 3dp left margin, leaving a 6dp gap
            // between them.
            addCardWithMargin(false, friendCardBuilder.createView(context, false, firstUrl), 0, DensityUtil.dip2px(context, 3.0F));
            friendCardBuilder.bindData(firstImage2Url, firstTitle, firstDesc, firstQid, firstMatchImage);//数据绑定，适配器用这种
            addCardWithMargin(false, sportCardBuilder.createView(context, false, secondUrl), DensityUtil.dip2px(context, 3.0F), 0);
            sportCardBuilder.bindData(secondImage2Url, secondTitle, secondDesc, secondQid, secondMatchImage);
        } else if (showSecondCard && !showFirstCard) {
            setVisibility(VISIBLE);
            // A lone card takes the full width with no margins; createView gets true here and
            // false in the two-card case.
            addCard(true, sportCardBuilder.createView(context, true, secondUrl));
            // The sport card binds firstImageUrl because the single-item branch of loadData stores
            // image1 there for either slot.
            sportCardBuilder.bindData(firstImageUrl, secondTitle, secondDesc, secondQid, secondMatchImage);
        } else if (showFirstCard && !showSecondCard) {
            setVisibility(VISIBLE);
            addCard(true, friendCardBuilder.createView(context, true, firstUrl));
            friendCardBuilder.bindData(firstImageUrl, firstTitle, firstDesc, firstQid, firstMatchImage);
        } else {
            // When neither flag is set, for example when both items fail the version check, the
            // strip is hidden.
            setVisibility(GONE);
        }
    }

    /**
     * 刷新当前显示的卡片
     */
    public void setFriendRefresh(){
        if (showSecondCard && showFirstCard) {
            sportCardBuilder.refresh();
            friendCardBuilder.refresh();
        } else if (showSecondCard && !showFirstCard) {
            sportCardBuilder.refresh();
        } else if (showFirstCard && !showSecondCard) {
            friendCardBuilder.refresh();
        }
    }
    /**
     * Each card sits inside its own inflated view_shadow_layout. Passing match_parent false
     * switches to width 0 with weight 1, so sibling cards share the row by weight.
     */
    private void addCard(boolean match_parent, View itemView) {
        LinearLayout itemLayout = (LinearLayout) View.inflate(context, R.layout.view_shadow_layout, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (!match_parent) {
            params.width = 0;
            params.weight = 1;
        }
        itemLayout.addView(itemView);
        addView(itemLayout, params);
    }

    private void addCardWithMargin(boolean match_parent, View itemView, int margin_left, int margin_right) {
        LinearLayout itemLayout = (LinearLayout) View.inflate(context, R.layout.view_shadow_layout, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (!match_parent) {
            params.width = 0;
            params.weight = 1;
        }
        params.leftMargin = margin_left;
        params.rightMargin = margin_right;
        itemLayout.addView(itemView);
        addView(itemLayout, params);
    }

    public void setShowSportEnterListener(SportEnterListener sportEnterListener) {
        this.sportEnterListener = sportEnterListener;
    }

    /**
     * loadSuccess carries compareVersion's result for the sport version, not whether the network
     * load succeeded.
     */
    public interface SportEnterListener {
        void onSportVersionChecked(boolean loadSuccess);
    }
}
