/*
 * Keeps one process-wide chat connection over Netty. connect builds a pipeline that frames,
 * decodes and encodes packets, watches idle time and passes traffic to the heartbeat and chat
 * handlers, and each connection change is pushed to the listener as a status code. A failed
 * connect goes to reconnect, which retries on a java.util.Timer up to the configured count. Each
 * send method first checks that the channel is active, and most also need the room id that
 * joinRoom stores in the shared session. Join replies are also handed to the request tracker,
 * which resends them until they are completed or cancelled.
 */
package com.chat.client.socket;

import com.chat.client.sdk.log.ChatLogger;
import com.chat.client.socket.task.RequestTracker;
import com.d.a.a.a.codec.PacketDecoder;
import com.d.a.a.a.codec.PacketEncoder;
import com.d.a.a.a.handler.ChatClientHandler;
import com.d.a.a.a.handler.ChatListener;
import com.d.a.a.a.handler.HeartbeatHandler;
import com.media.live.client.packet.message.request.AuxRequestPacket;
import com.media.live.client.packet.message.request.ChatRequestPacket;
import com.media.live.client.packet.message.request.EmptyLogoutRequestPacket;
import com.media.live.client.packet.message.request.EmptyRequestPacket;
import com.media.live.client.packet.message.request.EncryptedLoginRequestPacket;
import com.media.live.client.packet.message.request.GiftRequestPacket;
import com.media.live.client.packet.message.request.LiveInfoRequestPacket;
import com.media.live.client.packet.message.request.LoginRequestPacket;
import com.media.live.client.packet.message.request.LogoutRequestPacket;
import com.media.live.client.packet.message.request.PraiseRequestExtPacket;
import com.media.live.client.packet.message.request.PraiseRequestPacket;
import com.media.live.client.packet.message.request.TypedRequestPacket;

import com.google.gson.JsonObject;

import io.netty.bootstrap.Bootstrap;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * @Description: 客户端
 * 
 */
public class ChatClient{

	/**
	 * Static fields initialise in textual order, so this must stay above the tracker line or the
	 * tracker would be built with null.
	 */
	private static final ChatClient instance = new ChatClient();

	/**
	 * Shared by every caller; its retry tasks read the channel back through this client.
	 */
	private static RequestTracker requestTracker = new RequestTracker(instance);

	private ChatListener listener;
	private Channel channel;
	private ConnectionConfig config;
	private ChatSession session = new ChatSession();
	/**
	 * Failed attempts since the last successful connect, compared against the configured maximum
	 * in reconnect.
	 */
	private int reconnectCount = 0;
	private EventLoopGroup eventLoopGroup;
	/**
	 * 0 after a full disconnect, 1 while a retry is pending, 3 once connected, -3 after retries
	 * run out.
	 */
	private byte status = 0;
	/**
	 * Starts at -1 so the first join reply gets id 0; the same value is the tracker key.
	 */
	private AtomicLong lastRequestId = new AtomicLong(-1);

	private ChatClient() {
	}

	/**
	 * 得到聊天客户端实例
	 * @param config
	 * @param listener
	 * @return
	 */
	public static ChatClient getInstance(ConnectionConfig config,
			ChatListener listener) {
		// Every call rebinds listener and config on the same shared object, so the last caller's
		// values are used by later connects.
		instance.setListener(listener);
		instance.setConfig(config);
		return instance;
	}

	/**
	 * 请求记录跟踪器
	 * @return
	 */
	public RequestTracker getRequestTracker() {
		return requestTracker;
	}

	/**
	 * 获取当前通道
	 * @return
	 */
	public Channel getChannel() {
		return channel;
	}

