package com.yixia.net;

/**
 * A finished HTTP exchange of the ad-config client: status code, status message and the body
 * bytes.
 */
public class Response {

    private final int status;
    private final String message;
    private final byte[] data;

    public Response(int status, String message, byte[] data) {
        this.status = status;
        this.message = message;
        this.data = data != null ? data : new byte[0];
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public byte[] getData() {
        return data;
    }

    public long getSize() {
        return data.length;
    }
}
