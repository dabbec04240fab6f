package com.yixia.privatechat.view;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.gift.request.AllGiftRequest;
import com.valvivio.im.ImTestSupport;
import com.valvivio.im.PrivateChatBizProxy;
import com.yixia.privatechat.R;
import com.yixia.privatechat.bean.GiftJson;
import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.garvoza.base.bean.WalletBean;

/** T16: the private gift panel shows the wallet and the sendable gifts; a chosen gift is bought and sent as a gift letter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftPanelTest {

    @Test
    public void buysAChosenGiftAndSendsIt() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        Application app = RuntimeEnvironment.getApplication();
        PrivateChatBizProxy.initDao(app);
        ImTestSupport.initFresco();
        // the gift list as the gift download service stores it
        AllGiftRequest.giftVersion = -1;
        new AllGiftRequest(app) {
            @Override
            public void onFinish(boolean success, String msg, com.valvivio.gift.bean.GiftResponseBean data) {
            }
        }.requestAllGifts("device-10003", false);
        assertTrue(waitFor(() -> GiftDatabase.getInstance(app).queryById(2) != null));

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ChatGiftPanelView panel = new ChatGiftPanelView(screen);
        panel.setUserid(10002);
        screen.setContentView(panel);

        // the wallet (its label's text is a numbered key here)
        assertTrue(waitFor(() -> WalletBean.localWallet == 20000));
        ViewPager pages = (ViewPager) panel.findViewById(R.id.gift_viewpager);
        assertTrue(waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1));
        panel.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1500, android.view.View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 1080, 1500);
        GridView grid = (GridView) panel.findViewById(R.id.gift_grid);
        // choose the second gift of the page (Heart, 10 coins)
        grid.getAdapter().getView(1, null, grid).performClick();
        // shown chosen
        assertTrue(waitFor(() -> grid.getAdapter().getView(1, null, grid).findViewById(R.id.gift_checked_imv)
                .getVisibility() == android.view.View.VISIBLE));
        panel.findViewById(R.id.send_gift_btn).performClick();

        assertTrue(waitFor(() -> {
            MsgBean last = MessageBiz.getLastOneMsg(10002);
            return last != null && last.getMessagetype() == MsgTypeUtil.GIFT;
        }));
        assertEquals(2, GiftJson.toBean(MessageBiz.getLastOneMsg(10002).getMessage()).getGiftId());
        assertEquals(19990, WalletBean.localWallet);
    }
}
