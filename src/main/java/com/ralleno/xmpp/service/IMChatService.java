/*
 * Background service that listens on the current XMPP connection for chat-type messages. For each
 * message with a non-empty body, it takes the bare sender address and the local receive time. It
 * writes a history row through MessageManager and an unread type-3 notice through NoticeManager
 * with that same time, then broadcasts roster.newmessage. onStartCommand moves the listener onto a
 * new connection and announces availability, and onDestroy detaches it.
 */
package com.ralleno.xmpp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralleno.xmpp.bean.IMMessage;
import com.ralleno.xmpp.model.MessageManager;
import com.ralleno.xmpp.model.NoticeManager;
import com.ralleno.xmpp.model.XmppConnectionManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 接收聊天消息：每条存入聊天记录并记一条未读通知（type 3），然后广播"roster.newmessage"
 */
public class IMChatService extends Service {
	/**
	 * The connection the listener is attached to; null until the first start command.
	 */
	private XMPPConnection connection;

	private PacketListener messageListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			// The MessageTypeFilter used when registering limits delivery to chat Message packets,
			// so this cast holds.
			Message message = (Message) packet;
			if (TextUtils.isEmpty(message.getBody())) {
				return;
			}
			// 用收到的时间：immessage.time属性只是显示用的字符串
			long time = System.currentTimeMillis();
			// Drops the resource part, so "a@host/phone" becomes "a@host" and all of a contact's
			// devices share one history key.
			String from = StringUtils.parseBareAddress(message.getFrom());
			IMMessage msg = new IMMessage();
			msg.setMsgType(0);
			msg.setFromSubJid(from);
			msg.setContent(message.getBody());
			msg.setTime(time);
			MessageManager.getInstance(IMChatService.this).saveIMMessage(msg);
			NoticeManager.getInstance(IMChatService.this).saveNotice(3, message.getBody(), from,
					StringUtils.parseBareAddress(message.getTo()), time);
			sendBroadcast(new Intent("roster.newmessage"));
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 每次登录可能新建了连接，监听挂到当前的连接上
		XMPPConnection current = XmppConnectionManager.getInstance().getConnection();
		// Identity check: repeated starts on the same connection do nothing, so the listener is
		// never added twice and presence is not sent again.
		if (current != connection) {
			if (connection != null) {
				connection.removePacketListener(messageListener);
			}
			connection = current;
			connection.addPacketListener(messageListener, new MessageTypeFilter(Message.Type.chat));
			// 监听挂好后才上线：服务器在上线时送来离线消息
			connection.sendPacket(new Presence(Presence.Type.available));
		}
		// The system does not recreate the service after killing it; the listener comes back only
		// when something starts the service again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (connection != null) {
			connection.removePacketListener(messageListener);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started and stopped.
		return null;
	}
}
