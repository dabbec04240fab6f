package com.valvivio.statistics.util;

import standin.nativelib.StandInCrypto;

/**
 * Signature of the statistics requests and hashed device ids: 40 hex characters. The app's signer
 * (native, not available here) is stood in for by a keyed hash, HMAC-SHA1 with the stand-in key of
 * standin.nativelib.StandInCrypto (stubs/).
 */
public class Signer {

    public static String sign(String text) {
        return StandInCrypto.hmacSha1Hex(StandInCrypto.derivedKey("statistics.sign"), text);
    }
}
