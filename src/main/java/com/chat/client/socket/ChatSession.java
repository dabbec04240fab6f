/*
 * Mutable per-client state: member id, room id (scid), last login message, and a pending flag that
 * ChatClient sets in joinRoom and clears in leaveRoom or disconnect.
 */
package com.chat.client.socket;

/**
 * @Description: 会话信息
 */
public class ChatSession {
	private String scid;
	private String memberId;
	private String pendingMessage;
	private boolean pending = false;

	public ChatSession() {
	}

	public void setPendingMessage(String pendingMessage) {
		this.pendingMessage = pendingMessage;
	}

	public String getScid() {
		return scid;
	}

	public void setScid(String scid) {
		this.scid = scid;
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

}
