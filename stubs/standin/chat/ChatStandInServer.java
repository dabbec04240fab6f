package standin.chat;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.AttributeKey;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the live-room socket chat server (the one whose "ip:port" get_live_room_config
 * hands out), on loopback. It speaks the client's wire format: each frame is one packet
 * [u16 total length][family 0x22][s16 code][version][s16 sequence][s64 timestamp][body][0x03],
 * big-endian; bodies are raw or gzip as the code says. It keeps who is in which room (scid), acks
 * private messages (500), confirms join replies (600 type 3), answers pings (20) and heartbeats
 * (10), and relays comments, likes and gifts to everyone in the room. {@link #push} lets a test or
 * an operator send any packet to the connected clients (director messages, private messages...).
 * Run on its own: java standin.chat.ChatStandInServer [port] (default 8809).
 */
public class ChatStandInServer {

    /** One packet as read from or written to the wire. */
    public static final class Frame {
        public final short code;
        public final short sequence;
        public final long timestamp;
        public final byte[] body;

        public Frame(int code, int sequence, long timestamp, byte[] body) {
            this.code = (short) code;
            this.sequence = (short) sequence;
            this.timestamp = timestamp;
            this.body = body == null ? new byte[0] : body;
        }

        /** The body with gzip undone (codes whose bodies the client compresses). */
        public String text() {
            byte[] plain = gunzip(body);
            return new String(plain != null ? plain : body, StandardCharsets.UTF_8);
        }
    }

    private static final AttributeKey<String> ROOM = AttributeKey.valueOf("room");

    private final EventLoopGroup boss = new NioEventLoopGroup(1);
    private final EventLoopGroup workers = new NioEventLoopGroup(2);
    private final List<Channel> clients = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> praises = new ConcurrentHashMap<>();
    /** Everything the clients sent, in order (for logs and tests). */
    public final List<Frame> received = new CopyOnWriteArrayList<>();
    /** Codes the server must not answer (to play a lost reply, e.g. 600 to test the resend). */
    public final List<Integer> silent = new CopyOnWriteArrayList<>();
    private Channel server;

    public ChatStandInServer start(int port) throws InterruptedException {
        ServerBootstrap b = new ServerBootstrap();
        b.group(boss, workers)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(10240, 0, 2, -2, 0));
                        ch.pipeline().addLast(new Handler());
                    }
                });
        server = b.bind("127.0.0.1", port).sync().channel();
        return this;
    }

    public int port() {
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    public int clientCount() {
        return clients.size();
    }

    public void stop() {
        for (Channel c : clients) {
            c.close();
        }
        if (server != null) {
            server.close().awaitUninterruptibly();
        }
        boss.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
        workers.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Drops every client connection (the client then reconnects). */
    public void dropClients() {
        for (Channel c : clients) {
            c.close();
        }
    }

    /** Sends a packet to every connected client. */
    public void push(Frame f) {
        for (Channel c : clients) {
            c.writeAndFlush(encode(f));
        }
    }

    private void toRoom(String scid, Frame f) {
        for (Channel c : clients) {
            if (scid != null && scid.equals(c.attr(ROOM).get())) {
                c.writeAndFlush(encode(f));
            }
        }
    }

    private class Handler extends SimpleChannelInboundHandler<ByteBuf> {

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            clients.add(ctx.channel());
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            clients.remove(ctx.channel());
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) {
            Frame f = decode(msg);
            if (f == null) {
                return;
            }
            received.add(f);
            if (silent.contains((int) f.code)) {
                return;
            }
            answer(ctx.channel(), f);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    private void answer(Channel ch, Frame f) {
        switch (f.code) {
            case 10: // heartbeat
                ch.writeAndFlush(encode(new Frame(10, 0, System.currentTimeMillis(), new byte[0])));
                break;
            case 20: { // ping: server clock
                JsonObject time = new JsonObject();
                time.addProperty("serverTime", System.currentTimeMillis());
                ch.writeAndFlush(encode(new Frame(20, 0, 0, utf8(time.toString()))));
                break;
            }
            case 100: // login with the sealed session data
                ch.writeAndFlush(encode(new Frame(102, 0, 0, utf8("ok"))));
                break;
            case 101: // logout
                ch.writeAndFlush(encode(new Frame(103, 0, 0, gzip("{}"))));
                break;
            case 102: { // join room: raw scid
                String scid = new String(f.body, StandardCharsets.UTF_8);
                ch.attr(ROOM).set(scid);
                ch.writeAndFlush(encode(new Frame(100, 0, 0, gzip("[]"))));
                ch.writeAndFlush(encode(new Frame(300, 0, 0, gzip(roomInfo(scid, 1).toString()))));
                break;
            }
            case 103: { // leave room
                String scid = new String(f.body, StandardCharsets.UTF_8);
                ch.attr(ROOM).set(null);
                JsonObject left = new JsonObject();
                left.addProperty("scid", scid);
                ch.writeAndFlush(encode(new Frame(101, 1, 0, gzip(left.toString()))));
                break;
            }
            case 200: // comment
            case 204: { // gift
                String json = f.text();
                toRoom(scidOf(json), new Frame(f.code, 0, 0, gzip(json)));
                break;
            }
            case 202: { // likes: the room's running total
                JsonObject in = parse(f.text());
                String scid = in.has("scid") ? in.get("scid").getAsString() : null;
                int add = in.has("praises") ? Integer.parseInt(in.get("praises").getAsString()) : 0;
                int total = praises.merge(String.valueOf(scid), add, Integer::sum);
                JsonObject out = new JsonObject();
                out.addProperty("scid", scid);
                out.addProperty("praises", total);
                toRoom(scid, new Frame(202, 0, 0, gzip(out.toString())));
                break;
            }
            case 300: { // phone status
                JsonObject in = parse(f.text());
                String scid = in.has("scid") ? in.get("scid").getAsString() : null;
                int status = in.has("status") ? Integer.parseInt(in.get("status").getAsString()) : 1;
                ch.writeAndFlush(encode(new Frame(300, 0, 0, gzip(roomInfo(scid, status).toString()))));
                break;
            }
            case 500: { // private message: 0x00 + gzip JSON -> ack 0x01 + ackId; 0x01 = client's ack
                if (f.body.length > 0 && f.body[0] == 0x00) {
                    byte[] gz = new byte[f.body.length - 1];
                    System.arraycopy(f.body, 1, gz, 0, gz.length);
                    byte[] plain = gunzip(gz);
                    JsonObject msg = plain == null ? null : parse(new String(plain, StandardCharsets.UTF_8));
                    if (msg != null && msg.has("ackId")) {
                        byte[] ack = utf8(msg.get("ackId").getAsString());
                        byte[] body = new byte[ack.length + 1];
                        body[0] = 0x01;
                        System.arraycopy(ack, 0, body, 1, ack.length);
                        ch.writeAndFlush(encode(new Frame(500, 1, 0, body)));
                    }
                }
                break;
            }
            case 600: // typed request: type 3 (join reply) is confirmed with type 6, same id
                if (f.body.length > 0 && f.body[0] == 3) {
                    ch.writeAndFlush(encode(new Frame(600, 0, f.timestamp, new byte[]{6})));
                }
                break;
            default: // 700 and others: recorded only
                break;
        }
    }

    private static JsonObject roomInfo(String scid, int status) {
        JsonObject room = new JsonObject();
        room.addProperty("scid", scid);
        room.addProperty("status", status);
        return room;
    }

    private static String scidOf(String json) {
        JsonObject o = parse(json);
        return o != null && o.has("scid") ? o.get("scid").getAsString() : null;
    }

    private static JsonObject parse(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static ByteBuf encode(Frame f) {
        ByteBuf b = Unpooled.buffer(17 + f.body.length);
        b.writeShort(17 + f.body.length);
        b.writeByte(0x22);
        b.writeShort(f.code);
        b.writeByte(0x0B);
        b.writeShort(f.sequence);
        b.writeLong(f.timestamp);
        b.writeBytes(f.body);
        b.writeByte(0x03);
        return b;
    }

    /** One frame from the client, or null when its header or trailer is wrong. */
    public static Frame decode(ByteBuf b) {
        int len = b.readableBytes();
        if (len < 17 || b.getUnsignedShort(0) != len || (b.getByte(2) & 0x0F) != 2 || b.getByte(len - 1) != 3) {
            return null;
        }
        byte[] body = new byte[len - 17];
        b.getBytes(16, body);
        return new Frame(b.getShort(3), b.getShort(6), b.getLong(8), body);
    }

    public static byte[] gzip(String s) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(os)) {
            gz.write(utf8(s));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return os.toByteArray();
    }

    public static byte[] gunzip(byte[] data) {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return os.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static void main(String[] args) throws Exception {
        // 8809: the chat address the API stand-in hands out by default (PlayRoutes)
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8809;
        ChatStandInServer s = new ChatStandInServer().start(port);
        System.out.println("chat stand-in on 127.0.0.1:" + s.port());
        s.server.closeFuture().sync();
    }
}
