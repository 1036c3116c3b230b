/*
 * Calls ProviderManager.getInstance() once so that Smack's shared provider registry exists before
 * use.
 */
package com.ralleno.xmpp.model;

import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Smack解析器的配置。文字、表情和语音都以消息正文收发，注册与登录也只用Smack自带的解析，
 * 故只需初始化ProviderManager，无自定义解析器
 */
public class ConfigureProviderManager {
	public static void configureProviderManager() {
		ProviderManager.getInstance();
	}
}
