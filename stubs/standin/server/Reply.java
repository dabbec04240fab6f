package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** A route's answer: result (null = the stack's success code), msg, data, ext; or raw bytes. */
public class Reply {

    Integer result;
    String msg = "";
    Object data;
    JsonObject ext;
    byte[] rawBody;
    String rawType;
    java.util.Map<String, String> headers;
    Integer httpStatus;

    public static Reply ok(Object data) {
        Reply r = new Reply();
        r.data = data;
        return r;
    }

    public static Reply ok() {
        return ok(new JsonObject());
    }

    public static Reply error(int code, String msg) {
        Reply r = new Reply();
        r.result = code;
        r.msg = msg;
        return r;
    }

    /** A body sent as it is (files, pages). */
    public static Reply raw(byte[] body, String contentType) {
        Reply r = new Reply();
        r.rawBody = body;
        r.rawType = contentType;
        return r;
    }

    /** A success code other than the stack's (some requests accept only 1 on the new stack). */
    public Reply code(int result) {
        this.result = result;
        return this;
    }

    public Reply msg(String msg) {
        this.msg = msg;
        return this;
    }

    /** An HTTP status other than 200 for a raw reply (e.g. 206 for a byte range). */
    public Reply httpStatus(int status) {
        this.httpStatus = status;
        return this;
    }

    /** An HTTP response header (e.g. Set-Cookie) sent with the reply. */
    public Reply header(String name, String value) {
        if (headers == null) {
            headers = new java.util.LinkedHashMap<>();
        }
        headers.put(name, value);
        return this;
    }

    public Reply ext(String name, JsonElement value) {
        if (ext == null) {
            ext = new JsonObject();
        }
        ext.add(name, value);
        return this;
    }
}