	/**
	 * 链接
	 */
	public synchronized void connect() {

		// With no host or a zero port, connect returns silently, with no status change or listener
		// call.
		if (config.getHost() == null || config.getPort() == 0) {
			return;
		}

		// An active channel is left alone, so repeated calls don't open a second connection.
		if (channel == null || !channel.isActive()) {

			Bootstrap bootstrap = new Bootstrap();
			// Each attempt gets a fresh two-thread group; disconnect shuts it down, which is why
			// reconnect disconnects before retrying.
			eventLoopGroup = new NioEventLoopGroup(2);
			final ChatClient client = this;
			bootstrap
					.group(eventLoopGroup)
					.channel(NioSocketChannel.class)
					.option(ChannelOption.SO_KEEPALIVE, true)
					.option(ChannelOption.TCP_NODELAY, true)
					.handler(new ChannelInitializer<Channel>() {

						@Override
						protected void initChannel(Channel socketChannel) throws Exception {

							// The length is a 2-byte field at offset 0 that counts itself: with
							// adjustment -2, a field value of 10 gives a 10-byte frame (2 + -2 +
							// 10). Nothing is stripped, so the decoder also sees the header;
							// frames over 10240 bytes are rejected.
							socketChannel.pipeline().addLast("frame",
									new LengthFieldBasedFrameDecoder(10 * 1024, 0, 2, -2, 0));
							socketChannel.pipeline().addLast("decoder", new PacketDecoder());
							socketChannel.pipeline().addLast("encoder", new PacketEncoder());
							// Idle events fire after the read and write timeouts in seconds (30
							// and 20 by default); the all-idle check is off.
							socketChannel.pipeline().addLast(
									"timeout",
									new IdleStateHandler(config.getBeatHeartReadTimeOut(),
											config.getBeatHeartWriteTimeOut(),
											0, TimeUnit.SECONDS));
							socketChannel.pipeline().addLast("channelState",
									new HeartbeatHandler(client));
							socketChannel.pipeline().addLast(
									"handler",
									new ChatClientHandler(client, listener));

						}
					});

			try {

				ChannelFuture future = bootstrap.connect(config.getHost(),
						config.getPort());
				future.addListener(new ChannelFutureListener() {
					@Override
					public void operationComplete(ChannelFuture future) throws Exception {
						// Runs when the attempt finishes; success resets the retry count and
						// publishes the channel before reporting status 3.
						if (future.isSuccess()) {
							reconnectCount = 0;
							channel = future.channel();
							status = 3;
							listener.onCode(3);
							ChatLogger.info("");
						} else {
							ChatLogger.info("");
						}
					}
				});
				// Blocks until the attempt ends; a failed connect makes sync throw, which lands in
				// the catch and starts a retry.
				future.sync();

			} catch (Exception e) {
				ChatLogger.error(e.getMessage());
				// reconnect takes the same monitor, and Java locks are reentrant, so this call
				// does not block.
				reconnect();
			}
		}
	}

