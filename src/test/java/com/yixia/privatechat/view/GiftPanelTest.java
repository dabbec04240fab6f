package com.yixia.privatechat.view;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.gift.request.AllGiftRequest;
import com.valvivio.im.ImTestSupport;
import com.valvivio.im.MsgServer;
import com.valvivio.im.PrivateChatBizProxy;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.privatechat.R;
import com.yixia.privatechat.activity.ChatActivity;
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

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;

/** The chat's "more" menu opens the private gift panel (wallet, sendable gifts); a chosen gift is bought and sent as a gift letter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftPanelTest {

    @Test
    public void buysAChosenGiftAndSendsIt() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        // the login reply's avatar (the chat shows it beside the member's own letters)
        MemberBean.getInstance().setAvatar(ImTestSupport.api.state().member(10003).get("avatar").getAsString());
        Application app = RuntimeEnvironment.getApplication();
        PrivateChatBizProxy.initDao(app);
        SXBaseApplication.setApplication(app);
        ImTestSupport.initFresco();
        // the gift list as the gift download service stores it, and the IM long link
        AllGiftRequest.giftVersion = -1;
        new AllGiftRequest(app) {
            @Override
            public void onFinish(boolean success, String msg, com.valvivio.gift.bean.GiftResponseBean data) {
            }
        }.requestAllGifts("device-10003", false);
        assertTrue(waitFor(() -> GiftDatabase.getInstance(app).queryById(2) != null));
        MsgServer.getInstance().start();
        MsgServer.getInstance().scheduleConnectionInfo("OUTSIDE");

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("user_id", 10002L)).setup().get();
        chat.findViewById(R.id.to_more_iv).performClick();
        chat.findViewById(R.id.menu_gift_ll).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.private_chat_gift_panel).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.more_menu_layout).getVisibility());

        // the wallet (its label's text is a numbered key here)
        assertTrue(waitFor(() -> WalletBean.localWallet == 20000));
        ViewPager pages = (ViewPager) chat.findViewById(R.id.gift_viewpager);
        assertTrue(waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1
                && chat.findViewById(R.id.gift_grid) != null));
        GridView grid = (GridView) chat.findViewById(R.id.gift_grid);
        // choose the second gift of the page (Heart, 10 coins)
        grid.getAdapter().getView(1, null, grid).performClick();
        // shown chosen
        assertTrue(waitFor(() -> grid.getAdapter().getView(1, null, grid).findViewById(R.id.gift_checked_imv)
                .getVisibility() == View.VISIBLE));
        chat.findViewById(R.id.send_gift_btn).performClick();

        assertTrue(waitFor(() -> {
            MsgBean last = MessageBiz.getLastOneMsg(10002);
            return last != null && last.getMessagetype() == MsgTypeUtil.GIFT;
        }));
        assertEquals(2, GiftJson.toBean(MessageBiz.getLastOneMsg(10002).getMessage()).getGiftId());
        assertEquals(19990, WalletBean.localWallet);
        // the friend gets the gift letter through the IM stand-in
        assertTrue(waitFor(() -> ImTestSupport.api.state().messagesTo(10002).stream()
                .anyMatch(m -> m.get("type").getAsInt() == MsgTypeUtil.GIFT)));
        MsgServer.getInstance().release();
    }
}
