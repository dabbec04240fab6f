package com.yixia.game.library;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.valvivio.im.ImTestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.server.ApiServer;
import tv.garvoza.play.activity.LiveSyceePayHalfActivity;
import tv.garvoza.play.view.LiveGameHistoryDialog;

/**
 * H16: the pop-coin pay sheet loads the products and the balance from the stand-in and hands a
 * tapped product to the pay screen. H18: the game history sheet asks for the first page of the
 * reward log and, with no rewards, shows its empty background.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySheetAndHistoryTest {

    private static final long MEMBER = 10003;
    private static ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
    }

    @Test
    public void paySheetShowsProductsAndBalanceAndOpensThePayScreen() throws Exception {
        server.state().addToWallet(MEMBER, "popcoin", 150);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveSyceePayHalfActivity.class);
        intent.putExtra("sellerid", "10001");
        intent.putExtra("scid", "room-1");
        final LiveSyceePayHalfActivity activity =
                Robolectric.buildActivity(LiveSyceePayHalfActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        final TextView balance = (TextView) activity.findViewById(com.yixia.liveshow.R.id.sycee_num_tv);

        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && balance.getText().toString().endsWith("150");
            }
        }));
        // the stand-in's 7 products fill two pages of 6; the 5 blanks are not tappable products
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(((TextView) activity.findViewById(com.yixia.liveshow.R.id.phone)).getText().length() > 0);

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        first.itemView.performClick();

        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertNotNull(pay);
        assertEquals("com.yixia.live.activity.SyceeDialogPayActivity", pay.getComponent().getClassName());
        assertEquals(1L, pay.getLongExtra("productid", 0));
        assertEquals("6", pay.getStringExtra("payMoney"));
        assertEquals("10001", pay.getStringExtra("sellerid"));
        // nothing was bought: the wallet is what it was
        assertEquals(150, server.state().wallet(MEMBER).get("popcoin").getAsLong());
    }

    /** The game history sheet lists the member's bets, newest first, under the column titles. */
    @Test
    public void historySheetListsTheMembersRewards() throws Exception {
        LiveSyceePayHalfActivity host = Robolectric.buildActivity(LiveSyceePayHalfActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        final LiveGameHistoryDialog dialog = new LiveGameHistoryDialog(host);
        container.addView(dialog);
        dialog.show();
        dialog.loadData();
        final View emptyBackground = dialog.findViewById(com.yixia.liveshow.R.id.layout_bg);
        final View titles = dialog.findViewById(com.yixia.liveshow.R.id.title_type);

        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(View.GONE, emptyBackground.getVisibility());
        // the seed's two bets of the member; the newest (a loss) first
        RecyclerView rows = (RecyclerView) dialog.findViewById(android.R.id.list);
        tv.garvoza.base.recycler.adapter.BaseRecyclerAdapter<?> adapter = (tv.garvoza.base.recycler.adapter.BaseRecyclerAdapter<?>) rows.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(0, ((tv.garvoza.play.bean.LiveGameHistoryBean) adapter.getItem(0)).getRewardNum());
        assertEquals("Anchor Alpha", ((tv.garvoza.play.bean.LiveGameHistoryBean) adapter.getItem(1)).getAnchorNick());
    }
}
