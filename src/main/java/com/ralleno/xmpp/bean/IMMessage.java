/*
 * Holds one chat message and orders messages by their millisecond time.
 */
package com.ralleno.xmpp.bean;

/**
 * 一条聊天消息；按时间先后排序
 */
public class IMMessage implements Comparable<IMMessage> {
	private int msgType; // 0 收到的，1 发出的
	private String fromSubJid; // 对方的jid
	private String content;
	private long time; // 毫秒

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getFromSubJid() {
		return fromSubJid;
	}

	public void setFromSubJid(String fromSubJid) {
		this.fromSubJid = fromSubJid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public int compareTo(IMMessage another) {
		// Compares instead of subtracting, because casting a long difference to int could overflow
		// and flip the sign; equal times give 0, so a stable sort keeps their existing order.
		return time < another.time ? -1 : (time == another.time ? 0 : 1);
	}
}
