// Stand-in for the closed statistics SDK's ReportUtils (com.yzb.statistical): the two device
// readings the sign-up fingerprint asks of it, taken from the system here.
package com.yzb.statistical;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ReportUtils {

    private static final ReportUtils INSTANCE = new ReportUtils();

    public static ReportUtils getInstance() {
        return INSTANCE;
    }

    /** When the device last booted, in milliseconds since the epoch. */
    public String getStringResetTime() {
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    /** The first thermal zone's reading, or empty when the system gives none. */
    public String getStringFWTmpr() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone0/temp"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }
}
