package tv.garvoza.linkchat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.linkchat.domain.LinkChatRoomInfo;
import tv.garvoza.linkchat.position.LinkerReturnEvent;
import tv.garvoza.play.R;

/**
 * The 1-to-1 chat screen the live room opens (by its action name) once an application is taken:
 * extras "bean" (LinkChatRoomInfo: the chat room, the partner's face and the price per minute),
 * "origin_scid" (the room the viewer came from) and "is_anchor". The call itself (RTC) is not
 * here: the screen shows who the chat is with and what a minute costs, and hanging up returns to
 * the room, which then shows the chat's end page (LinkerReturnEvent type 2).
 */
public class LinkChatRecordActivity extends Activity {

    private LinkChatRoomInfo chat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_chat_record);
        chat = (LinkChatRoomInfo) getIntent().getSerializableExtra("bean");
        if (chat == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.link_record_name)).setText(chat.getNickname());
        ((TextView) findViewById(R.id.link_record_price)).setText(String.valueOf(chat.getPer_minutegolds()));
        findViewById(R.id.link_record_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
    }

    public LinkChatRoomInfo getChat() {
        return chat;
    }

    private void hangUp() {
        EventBus.getDefault().post(new LinkerReturnEvent(2, chat, getIntent().getStringExtra("origin_scid")));
        finish();
    }
}
