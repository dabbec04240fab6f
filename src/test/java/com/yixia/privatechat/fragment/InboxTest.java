package com.yixia.privatechat.fragment;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvivio.im.ImTestSupport;
import com.valvivio.im.PrivateChatBizProxy;
import com.yixia.privatechat.R;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** T7: the inbox lists conversations newest first with unread badges; swipe-delete removes one locally. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InboxTest {

    @Test
    public void listsConversationsWithBadgesAndDeletes() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        Application app = RuntimeEnvironment.getApplication();
        PrivateChatBizProxy.initDao(app);
        ImTestSupport.initFresco();
        long t0 = System.currentTimeMillis() - 100000;
        DaoBiz.insertUser("10002", "Anchor Beta", MsgTypeUtil.RELATION_NOATTENTON, "", 0, 8, 0);
        DaoBiz.insertUser("10004", "Viewer Delta", MsgTypeUtil.RELATION_NOATTENTON, "", 0, 1, 0);
        for (int i = 0; i < 3; i++) {
            DaoBiz.insertText("10002", "hi " + i, MsgTypeUtil.MSG_RECEIVER_UN_READ, "10002", MsgTypeUtil.MSG_SEND_SUCCESS, t0 + i, null);
        }
        DaoBiz.insertText("10004", "later", MsgTypeUtil.MSG_RECEIVER_UN_READ, "10004", MsgTypeUtil.MSG_SEND_SUCCESS, t0 + 5000, null);

        // hosted as MessageListParentFragment would: the strangers' list on the relation view
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout host = new FrameLayout(screen);
        host.setId(View.generateViewId());
        screen.setContentView(host);
        MessageListFragment inbox = new MessageListFragment();
        inbox.setLoaderID(7);
        inbox.setUri(IMPrivate.YxMemberRealtionView.CONTENT_URI, MsgTypeUtil.RELATION_NOATTENTON);
        screen.getSupportFragmentManager().beginTransaction().add(host.getId(), inbox).commitNow();

        RecyclerView list = (RecyclerView) inbox.getView().findViewById(android.R.id.list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        View older = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Viewer Delta", ((TextView) newest.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("3", ((TextView) older.findViewById(R.id.unReadNumber)).getText().toString());
        assertEquals(View.VISIBLE, older.findViewById(R.id.unReadNumber).getVisibility());

        // delete (the swiped row's action): the conversation goes, locally
        older.findViewById(R.id.tv_item_bgaswipe_delete).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
    }
}
