package standin.server;

/**
 * The app's client stacks, as the loopback API stand-in tells them apart: how it checks a request
 * and encodes its reply.
 * - LEGACY: tv.garvoza.base.network (JsonApiRequest...): _secdata from get375 is required; the
 *   reply {result (1 = success), msg, data, ext} is Base64-encoded (ByteCodec);
 * - SDK: com.yixia.base.network (BaseRequest, EncryptedRequest, @ApiEndpoint requests): signed
 *   requests (headers s,m,v,f,t,i,k,g and _p/_s) and _secdata from getSecData are checked against
 *   the exchanged session; the reply {result (10000 = success), msg, data} is encrypted with the
 *   session key when the request carried _secdata, else plain;
 * - RAW: no checks, plain JSON (key exchange, static files).
 */
public enum Stack {
    LEGACY(1), SDK(10000), RAW(10000);

    public final int success;

    Stack(int success) {
        this.success = success;
    }
}
