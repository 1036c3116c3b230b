/*
 * Carries the server address and login settings: the constructor fixes host, port and service
 * name, while credentials and flags are filled in later through setters.
 */
package com.ralleno.xmpp.config;

/**
 * XMPP登录配置：服务器地址、端口、服务名，账号密码及登录选项
 */
public class XMPPConfig {
	private String xmppHost;
	private int xmppPort;
	private String xmppServiceName;
	/**
	 * Credentials start null and are stored exactly as given.
	 */
	private String username;
	private String password;
	/**
	 * All four flags start false until they are set.
	 */
	private boolean autoLogin;
	private boolean novisible;
	private boolean remember;
	private boolean online;

	public XMPPConfig(String xmppHost, int xmppPort, String xmppServiceName) {
		this.xmppHost = xmppHost;
		this.xmppPort = xmppPort;
		this.xmppServiceName = xmppServiceName;
	}

	public String getXmppHost() {
		return xmppHost;
	}

	public int getXmppPort() {
		return xmppPort;
	}

	public String getXmppServiceName() {
		return xmppServiceName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public void setNovisible(boolean novisible) {
		this.novisible = novisible;
	}

	public boolean isRemember() {
		return remember;
	}

	public void setRemember(boolean remember) {
		this.remember = remember;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}
}
