package standin.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One checked request as a route sees it: its path, its parameters (the form, plus the ones inside
 * a signed payload), the headers the app adds with BaseRequest.addHeader (they travel only inside
 * the signed payload), uploaded files, the caller (from the checked _secdata / signed payload) and
 * the server state.
 */
public class ApiCall {

    public final String path;
    public final String httpMethod;
    public Stack stack;
    public final ServerState state;
    /** Scheme + host + port the app used, e.g. "http://127.0.0.1:8808". */
    public final String base;

    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> headers = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();
    /** Fields of the checked security data (legacy: _memberid, _did...; new stack: sid, did...). */
    final Map<String, String> secData = new HashMap<>();
    /** The request body as sent (JSON bodies are not read as form parameters). */
    byte[] body = new byte[0];
    JsonObject device;
    long memberId;
    String sessionKey;
    boolean encryptReply;
    boolean readMessage;

    ApiCall(String path, String httpMethod, Stack stack, ServerState state, String base) {
        this.path = path;
        this.httpMethod = httpMethod;
        this.stack = stack;
        this.state = state;
        this.base = base;
    }

    public byte[] body() {
        return body;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public String requireParam(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            throw new ApiError(stack == Stack.LEGACY ? 0 : 100100, "缺少参数 " + name);
        }
        return v;
    }

    public long longParam(String name, long def) {
        try {
            return Long.parseLong(param(name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(stack == Stack.LEGACY ? 0 : 100100, "参数错误 " + name);
        }
    }

    public int intParam(String name, int def) {
        return (int) longParam(name, def);
    }

    /** A header added with BaseRequest.addHeader (signed payload), else a parameter of that name. */
    public String header(String name) {
        String v = headers.get(name);
        return v != null ? v : params.get(name);
    }

    public String requireHeader(String name) {
        String v = header(name);
        if (v == null || v.isEmpty()) {
            throw new ApiError(stack == Stack.LEGACY ? 0 : 100100, "缺少参数 " + name);
        }
        return v;
    }

    public Map<String, String> params() {
        return params;
    }

    public byte[] file(String field) {
        return files.get(field);
    }

    public String fileName(String field) {
        return fileNames.get(field);
    }

    /** A field of the checked security data (e.g. "_did" on the legacy stack, "did" on the new). */
    public String secData(String name) {
        return secData.get(name);
    }

    public JsonObject device() {
        return device;
    }

    /** The caller's member id, 0 when not logged in (no or no valid access token). */
    public long memberId() {
        return memberId;
    }

    /** The caller's member id; a call without a logged-in member gets result 4003. */
    public long requireMember() {
        if (memberId <= 0) {
            throw new ApiError(4003, "请先登录");
        }
        return memberId;
    }

    /** Replaces "{base}" in seed texts by this server's address as the app reached it, "{host}" by its host:port. */
    public String expand(String text) {
        return text == null ? null : text.replace("{base}", base).replace("{host}", base.substring(base.indexOf("//") + 2));
    }
}
