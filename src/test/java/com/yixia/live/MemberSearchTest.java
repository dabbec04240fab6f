package com.yixia.live;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;

import com.valvivio.im.ImTestSupport;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.live.activity.SearchUserActivity;
import com.yixia.live.bean.SearchBean;
import com.yixia.live.fragment.SearchResultUserFragment;
import com.yixia.live.fragment.SearchUserChildFragment;
import com.yixia.live.share.GameShareConfig;
import com.yixia.liveshow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.server.ApiServer;

/**
 * Friends: the member search AddFriendActivity's search row opens: the box suggests a live
 * anchor's name; typing shows the matching members as tips (search_member_tips), and Enter lists
 * the results (search_member) with the two anchors.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberSearchTest {

    private static final long MEMBER = 10003;
    private static ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
    }

    /** The result page the search's pager holds (in whichever fragment manager it was given). */
    private static SearchResultUserFragment resultPage(android.support.v4.app.FragmentManager manager) {
        for (android.support.v4.app.Fragment f : manager.getFragments()) {
            if (f instanceof SearchResultUserFragment) {
                return (SearchResultUserFragment) f;
            }
            SearchResultUserFragment inner = f.isAdded() ? resultPage(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * The add-friend screen shows the member's own id in its words and loads the new fans (a fan not followed back);
     * its QQ icon shares the invite the app cached at start.
     */
    @Test
    public void addFriendScreenLoadsTheNewFans() throws Exception {
        server.state().follow(10002, MEMBER);
        server.state().unfollow(MEMBER, 10002);
        // the nickname the login reply carries, and the invite texts the splash caches (zhw_invite_config)
        tv.garvoza.base.bean.MemberBean.getInstance().setNickname(server.state().member(MEMBER).get("nickname").getAsString());
        GameShareConfig.getInstance().requestShareConfig();
        assertTrue(waitFor(() -> PreferenceHelper.getInstance().getString("gameShareInfo", "").contains("PK")));
        final android.app.Activity addFriend = Robolectric.buildActivity(com.yixia.live.activity.AddFriendActivity.class).setup().get();
        String myId = ((android.widget.TextView) addFriend.findViewById(R.id.tv_my_member_id)).getText().toString();
        assertTrue(myId, myId.endsWith(String.valueOf(MEMBER)));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.log().contains("POST /message/api/get_member_new_fans -> 1");
            }
        }));

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(addFriend.getPackageManager()).installPackage(qq);
        // the icon shares once the screen has read the cached invite
        assertTrue(waitFor(() -> {
            addFriend.findViewById(R.id.iv_qq_share).performClick();
            return shadowOf(addFriend).peekNextStartedActivityForResult() != null;
        }));
        Bundle params = shadowOf(addFriend).getNextStartedActivityForResult().intent.getBundleExtra("key_params");
        assertTrue(params.getString("title"), params.getString("title").endsWith(" invites you to a PK"));
        assertTrue(params.getString("targetUrl"), params.getString("targetUrl").contains("memberid=" + MEMBER));
    }

    @Test
    public void typingShowsTipsAndEnterListsTheMembers() throws Exception {
        final SearchUserActivity activity = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        final SearchUserChildFragment search = (SearchUserChildFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.layout_search_content);
        final EditText box = (EditText) search.getView().findViewById(R.id.search_user_et);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return box.getHint() != null && box.getHint().toString().startsWith("Anchor");
            }
        }));

        box.setText("anchor");
        final RecyclerView tips = (RecyclerView) search.getView().findViewById(R.id.search_member_tips_lv);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tips.getAdapter() != null && tips.getAdapter().getItemCount() == 2;
            }
        }));

        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        final SearchResultUserFragment[] found = new SearchResultUserFragment[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = resultPage(activity.getSupportFragmentManager());
                return found[0] != null;
            }
        }));
        final SearchResultUserFragment page = found[0];
        assertTrue(page != null);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.adapter.getItemCount() >= 2;
            }
        }));
        assertEquals(10001L, ((SearchBean) page.adapter.getItem(0)).getMemberid());
        assertEquals(10002L, ((SearchBean) page.adapter.getItem(1)).getMemberid());
        assertTrue(server.log().toString().contains("/member/so_api/search_member -> 1"));
    }
}
