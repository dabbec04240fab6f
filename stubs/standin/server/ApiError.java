package standin.server;

/** Thrown by a route (or the request checks) to answer with an error result and message. */
public class ApiError extends RuntimeException {

    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
