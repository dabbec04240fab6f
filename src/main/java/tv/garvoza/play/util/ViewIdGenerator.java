package tv.garvoza.play.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for views made in code, kept clear of the aapt ids (which start at 0x7f000000).
 */
public class ViewIdGenerator {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static int generateId() {
        for (;;) {
            int result = nextId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1;
            }
            if (nextId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
