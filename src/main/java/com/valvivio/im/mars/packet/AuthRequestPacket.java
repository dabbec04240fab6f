/*
 * Builds the authentication request for the Mars channel. The constructor stores the member id,
 * scid, token, did and anchor flag, and buildPayload turns them into a protobuf AuthRequest sent
 * under command id 2. Before returning the bytes, it reports a statistics event and writes a log
 * line, both from a copy with the token cleared. Errors are ignored and a retry is always
 * requested; subclasses supply the remaining MarsTask methods.
 */
package com.valvivio.im.mars.packet;

import com.valvivio.im.util.StatisticsUtil;
import com.yzb.msg.bo.AuthMessage;

import java.util.HashMap;

import tv.garvoza.base.util.LogUtil;

public abstract class AuthRequestPacket extends BaseMarsPacket {
    private long memberId = -1;
    private String scid = "";
    private String token = "";
    private String did = "";
    private boolean anchor = false;

    public AuthRequestPacket(long memberId, String scid, String token, String did, boolean anchor) {
        this.memberId = memberId;
        this.scid = scid;
        this.token = token;
        this.did = did;
        this.anchor = anchor;

    }

    @Override
    public int getCmdId() {
        // Command id 2, the same value WebSocketClient uses for its auth request.
        return 2;
    }

    @Override
    public byte[] buildPayload() {
        AuthMessage.AuthRequest.Builder builder = AuthMessage.AuthRequest.newBuilder();
        builder.setDid(did);
        builder.setScid(scid);
        builder.setMemberId(memberId);
        builder.setToken(token);
        builder.setIsAnchor(anchor);

        final AuthMessage.AuthRequest req = builder.build();

        HashMap<String, String> map_event = new HashMap<>();
        map_event.put("action", "AuthRequest");
        // The event data comes from a rebuilt message with the token cleared; req itself keeps the
        // token, so the returned bytes still carry it.
        map_event.put("data", req.toBuilder().clearToken().build().toString());
        StatisticsUtil.reportEvent(map_event);

        // 日志中不输出 token
        LogUtil.log("DevUser", "AuthenticationPacket.req2buf req=" + req.toBuilder().clearToken().build());
        return req.toByteArray();
    }

    @Override
    public void onError(int type, int code) {
    }

    @Override
    public boolean shouldRetry() {
        return true;
    }
}
