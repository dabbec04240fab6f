package tv.garvoza.base.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.recycler.OnLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The legacy list adapter's load-more rule: binding the last item asks for the next page once,
 * until a page arrives; a short page ends it. A header shifts adapter positions, not item ones.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    private static class Adapter extends BaseRecyclerAdapter {
        int lastBound = -1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new RecyclerView.ViewHolder(new View(RuntimeEnvironment.getApplication())) {
            };
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            lastBound = position;
        }
    }

    @Test
    public void loadsMoreOncePerPageUntilAShortPage() {
        final int[] requests = {0};
        Adapter adapter = new Adapter();
        adapter.addHeaderView(new View(RuntimeEnvironment.getApplication()));
        adapter.setPageSize(2);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requests[0]++;
            }
        });
        adapter.addAll(Arrays.asList("a", "b"));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(null, BaseRecyclerAdapter.TYPE_ITEM);

        assertEquals(3, adapter.getItemCount());
        assertEquals(BaseRecyclerAdapter.TYPE_HEADER, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 2);
        assertEquals(1, adapter.lastBound);
        assertEquals(1, requests[0]);
        adapter.onBindViewHolder(holder, 2);
        assertEquals(1, requests[0]);

        adapter.addAll(Arrays.asList("c"));
        adapter.onBindViewHolder(holder, 3);
        assertEquals(1, requests[0]);
        assertEquals("c", adapter.getItem(2));
        assertNull(adapter.getItem(3));
    }
}
