package standin.server;

/** One route of the loopback API stand-in: computes the reply from the call and the state. */
public interface Handler {
    Reply handle(ApiCall call) throws Exception;
}
