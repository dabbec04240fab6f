package tv.garvoza.cardgame;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.im.ImTestSupport;
import com.valvivio.im.MsgServer;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.yzb.msg.bo.InLiveRoomMsg;
import com.yzb.msg.server.LongLinkServer;
import com.yixia.live.activity.AnchoWatchListActivity;
import com.yixia.live.activity.CardGameListActivity;
import com.yixia.live.activity.MicHouseDetailInfoActivity;
import com.yixia.privatechat.activity.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.ApiServer;
import standin.server.routes.PlayRoutes;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.cardgame.activity.CardGameActivity;
import tv.garvoza.cardgame.fragment.PlayCardGameFragment;
import tv.garvoza.cardgame.view.LeaveGameDialog;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.activity.LiveSyceePayHalfActivity;
import tv.garvoza.play.adapter.ChatMessageAdapter;
import tv.garvoza.play.adapter.UserListAdapter;
import tv.garvoza.linkchat.dialog.ThemedDialog;
import tv.garvoza.linkchat.domain.LinkChatRoomInfo;
import tv.garvoza.play.fragment.PlayVideoFragment;
import tv.garvoza.play.service.DownloadGiftServer;
import tv.garvoza.play.view.BalanceTipDialog;
import tv.garvoza.play.view.RankView;

