package com.yixia.live.view.profession;

import android.view.View;
import android.widget.TextView;

import com.yixia.liveshow.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.event.EventBusBean;

/**
 * The director's message over a room (extra "directBean": the DirectBean the socket chat service
 * pushed). A tap closes it, and so does event 1024, which a room posts before it opens the next
 * one.
 */
public class DirectActivityDialog extends BaseActivity {

    private TextView messageText;

    @Override
    protected int getContentView() {
        return R.layout.activity_direct_dialog;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        messageText = (TextView) findViewById(R.id.direct_message);
    }

    @Override
    protected boolean initData() {
        DirectBean bean = (DirectBean) getIntent().getSerializableExtra("directBean");
        if (bean != null) {
            messageText.setText(bean.getMessage());
        }
        return true;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        if (bean.getId() == 1024) {
            finish();
        }
    }
}
