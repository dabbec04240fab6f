package tv.yixia.login.activity;

import android.view.View;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.util.ResourceUtil;
import tv.yixia.login.R;

/**
 * Tells a user who cannot receive the SMS code how to reach customer service.
 */
public class ContactCustomerServiceActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_contact_customer_service;
    }

    @Override
    protected String setTitle() {
        return ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1696);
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
    }

    @Override
    public void onClick(View v) {
    }
}
