/*
 * Gift panel for private chat that leaves the data work to a ChatGiftPanelContract.Presenter
 * created in initPresenter. The presenter supplies the gift page views and the indicator dots, and
 * this view places them in a ViewPager and a dot row. The presenter calls back to update the coin
 * balance, enable the send button or show a dialog. Tapping send logs an analytics event and buys
 * the gift when the presenter's check passes.
 */
package com.yixia.privatechat.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.contract.ChatGiftPanelContract;
import com.yixia.privatechat.presenter.ChatGiftPanelPersenter;
import com.yixia.privatechat.presenter.PresenterView;
import com.yixia.privatechat.reflect.umeng.UmengUtil;

import java.util.Locale;

import tv.garvoza.base.util.ActivityUtil;
import tv.garvoza.base.util.ResourceUtil;

public class ChatGiftPanelView extends PresenterView<ChatGiftPanelContract.Presenter> implements View.OnClickListener, ChatGiftPanelContract.View {
    /**
     * Kept so initView can pass the id on when setUserid ran before the presenter existed.
     */
    private long userid;
    private ViewPager giftViewPager;
    private RelativeLayout mParentLay;
    private LinearLayout mChargeLay;
    private RelativeLayout mBottomLay;
    private TextView mGoldCoin;
    private Button mSendGiftBtn;
    private RelativeLayout mDoubleHitLay;
    private TextView timeTV;
    private LinearLayout point_layout;
    /**
     * Chooses which analytics key a send click reports; it is false unless setLiveVideoRomm is
     * called.
     */
    private boolean isLiveVideoRoom = false;

    public ChatGiftPanelView(Context context) {
        super(context);
    }

    public ChatGiftPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveVideoRomm(boolean isLiveVideoRoom){
        this.isLiveVideoRoom = isLiveVideoRoom;
    }

    public void setUserid(long userid) {
        this.userid =userid;
        if (mPresenter!=null){
            mPresenter.setUserId(userid);
        }
    }

    @Override
    public void showView(int position) {
    }

    @Override
    public void hideView(int position) {
    }

    @Override
    protected void findView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.private_chat_gifts, this);

        mParentLay = (RelativeLayout) findViewById(R.id.gift_lay);
        giftViewPager = (ViewPager) findViewById(R.id.gift_viewpager);
        mChargeLay = (LinearLayout) findViewById(R.id.charge_lay);
        mBottomLay = (RelativeLayout) findViewById(R.id.gift_bottom_lay);
        mGoldCoin = (TextView) findViewById(R.id.goldCoin_value);
        mSendGiftBtn = (Button) findViewById(R.id.send_gift_btn);
        mDoubleHitLay = (RelativeLayout) findViewById(R.id.double_hit_lay);
        timeTV = (TextView) findViewById(R.id.gift_time_tv);
        point_layout = (LinearLayout) findViewById(R.id.point_layout);
    }

    @Override
    protected void initView() {
        // Needs mPresenter to be set already. The user id is passed before start is called.
        mPresenter.setUserId(userid);
        // Cleared before start, so dots added through onInitPagerPoint are not appended to an
        // older set.
        point_layout.removeAllViews();
        mPresenter.start();
        timeTV.setText("3");
        // Send stays disabled until the presenter calls setGiftBackground(true).
        setGiftBackground(false);
        int windowWidth = ActivityUtil.getTopActivity().getWindowManager()
                .getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Room for two rows of quarter-width cells plus 40 dp. The division happens first, so a
        // width of 1080 gives 270 * 2 = 540 px plus 40 dp.
        layoutParams.height = windowWidth / 4 * 2 + DensityUtil.dip2px(mContext, 40);
        layoutParams.width = windowWidth;
        giftViewPager.setLayoutParams(layoutParams);
    }

    @Override
    protected void setListener() {
        mParentLay.setOnClickListener(this);
        mChargeLay.setOnClickListener(this);
        mSendGiftBtn.setOnClickListener(this);
        mBottomLay.setOnClickListener(this);
        mDoubleHitLay.setOnClickListener(this);
        giftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onSelectPager(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected ChatGiftPanelContract.Presenter initPresenter() {
        return new ChatGiftPanelPersenter(this);
    }

    @Override
    public void setGiftBackground(boolean available) {
        mSendGiftBtn.setClickable(available);
        // Clickability and background change together, so the button only looks active when it can
        // be pressed.
        mSendGiftBtn.setBackgroundResource(available ? R.drawable.shape_bg_send_gift : R.drawable.shape_bg_private_send_gift_unclickable);

    }

    @Override
    public void onResetGold(long value) {
        // Formats the balance with a resource pattern and a fixed Locale.CHINA, so the result does
        // not depend on the device locale.
        mGoldCoin.setText(String.format(Locale.CHINA,
                ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_161), value));
    }

    @Override
    public View getItemGiftView() {
        return LayoutInflater.from(mContext).inflate(R.layout.gift_gridview, null);
    }

    @Override
    public void onInitViewPager() {
        // A new adapter is made on each call, and its pages come from the presenter's view list.
        GiftViewPagerAdapter adapter = new GiftViewPagerAdapter();
        giftViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInitPagerPoint(ImageView point) {
        point_layout.addView(point);
    }

    @Override
    public void onSelectPager(int pageIndex) {
        // pageIndex must be below the number of presenter dots, because the final get has no range
        // check.
        for (int i = 0; i < mPresenter.getAllPointIV().size(); i++) {
            mPresenter.getAllPointIV().get(i).setImageResource(
                    R.drawable.shape_page_indicator_2);
        }
        mPresenter.getAllPointIV().get(pageIndex).setImageResource(R.drawable.shape_page_indicator_focused_2);
    }

    @Override
    public void showDialog() {
        // getContext() must be an Activity for this cast.
        View view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.are_you_pay, null);
        view.setVisibility(View.VISIBLE);
        final AlertDialog dialog = new AlertDialog.Builder(getContext(), 3).create();
        dialog.setView(view, 0, 0, 0, 0);
        // Both buttons only dismiss the dialog.
        Button mQuickChargeBtn = (Button) view.findViewById(R.id.dialog_charge_btn);
        mQuickChargeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button mCancleChargeBtn = (Button) view.findViewById(R.id.cancle_charge_btn);
        mCancleChargeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the send button acts; clicks on the other registered views are taken here with no
        // effect.
        if (id != R.id.charge_lay && id == R.id.send_gift_btn) {
            if (isLiveVideoRoom){
                UmengUtil.reportToUmengByType(getContext(), "LiveIMSent", "IMListSentGift");
            }else {
                UmengUtil.reportToUmengByType(getContext(), "IMListSend", "IMListSentGift");
            }
            // The analytics event is sent before this check, so it is logged even when buyGift is
            // not called.
            if (mPresenter.checkGift()) {
                mPresenter.buyGift();
            }
        }
    }

    private class GiftViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Page count is the size of the presenter's view list at the time ViewPager asks for
            // it.
            return mPresenter.getAllViews().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instance the pager was given, so it can be added again when
            // the page returns.
            giftViewPager.removeView((View) object);
        }

        /**
         * The support PagerAdapter's ViewGroup overload delegates to this View overload. Each page
         * is the presenter's own view instance, added to the pager and returned as the key that
         * isViewFromObject matches.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mPresenter.getAllViews().get(position),
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            return mPresenter.getAllViews().get(position);
        }
    }
}
