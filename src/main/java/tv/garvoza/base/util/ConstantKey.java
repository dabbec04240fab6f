package tv.garvoza.base.util;

import standin.nativelib.LibGarvoza;

/**
 * Keys held by the native library "garvoza" (not available here); stood in for by
 * standin.nativelib.LibGarvoza (stubs/).
 */
public class ConstantKey {

    /** The key of the gift/pay signature (the same one Encrypt.get563 uses). */
    public static String getKey563() {
        return LibGarvoza.key563();
    }
}
