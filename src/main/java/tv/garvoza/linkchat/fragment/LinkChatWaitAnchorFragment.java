package tv.garvoza.linkchat.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.garvoza.play.R;

/**
 * Shown over the room while the viewer waits for the anchor to take the 1-to-1 chat.
 */
public class LinkChatWaitAnchorFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_link_chat_wait, container, false);
    }
}
