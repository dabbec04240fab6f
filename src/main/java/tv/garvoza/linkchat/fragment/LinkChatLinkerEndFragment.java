package tv.garvoza.linkchat.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.linkchat.domain.LinkChatRoomInfo;
import tv.garvoza.linkchat.position.LinkerReturnEvent;
import tv.garvoza.play.R;

/**
 * The end page of a 1-to-1 chat, over the room: who the viewer talked to and the end text; a
 * waiting mark shows while the next chat is being set up. Its close takes it away.
 */
public class LinkChatLinkerEndFragment extends Fragment {

    private static final String KEY_LINKER = "linker";
    private static final String KEY_EXTRA = "extra";

    private View waitingView;
    private boolean waiting;

    /** Adds the page to the container and returns it. */
    public static LinkChatLinkerEndFragment show(@NonNull FragmentActivity activity, @IdRes int containerId,
                                                 @Nullable LinkChatRoomInfo linker, @Nullable String extra) {
        LinkChatLinkerEndFragment fragment = new LinkChatLinkerEndFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_LINKER, linker);
        args.putString(KEY_EXTRA, extra);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_link_chat_end, container, false);
        Bundle args = getArguments();
        LinkChatRoomInfo linker = args == null ? null : (LinkChatRoomInfo) args.getSerializable(KEY_LINKER);
        ((TextView) root.findViewById(R.id.link_end_name)).setText(linker == null ? "" : linker.getNickname());
        ((TextView) root.findViewById(R.id.link_end_extra)).setText(args == null ? "" : args.getString(KEY_EXTRA));
        waitingView = root.findViewById(R.id.link_end_waiting);
        showWaiting(waiting);
        root.findViewById(R.id.link_end_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the room forgets the page (LinkerReturnEvent type 3)
                getFragmentManager().beginTransaction().remove(LinkChatLinkerEndFragment.this).commitAllowingStateLoss();
                EventBus.getDefault().post(new LinkerReturnEvent(3, null, null));
            }
        });
        return root;
    }

    public void showWaiting(boolean waiting) {
        this.waiting = waiting;
        if (waitingView != null) {
            waitingView.setVisibility(waiting ? View.VISIBLE : View.GONE);
        }
    }
}
