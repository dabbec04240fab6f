package com.yixia.live.activity;

import com.yixia.liveshow.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.bean.ProductBean;
import tv.garvoza.play.fragment.PayFragment;

/**
 * The gold coin charge page (ActivityLauncher.startTestPay / startTestPayWithScid: extras sellerid,
 * scid): hosts PayFragment, hands each order it creates to the pay client, and on the pay client's
 * "SUCCESS" answer (event 276) has the page fetch its wallet again.
 */
public class TestPayActivity extends BaseFragmentActivity implements PayFragment.PayListener {

    private PayFragment payFragment;

    @Override
    protected int getContentView() {
        return R.layout.activity_test_pay;
    }

    @Override
    protected void findView() {
        payFragment = (PayFragment) getSupportFragmentManager().findFragmentById(R.id.pay_content);
    }

    @Override
    protected void initData() {
        if (payFragment == null) {
            payFragment = new PayFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.pay_content, payFragment).commitNow();
        }
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onPayChosen(int payType, ProductBean iapProduct, OrderBean order) {
        SyceeDialogPayActivity.payInClient(this, order);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(EventBusBean bean) {
        if (bean.getId() == 276 && "SUCCESS".equals(bean.getData())) {
            payFragment.refreshWallet();
        }
    }
}
