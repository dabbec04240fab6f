package com.yixia.privatechat.viewholder;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvivio.im.ImTestSupport;
import com.valvivio.im.PrivateChatBizProxy;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.privatechat.R;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.fragment.ChatListNewFragment;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A letter that failed shows its mark; tapping it and confirming sends the same text again as a new letter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResendTest {

    @Test
    public void resendsAFailedLetter() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        Application app = RuntimeEnvironment.getApplication();
        PrivateChatBizProxy.initDao(app);
        SXBaseApplication.setApplication(app);
        ImTestSupport.initFresco();
        DaoBiz.insertUser("10002", "Anchor Beta", MsgTypeUtil.RELATION_NOATTENTON, "", 0, 8, 0);
        int failed = DaoBiz.getMsgID(DaoBiz.insertText("10002", "again?", MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, "10003",
                MsgTypeUtil.MSG_SEND_FAIL, System.currentTimeMillis() - 5000, null));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("user_id", 10002L)).setup().get();
        ChatListNewFragment list = (ChatListNewFragment) chat.getSupportFragmentManager()
                .findFragmentById(R.id.chat_user_list_layout);
        RecyclerView recycler = (RecyclerView) list.getView().findViewById(android.R.id.list);
        assertTrue(waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 1));
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 2000);
        View mark = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.send_error_iv);
        assertEquals(View.VISIBLE, mark.getVisibility());

        mark.performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the failed row goes, a new letter with the same text is sent
        assertTrue(waitFor(() -> MessageBiz.getOneMsg(failed) == null));
        assertTrue(waitFor(() -> {
            MsgBean last = MessageBiz.getLastOneMsg(10002);
            return last != null && last.getMessageid() != failed && "again?".equals(last.getMessage());
        }));
        assertEquals(MsgTypeUtil.MSG_SENDING, MessageBiz.getLastOneMsg(10002).getSendstatus());
    }
}
