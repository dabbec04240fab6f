package com.yixia.privatechat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.yixia.privatechat.R;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.fragment.MessageListFragment;
import com.yixia.privatechat.util.MsgTypeUtil;

/**
 * The live rooms' letters, started by name with "memberID": a member's id (the user card's letter
 * button) opens the chat with that member; 0 (the bar's letters button) lists the member's
 * conversations, those with the members followed and then the others, and a tap on one opens its chat.
 */
public class LivePrivateChatNewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long memberId = getIntent().getLongExtra("memberID", 0);
        if (memberId > 0) {
            startActivity(new Intent(this, ChatActivity.class).putExtra("user_id", memberId));
            finish();
            return;
        }
        setContentView(R.layout.live_private_chat_new);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.friends_list, list(1, MsgTypeUtil.RELATION_FRIENDS))
                .replace(R.id.others_list, list(2, MsgTypeUtil.RELATION_NOATTENTON)).commit();
    }

    /** One list of conversations; each has its own loader in this screen's loader manager. */
    private static MessageListFragment list(int loaderId, int relation) {
        MessageListFragment list = new MessageListFragment();
        list.setLoaderID(loaderId);
        list.setUri(IMPrivate.YxMemberRealtionView.CONTENT_URI, relation);
        list.setShowNofriendView(true);
        return list;
    }
}
