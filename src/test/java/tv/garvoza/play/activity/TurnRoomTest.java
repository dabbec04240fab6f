package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvivio.gift.adapter.GiftListAdapter;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.im.ImTestSupport;
import com.yixia.base.bean.DeviceBean;
import com.yixia.live.activity.MicAnchorsActivity;
import com.yixia.live.activity.MicHouseDetailInfoActivity;
import com.valvivio.im.MsgServer;
import com.valvivio.im.PrivateChatBizProxy;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.valvivio.im.request.LoginLiveRoomTask;
import com.valvivio.im.request.LogoutLiveRoomTask;
import com.yixia.base.network.RequestManager;
import com.yzb.msg.bo.AfficheMsg;
import com.yzb.msg.bo.InteractionMessage;
import com.yzb.msg.bo.LevelUpMsg;
import com.yzb.msg.bo.LiveRoomStatusMessage;
import com.yzb.msg.bo.SystemInfoMessage;
import com.yzb.msg.bo.TurnMicMessage;
import com.yzb.msg.server.LongLinkServer;
import com.zego.zegoavkit2.ZegoAVKit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.ChatMessageAdapter;
import tv.garvoza.play.bean.DisplayMsgBean;
import tv.garvoza.play.bean.PrivateChatPushBean;
import tv.garvoza.play.fragment.MorAnchorsPlayLiveFragment;
import tv.garvoza.play.fragment.PlayLiveFragment;
import tv.garvoza.play.record.RecordScreenDialog;
import tv.garvoza.play.view.CommonDialog;
import tv.garvoza.play.view.GradeWebDialog;
import tv.garvoza.play.view.RankView;
import tv.garvoza.play.view.media.MessageDialog;
import tv.garvoza.play.util.TurnVideoLauncher;
import tv.garvoza.play.zego.ZegoAvManager;

