/*
 * Shows live chat messages as a vertical list without nested scrolling, backed by a
 * MessageAdapter. The adapter exists only after setLiveBean, so that call has to come before
 * postMessage, the listener setters, setLastItemShow and setFullScreen. postMessage hands each new
 * message to a handler from HandlerHolder, which adds it to the adapter and, in auto-trim mode,
 * scrolls to the bottom and redraws.
 */
package com.yixia.liveplay.view.chat;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.DisplayMsgBean;
import com.yixia.liveplay.bean.LiveBean;
import com.yixia.liveplay.util.HandlerHolder;

import tv.garvoza.base.recycler.DividerItemDecoration;
import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.base.recycler.OnItemClickListener;

public class TextDisplayRecyclerLayout extends RecyclerView {

    /**
     * Created anew by every setLiveBean call, so listeners and the auto-trim flag set on an
     * earlier adapter do not carry over.
     */
    private MessageAdapter adapter = null;
    private LiveBean liveBean = null;

    public TextDisplayRecyclerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public void postMessage(final DisplayMsgBean message) {
        // The add runs inside a posted Runnable rather than on the caller's thread, so messages
        // are applied in posting order on that handler.
        HandlerHolder.getHandler(true).post(new Runnable() {
            @Override
            public void run() {
                adapter.addMessage(message);
                // Only in auto-trim mode does the list follow the newest message; otherwise the
                // user's scroll position is left alone.
                if (adapter.isAutoTrim() && adapter.isAutoTrim()) {
                    smoothScrollToPosition(adapter.getItemCount());
                    adapter.refresh();
                }
            }
        });
    }

    public TextDisplayRecyclerLayout(Context context) {
        this(context, null);
    }


    public TextDisplayRecyclerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        adapter.setItemClickListener(this, itemClickListener);
    }

    public void setOnItemLongClickListener(OnItemClickListener itemLongClickListener) {
        adapter.setItemLongClickListener(this, itemLongClickListener);
    }

    @Override
    public MessageAdapter getAdapter() {
        return adapter;
    }

    public void setLastItemShow(boolean isLastItemShow) {
        // "Last item shown" turns on the adapter's 50-message trimming and the scroll-to-bottom in
        // postMessage.
        adapter.setAutoTrim(isLastItemShow);
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
        // The adapter is always built as full screen and not from history, whatever bean is
        // passed.
        adapter = new MessageAdapter(getContext(), true, false);
        setAdapter(adapter);
    }

    public void setFullScreen(boolean isFullScreen) {
        adapter.setFullScreen(isFullScreen);
    }

    private void initLayout() {
        setNestedScrollingEnabled(false);
        addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.shape_divider_chat_msg));
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ((DefaultItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }
}
