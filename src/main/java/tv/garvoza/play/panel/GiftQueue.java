/*
 * Holds incoming gifts in priority order, using IMGiftBean's natural ordering, and accepts at most
 * 20 at a time. poll returns the head or null, so callers can drain the queue without blocking.
 */
package tv.garvoza.play.panel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valvivio.gift.bean.IMGiftBean;

import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;

public class GiftQueue {

    private int capacity = 20;
    @NonNull
    private PriorityBlockingQueue<IMGiftBean> queue;

    @NonNull
    public static GiftQueue create() {
        return new GiftQueue();
    }

    public GiftQueue() {
        this.queue = new PriorityBlockingQueue<>();
    }

    public boolean offer(@NonNull IMGiftBean e) {
        // Returns false without queuing once 20 gifts are held; for example, the 21st offer fails
        // until one is polled or removed.
        return queue.size() < capacity && queue.offer(e);
    }

    @Nullable
    public IMGiftBean poll() {
        if (!queue.isEmpty()) {
            IMGiftBean gift = queue.poll();
            if (gift != null) {
                return gift;
            }
        }
        return null;
    }

    public boolean remove(@NonNull IMGiftBean object) {
        return queue.remove(object);
    }

    /**
     * PriorityBlockingQueue's iterator does not visit elements in priority order.
     */
    public Iterator<IMGiftBean> iterator() {
        return this.queue.iterator();
    }

    public void clear() {
        this.queue.clear();
    }
}
