/*
 * Keeps the connection alive using Netty idle events. A write-idle event sends a heartbeat packet.
 * A read-idle event, or the channel going inactive, asks the ChatClient to reconnect unless its
 * status is 0 or 1. The handler is marked sharable, and its only state is the ChatClient it was
 * given.
 */
package com.d.a.a.a.handler;

import com.chat.client.sdk.log.ChatLogger;
import com.chat.client.sdk.packet.heartbeat.HeartbeatPacket;
import com.chat.client.socket.ChatClient;

import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 心跳处理.
 */
@ChannelHandler.Sharable
public class HeartbeatHandler extends ChannelInboundHandlerAdapter {

    private ChatClient connection;

    public HeartbeatHandler(ChatClient connection) {
        this.connection = connection;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        // Status 0 and status 1 suppress reconnecting, both here and in the read-idle branch; any
        // other status triggers a reconnect.
        if (connection.getStatus() != 0 && connection.getStatus() != 1) {
            ChatLogger.log("");
            connection.reconnect();
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            if (e.state() == IdleState.READER_IDLE) {
                if (connection.getStatus() != 0 && connection.getStatus() != 1) {
                    ChatLogger.log("");
                    connection.reconnect();
                }
            } else if (e.state() == IdleState.WRITER_IDLE) {
                HeartbeatPacket probe = new HeartbeatPacket((byte) 0);
                // The heartbeat's timestamp field carries the configured SDK code rather than a
                // time.
                probe.setTimestamp(connection.getConfig().getSdkCode());
                ctx.writeAndFlush(probe);
            }
        }
    }


    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        ChatLogger.log("" + cause.fillInStackTrace().getLocalizedMessage());

    }


}
