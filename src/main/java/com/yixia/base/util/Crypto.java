package com.yixia.base.util;

import standin.nativelib.LibYixia;

/**
 * Decrypts the replies of encrypted (new-stack) requests with the session key from the key
 * exchange. Native in the app (library "yixia", not available here); stood in for by
 * standin.nativelib.LibYixia (stubs/), whose format the loopback API stand-in produces. A plain
 * JSON reply (e.g. a session error) comes back unchanged.
 */
public class Crypto {

    public static byte[] decrypt(byte[] bytes) {
        return LibYixia.decrypt(bytes);
    }
}
