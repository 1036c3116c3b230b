package com.ralleno.xmpp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralleno.xmpp.model.XmppConnectionManager;
import com.ralleno.xmpp.service.IMChatService;
import com.ralleno.ylzx.BaseApplication;
import com.ralleno.ylzx.HostActivity;
import com.ralleno.ylzx.Screens;
import com.ralleno.ylzx.StandIn;

import java.time.Duration;

import org.jivesoftware.smack.XMPPConnection;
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
