/*
 * Serializable message record holding an id, content, send time and state, read and written only
 * through getters and setters.
 */
package com.ixronia.qianbaishi.model;

import java.io.Serializable;

/**
 * 消息
 */
public class MsgModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long msgId;
	private String msgContent;
	private String sendTime;
	/**
	 * A boxed Long, so an unset state is null, and unboxing it into a long throws
	 * NullPointerException.
	 */
	private Long msgState;

	public Long getMsgId() {
		return msgId;
	}

	public void setMsgId(Long msgId) {
		this.msgId = msgId;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public Long getMsgState() {
		return msgState;
	}

	public void setMsgState(Long msgState) {
		this.msgState = msgState;
	}
}
