package com.yixia.live.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yixia.game.library.beans.GameBean;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.util.TurnVideoLauncher;

/**
 * Opens the screens of the games home: an H5 game, a card-game room, a member's profile and the
 * chat with a member, with the extras those screens read. The screens are named like the
 * ActivityLauncher names its own.
 */
public class LaunchHelper {

    private static long lastClickTime;

    /**
     * An H5 game from the home grid: no match, no opponent.
     */
    public static void startGame(Context context, GameBean bean) {
        context.startActivity(gameIntent(context, bean));
    }

    /**
     * An H5 game of a PK match. robot: the opponent is a robot; uuid: the invite of an offline
     * chat message ("" for a live match); enemyId: the opponent's member id. audioPermitted is not read
     * by the game page.
     */
    public static void startGameWithOptions(Context context, GameBean bean, String matchId, boolean robot,
                                            boolean audioPermitted, String uuid, String enemyId) {
        Intent intent = gameIntent(context, bean);
        intent.putExtra("matchid", matchId);
        intent.putExtra("robot", robot);
        intent.putExtra("uuid", uuid);
        intent.putExtra("otherUserId", enemyId);
        context.startActivity(intent);
    }

    private static Intent gameIntent(Context context, GameBean bean) {
        Intent intent = screen(context, "com.yixia.live.activity.GameWebViewActivity");
        intent.putExtra("bean", bean);
        intent.putExtra("url", bean.getGurl());
        // The game page reads "land" without a null check: "1" is landscape.
        intent.putExtra("land", TextUtils.isEmpty(bean.getLand()) ? "0" : bean.getLand());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * The card-game room of an anchor's live.
     */
    public static void startLive(Context context, LiveBean liveBean, String gameId) {
        if (liveBean != null && liveBean.getLivetype() == 3) {
            // a turn (mic-house) room has its own screen
            TurnVideoLauncher.startTurnVideo(context, liveBean);
            return;
        }
        Intent intent = screen(context, "tv.garvoza.cardgame.activity.CardGameActivity");
        intent.putExtra("bean", liveBean);
        intent.putExtra("gameid", gameId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openMemberInfo(Context context, long memberId) {
        Intent intent = screen(context, "com.yixia.live.activity.MemberInfoActivity");
        intent.putExtra("memberid", memberId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The private chat with a member; robot tells a robot opponent of a PK, which the chat page
     * does not read.
     */
    public static void openChat(Context context, MemberBean member, boolean robot) {
        context.startActivity(chatIntent(context, member));
    }

    public static void openChatWithRequest(Activity activity, MemberBean member, boolean robot, int requestCode) {
        activity.startActivityForResult(chatIntent(activity, member), requestCode);
    }

    private static Intent chatIntent(Context context, MemberBean member) {
        Intent intent = screen(context, "com.yixia.privatechat.activity.ChatActivity");
        intent.putExtra("user_id", member.getMemberid());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static Intent screen(Context context, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), className));
        return intent;
    }

    /**
     * One click a second: a click within 1000 ms of the last allowed one is refused.
     */
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= 1000) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
