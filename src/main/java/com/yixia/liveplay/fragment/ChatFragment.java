package com.yixia.liveplay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.LiveBean;
import com.yixia.liveplay.manager.CommentInputHelper;

/**
 * The quiz room's comment input: an input box and a send button whose work is done by
 * CommentInputHelper (send_comment for the room's scid).
 */
public class ChatFragment extends Fragment {

    private LiveBean liveBean;
    private CommentInputHelper chatManager;

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_answer_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chatManager = new CommentInputHelper(getActivity(), view, view, liveBean);
    }

    public CommentInputHelper getChatManager() {
        return chatManager;
    }
}
