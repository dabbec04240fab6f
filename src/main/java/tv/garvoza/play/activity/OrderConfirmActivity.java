/*
 * Shows an order summary for the course passed in the intent and lets the user pay either a
 * single-purchase price or a month-package price, then sends the matching purchase request.
 * initData reads the LiveBean, fills the texts and picks the default option. selectOnce and
 * selectMonth keep the onceSelected flag, the two buttons' selected states and the price text in
 * step. submitOrder branches on onceSelected, and each outcome is returned to the caller through a
 * distinct setResult code before finish, except the insufficient-coins case, which keeps the page
 * open.
 */
package tv.garvoza.play.activity;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.zprogresshud.ProgressHud;

import java.util.Date;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.play.R;
import tv.garvoza.play.api.PurchaseCourseRequest;
import tv.garvoza.play.api.PurchaseMonthCourseRequest;
import tv.garvoza.play.bean.PurchaseCourseResult;
import tv.garvoza.play.bean.PurchaseMonthCourseResult;
import tv.garvoza.play.util.TimeUtils;
import tv.garvoza.play.view.AskBuyDialog;

public class OrderConfirmActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.order_confirmation_activity;
    }

    @Override
    protected String setTitle() {
        return ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_269);
    }

    @Override
    protected void findView() {
        courseTitleText = (TextView) findViewById(R.id.tv_course_title);
        orderDateText = (TextView) findViewById(R.id.tv_order_date);
        accountNameText = (TextView) findViewById(R.id.tv_account_name);
        priceText = (TextView) findViewById(R.id.tv_price_text);
        // The two option buttons act as a radio pair through their selected state, not through a
        // checked state.
        surePayButton = (Button) findViewById(R.id.btnSurePay);
        onceSelectButton = (Button) findViewById(R.id.cb_once_select);
        monthSelectButton = (Button) findViewById(R.id.cb_month_select);
        oncePriceText = (TextView) findViewById(R.id.tv_once_price);
        monthPriceText = (TextView) findViewById(R.id.tv_month_price);
        selectLayout = (RelativeLayout) findViewById(R.id.rl_select_layout);

        headerView = (HeaderView) findViewById(R.id.header_view);
        headerView.setLeftButton(R.drawable.btn_back);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        // A missing extra and any exception while reading it both end in the same toast and
        // finish. initData still returns true, and the early return skips all later setup that
        // would read a null courseInfo.
        try {
            courseInfo = getIntent().getParcelableExtra("courseInfo");
            if (courseInfo == null) {
                ToastUtil.show(this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2598));
                finish();
                return true;
            }
        } catch (Exception e) {
            ToastUtil.show(OrderConfirmActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2598));
            finish();
            return true;
        }

        courseTitleText.setText(courseInfo.getTitle());
        // Milliseconds are divided by 1000, so TimeUtils.formatTime receives whole seconds (5,250
        // ms becomes 5).
        orderDateText.setText(TimeUtils.formatTime(new Date().getTime() / 1000, "yyyy-MM-dd HH:mm"));
        accountNameText.setText(MemberBean.getInstance().getNickname());
        // Every branch below rewrites priceText, either directly or through selectOnce or
        // selectMonth, so this value is only a starting point.
        priceText.setText(courseInfo.getPrice() + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_143));
        //单次、月卡价格字符串
        oncePriceText.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3005), courseInfo.getStr_price()));
        monthPriceText.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3077), courseInfo.getStr_pkg_buy_time()));

        // In this case the option row is hidden and onceSelected is forced true without calling
        // selectOnce, so the button selected states stay untouched and submitOrder always takes
        // the single-purchase path.
        if(courseInfo.getCourse_stage() == 3 || courseInfo.getPay_status_pkg() == 2){
            //不展示月卡选项，按单次价格购买
            selectLayout.setVisibility(View.GONE) ;
            onceSelected = true ;
            priceText.setText(courseInfo.getPrice() + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_143));
        }else {
            // Month is the default only when pay_status_pkg is 1 and course_stage is 2; for
            // example, stage 1 with pay_status_pkg 1 falls to selectOnce.
            if(courseInfo.getPay_status_pkg() == 1 && courseInfo.getCourse_stage() == 2){
                //月卡选中
                selectMonth();
            }else{
                //单次选中
                selectOnce();
            }

            //单次按钮置灰，不可点击，改选月卡
            if((courseInfo.getPay_status() == 1 && courseInfo.getIs_paid() == 2) || courseInfo.getPay_status() == 2){
                // Reached when pay_status is 2, or when pay_status is 1 and is_paid is 2. Because
                // this runs after the default choice, it overrides a selectOnce made just above.
                // Disabling the button also stops its click listener from firing.
                onceSelectButton.setClickable(false);
                onceSelectButton.setEnabled(false);
                selectMonth();
            }
        }

        return true;
    }

    @Override
    protected void setListener() {
        // Each listener acts only when switching options, so tapping the already chosen option
        // does nothing.
        onceSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!onceSelected){
                    selectOnce();
                }
            }
        });
        monthSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onceSelected){
                    selectMonth();
                }
            }
        });
        surePayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public void selectOnce() {
        onceSelected = true;
        onceSelectButton.setSelected(true);
        monthSelectButton.setSelected(false);
        // The single option shows getPrice, which is also what submitOrder sends for this path.
        priceText.setText(courseInfo.getPrice() + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_143));
    }

    public void selectMonth() {
        onceSelected = false;
        onceSelectButton.setSelected(false);
        monthSelectButton.setSelected(true);
        // The month option shows getReal_fee_pkg, a different field from the single price.
        priceText.setText(String.valueOf(courseInfo.getReal_fee_pkg()) + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_143));
    }

    private void submitOrder() {
        if (onceSelected) {
            // The progress indicator is shown before the request and is dismissed from the
            // callback.
            final ProgressHud progressHud = new ProgressHud(this);
            progressHud.show();

            // Arguments are the buyer id from MemberBean, the course owner's member id, course id,
            // stage, live_total, the price twice, and the discount fee, all passed as strings.
            new PurchaseCourseRequest() {
                @Override
                public void onFinish(boolean success, String message, PurchaseCourseResult data) {
                    handleResult(success, message, data);
                }

                public void handleResult(boolean success, String message, PurchaseCourseResult purchaseCourseResult) {

                    // No result or UI work is done once the activity is finishing, or is destroyed
                    // on API 17 and above, where isDestroyed exists.
                    if (isFinishing()) {
                        return;
                    }

                    if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                        return;
                    }


                    if (success) {
                        // Single-purchase outcomes use 200 for success and 500 for failure; the
                        // month path uses 201 and 501, so the caller can tell both the path and
                        // the outcome.
                        setResult(200);
                        finish();
                    } else if (message.equals("金币不足")) {
                        // On the insufficient-coins message the activity stays open and offers
                        // AskBuyDialog for this course's owner and scid.
                        AskBuyDialog dialog = new AskBuyDialog(OrderConfirmActivity.this, courseInfo.getMemberid(), courseInfo.getScid());
                        dialog.show();
                    } else {
                        setResult(500);
                        finish();
                    }

                    progressHud.dismiss();
                }
            }.purchaseCourse(String.valueOf(MemberBean.getInstance().getMemberid()),
                    String.valueOf(courseInfo.getMemberid())
                    , String.valueOf(courseInfo.getCourse_id()),
                    courseInfo.getCourse_stage() + "",
                    courseInfo.getLive_total() + "",
                    String.valueOf(courseInfo.getPrice()),
                    String.valueOf(courseInfo.getPrice()),
                    String.valueOf(courseInfo.getDiscount_fee()));
        } else {
            final ProgressHud progressHud = new ProgressHud(this);
            progressHud.show();


            // The month request sends the buyer id, the owner id, a fixed "2" and the course id.
            new PurchaseMonthCourseRequest() {
                @Override
                public void onFinish(boolean success, String message, PurchaseMonthCourseResult data) {
                    handleResult(success, message, data);
                }

                public void handleResult(boolean success, String message, PurchaseMonthCourseResult purchaseCourseResult) {

                    // This path dismisses the indicator before branching, with no finishing or
                    // destroyed check.
                    progressHud.dismiss();
                    if (success) {
                        setResult(201);
                        finish();
                    } else if (message.equals("金币不足")) {
                        AskBuyDialog dialog = new AskBuyDialog(OrderConfirmActivity.this, courseInfo.getMemberid(), courseInfo.getScid());
                        dialog.show();
                    } else {
                        setResult(501);
                        finish();
                    }
                }
            }.purchaseMonthCourse(String.valueOf(MemberBean.getInstance().getMemberid()),
                    courseInfo.getMemberid() + "", "2",
                    courseInfo.getCourse_id() + "");
        }
    }


    private HeaderView headerView;
    private LiveBean courseInfo;
    TextView courseTitleText, orderDateText, accountNameText, priceText, oncePriceText, monthPriceText;
    Button surePayButton, onceSelectButton, monthSelectButton;
    /**
     * Defaults to false until initData sets an option; it alone decides which request submitOrder
     * sends.
     */
    private boolean onceSelected;
    RelativeLayout selectLayout;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
