/*
 * Plain settings for ChatClient with defaults. Host and port have none, and connect does nothing
 * until the host is set and the port is non-zero.
 */
package com.chat.client.socket;

/**
 * @Description: ConnectionConfig
 * 
 */
public class ConnectionConfig {
	/**
	 * Number of retries after a failed connect before the client reports -3.
	 */
	private int reconnectionMaxTimes = 2;// 最大重连次数

	/**
	 * Milliseconds, because ChatClient passes it to Timer.schedule.
	 */
	private int reconnectionDelay = 3000;
	/**
	 * Seconds without a read before the idle handler fires an event.
	 */
	private int beatHeartReadTimeOut = 30;// 心跳最大读超时时间
	/**
	 * Seconds without a write before the idle handler fires an event.
	 */
	private int beatHeartWriteTimeOut = 20;// 心跳最大写超时时间
	private String host;// 服务器IP地址域名
	private int port;// 服务器端口
	private byte sdkCode = 0;

	public ConnectionConfig() {
	}

	public int getReconnectionMaxTimes() {
		return reconnectionMaxTimes;
	}

	public void setReconnectionMaxTimes(int reconnectionMaxTimes) {
		this.reconnectionMaxTimes = reconnectionMaxTimes;
	}

	public int getReconnectionDelay() {
		return reconnectionDelay;
	}

	public void setReconnectionDelay(int reconnectionDelay) {
		this.reconnectionDelay = reconnectionDelay;
	}

	public int getBeatHeartReadTimeOut() {
		return beatHeartReadTimeOut;
	}

	public void setBeatHeartReadTimeOut(int beatHeartReadTimeOut) {
		this.beatHeartReadTimeOut = beatHeartReadTimeOut;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getBeatHeartWriteTimeOut() {
		return beatHeartWriteTimeOut;
	}

	public void setBeatHeartWriteTimeOut(int beatHeartWriteTimeOut) {
		this.beatHeartWriteTimeOut = beatHeartWriteTimeOut;
	}

	public byte getSdkCode() {
		return sdkCode;
	}

	public void setSdkCode(byte sdkCode) {
		this.sdkCode = sdkCode;
	}

}
