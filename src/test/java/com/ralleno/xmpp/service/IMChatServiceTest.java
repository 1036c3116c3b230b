package com.ralleno.xmpp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralleno.xmpp.bean.IMMessage;
import com.ralleno.xmpp.config.XMPPConfig;
import com.ralleno.xmpp.model.MessageManager;
import com.ralleno.xmpp.model.NoticeManager;
import com.ralleno.xmpp.model.XmppConnectionManager;
import com.ralleno.xmpp.ui.base.BaseTabActivity;

import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Needs the chat server of stubs/prosody running (the stand-in script starts it). */
@RunWith(RobolectricTestRunner.class)
public class IMChatServiceTest {

	@Test
	public void chatMessageIsSavedWithUnreadNoticeAndAnnounced() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BaseTabActivity activity = Robolectric.buildActivity(BaseTabActivity.class).create().get();
		String user = String.valueOf(System.currentTimeMillis() % 1000000000L);
		XMPPConfig config = activity.getXmppConfig();
		config.setUsername(user);
		config.setPassword(user);
		XmppConnectionManager.getInstance().init(config);
		XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
		connection.connect();
		connection.getAccountManager().createAccount(user, user);
		connection.login(user, user);
		activity.saveXmppConfig(config);
		activity.startXService();
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(IMChatService.class, started).create().startCommand(0, 1);

		String peer = user + "1";
		String peerJid = peer + "@" + config.getXmppServiceName();
		XMPPConnection other = new XMPPConnection(new ConnectionConfiguration(config.getXmppHost(),
				config.getXmppPort(), config.getXmppServiceName()));
		other.connect();
		other.getAccountManager().createAccount(peer, peer);
		other.login(peer, peer);
		other.getChatManager().createChat(user + "@" + config.getXmppServiceName(), null).sendMessage("你好[微笑]");

		NoticeManager notices = NoticeManager.getInstance(app);
		for (long end = System.currentTimeMillis() + 10000; notices.getUnReadNoticeCountByType(3) == 0
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(100);
		}
		other.disconnect();
		connection.disconnect();

		assertEquals(1, notices.getUnReadNoticeCountByType(3));
		List<IMMessage> messages = MessageManager.getInstance(app).getMessageListByFrom(peerJid, 1, 10);
		assertEquals(1, messages.size());
		assertEquals("你好[微笑]", messages.get(0).getContent());
		assertEquals(0, messages.get(0).getMsgType());
		boolean announced = false;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			announced |= "roster.newmessage".equals(intent.getAction());
		}
		assertTrue(announced);
	}
}
