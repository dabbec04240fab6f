package tv.garvoza.base.util;

import standin.nativelib.LibGarvoza;

/**
 * Java face of the native library "garvoza" (not available here). Its functions are stood in for by
 * standin.nativelib.LibGarvoza (stubs/): keyed hashes and a keyed encoding that the loopback API
 * stand-in checks.
 */
public class Encrypt {

    /** The request's security data (_secdata, AppConfigRequest data). */
    public static String get375(String text) {
        return LibGarvoza.get375(text);
    }

    /** Gift/pay signature of the sorted "k=v&..." string (payparams). */
    public static String get563(String text) {
        return LibGarvoza.get563(text);
    }

    /** Encrypted contact data (bind phone). */
    public static String get519(String text) {
        return LibGarvoza.get519(text);
    }
}
