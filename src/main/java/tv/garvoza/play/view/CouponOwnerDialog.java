package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.base.util.ToastUtil;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.bean.coupon.CouponBean;
import tv.garvoza.play.bean.coupon.CouponListResult;
import tv.garvoza.play.coupon.request.CancelCouponRequest;
import tv.garvoza.play.coupon.request.CouponListRequest;
import tv.garvoza.play.coupon.request.ShowCouponRequest;

/**
 * The anchor's coupons for the shop room (from the coupon button): each row shows the coupon
 * with "show" (a 60 s countdown for the viewers) and "cancel" (takes it back).
 */
public class CouponOwnerDialog extends Dialog {
    /** Seconds a coupon shown from here counts down. */
    private static final int SHOW_SECONDS = 60;

    private final LiveBean liveBean;
    private LinearLayout listLayout;

    public CouponOwnerDialog(Context context, LiveBean liveBean) {
        super(context);
        this.liveBean = liveBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listLayout = new LinearLayout(getContext());
        listLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(listLayout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadCoupons();
    }

    private void loadCoupons() {
        CouponListRequest request = new CouponListRequest();
        request.setListParams(1, liveBean.getScid());
        request.setListener(new BaseRequest.Callback<CouponListResult>() {
            @Override
            public void onSuccess(CouponListResult result) {
                showCoupons(result);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(getContext(), msg);
            }

            @Override
            public void onComplete() {
            }
        });
        RequestManager.getInstance().enqueue(request);
    }

    private void showCoupons(CouponListResult result) {
        listLayout.removeAllViews();
        if (result == null || result.getList() == null) {
            return;
        }
        for (final CouponBean coupon : result.getList()) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView title = new TextView(getContext());
            title.setText(coupon.getTitle() + " " + coupon.getAmount());
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button show = new Button(getContext());
            show.setText(android.R.string.ok);
            show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowCouponRequest request = new ShowCouponRequest();
                    request.setShowParams(coupon.getId(), "countdown", SHOW_SECONDS);
                    send(request);
                }
            });
            row.addView(show);
            Button cancel = new Button(getContext());
            cancel.setText(android.R.string.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CancelCouponRequest request = new CancelCouponRequest();
                    request.cancelCoupon(coupon.getId());
                    send(request);
                }
            });
            row.addView(cancel);
            listLayout.addView(row);
        }
    }

    /** Sends the anchor's show/cancel; the dialog closes when the server took it. */
    private void send(BaseRequest<String> request) {
        request.setListener(new BaseRequest.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                dismiss();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(getContext(), msg);
            }

            @Override
            public void onComplete() {
            }
        });
        RequestManager.getInstance().enqueue(request);
    }
}
