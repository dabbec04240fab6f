/*
 * Stores the last known location in one private preferences file and reads back a city name and
 * city id from it, both as strings.
 */
package tv.garvoza.linkchat.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class LocationPrefs {
    /**
     * Synchronized on the class together with getCityInfo. Coordinates are stored as decimal
     * strings (e.g. 31.2 becomes "31.2"). apply updates memory at once and writes to disk in the
     * background.
     */
    public static synchronized void saveLocation(Context context, double latitude, double longitude, String province, String country) {
        SharedPreferences prefs = context.getSharedPreferences("KEY_GET_LOCATION",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("KEY_GET_LATITUDE",latitude+"");
        editor.putString("KEY_GET_LONGITUDE",longitude+"");
        editor.putString("KEY_GET_PROVINCE",province);
        editor.putString("KEY_GET_COUNTRY",country);
        editor.apply();
    }

    public static synchronized Map<String, String> getCityInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("KEY_GET_LOCATION", Context.MODE_PRIVATE);
        Map<String,String> map = new HashMap<>();
        // Absent keys yield "-1" for the id; without a city the saved province stands in, else "".
        map.put("KEY_GET_CITY", prefs.getString("KEY_GET_CITY", prefs.getString("KEY_GET_PROVINCE", "")));
        // The id is stored as an int but returned as text; e.g. 42 comes back as "42".
        map.put("KEY_GET_CITYID", String.valueOf(prefs.getInt("KEY_GET_CITYID",-1)));
        return map;
    }
}
