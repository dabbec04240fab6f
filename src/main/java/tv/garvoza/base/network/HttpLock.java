package tv.garvoza.base.network;

/**
 * The lock that guards creation of the shared HttpClient.
 */
public final class HttpLock {
    private HttpLock() {
    }
}
