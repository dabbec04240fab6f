package tv.garvoza.base.util;

import standin.nativelib.LibGarvoza;

/**
 * Body codec of the legacy API stack; native in the app (library "garvoza", not available here),
 * stood in for by standin.nativelib.LibGarvoza (stubs/): Base64, which the loopback API stand-in
 * applies to its replies.
 */
public class ByteCodec {

    public static byte[] encode(byte[] data) {
        return LibGarvoza.encode(data);
    }

    /** Returns null when the body is not encoded. */
    public static byte[] decode(byte[] data) {
        return LibGarvoza.decode(data);
    }
}