/**
 * Watching a turn (mic-house) room opened by TurnVideoLauncher; the mic passing to the next
 * anchor (cmd 1101); the socket chat service's director message and letter pushes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {TurnRoomTest.SurfaceViewWithSurface.class, TurnRoomTest.WebViewPages.class})
public class TurnRoomTest {

    /** A device's SurfaceView always holds a Surface (the player checks it); Robolectric's holder has none. */
    @Implements(SurfaceView.class)
    public static class SurfaceViewWithSurface extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(false));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /** Notes every page a web view is asked to load and reports it loaded (Robolectric's web view loads none). */
    @Implements(android.webkit.WebView.class)
    public static class WebViewPages extends ShadowWebView {
        static final java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        @org.robolectric.annotation.RealObject
        private android.webkit.WebView page;

        @Implementation
        @Override
        protected void loadUrl(final String url) {
            super.loadUrl(url);
            asked.add(url);
            new android.os.Handler(Looper.getMainLooper()).post(() -> {
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageFinished(page, url);
                }
            });
        }
    }

    private ApiServer server;
    private ActivityController<TurnVideoPlayActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        ImTestSupport.initFresco();
        PlayTestSupport.logIn(server, 10003);
    }

    @After
    public void tearDown() {
        ShadowView.setUseRealViewAnimations(false);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MsgServer.getInstance().release();
        server.stop();
    }

    private static boolean await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return done.call();
    }

    private TurnVideoPlayActivity openRoom() {
        return openRoom(null);
    }

    private TurnVideoPlayActivity openRoom(String micHouseScid) {
        LiveBean room = new LiveBean();
        room.setMicHouseScid(micHouseScid);
        room.setScid("room-10002");
        room.setMemberid(10002);
        room.setNickname("Anchor Beta");
        room.setStatus(10);
        room.setLivetype(3);
        room.setShowtype("0");
        room.setPlayurl("rtmp://127.0.0.1/live/room-10002");
        Application app = RuntimeEnvironment.getApplication();
        TurnVideoLauncher.startTurnVideo(app, room);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TurnVideoPlayActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(TurnVideoPlayActivity.class, started).setup();
        return controller.get();
    }

    /** The room once reloaded from the server, whose rooms carry their source (the more panel reads it). */
    private TurnVideoPlayActivity openReloadedRoom() throws Exception {
        server.state().room("room-10002").addProperty("source", "1");
        final TurnVideoPlayActivity activity = openRoom();
        assertTrue(await(() -> "Songs live".equals(activity.getLiveBean().getTitle())));
        return activity;
    }

    /** A finger's tap where the view shows on the laid-out screen (what lies on top of it gets it). */
    public static void touch(Activity activity, View view) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        tap(root, view);
    }

    /** The same on a dialog's window, as the dialog laid it out. */
    public static void touch(android.app.Dialog dialog, View view) {
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog.getWindow().getDecorView(), view);
    }

    private static void tap(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TurnMicMessage.TurnMicMessageRequest turnMic(int type, String actor, String next) {
        return TurnMicMessage.TurnMicMessageRequest.newBuilder().setType(type).setActorScid(actor)
                .setNextScid(next).setNickname("Anchor Alpha").build();
    }

    @Test
    public void roomOpensPlaysTheStreamWithItsChat() throws Exception {
        final TurnVideoPlayActivity activity = openRoom();
        assertTrue(activity.getCurrentFragment() instanceof PlayLiveFragment);
        // The live fragment drives the shared player with the room's stream.
        SharedLivePlayer player = SharedLivePlayer.getSharedInstance();
        assertTrue(player.isStart());
        assertSame(activity.getCurrentFragment(), player.getBindThis());
        // The chat column sits in the room's chat layout; the header names the anchor on the mic.
        ViewGroup chatLayout = (ViewGroup) activity.findViewById(R.id.chat_layout);
        assertTrue(await(() -> chatLayout.getChildCount() > 0));
        assertEquals("Ancho...", ((TextView) activity.findViewById(R.id.mic_anchor_name)).getText().toString());
        // at rest the mic house's header shows, not the anchor's
        assertTrue(await(() -> activity.findViewById(R.id.turn_info_header_view).isShown()
                && !activity.findViewById(R.id.info_header_view).isShown()));
        assertFalse(activity.findViewById(R.id.follow_turn_mic_house).isShown() || activity.findViewById(R.id.following_bar).isShown());
        // The room reloads itself from the server: room, shop flags, then the anchor's level.
        assertTrue(server.log().toString(), await(() -> server.log().contains("POST /member/api/get_anchor_level_info -> 10000")));
        assertTrue(server.log().contains("POST /live/api/get_live_video -> 10000"));
        // the bar's game entrance shows its animation (games_switch, then api_config/get 3 s later)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(server.log().toString(), await(() -> activity.findViewById(R.id.view_game).getVisibility() == View.VISIBLE));
    }

    @Test
    public void roomOpenedFromARoomKeepsPlayingWhenTheOldOneCloses() throws Exception {
        openRoom();
        ActivityController<TurnVideoPlayActivity> old = controller;
        // the next room starts before the old one finishes (showAnchorDetail)
        controller = Robolectric.buildActivity(TurnVideoPlayActivity.class, old.getIntent()).setup();
        old.pause().stop().destroy();
        SharedLivePlayer player = SharedLivePlayer.getSharedInstance();
        assertTrue(player.isStart());
        assertSame(controller.get().getCurrentFragment(), player.getBindThis());
    }

    @Test
    public void closedRoomTakesNoMoreDiamondTotals() throws Exception {
        final TurnVideoPlayActivity activity = openRoom();
        tv.garvoza.play.view.PlayInfoView info = (tv.garvoza.play.view.PlayInfoView) activity.findViewById(R.id.info_layout);
        controller.pause().stop().destroy();
        controller = null;
        long shown = info.getDiamondNum();
        // a total the room's diamond listeners would take, sent after the viewer left
        com.valvivio.im.dispatch.ListenerHub.getInstance().notifyListeners("room-10002", shown + 500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, info.getDiamondNum());
    }

    @Test
    public void smallFreeGiftTappedIsSentAndCountsDown() throws Exception {
        final TurnVideoPlayActivity activity = openRoom();
        // (the room's chat starts the gift list's download)
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(tv.garvoza.play.service.DownloadGiftServer.class, download).create().startCommand(0, 1);
        // The bar's small gift shows the room's free gift with its count; a tap sends one.
        final View smallGift = activity.findViewById(R.id.bt_smallgift);
        final TextView count = (TextView) smallGift.findViewById(R.id.gift_num_tv);
        assertTrue(server.log().toString(), await(() -> smallGift.getVisibility() == View.VISIBLE && count.getText().length() > 0));
        int before = Integer.parseInt(count.getText().toString());
        smallGift.performClick();
        assertTrue(server.log().toString(), await(() -> server.log().contains("POST /gift/api/buy_free_gift -> 1")));
        assertTrue(await(() -> String.valueOf(before - 1).equals(count.getText().toString())));
    }

    @Test
    public void smallGiftTheWalletCantPayOffersTheAnchorsFansCharge() throws Exception {
        // the viewer has recharged once (an order the test pays) and spent it all; the small gift costs 10
        final java.util.concurrent.atomic.AtomicReference<tv.garvoza.play.bean.OrderBean> order = new java.util.concurrent.atomic.AtomicReference<>();
        new tv.garvoza.play.order.InpourOrderRequest() {
            @Override
            public void onFinish(boolean success, String msg, tv.garvoza.play.bean.OrderBean data) {
                order.set(data);
            }
        }.createRechargeOrder(null, 10003, 1, 1, "127.0.0.1", "", null, null, 0);
        assertTrue(await(() -> order.get() != null));
        assertTrue(((standin.server.routes.PlayRoutes) standin.server.Routes.AREAS.stream().filter(a -> a instanceof standin.server.routes.PlayRoutes)
                .findFirst().get()).markPaid(server.state(), order.get().getOrderid()));
        server.state().wallet(10003).addProperty("goldcoin", 0);
        server.state().gift(5).addProperty("goldcoin", 10);
        com.valvivio.gift.request.AllGiftRequest.giftVersion = -1;
        try {
            final TurnVideoPlayActivity activity = openRoom();
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(tv.garvoza.play.service.DownloadGiftServer.class, download).create().startCommand(0, 1);
            // A tap asks to join the anchor's fans group with its product, which opens the fans charge
            final View smallGift = activity.findViewById(R.id.bt_smallgift);
            final TextView count = (TextView) smallGift.findViewById(R.id.gift_num_tv);
            assertTrue(await(() -> count.getText().length() > 0 && WalletBean.localWallet == 0
                    && GiftDatabase.getInstance(activity).queryById(5).getGoldcoin() == 10));
            smallGift.performClick();
            assertTrue(server.log().toString() + WalletBean.localWallet , await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_charge_btn).performClick();
            Intent pay = shadowOf(activity).getNextStartedActivity();
            assertEquals(2, pay.getIntExtra("productid", 0));
            assertTrue(PlayTestSupport.start(pay) instanceof com.yixia.live.activity.LoveFansPayActivity);
        } finally {
            com.valvivio.gift.request.AllGiftRequest.giftVersion = -1;  // the next room loads the seed's gifts again
        }
    }

    @Test
    public void smallGiftStaysHiddenWhileNoFreeGiftIsKnown() throws Exception {
        server.state().gift(5).addProperty("type", 0);  // the server has no free gift: the panel request is refused
        final TurnVideoPlayActivity activity = openRoom();
        // The bar's small gift shows only once the free gift is known: not before the answer, nor after a refusal
        final View smallGift = activity.findViewById(R.id.bt_smallgift);
        assertEquals(View.GONE, smallGift.getVisibility());
        assertTrue(server.log().toString(), await(() -> server.log().contains("POST /gift/api/get_user_panel_gift -> 0")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, smallGift.getVisibility());
    }

    @Test
    public void tappingThePlayerLikesTheRoom() throws Exception {
        final TurnVideoPlayActivity activity = openRoom();
        // A tap on the player likes the room; the like goes to the room's IM service. (touched
        // where it shows, and the bar's buttons beside: the room's header and bar art filled the screen)
        touch(activity, activity.getCurrentFragment().getView());
        touch(activity, activity.findViewById(R.id.bt_chat));
        assertTrue(activity.findViewById(R.id.edit_chat).isFocused());
        assertTrue(await(() -> server.log().contains("POST /im/upstream/liveRoomPraise -> raw")));
        // with the keyboard down the chat's send bar is hidden, so the bar's gift button gets the
        // finger and opens the gift panel
        assertFalse(activity.findViewById(R.id.send_msg_layout).isShown());
        touch(activity, activity.findViewById(R.id.bt_giftpanel));
        assertTrue(activity.findViewById(R.id.gift_panel_send).isShown());
    }

    @Test
    public void bindPhoneTipTappedWithTheKeyboardDownOpensTheSheet() throws Exception {
        server.state().member(10003).addProperty("mobile", "");
        final TurnVideoPlayActivity activity = openRoom();
        // A member with no phone comments; with the keyboard down (the send bar hidden)
        // the tip's 绑定手机 opens the bind-phone sheet
        ((TextView) activity.findViewById(R.id.edit_chat)).setText("hello");
        activity.findViewById(R.id.btn_send).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof tv.garvoza.play.view.BindPhoneDialog));
        assertFalse(activity.findViewById(R.id.send_msg_layout).isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bind_phone_edit) != null));
    }

    @Test
    public void giftPickedInThePanelIsSentOnce() throws Exception {
        LongLinkServer.shared().received.clear();
        // (the device and the long link, as the app starts them)
        DeviceBean.getInstance().setDeviceId("device-10003");
        MsgServer.getInstance().start();
        final TurnVideoPlayActivity activity = openRoom();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(tv.garvoza.play.service.DownloadGiftServer.class, download).create().startCommand(0, 1);
        assertTrue(await(() -> !GiftDatabase.getInstance(activity).getAll().isEmpty()));
        final long coins = server.state().wallet(10003).get("goldcoin").getAsLong();
        server.state().wallet(10001).addProperty("goldcoin", coins + 1);  // the anchor's top guardian
        // (the room's chat column has joined the room on the long link)
        assertTrue(await(() -> LongLinkServer.shared().received.stream().anyMatch(p -> p.cmdId == 2
                && new String(p.body, StandardCharsets.ISO_8859_1).contains("room-10002"))));
        // The bar's gift button opens the panel; once the server's usable gifts are in and
        // the wallet is known, a rose picked (a cell past the second) and sent goes once.
        activity.findViewById(R.id.bt_giftpanel).performClick();
        final RecyclerView cells = (RecyclerView) activity.findViewById(R.id.gift_list);
        final RecyclerView.Adapter catalogue = cells.getAdapter();
        assertTrue(await(() -> cells.getAdapter() != catalogue && WalletBean.localWallet == coins));
        cells.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 1080, 600);
        cells.findContainingItemView(find(cells, v -> v instanceof TextView && "Rose".equals(((TextView) v).getText().toString()))).performClick();
        final GiftBean gift = ((GiftListAdapter) cells.getAdapter()).getSelectedGift();
        assertEquals("Rose", gift.getName());
        activity.findViewById(R.id.gift_panel_send).performClick();
        assertTrue(await(() -> server.log().contains("POST /gift/api/buy_gift -> 1")));
        assertEquals(coins - gift.getGoldcoin(), server.state().wallet(10003).get("goldcoin").getAsLong());
        // the rose passes the top guardian: the room's rank prompt (cmd 22) plays in the info view,
        // back once the panel is closed, while the guardian list hides
        ((ViewGroup) activity.findViewById(R.id.dialog_frame)).getChildAt(0).performClick();
        final ViewGroup prompt = (ViewGroup) activity.findViewById(R.id.rank_view_layout);
        assertTrue(await(() -> prompt.getChildCount() == 1));
        assertEquals("Viewer Gamma  2 -> 1 (Anchor Alpha)", ((TextView) ((RankView) prompt.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.guardian_list).getVisibility());
    }

    @Test
    public void secondMemberEnteringShowsTheEnterLineInTheChat() throws Exception {
        DeviceBean.getInstance().setDeviceId("device-10003");
        MsgServer.getInstance().start();
        final TurnVideoPlayActivity activity = openRoom();
        // (the room's welcome line shows once the viewer is in)
        final ChatMessageAdapter chat = (ChatMessageAdapter) ((RecyclerView) activity.findViewById(R.id.message_list_view)).getAdapter();
        assertTrue(await(() -> chat.getItemCount() == 1));
        assertEquals("系统", chat.getMessage(0).getCommentMsg().getNickname());
        // Viewer Delta enters the room (and leaves again): the long link pushes the entry (cmd 600)
        // (the welcome and status the reply carries are for the entrant's own device)
        PlayTestSupport.logIn(server, 10004);
        LoginLiveRoomTask enter = new LoginLiveRoomTask() {
            @Override
            public void parseResponse(java.io.Reader data) {
            }
        };
        enter.addHeader("scid", "room-10002");
        RequestManager.getInstance().execute(enter);
        LogoutLiveRoomTask leave = new LogoutLiveRoomTask();
        leave.addHeader("scid", "room-10002");
        RequestManager.getInstance().execute(leave);
        PlayTestSupport.logIn(server, 10003);
        assertTrue(await(() -> chat.getItemCount() == 2));
        assertEquals(DisplayMsgBean.MsgType.USER_ENTER, chat.getMessage(1).getMsgType());
        assertEquals("Viewer Delta", chat.getMessage(1).getCommentMsg().getNickname());
    }

    @Test
    public void anchorsCardFromTheHeaderReportsTheAnchor() throws Exception {
        final TurnVideoPlayActivity activity = openRoom();
        // the name of the anchor on the mic (under the mic house's header) opens the anchor's card,
        // whose report entry opens the report screen for the anchor
        touch(activity, activity.findViewById(R.id.mic_anchor_name));
        View report = activity.findViewById(R.id.user_info_report);
        assertEquals(View.VISIBLE, report.getVisibility());
        assertTrue(activity.findViewById(R.id.user_info_at).isShown());
        report.performClick();
        Activity screen = PlayTestSupport.start(shadowOf(activity).getNextStartedActivity());
        assertTrue(screen instanceof com.yixia.live.activity.ReportMemberActivity);
        assertEquals(10002L, screen.getIntent().getLongExtra("memberid", 0));
    }

    @Test
    public void micPassesToTheNextAnchor() throws Exception {
        final TurnVideoPlayActivity activity = openRoom();
        final PlayLiveFragment first = (PlayLiveFragment) activity.getCurrentFragment();

        // The anchor on the mic hands over: the long link pushes 1101 prepare (the next anchor's
        // name shows), then switch (a new live fragment for the next anchor's room).
        LongLinkDispatcher.getInstance().onPush(1101, turnMic(1, "room-10001", "").toByteArray());
        final TextView nextAnchor = (TextView) activity.findViewById(R.id.tv_next_anchor);
        assertTrue(server.log().toString(), await(() -> nextAnchor.getText().toString().contains("Anchor Alpha")));
        LongLinkDispatcher.getInstance().onPush(1101, turnMic(3, "", "room-10001").toByteArray());
        assertTrue(await(() -> activity.getCurrentFragment() != first));
        assertTrue(activity.getCurrentFragment() instanceof PlayLiveFragment);
        // the next anchor's stream shows (its first frame): the switch overlay goes
        assertTrue(await(() -> activity.findViewById(R.id.anchor_switch_loading_container).getVisibility() == View.GONE));
    }

    @Test
    public void micPassedToAnUnknownRoomDropsTheSwitchLoading() throws Exception {
        final TurnVideoPlayActivity activity = openRoom();
        LongLinkDispatcher.getInstance().onPush(1101, turnMic(3, "", "room-gone").toByteArray());
        assertTrue(await(() -> server.log().contains("POST /live/api/get_live_video -> 0")));
        // the next anchor's room can't be had: the switch overlay goes
        assertTrue(await(() -> activity.findViewById(R.id.anchor_switch_loading_container).getVisibility() == View.GONE));
    }

    @Test
    public void screenRecordingAsksForCaptureAndStaysOffWhenRefused() throws Exception {
        final TurnVideoPlayActivity activity = openReloadedRoom();
        // The bar's record button opens the more panel, whose record item asks the system
        // for screen capture (request 101).
        activity.findViewById(R.id.bt_record).performClick();
        activity.findViewById(R.id.iv_record_screen).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(ask);
        assertEquals(101, ask.requestCode);
        // Refused: no projection, nothing records and the close button stays.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close_btn).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof RecordScreenDialog);
    }

    @Test
    public void viewerAsksTheAnchorForTheMicFromTheMorePanel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        ZegoAvManager.getInstance().init(RuntimeEnvironment.getApplication());
        // a live whose anchor takes viewers on the mic (livetype 1)
        server.state().room("room-10002").addProperty("livetype", 1);
        final TurnVideoPlayActivity activity = openReloadedRoom();
        // The bar's record button opens the more panel; its connection item opens the mic
        // dialog, whose apply button sends the request (type 1) to the anchor.
        activity.findViewById(R.id.bt_record).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_connection).getVisibility());
        activity.findViewById(R.id.iv_connection).performClick();
        final ViewGroup dialogs = (ViewGroup) activity.findViewById(R.id.dialog_frame);
        assertTrue(await(() -> dialogs.findViewById(R.id.btn_one) != null));
        dialogs.findViewById(R.id.btn_one).performClick();
        assertTrue(await(() -> server.log().contains("POST /im/upstream/liveInteraction -> raw")));
    }

    @Test
    public void linkChatButtonOfTheBarAppliesForAChatWithTheAnchor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // a live whose second mic is on takes link chats
        JsonObject mics = new JsonObject();
        mics.addProperty("mic2", 1);
        server.state().room("room-10002").add("allMicstatus", mics);
        final TurnVideoPlayActivity activity = openReloadedRoom();
        // The bar's link-chat button shows the anchor's card; its apply button applies, and
        // the chat's own screen opens
        final View button = activity.findViewById(R.id.tv_private_chat);
        assertTrue(await(() -> button.getVisibility() == View.VISIBLE));
        button.performClick();
        assertTrue(server.log().toString(), await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_chat) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_chat).performClick();
        assertTrue(await(() -> server.log().contains("POST /private_chat/api/apply_private_chat -> 1")));
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("tv.garvoza.linkchat.activity.LinkChatRecordActivity", chat.getAction());
        assertEquals("room-10002", chat.getStringExtra("origin_scid"));
    }

    @Test
    public void lettersFromTheMorePanelListTheConversationsAndOpenTheChat() throws Exception {
        // a letter from Anchor Alpha (whom the viewer follows), stored as the chat service does
        PrivateChatBizProxy.initDao(RuntimeEnvironment.getApplication());
        PrivateChatBizProxy.insertMsg(new com.google.gson.Gson().fromJson(
                "{from:'10001',nickname:'Anchor Alpha',type:0,message:'hi',time:1,isFollower:0}", NetTransationBean.class));
        final TurnVideoPlayActivity activity = openReloadedRoom();
        // The bar's record button opens the more panel; its letters item opens the room's
        // letters (member id 0), whose list of the members followed holds the conversation; a tap
        // opens its chat
        activity.findViewById(R.id.bt_record).performClick();
        // (touched where it shows once slid in, as the panel's other items share the card)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        touch(activity, activity.findViewById(R.id.iv_privat_chat));
        Activity letters = PlayTestSupport.start(shadowOf(activity).getNextStartedActivity());
        final RecyclerView followed = (RecyclerView) letters.findViewById(com.yixia.liveshow.R.id.friends_list).findViewById(android.R.id.list);
        assertTrue(await(() -> followed.getAdapter().getItemCount() == 1));
        followed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        followed.layout(0, 0, 1080, 1920);
        followed.findViewHolderForAdapterPosition(0).itemView.findViewById(com.yixia.liveshow.R.id.swipe_item).performClick();
        Intent chat = shadowOf(letters).getNextStartedActivity();
        assertEquals(com.yixia.privatechat.activity.ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(10001L, chat.getLongExtra("user_id", 0));
    }

    private static byte[] mikeReply(int type, int agree) {
        return InteractionMessage.InteractionMessageRequest.newBuilder().setScid("room-10002").setType(type)
                .setFrom("10002").setTo("10003").setAgree(agree).build().toByteArray();
    }

    @Test
    public void acceptedConnectMicPutsTheViewerOnTheMicUntilTheAnchorEndsIt() throws Exception {
        ZegoAvManager.getInstance().init(RuntimeEnvironment.getApplication());
        final TurnVideoPlayActivity activity = openRoom();
        final ZegoAVKit kit = ZegoAvManager.getInstance().getKit();
        // The anchor agrees to the viewer's mic request (cmd 700 type 2): the multi-anchor player
        // plays the anchor and publishes the viewer's camera in the room's channel.
        LongLinkDispatcher.getInstance().onPush(700, mikeReply(2, 1));
        assertTrue(await(() -> activity.getCurrentFragment() instanceof MorAnchorsPlayLiveFragment));
        assertTrue(await(() -> "room-10002_10003".equals(kit.getPublishingStream())));
        assertEquals(Collections.singletonList("room-10002"), kit.getPlayingStreams());

        // The anchor ends it (type 6): off the mic and back to the single-anchor player.
        LongLinkDispatcher.getInstance().onPush(700, mikeReply(6, 0));
        assertTrue(await(() -> activity.getCurrentFragment() instanceof PlayLiveFragment));
        assertEquals(null, kit.getPublishingStream());
        assertEquals(null, kit.getChannel());
    }

    private static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void roomGameChosenFromTheBarOpensItsPage() throws Exception {
        final TurnVideoPlayActivity activity = openRoom();
        // The room has games (games_switch), so the bar shows the game button.
        final View gameButton = activity.findViewById(R.id.bt_game);
        assertTrue(await(() -> gameButton.getVisibility() == View.VISIBLE));
        gameButton.performClick();
        // Two games: the chooser lists them; the first one opens its page in the room.
        final ViewGroup dialogs = (ViewGroup) activity.findViewById(R.id.dialog_frame);
        assertTrue(server.log().toString(), await(() -> find(dialogs, v -> v instanceof TextView && "Lucky wheel".equals(((TextView) v).getText().toString())) != null));
        find(dialogs, v -> v instanceof TextView && "Lucky wheel".equals(((TextView) v).getText().toString())).performClick();
        assertTrue(await(() -> find(dialogs, v -> v instanceof android.webkit.WebView) != null));
        android.webkit.WebView page = (android.webkit.WebView) find(dialogs, v -> v instanceof android.webkit.WebView);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/res/game/wheel.html?secdata="));
        assertTrue(url, url.endsWith("&memberid=10003&scid=room-10002&anchorMemberid=10002"));
    }

    @Test
    public void pushedAnnouncementScrollsAcrossTheRoomInfo() throws Exception {
        final TurnVideoPlayActivity activity = openRoom();
        assertTrue(await(() -> ((ViewGroup) activity.findViewById(R.id.chat_layout)).getChildCount() > 0));
        // The IM room channel pushes an announcement (cmd 21); the chat column's controller
        // shows it in the info view's banner.
        LongLinkDispatcher.getInstance().onPush(21, AfficheMsg.AfficheMsgRequest.newBuilder().setMessage("Gala night at 20:00")
                .setMessageColor("#FFFFE000").setBgColor("#FF3060C0").setBgAlpha(0.5f).build().toByteArray());
        final TextView msg = (TextView) activity.findViewById(R.id.announcement).findViewById(R.id.msg);
        // The banner scrolls for 4 ms a pixel and then hides; its text and colour stay.
        assertTrue(await(() -> "Gala night at 20:00".equals(msg.getText().toString())));
        assertEquals(0xFFFFE000, msg.getCurrentTextColor());
        // A level-up (cmd 16) asks for its page; the popup shows once the page reports loaded and
        // fades out after its seconds.
        LongLinkDispatcher.getInstance().onPush(16, LevelUpMsg.LevelUpMsgRequest.newBuilder().setLevel(12)
                .setUrl("http://127.0.0.1/res/levelup.html").setSec("5").build().toByteArray());
        assertTrue(await(() -> WebViewPages.asked.contains("http://127.0.0.1/res/levelup.html")));
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof GradeWebDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // A system message (cmd 19) shows as a card in the room's dialog container.
        LongLinkDispatcher.getInstance().onPush(19, SystemInfoMessage.SystemInfoMessageRequest.newBuilder()
                .setMessage("直播间公告").build().toByteArray());
        final ViewGroup dialogs = (ViewGroup) activity.findViewById(R.id.dialog_frame);
        assertTrue(await(() -> dialogs.getChildCount() > 0 && dialogs.getChildAt(dialogs.getChildCount() - 1) instanceof MessageDialog));
        assertEquals("直播间公告", ((TextView) dialogs.findViewById(R.id.message_dialog_text)).getText().toString());
    }

    @Test
    public void announcementWithAPictureAfterOneWithoutShowsItsIcon() throws Exception {
        final TurnVideoPlayActivity activity = openRoom();
        assertTrue(await(() -> ((ViewGroup) activity.findViewById(R.id.chat_layout)).getChildCount() > 0));
        // A text-only announcement hides the banner's icon; the next one, with a picture,
        // shows it again beside its text.
        LongLinkDispatcher.getInstance().onPush(21, AfficheMsg.AfficheMsgRequest.newBuilder().setMessage("Gala night")
                .setBgAlpha(0.5f).build().toByteArray());
        LongLinkDispatcher.getInstance().onPush(21, AfficheMsg.AfficheMsgRequest.newBuilder().setMessage("Star of the week")
                .setPreffix("http://127.0.0.1/res/star.png").setBgAlpha(0.5f).build().toByteArray());
        final View banner = activity.findViewById(R.id.announcement);
        final TextView msg = (TextView) banner.findViewById(R.id.msg);
        assertTrue(await(() -> "Star of the week".equals(msg.getText().toString())));
        assertEquals(View.VISIBLE, banner.findViewById(R.id.icon).getVisibility());
        assertTrue(((ViewGroup.MarginLayoutParams) msg.getLayoutParams()).leftMargin > 0);
    }

    @Test
    public void roomEndPushShowsTheEndDialogWhoseButtonLeaves() throws Exception {
        // The end takes the fragments out with an exit animation in containers it then detaches;
        // like a device, only drawn views animate (Robolectric would run that animation forever).
        ShadowView.setUseRealViewAnimations(true);
        final TurnVideoPlayActivity activity = openRoom();
        // (after the room's reload from the server, which hands the loaded room to the chat column)
        assertTrue(await(() -> "Songs live".equals(activity.getLiveBean().getTitle())));
        // The room's status push (cmd 1102) with status 2 ends the room: the close button goes
        // and the end dialog's only button leaves the room.
        LongLinkDispatcher.getInstance().onPush(1102, LiveRoomStatusMessage.LiveRoomStatusMessageRequest.newBuilder()
                .setScid("room-10002").setStatus(2).setHits(5).build().toByteArray());
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(View.GONE, activity.findViewById(R.id.close_btn).getVisibility());
        java.util.ArrayList<View> leave = new java.util.ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(leave,
                activity.getString(R.string.YXLOCALIZABLESTRING_54), View.FIND_VIEWS_WITH_TEXT);
        leave.get(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roomEndPushAndThePlayersEndShowOneEndDialog() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        final TurnVideoPlayActivity activity = openRoom();
        assertTrue(await(() -> "Songs live".equals(activity.getLiveBean().getTitle())));
        // the room's end push, and the player reporting the stream's end (21) from its thread
        LongLinkDispatcher.getInstance().onPush(1102, LiveRoomStatusMessage.LiveRoomStatusMessageRequest.newBuilder()
                .setScid("room-10002").setStatus(2).setHits(5).build().toByteArray());
        Thread player = new Thread(() -> activity.onProgress(21));
        player.start();
        player.join();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog));
        shadowOf(Looper.getMainLooper()).idle();
        int endDialogs = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CommonDialog && dialog.isShowing()) {
                endDialogs++;
            }
        }
        assertEquals(1, endDialogs);
    }

    @Test
    public void headerOpensTheMicHouseAndItsMicrophoneTheHousesAnchors() throws Exception {
        // both anchors take turns in one mic house, owned by Anchor Alpha
        JsonObject house = new JsonObject();
        house.addProperty("scid", "house-1");
        house.addProperty("memberid", 10001);
        house.addProperty("title", "Turn house");
        server.state().putRoom(house);
        server.state().room("room-10001").addProperty("micHouseScid", "house-1");
        server.state().room("room-10002").addProperty("micHouseScid", "house-1");
        final TurnVideoPlayActivity activity = openRoom("house-1");
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the room started on its own
        }

        activity.findViewById(R.id.root_header_layout).performClick();
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals("house-1", detailIntent.getStringExtra("scid"));
        assertEquals(MicHouseDetailInfoActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(detailIntent, 0).activityInfo.name);
        MicHouseDetailInfoActivity detail = Robolectric.buildActivity(MicHouseDetailInfoActivity.class, detailIntent).setup().get();
        final TextView owner = (TextView) detail.findViewById(R.id.name_tv);
        assertTrue(await(() -> "Anchor Alpha".equals(owner.getText().toString())));
        assertEquals("Turn house", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());

        activity.findViewById(R.id.iv_microphone).performClick();
        Intent anchorsIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MicAnchorsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(anchorsIntent, 0).activityInfo.name);
        MicAnchorsActivity anchors = Robolectric.buildActivity(MicAnchorsActivity.class, anchorsIntent).setup().get();
        final RecyclerView rows = (RecyclerView) anchors.findViewById(android.R.id.list);
        assertTrue(await(() -> rows.getAdapter().getItemCount() == 2));
    }

    @Test
    public void directorsMessageAndALetterPushOpenTheirScreens() throws Exception {
        final TurnVideoPlayActivity activity = openRoom();
        Application app = RuntimeEnvironment.getApplication();
        // The room looks at the top screen before it opens a director's message.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // What the socket chat service posts for a director's message.
        DirectBean message = new DirectBean();
        message.setMessage("Next anchor in 5 minutes");
        EventBus.getDefault().post(message);
        Activity director = PlayTestSupport.start(shadowOf(activity).getNextStartedActivity());
        assertEquals("Next anchor in 5 minutes", ((TextView) director.findViewById(com.yixia.liveshow.R.id.direct_message)).getText().toString());
        // The next message closes the one on top before it opens.
        top.topActivity = director.getComponentName();
        EventBus.getDefault().post(message);
        assertTrue(director.isFinishing());
        shadowOf(activity).getNextStartedActivity();

        // A letter from a member the viewer doesn't follow, stored as the chat service does; its
        // push (not a chat, type 10) leaves the room for the list of such letters.
        PrivateChatBizProxy.initDao(app);
        PrivateChatBizProxy.insertMsg(new com.google.gson.Gson().fromJson(
                "{from:'10001',nickname:'Anchor Alpha',type:0,message:'hi',time:1,isFollower:0}", NetTransationBean.class));
        PrivateChatPushBean push = new PrivateChatPushBean();
        push.setType(1);
        push.setFrom_user_id(10001);
        EventBus.getDefault().post(push);
        assertTrue(activity.isFinishing());
        Activity letters = PlayTestSupport.start(shadowOf(activity).getNextStartedActivity());
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) letters.findViewById(com.yixia.liveshow.R.id.list_chat);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 1));
    }
}
