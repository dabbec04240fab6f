/*
 * Each method builds a fresh explicit Intent for one screen and starts it at once: member profile,
 * test pay, half-screen pay, share page and anchor watch list. A method sets the component, fills
 * extras under fixed string keys and calls startActivity. No state is kept between calls, so the
 * methods can be used in any order. The extras travel only under these literal keys, so a key
 * renamed here no longer matches any reader that still uses the old one.
 */
package com.valvivio.custom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;

/**
 * Starts screens by class-name string, so each target is resolved only at run time inside the
 * caller's own package. The member screen is also started from non-Activity contexts, so it gets
 * FLAG_ACTIVITY_NEW_TASK there.
 */
public class ActivityLauncher {

    /**
     * Sends the whole MemberBean under "bean", the route under "route" and the member id under
     * "memberid". info must not be null, because getMemberid is called on it. The bean can only be
     * put as an extra because it is Parcelable or Serializable.
     */
    public void startMemberInfoWithRoute(Context context, MemberBean info, int route) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.yixia.live.activity.MemberInfoActivity");
        intent.setComponent(componentName);
        intent.putExtra("bean", info);
        intent.putExtra("route", route);
        // MemberInfoActivity opens the member named by "memberid".
        intent.putExtra("memberid", info.getMemberid());
        // An Activity context starts the screen in its own task. Any other context, such as the
        // application or a service, has no task of its own, and startActivity refuses to launch
        // from it without this flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same target and flag handling as startMemberInfoWithRoute, but it sends only the member id,
     * with no bean and no route.
     */
    public void startMemberInfo(Context context, MemberBean info) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.yixia.live.activity.MemberInfoActivity");
        intent.setComponent(componentName);
        intent.putExtra("memberid", info.getMemberid());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts TestPayActivity with only the seller id. No new-task flag is set here, so context
     * should be an Activity.
     */
    public void startTestPay(Context context, String sellerid) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.yixia.live.activity.TestPayActivity");
        intent.setComponent(componentName);
        intent.putExtra("sellerid", sellerid);
        context.startActivity(intent);
    }

    /**
     * Same target as startTestPay, plus the "scid" extra. A null string is stored as a null extra
     * rather than skipped.
     */
    public void startTestPayWithScid(Context context, String sellerid, String scid) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.yixia.live.activity.TestPayActivity");
        intent.setComponent(componentName);
        intent.putExtra("sellerid", sellerid);
        intent.putExtra("scid", scid);
        context.startActivity(intent);
    }

    /**
     * Same two extras as startTestPayWithScid, sent to LiveSyceePayHalfActivity instead.
     */
    public void startLiveSyceePay(Context context, String sellerid, String scid) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), "tv.garvoza.play.activity.LiveSyceePayHalfActivity");
        intent.setComponent(componentName);
        intent.putExtra("sellerid", sellerid);
        intent.putExtra("scid", scid);
        context.startActivity(intent);
    }

    /**
     * The LiveBean and type 2 are always sent. When liveShareBean is null, those are the only two
     * extras. Otherwise the whole share bean and each of its texts are added as well.
     */
    public void startShareDialog(Context context, LiveBean info, @Nullable LiveShareBean liveShareBean) {
        ComponentName name = new ComponentName(context.getPackageName(), "com.yixia.live.activity.ShareHFiveActivity");
        Intent i = new Intent();
        i.putExtra("bean", info);
        if(liveShareBean!=null){
            i.putExtra("shareBean",liveShareBean);
            // the share sheet reads the texts per channel under these keys
            i.putExtra("cover", liveShareBean.getImageUrl());
            i.putExtra("title", liveShareBean.getTitle());
            i.putExtra("share_url", liveShareBean.getTargetUrl());
            i.putExtra("weibo_other", liveShareBean.getWeiboContent());
            i.putExtra("weixin_other", liveShareBean.getWeiXinFriendContent());
            i.putExtra("weixinCircle_other", liveShareBean.getWeiXinCircleContent());
            i.putExtra("qq_other", liveShareBean.getQQContent());
            i.putExtra("qZone_other", liveShareBean.getQZoneContent());
        }
        i.putExtra("type", 2);
        i.setComponent(name);
        context.startActivity(i);
    }

    /**
     * memberId is stored as a long extra and must be read back as a long. canJump goes in as a
     * boolean.
     */
    public void startAnchorWatchList(Context mContext, long memberId, String name, String scid, boolean canJump) {
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.yixia.live.activity.AnchoWatchListActivity");
        Intent intent = new Intent();
        intent.putExtra("memberId", memberId);
        intent.putExtra("name", name);
        intent.putExtra("scid", scid);
        intent.putExtra("canJump", canJump);
        intent.setComponent(componentName);
        mContext.startActivity(intent);
    }
}
