package tv.garvoza.play.fragment;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.gift.request.AllGiftRequest;
import com.valvivio.im.ImTestSupport;
import com.valvivio.im.MsgServer;
import com.valvivio.im.bean.UserBean;
import com.yixia.fungame.wxapi.WXPayEntryActivity;
import com.yzb.msg.bo.AchieveMessage;
import com.yzb.msg.bo.AuthMessage;
import com.yzb.msg.bo.BlackMsg;
import com.yzb.msg.bo.BulletMsg;
import com.yzb.msg.bo.ControlMsg;
import com.yzb.msg.bo.TextMessage;
import com.yzb.msg.server.LongLinkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.Routes;
import standin.server.routes.PlayRoutes;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.R;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.adapter.ChatMessageAdapter;
import tv.garvoza.play.service.DownloadGiftServer;
import tv.garvoza.play.view.AchievementPopView;
import tv.garvoza.play.view.BlackTipDialog;
import tv.garvoza.play.view.danmaku.DanmakuLiveView;

/** Room chat: comments pushed to the room and the viewer's own comment reach the list; bullets and a paid danmaku (its coins charged first) reach the danmaku layer; achievements and notices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatFragmentTest {
    public static final String ROOM = "room-10001";

    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        ImTestSupport.initFresco();
        LongLinkServer.shared().received.clear();
        MsgServer.getInstance().start();
    }

    @After
    public void tearDown() {
        if (activity != null) {
            activity.finish();
        }
        MsgServer.getInstance().release();
    }

    /** The room's chat column as the room activity adds it, joined to the room on the long link. */
    public static ChatFragment openChat(FragmentActivity activity) throws Exception {
        LiveBean bean = new LiveBean();
        bean.setScid(ROOM);
        bean.setMemberid(10001);
        bean.setStatus(10);
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(View.generateViewId());
        activity.setContentView(frame);
        ChatFragment chat = ChatFragment.newInstance(bean);
        activity.getSupportFragmentManager().beginTransaction().add(frame.getId(), chat).commitNow();
        final LongLinkServer link = LongLinkServer.shared();
        assertTrue(waitFor(() -> link.received.stream().anyMatch(p -> p.cmdId == 2 && ROOM.equals(authScid(p.body)))));
        return chat;
    }

    /** The list's comment row with this text, or null. */
    static TextMessage.TextMessageRequest row(ChatMessageAdapter adapter, String content) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TextMessage.TextMessageRequest msg = adapter.getMessage(i).getCommentMsg();
            if (msg != null && content.equals(msg.getContent())) {
                return msg;
            }
        }
        return null;
    }

    private static String authScid(byte[] body) {
        try {
            return AuthMessage.AuthRequest.parseFrom(body).getScid();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void roomCommentsOwnCommentAndDanmaku() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment chat = openChat(activity);
        View root = chat.getView();
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.message_list_view);
        final ChatMessageAdapter adapter = (ChatMessageAdapter) list.getAdapter();
        LongLinkServer link = LongLinkServer.shared();

        link.pushToRoom(ROOM, 300, TextMessage.TextMessageRequest.newBuilder().setScid(ROOM)
                .setMemberid("10002").setNickname("Anchor Beta").setContent("hello room").setType(300).build().toByteArray());
        assertTrue(waitFor(() -> row(adapter, "hello room") != null));
        assertEquals("Anchor Beta", row(adapter, "hello room").getNickname());

        // the viewer's own comment goes to the server, which sends it to the room (and so back here)
        ((EditText) root.findViewById(R.id.edit_chat)).setText("my comment");
        root.findViewById(R.id.btn_send).performClick();
        assertTrue(waitFor(() -> row(adapter, "my comment") != null));
        assertEquals("10003", row(adapter, "my comment").getMemberid());
        assertEquals("", ((EditText) root.findViewById(R.id.edit_chat)).getText().toString());

        // each bullet scrolls across the danmaku layer once (and is then removed): record what is added
        DanmakuLiveView danmaku = (DanmakuLiveView) root.findViewById(R.id.danmaku);
        final List<String> shown = new CopyOnWriteArrayList<>();
        final List<View> items = new CopyOnWriteArrayList<>();
        danmaku.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                items.add(child);
                shown.add(((TextView) child.findViewById(R.id.message)).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        final List<UserBean> cards = new CopyOnWriteArrayList<>();
        chat.setUserInfoListener(cards::add);
        link.pushToRoom(ROOM, 310, BulletMsg.BulletMsgRequest.newBuilder().setScid(ROOM).setMemberid("10002")
                .setNickname("Anchor Beta").setContent("flying text").build().toByteArray());
        assertTrue(waitFor(() -> shown.contains("flying text")));
        // a tap on a bullet without a link opens its sender's card
        items.get(0).performClick();
        assertEquals(1, cards.size());
        assertEquals(10002, cards.get(0).getMemberid());
    }

    @Test
    public void commentNamingTheViewerWhoseNameHoldsABracketShowsItsText() throws Exception {
        String name = MemberBean.getInstance().getNickname();
        MemberBean.getInstance().setNickname("Bob(");
        try {
            activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ChatFragment chat = openChat(activity);
            final RecyclerView list = (RecyclerView) chat.getView().findViewById(R.id.message_list_view);
            final ChatMessageAdapter adapter = (ChatMessageAdapter) list.getAdapter();
            LongLinkServer.shared().pushToRoom(ROOM, 300, TextMessage.TextMessageRequest.newBuilder().setScid(ROOM)
                    .setMemberid("10002").setNickname("Anchor Beta").setContent("@Bob( hi").setAtMembers("10003")
                    .setType(300).build().toByteArray());
            assertTrue(waitFor(() -> row(adapter, "@Bob( hi") != null));
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            int at = 0;
            while (adapter.getMessage(at).getCommentMsg() == null || !"@Bob( hi".equals(adapter.getMessage(at).getCommentMsg().getContent())) {
                at++;
            }
            TextView line = (TextView) list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.msg_tv);
            assertEquals("Anchor Beta：@Bob( hi", line.getText().toString());
        } finally {
            MemberBean.getInstance().setNickname(name);
        }
    }

    @Test
    public void mentionOfAllInAColourWithoutHashShowsItsText() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) openChat(activity).getView().findViewById(R.id.message_list_view);
        final ChatMessageAdapter adapter = (ChatMessageAdapter) list.getAdapter();
        LongLinkServer.shared().pushToRoom(ROOM, 300, TextMessage.TextMessageRequest.newBuilder().setScid(ROOM)
                .setMemberid("10002").setNickname("Anchor Beta").setContent("@all hi").setAtMembers("all")
                .setAtColor("FFD700").setType(300).build().toByteArray());
        assertTrue(waitFor(() -> row(adapter, "@all hi") != null));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int at = 0;
        while (adapter.getMessage(at).getCommentMsg() == null || !"@all hi".equals(adapter.getMessage(at).getCommentMsg().getContent())) {
            at++;
        }
        View row = list.findViewHolderForAdapterPosition(at).itemView;
        assertEquals("Anchor Beta：@all hi", ((TextView) row.findViewById(R.id.msg_tv)).getText().toString());
    }

    @Test
    public void commentArrivingWhileScrolledUpIsThereWhenScrolledDown() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) openChat(activity).getView().findViewById(R.id.message_list_view);
        final ChatMessageAdapter adapter = (ChatMessageAdapter) list.getAdapter();
        for (String text : new String[]{"one", "two", "three", "four", "late"}) {
            if ("late".equals(text)) {
                list.scrollBy(0, -10000);  // the viewer scrolls back up: the list stops following
                assertTrue(!adapter.isCompact());
            }
            LongLinkServer.shared().pushToRoom(ROOM, 300, TextMessage.TextMessageRequest.newBuilder().setScid(ROOM)
                    .setMemberid("10002").setNickname("Anchor Beta").setContent(text).setType(300).build().toByteArray());
            assertTrue(waitFor(() -> row(adapter, text) != null));
        }
        list.scrollBy(0, 10000);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("late", adapter.getMessage(list.getChildAdapterPosition(last)).getCommentMsg().getContent());
    }

    @Test
    public void achievementPopsAndAdminAndBlacklistNotices() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment chat = openChat(activity);
        final ViewGroup parent = (ViewGroup) chat.getView().findViewById(R.id.layout_parent);
        final List<View> added = new CopyOnWriteArrayList<>();
        final List<View> removed = new CopyOnWriteArrayList<>();
        parent.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View p, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View p, View child) {
                removed.add(child);
            }
        });
        LongLinkServer link = LongLinkServer.shared();

        // an achievement banner shows, then leaves by itself
        link.pushToMember(10003, 800, AchieveMessage.AchieveMessageRequest.newBuilder().setScid(ROOM)
                .setMemberid("10003").setTitle("First words").setMessage("Sent a first comment").build().toByteArray());
        assertTrue(waitFor(() -> added.size() == 1 && added.get(0) instanceof AchievementPopView));
        assertEquals("First words", ((TextView) added.get(0).findViewById(R.id.achievement_title)).getText().toString());
        assertTrue(waitFor(() -> removed.contains(added.get(0))));

        // made an admin of the room: a notice
        link.pushToMember(10003, 10, ControlMsg.ControlMsgRequest.newBuilder().setScid(ROOM).setIsControl(1)
                .setMessage("你已被设为管理员").setMemberid("10003").build().toByteArray());
        assertTrue(waitFor(() -> "你已被设为管理员".equals(ShadowToast.getTextOfLatestToast())));

        // put in the blacklist: the blacklist dialog
        link.pushToMember(10003, 12, BlackMsg.BlackMsgRequest.newBuilder().setScid(ROOM).setIsBlack(1)
                .setMemberid("10003").build().toByteArray());
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof BlackTipDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void paidDanmakuReachesTheRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh process: no gift list yet (the room downloads it when it opens)
        AllGiftRequest.giftVersion = -1;
        java.lang.reflect.Field db = GiftDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment chat = openChat(activity);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(DownloadGiftServer.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadGiftServer.class, started).create().startCommand(0, 1);
        assertTrue(waitFor(() -> !GiftDatabase.getInstance(app).getAll().isEmpty()));
        final long price = GiftDatabase.getInstance(app).getAll().get(0).getGoldcoin();
        // too few coins: the charge buys them first (the member's coins are given back at the end)
        final long held = ImTestSupport.api.state().wallet(10003).get("goldcoin").getAsLong();
        ImTestSupport.api.state().wallet(10003).addProperty("goldcoin", price - 1);
        final long coins = price - 1;
        // the bullet waits for the sender's picture, which the image pipeline can't decode here: no picture
        ImTestSupport.api.state().member(10003).addProperty("avatar", "");

        // the keyboard comes up (the room passes false): the send bar shows and loads wallet and danmaku gift
        chat.adjustInputLayout(false, 800);
        assertTrue(waitFor(() -> WalletBean.localWallet == coins));
        View root = chat.getView();
        ((SwitchButton) root.findViewById(R.id.danma_switch_button)).setChecked(true);
        // the box's hint names the danmaku gift's price
        String hint = ((EditText) root.findViewById(R.id.edit_chat)).getHint().toString();
        assertTrue(hint, hint.endsWith(" " + price));
        DanmakuLiveView danmaku = (DanmakuLiveView) root.findViewById(R.id.danmaku);
        final List<String> shown = new CopyOnWriteArrayList<>();
        danmaku.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.add(((TextView) child.findViewById(R.id.message)).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        ((EditText) root.findViewById(R.id.edit_chat)).setText("paid words");
        root.findViewById(R.id.btn_send).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // 取消, touched where it shows, closes the dialog and opens no charge page
        Dialog pay = ShadowDialog.getLatestDialog();
        View cancel = pay.findViewById(R.id.cancle_charge_btn);
        int[] at = new int[2];
        cancel.getLocationInWindow(at);
        float x = at[0] + cancel.getWidth() / 2f;
        float y = at[1] + cancel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        pay.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pay.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(waitFor(() -> !pay.isShowing()));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        root.findViewById(R.id.btn_send).performClick();
        // not enough coins: the dialog's charge opens the gold page, where 60 coins are ordered
        // by WeChat; with no WeChat client the page says so, with one the client gets the order
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_charge_btn).performClick();
        final Activity page = PlayTestSupport.start(Shadows.shadowOf(activity).getNextStartedActivity());
        final RecyclerView list = (RecyclerView) page.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 3));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        page.findViewById(R.id.weixin_lay).performClick();
        page.findViewById(R.id.pay_now).performClick();
        assertTrue(waitFor(() -> app.getString(R.string.sns_weixin_uninstall).equals(ShadowToast.getTextOfLatestToast())));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(app.getPackageManager()).installPackage(weChat);
        page.findViewById(R.id.pay_now).performClick();
        assertTrue(waitFor(() -> Shadows.shadowOf(page).peekNextStartedActivity() != null));
        Intent toWeChat = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        String order = toWeChat.getStringExtra("_wxapi_payreq_prepayid");
        // cancelled in the client: nothing credited; paid (by the test) and answered: the page
        // shows the coins bought and the danmaku goes
        payAnswer(-2);
        PlayRoutes routes = (PlayRoutes) Routes.AREAS.stream().filter(a -> a instanceof PlayRoutes).findFirst().get();
        assertEquals(0, routes.order(order).get("status").getAsInt());
        assertEquals(coins, WalletBean.localWallet);
        assertTrue(routes.markPaid(ImTestSupport.api.state(), order));
        payAnswer(0);
        final TextView pageCoins = (TextView) page.findViewById(R.id.xkb_coin_tv);
        assertTrue(waitFor(() -> String.valueOf(coins + 60).equals(pageCoins.getText().toString())));
        assertEquals(coins + 60, WalletBean.localWallet);
        root.findViewById(R.id.btn_send).performClick();
        boolean bullet = waitFor(() -> shown.contains("paid words"));
        assertTrue(ImTestSupport.api.log().toString(), bullet);
        assertEquals(coins + 60 - price, ImTestSupport.api.state().wallet(10003).get("goldcoin").getAsLong());
        ImTestSupport.api.state().wallet(10003).addProperty("goldcoin", held);
    }

    /** The WeChat client's answer to a pay request (0 paid, -2 cancelled), as it opens the app's pay entry. */
    private static void payAnswer(int errCode) {
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        answer.putExtra("_wxapi_command_type", 5);
        answer.putExtra("_wxapi_baseresp_errcode", errCode);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
    }
}
