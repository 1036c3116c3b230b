package com.ralleno.xmpp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralleno.xmpp.bean.IMMessage;
import com.ralleno.xmpp.model.MessageManager;
import com.ralleno.xmpp.model.NoticeManager;
import com.ralleno.xmpp.model.XmppConnectionManager;
import com.ralleno.xmpp.service.IMChatService;
import com.ralleno.ylzx.BaseApplication;
import com.ralleno.ylzx.HostActivity;
import com.ralleno.ylzx.MessageCenterActivity;
import com.ralleno.ylzx.R;
import com.ralleno.ylzx.Screens;
import com.ralleno.ylzx.StandIn;

import java.time.Duration;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Chat over XMPP against the chat server of stubs/prosody (the stand-in script starts it). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	static final String SERVICE = "chat.example";

	@Test
	public void hostMakesTheChatAccountLogsInAndStartsReceiving() throws Exception {
		JSONObject me = StandIn.newMember("me", 1);
		logInChat(me);
		String id = String.valueOf(me.getInt("id"));
		assertEquals(id, BaseApplication.preferences.getString("imjid", ""));
		XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
		assertTrue(connection.isAuthenticated());
		assertEquals(id + "@" + SERVICE, StringUtils.parseBareAddress(connection.getUser()));
	}

	@Test
	public void messagesFromBeforeAndAfterLoginAreSavedCountedAndMarked() throws Exception {
		JSONObject me = StandIn.newMember("me", 1);
		String id = String.valueOf(me.getInt("id"));
		chatUser(id).disconnect(); // the member's chat account, made on an earlier install
		String other = "p" + System.currentTimeMillis();
		XMPPConnection peer = chatUser(other);
		peer.getChatManager().createChat(id + "@" + SERVICE, null).sendMessage("早上好");
		HostActivity host = logInChat(me);
		peer.getChatManager().createChat(id + "@" + SERVICE, null).sendMessage("在吗[微笑]");
		NoticeManager notices = NoticeManager.getInstance(host);
		for (long end = System.currentTimeMillis() + 10000; notices.getUnReadNoticeCountByType(3) < 2
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(100);
		}
		peer.disconnect();
		assertEquals(2, notices.getUnReadNoticeCountByType(3));
		List<IMMessage> saved = MessageManager.getInstance(host).getMessageListByFrom(other + "@" + SERVICE, 1, 10);
		assertEquals("在吗[微笑]", saved.get(0).getContent());
		assertEquals("早上好", saved.get(1).getContent());
		host.findViewById(R.id.radio_mine).performClick();
		Activity mine = Screens.startCurrentTab(host);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.point_iv).getVisibility());
		Activity centre = Screens.start(new Intent(host, MessageCenterActivity.class));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.private_notice_point).getVisibility());
	}

	/** A plain chat client, logged in with its name as password (its account made unless the chat server has it). */
	static XMPPConnection chatUser(String name) throws Exception {
		XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration(SERVICE, 5222, SERVICE));
		connection.connect();
		try {
			connection.getAccountManager().createAccount(name, name);
		} catch (XMPPException e) {
			assertEquals(409, e.getXMPPError().getCode()); // the chat server keeps accounts between runs
		}
		connection.login(name, name);
		return connection;
	}

	/** Logs the member in and starts HostActivity; once it starts the receiving service, starts it as the system would. */
	static HostActivity logInChat(JSONObject member) throws Exception {
		Screens.grantPermissions();
		Intent next = Screens.logIn(member.getString("phone"), member.getString("password"));
		HostActivity host = (HostActivity) Screens.start(next);
		long deadline = System.currentTimeMillis() + 15000;
		Intent service;
		while ((service = shadowOf(Screens.app()).getNextStartedService()) == null
				|| !IMChatService.class.getName().equals(service.getComponent().getClassName())) {
			assertTrue("the receiving service was not started", System.currentTimeMillis() < deadline);
			if (service == null) {
				Screens.idle(Duration.ofMillis(100));
				Thread.sleep(100);
			}
		}
		Robolectric.buildService(IMChatService.class, service).create().startCommand(0, 1);
		return host;
	}
}
