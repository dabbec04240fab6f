package com.yixia.live.activity;

import android.view.View;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.liveshow.R;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.ProductBean;
import tv.garvoza.play.bean.ProductLBean;
import tv.garvoza.play.order.ProductListRequest;
import tv.garvoza.play.util.AppUtils;

/**
 * Pays one product for a seller: joining an anchor's fans group (the fans page and the fans-group
 * popup) or a room gift's product (the small gift's charge dialog). Extras "productid" (long, or
 * int from the small gift) and "sellerid". The product's coins and price come from the pay host's
 * product list. The pay method is Alipay (0) or WeChat (1), as on the recharge page; pay-now
 * creates the order on the pay host, which the pay app then pays; its answer is taken as on
 * SyceeDialogPayActivity's screen.
 */
public class LoveFansPayActivity extends SyceeDialogPayActivity {

    private TextView productText;
    private TextView priceText;

    @Override
    protected int getContentView() {
        return R.layout.activity_love_fans_pay;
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
        findViewById(R.id.zhifubao_lay).setOnClickListener(this);
        findViewById(R.id.weixin_lay).setOnClickListener(this);
        findViewById(R.id.pay_now).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_now) {
            createOrder((int) productId(), String.valueOf(getIntent().getLongExtra("sellerid", 0)), null);
            return;
        }
        payType = v.getId() == R.id.weixin_lay ? 1 : 0;
        findViewById(R.id.zhifub_ck).setBackgroundResource(payType == 0 ? R.drawable.the_selected : R.drawable.choose);
        findViewById(R.id.wx_ck).setBackgroundResource(payType == 1 ? R.drawable.the_selected : R.drawable.choose);
    }

    private long productId() {
        return getIntent().getLongExtra("productid", getIntent().getIntExtra("productid", 0));
    }
}
