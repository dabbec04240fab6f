package com.yixia.live.activity;

import android.view.View;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.liveshow.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.linkchat.prefs.RestorePrefs;
import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.bean.ProductBean;
import tv.garvoza.play.bean.ProductLBean;
import tv.garvoza.play.order.InpourOrderRequest;
import tv.garvoza.play.order.ProductListRequest;
import tv.garvoza.play.util.AppUtils;

/**
 * Pays one product for a seller: joining an anchor's fans group (the fans page and the fans-group
 * popup) or a room gift's product (the small gift's charge dialog). Extras "productid" (long, or
 * int from the small gift) and "sellerid". The product's coins and price come from the pay host's
 * product list. The pay method is Alipay (0) or WeChat (1), as on the recharge page; pay-now
 * creates the order on the pay host, which the pay app then pays. Its answer comes back as event
 * 276 (WXPayEntryActivity), as for SyceeDialogPayActivity: on "SUCCESS" the wallet is fetched
 * again and the screen closes with RESULT_OK, otherwise the order stays and pay may be tapped again.
 */
public class LoveFansPayActivity extends BaseActivity {

    private int payType = 0;
    private TextView productText;
    private TextView priceText;
    private OrderBean order;

    @Override
    protected int getContentView() {
        return R.layout.activity_love_fans_pay;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        productText = (TextView) findViewById(R.id.sycee_num_tv);
        priceText = (TextView) findViewById(R.id.rmb_txt);
    }

    @Override
    protected boolean initData() {
        final long productId = productId();
        new ProductListRequest() {
            @Override
            public void onProductListResult(boolean success, String message, ProductLBean products) {
                if (!success || products == null || products.getList() == null) {
                    ToastUtil.show(context, message);
                    return;
                }
                for (ProductBean product : products.getList()) {
                    if (product.getProductid() == productId) {
                        productText.setText(getString(R.string.LoveFansPayA_product, product.getGoldcoin()));
                        priceText.setText(getString(R.string.LoveFansPayA_price, product.getPrice()));
                    }
                }
            }
        }.requestProductList(MemberBean.getInstance().getMemberid(), "alipay", AppUtils.getDeviceId(context), 0);
        return true;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoveFansPayActivity.this.onClick(v);
            }
        };
        findViewById(R.id.zhifubao_lay).setOnClickListener(listener);
        findViewById(R.id.weixin_lay).setOnClickListener(listener);
        findViewById(R.id.pay_now).setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_now) {
            createOrder();
            return;
        }
        payType = v.getId() == R.id.weixin_lay ? 1 : 0;
        findViewById(R.id.zhifub_ck).setBackgroundResource(payType == 0 ? R.drawable.the_selected : R.drawable.choose);
        findViewById(R.id.wx_ck).setBackgroundResource(payType == 1 ? R.drawable.the_selected : R.drawable.choose);
    }

    private long productId() {
        return getIntent().getLongExtra("productid", getIntent().getIntExtra("productid", 0));
    }

    private void createOrder() {
        new InpourOrderRequest() {
            @Override
            public void onFinish(boolean success, String message, OrderBean result) {
                if (!success || result == null) {
                    ToastUtil.show(context, message);
                } else {
                    result.setPayType(payType);
                    order = result;
                }
            }
        }.createInpourOrder(RestorePrefs.getLastPscid(context), MemberBean.getInstance().getMemberid(), payType,
                (int) productId(), AppUtils.getDeviceId(context), String.valueOf(getIntent().getLongExtra("sellerid", 0)), null);
    }

    /** The pay client's answer for the order: SUCCESS, CANCEL or FAILED. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(EventBusBean bean) {
        SyceeDialogPayActivity.takePayAnswer(this, bean, order);
    }
}