/**
 * Card game (landlord) live room: the room opened from the card-game list as the
 * app opens it shows the anchor's live with the card table, whose game (the runtime's view) starts
 * from the member's open key for the list's game id; leaving while seated at the table asks first.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = tv.garvoza.play.activity.TurnRoomTest.SurfaceViewWithSurface.class)
public class CardGameRoomTest {

    private static final long MEMBER = 10004;
    private static ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
    }

    private static Intent roomIntentFromTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardGameListActivity.class);
        intent.putExtra("gameid", "2");
        CardGameListActivity list = Robolectric.buildActivity(CardGameListActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(android.R.id.list);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() > 0;
            }
        }));
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent roomIntent = shadowOf(list).getNextStartedActivity();
        assertNotNull(roomIntent);
        return roomIntent;
    }

    @Test
    public void roomOpenedFromTheListStartsTheCardGame() throws Exception {
        // the listed room sells a product (with_product 1; no coupon, a narrow card): its shop is bound at play start
        JsonObject listed = server.state().room("room-10002");
        listed.addProperty("with_product", 1);
        listed.add("product", server.state().room("room-10001").get("product").deepCopy());
        listed.getAsJsonObject("product").addProperty("goodsHaveCoupon", 0);
        Intent roomIntent = roomIntentFromTheList();
        listed.remove("with_product");
        listed.remove("product");
        ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class, roomIntent).setup();
        final CardGameActivity room = controller.get();
        assertEquals("room-10002", room.getLiveBean().getScid());
        assertTrue(room.getCurrentFragment() instanceof PlayCardGameFragment);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup table = (ViewGroup) room.findViewById(com.yixia.liveshow.R.id.framelayout);
                return table != null && table.getChildCount() == 1;
            }
        }));
        ViewGroup table = (ViewGroup) room.findViewById(com.yixia.liveshow.R.id.framelayout);
        assertTrue(((TextView) table.getChildAt(0)).getText().toString().endsWith("/res/landlord.zip"));
        // at rest the room shows the anchor's header (no mic house's) and the table above the bar
        assertTrue(waitFor(() -> room.findViewById(com.yixia.liveshow.R.id.info_header_view).isShown()
                && !room.findViewById(com.yixia.liveshow.R.id.mic_anchor_info).isShown()
                && room.findViewById(com.yixia.liveshow.R.id.cgv_card_game).getHeight() > 0));
        String log = server.log().toString();
        assertTrue(log.contains("/game_shop/appid/get_openkey -> 1"));
        assertTrue(log.contains("/game_shop/api_config/get_config -> 1"));

        // the listed room plays its stream: the first frame hides the loading animation (progress 17)
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return room.findViewById(com.yixia.liveshow.R.id.anim_loading).getVisibility() == View.GONE;
            }
        }));
        assertEquals("Quiz night T-shirt", ((TextView) room.findViewById(com.yixia.liveshow.R.id.eb_recommend_shop_name_tv)).getText().toString());
        // a finger on the product card (where it shows, clear of the anchor's header) opens the shop
        // sheet with its web page (the visit reported); a finger on its close closes it
        tv.garvoza.play.activity.TurnRoomTest.touch(room, room.findViewById(com.yixia.liveshow.R.id.eb_recommend_layout));
        View page = room.findViewById(com.yixia.liveshow.R.id.shop_webview);
        assertTrue(page instanceof com.yixia.core.view.web.WebView);
        assertTrue(waitFor(() -> server.log().contains("POST /shop/api/watch_shop_product_members -> 1")));
        // the room measures the sheet's page across the window, with a height
        View decor = room.getWindow().getDecorView();
        assertTrue(waitFor(() -> page.getMeasuredHeight() > 0 && page.getMeasuredWidth() == decor.getWidth()));
        tv.garvoza.play.activity.TurnRoomTest.touch(room, room.findViewById(com.yixia.liveshow.R.id.close_view));
        assertTrue(waitFor(() -> room.findViewById(com.yixia.liveshow.R.id.shop_webview) == null));
        // the header lists the room's audience (get_live_online_members: the anchor's two fans)
        final RecyclerView audience = (RecyclerView) room.findViewById(com.yixia.liveshow.R.id.user_list_view);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return audience.getAdapter().getItemCount() >= 2;
            }
        }));
        // the bar's record button opens the more panel (it reads the room's source)
        assertEquals(null, room.findViewById(com.yixia.liveshow.R.id.iv_record_screen));
        room.findViewById(com.yixia.liveshow.R.id.bt_record).performClick();
        assertNotNull(room.findViewById(com.yixia.liveshow.R.id.iv_record_screen));
        room.onBackPressed();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return room.findViewById(com.yixia.liveshow.R.id.iv_record_screen) == null;
            }
        }));
        // sharing opens the share sheet with the room's cover once the share texts are in
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                room.findViewById(com.yixia.liveshow.R.id.btn_share).performClick();
                Intent share = shadowOf(room).getNextStartedActivity();
                return share != null && String.valueOf(share.getStringExtra("cover")).endsWith("/res/cover/room-10002.png");
            }
        }));

        // Back while seated at the table: the room asks whether the member is in the game, and
        // asks before leaving it; "leave" closes the room.
        room.onBackPressed();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof LeaveGameDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        assertFalse(room.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(com.yixia.liveshow.R.id.leave_btn).performClick();
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void productPinnedByTheShopPageShowsOnTheCardWhenTheListedOneHasNoImages() throws Exception {
        // the listed room sells a product whose image list is empty: no card shows at play start
        JsonObject listed = server.state().room("room-10002");
        listed.addProperty("with_product", 1);
        listed.add("product", server.state().room("room-10001").get("product").deepCopy());
        listed.getAsJsonObject("product").add("imgs", new com.google.gson.JsonArray());
        Intent roomIntent = roomIntentFromTheList();
        listed.remove("with_product");
        listed.remove("product");
        ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class, roomIntent).setup();
        final CardGameActivity room = controller.get();
        assertTrue(waitFor(() -> room.findViewById(com.yixia.liveshow.R.id.eb_recommend_view) != null));
        // the shop page pins a product with its image (stick): the card shows it
        ((tv.garvoza.play.view.shop.EBParentView) room.findViewById(com.yixia.liveshow.R.id.eb_parent_layout))
                .onRecommendProductChanged(new org.json.JSONObject("{\"title\":\"Mug\",\"price\":\"9\",\"url\":\"http://127.0.0.1/mug.png\"}"));
        assertEquals("Mug", ((TextView) room.findViewById(com.yixia.liveshow.R.id.eb_recommend_shop_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(com.yixia.liveshow.R.id.eb_recommend_layout).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void tappingThePlayerLikesTheRoom() throws Exception {
        ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class,
                roomIntentFromTheList()).setup();
        // A tap on the player likes the room; the like goes to the room's IM service.
        controller.get().getCurrentFragment().getView().performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.log().contains("POST /im/upstream/liveRoomPraise -> raw");
            }
        }));
        controller.pause().stop().destroy();
    }

    @Test
    public void bindPhoneTipTappedWithTheKeyboardDownOpensTheSheet() throws Exception {
        server.state().member(MEMBER).addProperty("mobile", "");
        try {
            ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class,
                    roomIntentFromTheList()).setup();
            final CardGameActivity room = controller.get();
            // A member with no phone comments; with the keyboard down (the send bar hidden)
            // the tip's 绑定手机 opens the bind-phone sheet
            ((TextView) room.findViewById(com.yixia.liveshow.R.id.edit_chat)).setText("hello");
            room.findViewById(com.yixia.liveshow.R.id.btn_send).performClick();
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof tv.garvoza.play.view.BindPhoneDialog));
            assertFalse(room.findViewById(com.yixia.liveshow.R.id.send_msg_layout).isShown());
            ShadowDialog.getLatestDialog().findViewById(com.yixia.liveshow.R.id.btn_ok).performClick();
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(com.yixia.liveshow.R.id.bind_phone_edit) != null));
            controller.pause().stop().destroy();
        } finally {
            server.state().member(MEMBER).addProperty("mobile", "13800000004");
        }
    }

    @Test
    public void roomWithoutCoversStaysOpenWhenItsStreamFails() throws Exception {
        // the listed room has no cover image (its bean carries no covers)
        JsonObject listed = server.state().room("room-10002");
        com.google.gson.JsonElement cover = listed.remove("cover");
        try {
            ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class,
                    roomIntentFromTheList()).setup();
            final CardGameActivity room = controller.get();
            // the player reports from its thread that the stream failed (progress 23)
            Thread player = new Thread(() -> room.onProgress(23));
            player.start();
            player.join();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(room.isFinishing());
            controller.pause().stop().destroy();
        } finally {
            listed.add("cover", cover);
        }
    }

    /** The replay player's VideoView takes the same surfaces, with the platform's player behind it. */
    @Implements(VideoView.class)
    public static class VideoViewWithSurface extends tv.garvoza.play.activity.TurnRoomTest.SurfaceViewWithSurface {
    }

    @Test
    @org.robolectric.annotation.Config(shadows = VideoViewWithSurface.class)
    public void replayFromTheListPlaysAndATapOrItsLikeButtonLikesIt() throws Exception {
        // A room whose live ended (status 11) is listed as a replay; it opens with the replay
        // player, and a tap on the player likes the replay (add_praise, 5 s after the last tap);
        // its recorded comments (get_playback_event) come into the room's chat as playback reaches them.
        // It sells a product: the replay shows only the shop's top view, and a finger on the player reaches it.
        JsonObject listed = server.state().room("room-10002");
        listed.addProperty("status", 11);
        listed.addProperty("with_product", 1);
        listed.add("product", server.state().room("room-10001").get("product").deepCopy());
        final long praises = server.state().room("room-10002").has("praises")
                ? server.state().room("room-10002").get("praises").getAsLong() : 0;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtmp://127.0.0.1/live/room-10002"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayRoutes.addPlaybackComment(server.state(), "room-10002", 1200, 10003, "Viewer Gamma", "first");
        PlayRoutes.addPlaybackComment(server.state(), "room-10002", 6000, 10003, "Viewer Gamma", "second");
        try {
            Intent roomIntent = roomIntentFromTheList();
            listed.remove("with_product");
            listed.remove("product");
            ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class,
                    roomIntent).setup();
            CardGameActivity room = controller.get();
            assertTrue(room.getCurrentFragment() instanceof PlayVideoFragment);
            assertEquals(View.VISIBLE, room.findViewById(com.yixia.liveshow.R.id.shop_top_view).getVisibility());
            assertEquals(View.GONE, room.findViewById(com.yixia.liveshow.R.id.eb_recommend_view).getVisibility());
            assertEquals(View.GONE, room.findViewById(com.yixia.liveshow.R.id.btn_open_coupon).getVisibility());
            final VideoView player = (VideoView) room.findViewById(com.yixia.liveshow.R.id.play_video_view);
            for (SurfaceHolder.Callback callback : ((FakeSurfaceHolder) player.getHolder()).getCallbacks()) {
                callback.surfaceCreated(player.getHolder());
            }
            assertTrue(waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return player.isPlaying();
                }
            }));
            tv.garvoza.play.activity.TurnRoomTest.touch(room, room.getCurrentFragment().getView());
            assertTrue(waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return server.log().contains("POST /praise/api/add_praise -> 1");
                }
            }));
            assertEquals(praises + 1, server.state().room("room-10002").get("praises").getAsLong());
            // the replay's own like button likes it too
            room.findViewById(com.yixia.liveshow.R.id.play_video_like).performClick();
            assertTrue(waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return server.state().room("room-10002").get("praises").getAsLong() == praises + 2;
                }
            }));
            // played past the recorded comments, the chat shows each once, in order
            final ChatMessageAdapter chat = (ChatMessageAdapter) ((RecyclerView) room.findViewById(
                    com.yixia.liveshow.R.id.message_list_view)).getAdapter();
            assertTrue(waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return player.getCurrentPosition() > 7000 && chat.getItemCount() >= 2;
                }
            }));
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < chat.getItemCount(); i++) {
                shown.append(chat.getMessage(i).getCommentMsg().getContent()).append(' ');
            }
            assertEquals("first second ", shown.toString());
            controller.pause().stop().destroy();
        } finally {
            server.state().room("room-10002").addProperty("status", 10);
            server.state().room("room-10002").remove("playback");
        }
    }

    @Test
    public void linkChatButtonAppliesForAPaidChatWithTheAnchor() throws Exception {
        // A room whose anchor takes paid link chats shows the bar's link-chat button; it asks
        // for the anchor's card (camera and microphone granted) and the card's apply opens the chat.
        JsonObject micStatus = new JsonObject();
        micStatus.addProperty("mic2", 1);
        server.state().room("room-10002").add("allMicstatus", micStatus);
        server.state().addToWallet(MEMBER, "goldcoin", 10000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class,
                roomIntentFromTheList()).setup();
        final CardGameActivity room = controller.get();
        final View linkChat = room.findViewById(com.yixia.liveshow.R.id.tv_private_chat);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return linkChat.getVisibility() == View.VISIBLE;
            }
        }));
        linkChat.performClick();
        assertTrue(server.log().toString(), waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ThemedDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        ShadowDialog.getLatestDialog().findViewById(com.yixia.liveshow.R.id.btn_apply_chat).performClick();
        assertTrue(server.log().toString(), waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(room).peekNextStartedActivity();
                return next != null && "tv.garvoza.linkchat.activity.LinkChatRecordActivity".equals(next.getAction());
            }
        }));
        Intent record = shadowOf(room).getNextStartedActivity();
        LinkChatRoomInfo chat = (LinkChatRoomInfo) record.getSerializableExtra("bean");
        assertEquals("chat-10002-" + MEMBER, chat.getScid());
        // hung up, the chat's end page shows over the room; its 关闭 takes it away
        PlayTestSupport.start(record).findViewById(com.yixia.liveshow.R.id.link_record_hang_up).performClick();
        final View end = room.findViewById(com.yixia.liveshow.R.id.end_live_frame);
        assertTrue(waitFor(() -> end.findViewById(com.yixia.liveshow.R.id.link_end_name) != null));
        withText(end, "关闭").performClick();
        assertTrue(waitFor(() -> end.findViewById(com.yixia.liveshow.R.id.link_end_name) == null));
        controller.pause().stop().destroy();
    }

    @Test
    public void guardianCountOpensTheAnchorsGuardiansAndTheHeaderTheMicHouse() throws Exception {
        // The anchor's diamond count opens its guardians, the anchor's fans with the most
        // coins first; a row opens the member's page. The listed room takes turns in a mic house
        // (owned by Anchor Alpha), whose header opens the house's details.
        server.state().putRoom(new com.google.gson.JsonParser().parse("{scid: 'house-1', memberid: 10001, title: 'Turn house'}").getAsJsonObject());
        server.state().room("room-10002").addProperty("micHouseScid", "house-1");
        Intent roomIntent = roomIntentFromTheList();
        server.state().room("room-10002").remove("micHouseScid");
        ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class, roomIntent).setup();
        CardGameActivity room = controller.get();
        room.findViewById(com.yixia.liveshow.R.id.guardian_list).performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(AnchoWatchListActivity.class.getName(), intent.getComponent().getClassName());
        AnchoWatchListActivity guardians = Robolectric.buildActivity(AnchoWatchListActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) guardians.findViewById(android.R.id.list);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() == 2;
            }
        }));
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Viewer Gamma", ((TextView) first.findViewById(com.yixia.liveshow.R.id.name_tv)).getText().toString());
        String fans = ((TextView) first.findViewById(com.yixia.liveshow.R.id.signature_tv)).getText().toString();
        assertTrue(fans, fans.endsWith(" " + server.state().fans(10003).size()));
        first.performClick();
        assertEquals(10003L, shadowOf(guardians).getNextStartedActivity().getLongExtra("memberid", 0));

        room.findViewById(com.yixia.liveshow.R.id.root_header_layout).performClick();
        MicHouseDetailInfoActivity detail = (MicHouseDetailInfoActivity) PlayTestSupport.start(shadowOf(room).getNextStartedActivity());
        final TextView owner = (TextView) detail.findViewById(com.yixia.liveshow.R.id.name_tv);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Anchor Alpha".equals(owner.getText().toString());
            }
        }));
        controller.pause().stop().destroy();
    }

    @Test
    public void userCardLetterOpensThePrivateChat() throws Exception {
        // The anchor's card (its name in the info header) has the letter button; it opens the room's
        // letters (LivePrivateChatNewActivity) with the anchor's id, which open the chat with the anchor
        // (a finger on the anchor's name, where it shows once the audience's avatars are in)
        ActivityController<CardGameActivity> controller = openRoomWithItsAudience();
        CardGameActivity room = controller.get();
        tv.garvoza.play.activity.TurnRoomTest.touch(room, room.findViewById(com.yixia.liveshow.R.id.name_tv));
        assertFalse(room.findViewById(com.yixia.liveshow.R.id.user_info_at).isShown());  // the card room takes no "@"
        room.findViewById(com.yixia.liveshow.R.id.user_info_private_chat).performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals("com.yixia.privatechat.activity.LivePrivateChatNewActivity", intent.getComponent().getClassName());
        Intent chatIntent = shadowOf(PlayTestSupport.start(intent)).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        final TextView nickname = (TextView) chat.findViewById(com.yixia.liveshow.R.id.nickname);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Anchor Beta".equals(nickname.getText().toString());
            }
        }));
        controller.pause().stop().destroy();
    }

    @Test
    public void listedViewerEnteringAgainShowsTheNewAvatar() throws Exception {
        ActivityController<CardGameActivity> controller = openRoomWithItsAudience();
        final RecyclerView audience = (RecyclerView) controller.get().findViewById(com.yixia.liveshow.R.id.user_list_view);
        String listed = String.valueOf(((UserListAdapter) audience.getAdapter()).getUser(0).getMemberid());
        // the long link pushes the listed viewer's entry (cmd 600) with a new avatar: the row shows it
        LongLinkDispatcher.getInstance().onPush(600, InLiveRoomMsg.InLiveRoomMsgRequest.newBuilder().setScid("room-10002")
                .setMemberid(listed).setAvatar(server.baseUrl() + "/res/avatar-new.png").build().toByteArray());
        assertTrue(waitFor(() -> {
            audience.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
            audience.layout(0, 0, 1080, 200);
            return String.valueOf(((SimpleDraweeView) audience.getChildAt(0)).getController()).contains("avatar-new");
        }));
        controller.pause().stop().destroy();
    }

    /** The room opened from the list, once its header lists the audience. */
    private static ActivityController<CardGameActivity> openRoomWithItsAudience() throws Exception {
        ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class,
                roomIntentFromTheList()).setup();
        final RecyclerView audience = (RecyclerView) controller.get().findViewById(com.yixia.liveshow.R.id.user_list_view);
        assertTrue(waitFor(() -> audience.getAdapter().getItemCount() >= 2));
        return controller;
    }

    /** The gift list downloaded as the room's chat asks, then the bar's gift button tapped. */
    private static void openGiftPanel(CardGameActivity room) throws Exception {
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!DownloadGiftServer.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(DownloadGiftServer.class, download).create().startCommand(0, 1);
        assertTrue(waitFor(() -> GiftDatabase.getInstance(room).getAll().size() > 0));
        room.findViewById(com.yixia.liveshow.R.id.bt_giftpanel).performClick();
    }

    /** The open panel's gift cells, laid out once the wallet is known. */
    private static RecyclerView giftCells(CardGameActivity room) throws Exception {
        RecyclerView cells = (RecyclerView) room.findViewById(com.yixia.liveshow.R.id.gift_list);
        assertTrue(waitFor(() -> WalletBean.localWallet > 0));
        cells.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 1080, 600);
        return cells;
    }

    @Test
    public void giftButtonOpensTheGiftPanel() throws Exception {
        // The bar's gift button opens the gift tabs (GiftTabPanel) over the room, with the
        // combo panel (BatterPanel) hidden until a combo; closed, the room's panels show again.
        server.state().follow(MEMBER, 10002);  // the viewer is a fan, so one of the anchor's guardians
        LongLinkServer.shared().received.clear();
        MsgServer.getInstance().start();
        ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class,
                roomIntentFromTheList()).setup();
        final CardGameActivity room = controller.get();
        openGiftPanel(room);
        View tabs = room.findViewById(com.yixia.liveshow.R.id.landscape_gift_panel_container)
                .findViewById(com.yixia.liveshow.R.id.view_container);
        assertTrue(((ViewGroup) tabs).getChildCount() == 1);
        assertEquals(View.GONE, room.findViewById(com.yixia.liveshow.R.id.continuous_for_big_gift_container).getVisibility());
        // the open panel hides the room's info view
        final View info = room.findViewById(com.yixia.liveshow.R.id.info_layout);
        assertTrue(waitFor(() -> info.getVisibility() == View.GONE));
        // The pop-coin gift refused for too few pop coins tips; its 确定 opens the room's pop-coin sheet
        final RecyclerView cells = giftCells(room);
        cells.findContainingItemView(withText(cells, "Popcorn")).performClick();
        room.findViewById(com.yixia.liveshow.R.id.gift_panel_send).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof BalanceTipDialog);
        assertNotNull(withText(tip.getWindow().getDecorView(), "取消"));
        withText(tip.getWindow().getDecorView(), "确定").performClick();
        Intent sheet = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveSyceePayHalfActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("10002", sheet.getStringExtra("sellerid"));
        assertEquals("room-10002", sheet.getStringExtra("scid"));
        // a rose passes the anchor's guardians (cmd 22) while the info view is hidden: the prompt
        // waits, and plays once a tap beside the panel closes it and shows the info view again
        final AtomicBoolean prompted = new AtomicBoolean();
        LongLinkDispatcher.getInstance().addListener(22, new LongLinkDispatcher.CmdListener<byte[]>() {
            public void onMessage(int cmdId, byte[] body) {
                new Handler(Looper.getMainLooper()).post(() -> prompted.set(true));  // after the room's own post
            }

            public Class<byte[]> getMessageClass() {
                return null;
            }
        });
        // (the room has joined its room on the long link)
        assertTrue(waitFor(() -> LongLinkServer.shared().received.stream().anyMatch(p -> p.cmdId == 2
                && new String(p.body, StandardCharsets.ISO_8859_1).contains("room-10002"))));
        cells.findContainingItemView(withText(cells, "Rose")).performClick();
        room.findViewById(com.yixia.liveshow.R.id.gift_panel_send).performClick();
        assertTrue(waitFor(prompted::get));
        server.state().unfollow(MEMBER, 10002);
        final ViewGroup prompt = (ViewGroup) room.findViewById(com.yixia.liveshow.R.id.rank_view_layout);
        assertEquals(0, prompt.getChildCount());
        ((ViewGroup) room.findViewById(com.yixia.liveshow.R.id.landscape_gift_panel_container)).getChildAt(0).performClick();
        assertTrue(((TextView) ((RankView) prompt.getChildAt(0)).getChildAt(1)).getText().toString().endsWith(" -> 1 (Viewer Gamma)"));
        assertTrue(waitFor(() -> info.getVisibility() == View.VISIBLE && info.getAlpha() == 1f));
        MsgServer.getInstance().release();
        controller.pause().stop().destroy();
    }

    @Test
    public void chatListHiddenUnderTheGiftPanelShowsAgainWithTheCommentSentAfter() throws Exception {
        // The open gift panel hides the room's chat list; closed, the list shows again
        // and the member's comment (back over the long link, cmd 300) is in it
        LongLinkServer.shared().received.clear();
        MsgServer.getInstance().start();
        ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class,
                roomIntentFromTheList()).setup();
        final CardGameActivity room = controller.get();
        final RecyclerView list = (RecyclerView) room.findViewById(com.yixia.liveshow.R.id.message_list_view);
        openGiftPanel(room);
        assertFalse(list.isShown());
        ((ViewGroup) room.findViewById(com.yixia.liveshow.R.id.landscape_gift_panel_container)).getChildAt(0).performClick();
        assertTrue(waitFor(() -> LongLinkServer.shared().received.stream().anyMatch(p -> p.cmdId == 2
                && new String(p.body, StandardCharsets.ISO_8859_1).contains("room-10002"))));  // (in the room's long-link room)
        ((android.widget.EditText) room.findViewById(com.yixia.liveshow.R.id.edit_chat)).setText("after the gifts");
        room.findViewById(com.yixia.liveshow.R.id.btn_send).performClick();
        final ChatMessageAdapter chat = (ChatMessageAdapter) list.getAdapter();
        assertTrue(waitFor(() -> chat.getItemCount() > 0 && "after the gifts".equals(
                chat.getMessage(chat.getItemCount() - 1).getCommentMsg().getContent())));
        assertTrue(list.isShown());
        MsgServer.getInstance().release();
        controller.pause().stop().destroy();
    }

    @Test
    public void memberAboveLevelFiftyEnteringShowsTheEnterLineAtOnce() throws Exception {
        // a level-60 member enters the room (cmd 600): the enter line shows without the 5 s hold
        MsgServer.getInstance().start();
        ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class,
                roomIntentFromTheList()).setup();
        final ChatMessageAdapter chat = (ChatMessageAdapter) ((RecyclerView) controller.get()
                .findViewById(com.yixia.liveshow.R.id.message_list_view)).getAdapter();
        assertTrue(waitFor(() -> chat.getItemCount() == 1));  // (the room's welcome line: the viewer is in)
        JsonObject level = new JsonObject();
        level.addProperty("level", 60);
        JsonObject star = server.state().createMember(level);
        PlayTestSupport.logIn(server, star.get("memberid").getAsLong());
        com.valvivio.im.request.LoginLiveRoomTask enter = new com.valvivio.im.request.LoginLiveRoomTask() {
            @Override
            public void parseResponse(java.io.Reader data) {
            }
        };
        enter.addHeader("scid", "room-10002");
        long asked = System.currentTimeMillis();
        com.yixia.base.network.RequestManager.getInstance().execute(enter);
        com.valvivio.im.request.LogoutLiveRoomTask leave = new com.valvivio.im.request.LogoutLiveRoomTask();
        leave.addHeader("scid", "room-10002");
        com.yixia.base.network.RequestManager.getInstance().execute(leave);
        ImTestSupport.login(MEMBER);
        final String name = star.get("nickname").getAsString();
        assertTrue(waitFor(() -> chat.getItemCount() > 0 && name.equals(chat.getMessage(chat.getItemCount() - 1).getCommentMsg().getNickname())));
        assertTrue(System.currentTimeMillis() - asked < 5000);
        MsgServer.getInstance().release();
        controller.pause().stop().destroy();
    }

    @Test
    public void comboButtonSendsTheSentGiftAgain() throws Exception {
        // A heart sent from the panel brings up the combo button (连击); a tap sends a heart again
        ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class,
                roomIntentFromTheList()).setup();
        final CardGameActivity room = controller.get();
        openGiftPanel(room);
        final RecyclerView cells = giftCells(room);
        final long coins = server.state().wallet(MEMBER).get("goldcoin").getAsLong();
        cells.findContainingItemView(withText(cells, "Heart")).performClick();
        room.findViewById(com.yixia.liveshow.R.id.gift_panel_send).performClick();
        assertTrue(room.findViewById(com.yixia.liveshow.R.id.continuous_for_big_gift_container).isShown());
        room.findViewById(com.yixia.liveshow.R.id.btn_batter).performClick();
        assertTrue(waitFor(() -> server.state().wallet(MEMBER).get("goldcoin").getAsLong() == coins - 2 * 10));
        // The panel shows the balance less the heart; a star the server refuses (it holds
        // 97) gives back what the panel took off
        final TextView shown = (TextView) room.findViewById(com.yixia.liveshow.R.id.gift_panel_coins);
        final String before = shown.getText().toString();
        assertTrue(before.startsWith(String.valueOf(coins - 10)));
        server.state().wallet(MEMBER).addProperty("goldcoin", 97);
        cells.findContainingItemView(withText(cells, "Star")).performClick();
        room.findViewById(com.yixia.liveshow.R.id.gift_panel_send).performClick();
        assertTrue(waitFor(() -> server.log().contains("POST /gift/api/buy_gift -> 2") && before.equals(shown.getText().toString())));
        controller.pause().stop().destroy();
    }

    @Test
    public void roomOpenedFromARoomKeepsPlayingWhenTheOldOneCloses() throws Exception {
        Intent roomIntent = roomIntentFromTheList();
        ActivityController<CardGameActivity> old = Robolectric.buildActivity(CardGameActivity.class, roomIntent).setup();
        // the next room starts before the old one finishes (restartActivity)
        ActivityController<CardGameActivity> next = Robolectric.buildActivity(CardGameActivity.class, roomIntent).setup();
        old.pause().stop().destroy();
        tv.garvoza.live.media.SharedLivePlayer player = tv.garvoza.live.media.SharedLivePlayer.getSharedInstance();
        assertTrue(player.isStart());
        assertSame(next.get().getCurrentFragment(), player.getBindThis());
        next.pause().stop().destroy();
    }

    @Test
    public void giftPickedStaysPickedWhenItsTabIsTapped() throws Exception {
        ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class,
                roomIntentFromTheList()).setup();
        final CardGameActivity room = controller.get();
        openGiftPanel(room);
        final RecyclerView cells = giftCells(room);
        cells.findContainingItemView(withText(cells, "Popcorn")).performClick();
        // the panel's own tab tapped in the tab strip, then the pop-coin gift sent: too few pop coins tips
        RecyclerView tabs = (RecyclerView) room.findViewById(com.yixia.liveshow.R.id.tab_view);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 1080, 100);
        tabs.getChildAt(0).performClick();
        room.findViewById(com.yixia.liveshow.R.id.gift_panel_send).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BalanceTipDialog);
        controller.pause().stop().destroy();
    }

    @Test
    public void starAnsweredAfterTheRoomClosedStillGivesBack() throws Exception {
        // The refused star's answer reaches the panel after the room closed (release()):
        // the give-back happens and the panel forwards nothing (no NullPointerException in the log)
        server.state().wallet(MEMBER).addProperty("goldcoin", 1000);  // the wallet the room fetches covers a star
        WalletBean.localWallet = 0;
        ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class,
                roomIntentFromTheList()).setup();
        final CardGameActivity room = controller.get();
        openGiftPanel(room);
        final RecyclerView cells = giftCells(room);
        server.state().wallet(MEMBER).addProperty("goldcoin", 97);
        final long wallet = WalletBean.localWallet;
        final String refused = "POST /gift/api/buy_gift -> 2";
        final int answers = java.util.Collections.frequency(server.log(), refused);
        cells.findContainingItemView(withText(cells, "Star")).performClick();
        room.findViewById(com.yixia.liveshow.R.id.gift_panel_send).performClick();
        // the answer waits on the main looper while the room closes
        long deadline = System.currentTimeMillis() + 10000;
        while (java.util.Collections.frequency(server.log(), refused) == answers) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        room.finish();
        controller.pause().stop().destroy();
        assertTrue(WalletBean.localWallet < wallet);
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(log, true));
        try {
            assertTrue(waitFor(() -> WalletBean.localWallet == wallet));
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString(), log.toString().contains("GiftPanel"));
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listedRoomWithItsCdnAddressPlaysThroughTheNodeTheCdnPickFound() throws Exception {
        // The listed room holds its own CDN address; the app config (as an earlier room's
        // share fetched it) names the CDN's play prefix and its HTTP-DNS server, which knows a node
        final String prefix = "http://alcdn.live.example/live/";
        server.state().room("room-10002").addProperty("playurl", prefix + "room-10002.flv");
        try {
            com.yixia.base.network.RequestManager.getInstance().enqueue(new tv.garvoza.play.request.AppConfigRequest());
            assertTrue(waitFor(() -> tv.garvoza.base.bean.APPConfigBean.getInstance().getWs_play_urls() != null));
            for (standin.server.RouteArea area : standin.server.Routes.AREAS) {
                if (area instanceof standin.server.routes.PlayRoutes) {
                    ((standin.server.routes.PlayRoutes) area).setCdnNodes("alcdn.live.example", java.util.Collections.singletonList("10.0.0.7"));
                }
            }
            // no node known yet: the room starts the CDN pick, which stores the node
            ActivityController<CardGameActivity> controller = Robolectric.buildActivity(CardGameActivity.class,
                    roomIntentFromTheList()).setup();
            Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            while (pick != null && !tv.garvoza.play.service.GetNGBServer.class.getName().equals(pick.getComponent().getClassName())) {
                pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            assertNotNull(pick);
            Robolectric.buildService(tv.garvoza.play.service.GetNGBServer.class, pick).create().startCommand(0, 1);
            final tv.garvoza.play.net.AdUrlRequester nodes = new tv.garvoza.play.net.AdUrlRequester(RuntimeEnvironment.getApplication());
            assertTrue(waitFor(() -> nodes.resolve(prefix) != null));
            controller.pause().stop().destroy();
            // opened again, the room plays its stream through that node
            controller = Robolectric.buildActivity(CardGameActivity.class, roomIntentFromTheList()).setup();
            assertTrue(waitFor(() -> {
                for (long h = 1; h < 200; h++) {
                    standin.nativelib.LibMediaPlayer.Handle p = standin.nativelib.LibMediaPlayer.handle(h);
                    if (p != null && p.playing && "http://10.0.0.7/alcdn.live.example/live/room-10002.flv".equals(p.url)) {
                        return true;
                    }
                }
                return false;
            }));
            controller.pause().stop().destroy();
        } finally {
            server.state().room("room-10002").remove("playurl");
        }
    }
}
