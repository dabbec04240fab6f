package com.yixia.fungame.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.event.EventBusBean;

/** The WeChat client's pay answer reaches the app as EventBusBean 276. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXPayEntryActivityTest {

    private final List<String> got = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusBean bean) {
        got.add(bean.getId() + " " + bean.getData());
    }

    private void answer(int errCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        intent.putExtra("_wxapi_command_type", 5);
        intent.putExtra("_wxapi_baseresp_errcode", errCode);
        ActivityController<WXPayEntryActivity> c = Robolectric.buildActivity(WXPayEntryActivity.class, intent).create();
        assertTrue("the activity closes after the answer", c.get().isFinishing());
    }

    @Test
    public void payAnswers_arePostedAsSuccessCancelFailed() {
        EventBus.getDefault().register(this);
        try {
            answer(0);
            answer(-2);
            answer(-1);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("[276 SUCCESS, 276 CANCEL, 276 FAILED]", got.toString());
    }
}
