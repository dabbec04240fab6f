package com.yixia.base.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.base.recycler.view.LoadingView;
import com.yixia.base.recycler.view.NoMoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The list shows a loading footer while more is loading and a "no more" footer once a long
 * list has finished loading.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreAdapterTest {

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView v) {
            super(v);
        }
    }

    static class TextAdapter extends LoadMoreAdapter<String, Holder> {
        @Override
        public Holder createItemHolder(ViewGroup parent) {
            return new Holder(new TextView(parent.getContext()));
        }

        @Override
        public void bindItemHolder(Holder h, int pos) {
            ((TextView) h.itemView).setText(getItem(pos));
        }
    }

    @Test
    public void footerFollowsTheLoadingState() {
        TextAdapter adapter = new TextAdapter();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 5; i++) {
            adapter.addItem("item" + i);
        }
        adapter.setLoading(true);
        assertEquals(6, adapter.getItemCount());
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(parent, adapter.getItemViewType(5));
        assertTrue(footer.itemView instanceof LoadingView);

        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(row, 2);
        assertEquals("item2", ((TextView) row.itemView).getText().toString());

        // a short list that finished loading has no footer
        adapter.setLoading(false);
        assertEquals(5, adapter.getItemCount());

        for (int i = 5; i < 20; i++) {
            adapter.addItem("item" + i);
        }
        adapter.setLoading(false);
        assertEquals(21, adapter.getItemCount());
        RecyclerView.ViewHolder end = adapter.onCreateViewHolder(parent, adapter.getItemViewType(20));
        assertTrue(end.itemView instanceof NoMoreView);
    }
}
