/*
 * Process-wide mutable statics, 0 and null until something assigns them.
 */
package com.ralleno.xmpp.config;

/**
 * 聊天界面当前会话的对方
 */
public class Constants {
	public static int CHAT_ID;
	public static String CHAT_NAME;
}
