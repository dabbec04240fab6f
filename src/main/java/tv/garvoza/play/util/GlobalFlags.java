/*
 * Holds one process-wide boolean switch, false until some code sets it.
 */
package tv.garvoza.play.util;

public class GlobalFlags {
    public static boolean enabled;
}
