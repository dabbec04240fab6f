/*
 * Holds a raw Comparator that orders strings by their integer values, for sorting numeric keys
 * kept as strings.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.content.res.Resources;

import java.util.Comparator;

public class NumberStringComparator {

    private Context context;
    private Resources resources;

    public NumberStringComparator(Context context){
        this.context = context;
        resources = context.getResources();
    }

    Comparator comparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareNumbers((String)o1, (String)o2);
        }

        // Returns x - y, so "10" and "3" give 7. If either key fails to parse, both values end up
        // 0 and the keys compare as equal.
        public int compareNumbers(String key1, String key2) {
            int x = 0;
            int y = 0;
            try {
                x = Integer.valueOf(key1);
                y = Integer.valueOf(key2);
            } catch (Exception e) {
                x = 0;
            }
            return x - y;
        }
    };

}