	/**
	 * 断开链接
	 * 
	 * @param keepSession
	 *            是否保存会话的标志，重连的时候为true
	 */
	public synchronized void disconnect(boolean keepSession) {

		// Only a full disconnect clears status and session; reconnect passes true so the member id
		// and room id survive for the next attempt.
		if (!keepSession) {
			status = 0;
			session = new ChatSession();
		}

		try {
			// Allows a 1s quiet period and 5s in total for the event loop threads; errors are
			// printed and ignored.
			eventLoopGroup.shutdownGracefully(1L, 5L, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The room no longer counts as joined, even when the session object is kept.
		session.setPending(false);
		channel = null;
	}

	/**
	 * 重连
	 */
	public synchronized void reconnect() {
		// With the default max of 2, counts 0 and 1 each schedule a retry and count 2 gives up
		// with -3 and a fresh session, so three failed attempts in a row end retrying.
		if (reconnectCount >= config.getReconnectionMaxTimes()) {
			reconnectCount = 0;
			status = -3;
			session = new ChatSession();
			listener.onCode(-3);
		} else {
			status = 1;
			listener.onCode(1);
			ChatLogger.info("");
			reconnectCount++;
			disconnect(true);
			// The retry runs on a timer thread after the configured delay in milliseconds (3000 by
			// default) and calls the synchronized connect.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					connect();
				}
			}, config.getReconnectionDelay());
		}

	}

	/**
	 * 当前聊天通道的状态
	 * @return
	 */
	public byte getStatus() {
		return status;
	}

	/**
	 * 记录会员ID并发送信息
	 * @param memberId
	 * @param msg
	 */
	public void login(String memberId, String msg) {

		// Ignored unless connected and given a non-empty member id; the session records the id and
		// the message before the packet is written.
		if (!isConnected() || memberId == null || memberId.length() == 0) {
			return;
		}
		session.setMemberId(memberId);
		session.setPendingMessage(msg);
		EncryptedLoginRequestPacket login = new EncryptedLoginRequestPacket(
				msg.getBytes());
		channel.writeAndFlush(login);
	}

	/**
	 * 注销会话
	 */
	public void logout() {
		// Tracked resends are cancelled even when offline, so none fire after logout.
		requestTracker.cancelAll();
		if (isConnected()) {
			EmptyLogoutRequestPacket nullLogout = new EmptyLogoutRequestPacket();
			channel.writeAndFlush(nullLogout);
			// A fresh session drops the member id and room id, so later senders that need a room
			// id return early.
			session = new ChatSession();
			requestTracker.cancelAll();
		}
	}

	/**
	 * 发送请求并将msg记为当前会话的scid
	 */
	public void joinRoom(String msg) {

		if (!isConnected() || msg == null || msg.length() == 0) {
			return;
		}

		// Sends the raw string, then stores it as the room id and sets pending once the write is
		// queued.
		LoginRequestPacket login = new LoginRequestPacket(msg.getBytes());
		channel.writeAndFlush(login);

		session.setScid(msg);
		session.setPending(true);
	}

	/**
	 * 退出当前会话
	 */
	public synchronized void leaveRoom() {
		// Leaves only when a join was recorded; afterwards the room-gated senders do nothing until
		// joinRoom runs again.
		if (isConnected() && session.isPending() && session.getScid() != null) {
			LogoutRequestPacket logout = new LogoutRequestPacket(session
					.getScid().getBytes());
			channel.writeAndFlush(logout);
			session.setScid(null);
			session.setPending(false);
			requestTracker.cancelAll();
		}
	}

	/**
	 * ping
	 */
	public void ping() {
		if (isConnected()) {
			EmptyRequestPacket empty = new EmptyRequestPacket(null);
			channel.writeAndFlush(empty);
		}
	}

	/**
	 * 发送状态信息
	 * @param phoneStatus
	 */
	public void sendStatus(int phoneStatus) {

		if (!isConnected() || session.getScid() == null) {
			return;
		}

		// Numbers are sent as JSON strings, e.g. phone status 2 becomes "2".
		JsonObject statusJson = new JsonObject();
		statusJson.addProperty("scid", session.getScid());
		statusJson.addProperty("status", String.valueOf(phoneStatus));
		LiveInfoRequestPacket liveInfo = new LiveInfoRequestPacket(statusJson
				.toString().getBytes());
		channel.writeAndFlush(liveInfo);
	}

	/**
	 * 发送聊天信息
	 * @param content
	 * @param fontColor
	 */
	public void sendChatMessage(String content, long fontColor) {

		if (!isConnected() || session.getScid() == null) {
			return;
		}

		JsonObject chatMessageJson = new JsonObject();
		chatMessageJson.addProperty("scid", session.getScid());
		chatMessageJson.addProperty("memberid", session.getMemberId());
		chatMessageJson.addProperty("content", content);
		chatMessageJson.addProperty("", String.valueOf(fontColor));
		// Chat text travels in a PraiseRequestPacket; sendPraise uses PraiseRequestExtPacket.
		PraiseRequestPacket chatMessage = new PraiseRequestPacket(
				chatMessageJson.toString().getBytes());
		channel.writeAndFlush(chatMessage);

	}

	/**
	 * 对直播点赞
	 * @param praises
	 */
	public void sendPraise(int praises) {
		if (!isConnected() || session.getScid() == null) {
			return;
		}
		JsonObject praiseJson = new JsonObject();
		praiseJson.addProperty("scid", session.getScid());
		praiseJson.addProperty("memberid", session.getMemberId());
		praiseJson.addProperty("praises", String.valueOf(praises));
		PraiseRequestExtPacket praise = new PraiseRequestExtPacket(praiseJson
				.toString().getBytes());
		channel.writeAndFlush(praise);

	}

	/**
	 * 发送礼物
	 * @param giftId
	 * @param giftCount
	 */
	public void sendGift(int giftId, int giftCount) {
		if (!isConnected() || session.getScid() == null) {
			return;
		}
		JsonObject giftJson = new JsonObject();
		giftJson.addProperty("scid", session.getScid());
		giftJson.addProperty("memberid", session.getMemberId());
		giftJson.addProperty("giftid", String.valueOf(giftId));
		giftJson.addProperty("", String.valueOf(giftCount));
		GiftRequestPacket gift = new GiftRequestPacket(giftJson.toString()
				.getBytes());
		channel.writeAndFlush(gift);
	}

	/**
	 * 发送指令，未连接时直接通知监听器
	 * @param command
	 * @param content
	 */
	public void sendCommand(String command, String content) {
		// When offline, the content goes back to the listener flagged false; when online, only the
		// command bytes are written and the content is not sent.
		if (!isConnected()) {
			listener.onTextFlagged(content, false);
		} else {
			ChatRequestPacket t = new ChatRequestPacket(command.getBytes());
			channel.writeAndFlush(t);
		}
	}

	/**
	 * 回复加入
	 * @param requestId
	 * @param accept
	 */
	public void sendJoinReply(long requestId, boolean accept) {
		if (!isConnected()) {
			return;
		}

		// Each reply takes the next id (0, 1, 2 and so on) for the client's lifetime.
		long timestamp = lastRequestId.incrementAndGet();
		JsonObject jo = new JsonObject();
		jo.addProperty("from", session.getMemberId());
		jo.addProperty("", requestId);
		jo.addProperty("agree", accept);
		// No room check here; Gson writes a null scid as JSON null.
		jo.addProperty("scid", session.getScid());
		TypedRequestPacket reply = new TypedRequestPacket((byte) 3, jo
				.toString().getBytes());
		reply.setTimestamp(timestamp);
		// Tracked before the first write, so the tracker resends it every 5 seconds until
		// completeRequest, logout, leaveRoom or another cancelAll removes it.
		requestTracker.track(reply, timestamp, 5);
		channel.writeAndFlush(reply);
	}

	/**
	 * 对邀请进行回复
	 * @param requestId
	 * @param accept
	 */
	public void sendInviteReply(long requestId, boolean accept) {
		if (!isConnected() || session.getScid() == null) {
			return;
		}
		JsonObject jo = new JsonObject();
		jo.addProperty("scid", session.getScid());
		jo.addProperty("", requestId);
		jo.addProperty("type", (byte) 2);
		jo.addProperty("agree", accept);
		AuxRequestPacket invite = new AuxRequestPacket(jo.toString().getBytes());
		channel.writeAndFlush(invite);
	}

	/**
	 * 发送带类型的回执
	 * @param msgid
	 * @param type
	 */
	public void sendMikeRequest(long msgid, byte type) {
		if (!isConnected()) {
			return;
		}
		JsonObject jo = new JsonObject();
		// No room id check here either, so scid may be JSON null.
		jo.addProperty("scid", session.getScid());
		jo.addProperty("", msgid);
		jo.addProperty("type", type);
		AuxRequestPacket ack = new AuxRequestPacket(jo.toString().getBytes());
		channel.writeAndFlush(ack);
	}

	/** 是否保持链接 */
	private boolean isConnected() {
		// Both checks are needed: the field is null before the first successful connect and after
		// disconnect, and a kept channel may be inactive.
		return channel != null && channel.isActive();
	}

	/** --------生成与设置get set方法--------- **/

	public ConnectionConfig getConfig() {
		return config;
	}

	public void setConfig(ConnectionConfig config) {
		this.config = config;
	}

	public void setListener(ChatListener listener) {
		this.listener = listener;
	}

}
