package com.d.a.a.a.handler;

import com.chat.client.sdk.log.ChatLogger;
import com.chat.client.sdk.packet.heartbeat.HeartbeatPacket;
import com.chat.client.socket.ChatClient;

import io.netty.c.b.a_2;
import io.netty.c.b.b_2;
import io.netty.channel.g;
import io.netty.channel.k;
import io.netty.channel.m;

/**
 * 心跳处理.
 */
@k.a_2
public class HeartbeatHandler extends g {

    private ChatClient connection;

    public HeartbeatHandler(ChatClient connection) {
        this.connection = connection;
    }

    @Override
    public void a(m ctx) throws Exception {
        super.a(ctx);
    }

    @Override
    public void b(m ctx) throws Exception {
        super.b(ctx);
        if (connection.getStatus() != 0 && connection.getStatus() != 1) {
            ChatLogger.log("");
            connection.reconnect();
        }
    }

    @Override
    public void a(m ctx, Object evt) throws Exception {
        if (evt instanceof b_2) {
            b_2 e = (b_2) evt;
            if (e.a() == a_2.READER_IDLE) {
                if (connection.getStatus() != 0 && connection.getStatus() != 1) {
                    ChatLogger.log("");
                    connection.reconnect();
                }
            } else if (e.a() == a_2.WRITER_IDLE) {
                HeartbeatPacket probe = new HeartbeatPacket((byte) 0);
                probe.setTimestamp(connection.getConfig().getSdkCode());
                ctx.c(probe);
            }
        }
    }


    @Override
    public void a(m ctx, Throwable cause) throws Exception {
        ChatLogger.log("" + cause.fillInStackTrace().getLocalizedMessage());

    }


}
