/*
 * Shows who currently holds the seat and lets the viewer outbid them. Tapping buy opens a price
 * dialog seeded with currentPrice. A confirmed price goes to buySeat, which runs a request under a
 * progress HUD and either passes a complete result to the buy-success listener or shows an error
 * toast. setSeatInfo fills in the avatar, name and next price, while setOrientation and
 * configuration changes resize the view for landscape or portrait. The buy and avatar handlers
 * read the inherited seat info, anchor id and live id fields.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.zprogresshud.ProgressHud;
import tv.garvoza.base.util.CountFormatter;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.api.BuySeatRequest;
import tv.garvoza.play.bean.SeatInfoBean;
import tv.garvoza.play.bean.event.ShowUserCardBean;
import tv.garvoza.play.util.PlayLogger;

/*
    抢沙发信息 view
 */

public class VideoSeatInfoView extends SeatInfoView {

    private SimpleDraweeView avatarView;
    private ImageView sofaImage;
    private TextView nameView;
    private TextView priceView;
    private Button buyButton;
    /**
     * Minimum bid offered in the dialog; it stays 100 until setSeatInfo raises it to the current
     * price plus 100.
     */
    private long currentPrice = 100;
    /**
     * Kept so buySeat's callback can dismiss the dialog that started it.
     */
    private BuySofaDialog priceDialog;

    private LinearLayout infoLayout;
    private View bgView;

    public VideoSeatInfoView(Context context) {
        this(context, null);
    }

    private BuySuccessListener buySuccessListener;

    public VideoSeatInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflation must come first because initViews looks up the child views in the inflated layout.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_sofa_info_video, this);
        initViews();
        clearSeatInfo();
        setListeners();
    }

    private void initViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_sofo_man);
        sofaImage = (ImageView) findViewById(R.id.iv_sofa);
        nameView = (TextView) findViewById(R.id.tv_sofa_man);
        priceView = (TextView) findViewById(R.id.tv_sofa_price);
        buyButton = (Button) findViewById(R.id.btn_buy_sofa);

        infoLayout = (LinearLayout) findViewById(R.id.ll_main_info);
        bgView = findViewById(R.id.view_bg);
    }

    private void clearSeatInfo() {
        this.seatInfo = null;
    }

    private void setListeners() {
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs 1 when no one holds the seat yet and 0 otherwise.
                PlayLogger.logRegButton(seatInfo == null ? 1 : 0);
                showPriceDialog();
            }
        });

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts a user-card event for the current holder on the default EventBus; with no
                // seat info the tap does nothing.
                if (seatInfo != null) {
                    ShowUserCardBean userCard = new ShowUserCardBean(seatInfo.getMemberId(),
                            seatInfo.getNickName(), 0, 0, seatInfo.getAvatar());
                    EventBus.getDefault().post(userCard);
                }
            }
        });
    }

    /**
     * A new dialog is made on each tap and replaces the stored one.
     */
    private void showPriceDialog() {
        priceDialog = new BuySofaDialog(getContext(), currentPrice);
        priceDialog.setListener(new BuySofaDialog.PriceListener() {
            @Override
            public void onPriceConfirmed(long price) {
                buySeat(price);
            }
        });
        priceDialog.show();
    }

    /**
     * The request is issued with the current member id and the inherited anchor and live ids.
     */
    private void buySeat(long price) {
        final ProgressHud progressHud = new ProgressHud(getContext());
        progressHud.setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2679));
        progressHud.show();
        new BuySeatRequest() {
            @Override
            public void onFinish(boolean success, String message, SeatInfoBean result) {
                progressHud.dismiss();
                // Success needs a non-null result with a non-zero member id and a non-empty
                // nickname. A success with incomplete data shows a fixed-message toast instead,
                // and a failure shows the server message.
                if (success && result != null && result.getMemberId() != 0 && !TextUtils.isEmpty(result.getNickName())) {
                    if (buySuccessListener != null) {
                        buySuccessListener.onBuySuccess(result);
                    }
                } else if (!success) {
                    ToastUtil.showToast(VideoSeatInfoView.this.getContext(), message);
                } else {
                    ToastUtil.showToast(VideoSeatInfoView.this.getContext(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_254));
                }
                // The dialog is dismissed on every outcome, after the HUD.
                if (priceDialog != null) {
                    priceDialog.dismiss();
                }
            }
        }.buySeat(MemberBean.getInstance().getMemberid(), anchorId, liveId, price);
    }

    /**
     * Builds a Configuration holding only the orientation and routes it through the same path as a
     * real configuration change.
     */
    @Override
    public void setOrientation(int orientation) {
        Configuration conf = new Configuration();
        conf.orientation = orientation;
        onConfigurationChanged(conf);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        applyLayout(newConfig);
    }

    /**
     * Calls the parent handler first, then rewrites the layout params; orientations other than
     * landscape and portrait leave the layout unchanged. The casts require this view and
     * infoLayout to sit in RelativeLayout parents.
     */
    public void applyLayout(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: a 246 dp wide, full-height panel pinned to the right, with the content
            // centered and the background filling it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 246), RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
            contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            infoLayout.setLayoutParams(contentLayoutParams);

            RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
            bgLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            bgLp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            bgLp.topMargin = 0;
            bgView.setLayoutParams(bgLp);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 192));
            // Passing 0 as the rule's subject removes the rule, clearing the right alignment and
            // centering that landscape added.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
            contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            infoLayout.setLayoutParams(contentLayoutParams);

            RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
            // Portrait: the background is 155 dp tall and starts 38 dp down inside the 192 dp
            // panel.
            bgLp.height = DensityUtil.dip2px(getContext(), 155);
            bgLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            bgLp.topMargin = DensityUtil.dip2px(getContext(), 38);
            bgView.setLayoutParams(bgLp);
        }
    }

    @Override
    public void setSeatInfo(SeatInfoBean seatInfoBean) {
        this.seatInfo = seatInfoBean;
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setImageURI(seatInfoBean.getAvatar());
        nameView.setText(seatInfoBean.getNickName());
        // The next bid is 100 above the holder's price, so 500 becomes 600, and the label shows it
        // through CountFormatter between two resource strings.
        currentPrice = seatInfoBean.getCurrentPrice() + 100 ;
        String price=ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2572) + CountFormatter.format(currentPrice)
                + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_143);
        priceView.setText(price);
    }

    public void setOnBuySuccessListener(BuySuccessListener buySuccessListener) {
        this.buySuccessListener = buySuccessListener;
    }

    public interface BuySuccessListener {
        void onBuySuccess(SeatInfoBean seatInfoBean);
    }
}
