/*
 * Binds a message-list row with two tappable sections: one opens MissedActivity, the other opens a
 * system message screen. The constructor looks up the views and attaches both click listeners.
 * Each click hides the unread badge inside the tapped section, then starts its screen. The system
 * section also logs an analytics event. The cursor and detach hooks are empty, so the row shows
 * what the inflated layout already contains.
 */
package com.yixia.live.messagelist;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.activity.MissedActivity;
import com.yixia.liveshow.R;
import com.yixia.liveshow.utils.LiveShowEventLogger;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;

public class SystemMessageViewHolder extends RecyclerViewCursorViewHolder{
    private  RelativeLayout meetLayout;
    private  RelativeLayout sysLayout;
    private SimpleDraweeView headerView;
    private TextView nameView;
    private TextView messageView;
    private TextView sysNameView;
    private TextView sysMessageView;

    public SystemMessageViewHolder(final View itemView) {
        super(itemView);
        // Some IDs come from the R classes of the share and login packages, so the row layout must
        // define those IDs too.
        meetLayout=(RelativeLayout)itemView.findViewById(R.id.meet_rl);
        sysLayout=(RelativeLayout)itemView.findViewById(R.id.sys_rl);
        headerView=(SimpleDraweeView)itemView.findViewById(tv.yixia.share.R.id.header_iv);
        nameView=(TextView)itemView.findViewById(tv.yixia.login.R.id.name_tv);
        messageView=(TextView)itemView.findViewById(R.id.message_tv);
        sysNameView=(TextView)itemView.findViewById(R.id.name_sys);
        sysMessageView=(TextView)itemView.findViewById(R.id.message_sys);

        meetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // The search covers only the tapped layout, so the badge must be one of its
                // descendants, or setVisibility gets a null view.
                View unreadFriendMsg = v.findViewById(R.id.unReadNumber);
                unreadFriendMsg.setVisibility(View.GONE);
                Intent intent = new Intent(context, MissedActivity.class);
                context.startActivity(intent);
            }

        });

        sysLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                View unreadSysMsg = v.findViewById(R.id.unReadNumbe_sys);
                unreadSysMsg.setVisibility(View.GONE);
                Intent intent = new Intent();
                // The target class is resolved by name only when startActivity runs, so a missing
                // class raises ActivityNotFoundException there.
                intent.setClassName(context, "com.yixia.liveshow.controllers.activity.SystemMessageActivity");
                context.startActivity(intent);
                // The same constant is passed as both event arguments, and it is logged after the
                // launch call.
                LiveShowEventLogger.reportEvent(context, LiveShowEventLogger.sysMessageClick, LiveShowEventLogger.sysMessageClick);
            }
        });

    }

    @Override
    public void bindCursor(Cursor cursor) {

    }

    @Override
    public void onViewDetached() {

    }
}
