package com.yixia.live.activity;

import android.view.View;

import com.yixia.base.util.ToastUtil;
import com.yixia.liveshow.R;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.linkchat.prefs.RestorePrefs;
import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.order.InpourOrderRequest;
import tv.garvoza.play.util.AppUtils;

/**
 * Pays one product for a seller: joining an anchor's fans group (the fans page and the fans-group
 * popup) or a room gift's product (the small gift's charge dialog). Extras "productid" (long, or
 * int from the small gift) and "sellerid". The pay method is Alipay (0) or WeChat (1), as on the
 * recharge page; pay-now creates the order on the pay host, which the pay app then pays.
 */
public class LoveFansPayActivity extends BaseActivity {

    private int payType = 0;

    @Override
    protected int getContentView() {
        return R.layout.pay_foot_view;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected boolean initData() {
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

    private void createOrder() {
        long productId = getIntent().getLongExtra("productid", getIntent().getIntExtra("productid", 0));
        new InpourOrderRequest() {
            @Override
            public void onFinish(boolean success, String message, OrderBean order) {
                if (!success) {
                    ToastUtil.show(context, message);
                }
            }
        }.createInpourOrder(RestorePrefs.getLastPscid(context), MemberBean.getInstance().getMemberid(), payType,
                (int) productId, AppUtils.getDeviceId(context), String.valueOf(getIntent().getLongExtra("sellerid", 0)), null);
    }
}
