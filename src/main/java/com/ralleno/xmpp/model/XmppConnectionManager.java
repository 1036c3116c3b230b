/*
 * Keeps one shared Smack XMPPConnection behind a singleton that is created on first use. init and
 * initOffline each build a new ConnectionConfiguration from an XMPPConfig, set Smack-wide defaults
 * (debug off, custom providers, manual subscription handling), close any previous connection that
 * is still connected, and replace it with a new one. The new connection is created but never
 * connected or logged in here. getConnection throws until one of the two init methods has run.
 */
package com.ralleno.xmpp.model;

import com.ralleno.xmpp.config.XMPPConfig;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;

//XMPPConnection连接的管理器
public class XmppConnectionManager {
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static XmppConnectionManager xmppConnectionManager;
	
	private XMPPConnection connection;
	/**
	 * Static, so each init or initOffline call overwrites the configuration used by the latest
	 * connection.
	 */
	private static ConnectionConfiguration connectionConfig;
	private XmppConnectionManager(){}
	
	public static XmppConnectionManager getInstance(){
		if(xmppConnectionManager==null){
			xmppConnectionManager = new XmppConnectionManager();
		}
		return xmppConnectionManager;
	}
	
	//初始化XMPPConnection连接
	public void init(XMPPConfig xmppConfig){
		//关闭smack的调试模式
		Connection.DEBUG_ENABLED = false;
		
		//自定义解析providerManager
		ConfigureProviderManager.configureProviderManager();
		
		//创建connection连接，通过smack提供的ConnectionConfiguration类配置连接设置
		connectionConfig = new ConnectionConfiguration(xmppConfig.getXmppHost(),xmppConfig.getXmppPort(),xmppConfig.getXmppServiceName());
		
		connectionConfig.setSASLAuthenticationEnabled(true);//启用sasl安全认证
		connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);//设置安全模式
		connectionConfig.setReconnectionAllowed(true);//设置断开后是否自动重新连接
		connectionConfig.setSendPresence(true);//设置是否发送presence消息（这个消息用于在用户登录、下线的时候通知联系人）
		
		//好友订阅请求设为手动处理
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		
		//使用XMPPConnection类来创建传输的connection
		disconnect();
		// Only the reference is replaced; callers still have to connect and log in on the returned
		// object.
		connection = new XMPPConnection(connectionConfig);

	}

	/**
	 * 不启用sasl认证、不发送presence的xmpp配置
	 * */
	public void initOffline(XMPPConfig xmppConfig){
		//关闭smack的调试模式
		Connection.DEBUG_ENABLED = false;
		//自定义解析providerManager
		ConfigureProviderManager.configureProviderManager();
		
		//创建connection连接，通过smack提供的ConnectionConfiguration类配置连接设置
		connectionConfig = new ConnectionConfiguration(xmppConfig.getXmppHost(),xmppConfig.getXmppPort(),xmppConfig.getXmppServiceName());
		// Unlike init, this path turns SASL off and sends no presence at login; the receiving
		// service (IMChatService) sends it once it listens, so offline messages are not lost.
		connectionConfig.setSASLAuthenticationEnabled(false);//不启用sasl安全认证
		connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);//设置安全模式
		connectionConfig.setReconnectionAllowed(true);//设置断开后是否自动重新连接
		connectionConfig.setSendPresence(false);//不需要发送presence消息（这个消息用于在用户登录、下线的时候通知联系人）
		//好友订阅请求设为手动处理
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		
		//使用XMPPConnection类来创建传输的connection
		disconnect();
		connection = new XMPPConnection(connectionConfig);
	}
	
	//获取XMPPConnection连接
	public XMPPConnection getConnection(){
		// Still null if neither init method has run, so an unconfigured use fails here with a
		// clear error.
		if(connection==null){
			throw new RuntimeException("请先初始化XMPPConnection连接");
		}
		return connection;
	}
	
	//断开连接
	public void disconnect(){
		// The null check lets init call this on its first run, before any connection exists.
		if(connection!=null && connection.isConnected()){
			connection.disconnect();
		}
	}
	
}
