/*
 * Resends tracked packets on a Netty HashedWheelTimer until they are completed or cancelled. track
 * stores a packet under an id and schedules a task that reads the packet back, writes it to the
 * client's channel when active, and schedules itself again. timeouts keeps the latest timer per
 * id, and each new schedule cancels the one it replaces. completeRequest and cancelAll remove the
 * packet, so the next firing finds nothing and stops.
 */
package com.chat.client.socket.task;

import com.chat.client.socket.ChatClient;
import com.d.a.a.packet.RandomizedPacket;

import io.netty.util.HashedWheelTimer;
import io.netty.util.Timeout;
import io.netty.util.TimerTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 请求记录跟踪器
 * 
 */
public class RequestTracker {
	/**
	 * 请求编号作为键所构建的超时对列
	 */
	private final ConcurrentMap<Long, Timeout> timeouts = new ConcurrentHashMap<>();
	/** 计时器 */
	private final HashedWheelTimer timer = new HashedWheelTimer();
	/**
	 * 请求编号作为键所构建的请求记录跟踪映射
	 */
	private final Map<Long, RandomizedPacket> pendingPackets = new ConcurrentHashMap<>();
	/**
	 * 请求编号作为键所构建的超时回调函数映射
	 */
	private final Map<Long, TimeoutCallback> callbacks = new ConcurrentHashMap<>();

	/**
	 * 聊天客户端
	 */
	private ChatClient client;

	public RequestTracker(ChatClient client) {
		this.client = client;
	}

	/**
	 * 完成该请求
	 * @param packetId
	 */
	public void completeRequest(long packetId) {

		// Cancelling the stored timer stops the next resend; a callback held for this id then runs
		// before its entries are removed.
		Timeout future = timeouts.get(packetId);

		if (future != null) {
			future.cancel();
		}

		TimeoutCallback callback = getCallback(packetId);

		if (callback != null) {
			callback.onTimeout();
		}

		removePacket(packetId);
		removeCallback(packetId);
	}

	/**
	 * 移除初始化请求包
	 * 
	 * @param pendingKey
	 */
	private void removePacket(long pendingKey) {
		pendingPackets.remove(pendingKey);
	}

	/**
	 * 移除一个超时回调函数
	 * @param pendingKey
	 */
	private void removeCallback(long pendingKey) {
		callbacks.remove(pendingKey);
	}

	/**
	 * 获取映射当中的请求包
	 * 
	 * @param pendingKey
	 * @return
	 */
	public RandomizedPacket getPacket(long pendingKey) {
		return pendingPackets.get(pendingKey);
	}

	/**
	 * 获取映射当中的超时回调函数
	 * @param pendingKey
	 * @return
	 */
	public TimeoutCallback getCallback(long pendingKey) {
		return callbacks.get(pendingKey);
	}

	/**
	 * 记录一个请求
	 * 
	 * @param packet
	 * @param pendingKey
	 * @param delay
	 */
	public void track(RandomizedPacket packet, long pendingKey, int delay) {
		pendingPackets.put(pendingKey, packet);
		scheduleRetry(pendingKey, packet, delay);
	}

	/**
	 * 发送重试，每隔delay秒发送一次
	 * 
	 * @param id
	 * @param packet
	 * @param delay
	 */
	private void scheduleRetry(final long id, final RandomizedPacket packet,
			final int delay) {
		if (packet == null) {
			return;
		}

		schedule(id, new Runnable() {
			@Override
			public void run() {

				// The task reads the map rather than the captured packet, so removing the entry
				// ends the loop at the next firing.
				RandomizedPacket original = getPacket(id);

				if (original == null) {
					return;
				}

				// When offline the write is skipped but the schedule continues, so resends resume
				// after a reconnect; with delay 5 it fires at 5, 10, 15 s.
				if (client.getChannel() != null && client.getChannel().isActive()) {
					client.getChannel().writeAndFlush(original);
				}

				scheduleRetry(id, original, delay); // always re-schedule
			}
		}, delay, TimeUnit.SECONDS);
	}

	/**
	 * 计时器调度
	 * @param pendingKey
	 * @param task
	 * @param delay
	 * @param unit
	 */
	public void schedule(Long pendingKey, final Runnable task, long delay,
			TimeUnit unit) {
		replaceTimeout(pendingKey, timer.newTimeout(new TimerTask() {
			@Override
			public void run(Timeout timeout) throws Exception {
				task.run();
			}
		}, delay, unit));
	}

	/**
	 * 替换超时的请求
	 * @param pendingKey
	 * @param timeout
	 */
	private void replaceTimeout(Long pendingKey, Timeout timeout) {
		Timeout previous;
		// If the task already ran before this put, its entry is removed instead of stored.
		// Otherwise the new timer replaces the old one, and cancel does nothing when the old one
		// is the task running now.
		if (timeout.isExpired()) {
			previous = timeouts.remove(pendingKey);
		} else {
			previous = timeouts.put(pendingKey, timeout);
		}
		if (previous != null) {
			previous.cancel();
		}
	}

	/** 取消所有 */
	public void cancelAll() {
		// ConcurrentHashMap allows removal during iteration; ids with no stored timer are left in
		// place.
		for (Long key : pendingPackets.keySet()) {
			Timeout timeout = timeouts.get(key);
			if (timeout != null) {
				timeout.cancel();
				pendingPackets.remove(key);
				callbacks.remove(key);
			}
		}
	}

}
