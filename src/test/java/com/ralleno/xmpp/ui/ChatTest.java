package com.ralleno.xmpp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralleno.xmpp.bean.IMMessage;
import com.ralleno.xmpp.model.MessageManager;
import com.ralleno.xmpp.model.NoticeManager;
import com.ralleno.xmpp.model.XmppConnectionManager;
import com.ralleno.xmpp.service.IMChatService;
import com.ralleno.xmpp.utils.GlobalData;
import com.ralleno.xmpp.utils.MediaPlayerTalk;
import com.ralleno.ylzx.BaseApplication;
import com.ralleno.ylzx.HostActivity;
import com.ralleno.ylzx.MessageCenterActivity;
import com.ralleno.ylzx.MessageCenterDetailListViewActivity;
import com.ralleno.ylzx.R;
import com.ralleno.ylzx.Screens;
import com.ralleno.ylzx.StandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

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
		waitForUnread(host, 2);
		peer.disconnect();
		List<IMMessage> saved = MessageManager.getInstance(host).getMessageListByFrom(other + "@" + SERVICE, 1, 10);
		assertEquals("在吗[微笑]", saved.get(0).getContent());
		assertEquals("早上好", saved.get(1).getContent());
		host.findViewById(R.id.radio_mine).performClick();
		Activity mine = Screens.startCurrentTab(host);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.point_iv).getVisibility());
		Activity centre = Screens.start(new Intent(host, MessageCenterActivity.class));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.private_notice_point).getVisibility());
	}

	@Test
	public void recentChatsListTheLastMessageAndUnreadCountAndOpenTheChat() throws Exception {
		JSONObject me = StandIn.newMember("me", 1), her = StandIn.newMember("小红", 2);
		HostActivity host = logInChat(me);
		XMPPConnection peer = chatUser(String.valueOf(her.getInt("id")));
		peer.getChatManager().createChat(me.getInt("id") + "@" + SERVICE, null).sendMessage("早上好");
		peer.getChatManager().createChat(me.getInt("id") + "@" + SERVICE, null).sendMessage("你好[微笑]");
		waitForUnread(host, 2);
		peer.disconnect();
		Activity centre = Screens.start(new Intent(host, MessageCenterActivity.class));
		centre.findViewById(R.id.private_notice_rl).performClick();
		Activity recent = Screens.start(Screens.waitForNextStarted(1000));
		ListView list = recent.findViewById(R.id.common_listview);
		for (long end = System.currentTimeMillis() + 10000; list.getAdapter() == null && System.currentTimeMillis() < end;) {
			Screens.idle(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertNotNull("no rows (each row needs the stand-in's nearuser/detail)", list.getAdapter());
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小红", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		assertEquals("你好[微笑]", ((TextView) row.findViewById(R.id.message_tv)).getText().toString());
		assertEquals("2条未读", ((TextView) row.findViewById(R.id.message_num_tv)).getText().toString());
		row.performClick();
		Intent chat = Screens.waitForNextStarted(1000);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(her.getInt("id"), chat.getIntExtra("otherId", 0));
		assertEquals("小红", chat.getStringExtra("name"));
	}

	@Test
	public void privateRowWithoutUnreadChatsOpensThePrivateMessageList() throws Exception {
		Screens.grantPermissions();
		Activity centre = Screens.start(new Intent(Screens.app(), MessageCenterActivity.class));
		centre.findViewById(R.id.private_notice_rl).performClick();
		assertEquals(MessageCenterDetailListViewActivity.class.getName(),
				Screens.waitForNextStarted(1000).getComponent().getClassName());
	}

	@Test
	public void chatShowsTheHistoryClearsUnreadAndSendsTextWithEmoji() throws Exception {
		JSONObject me = StandIn.newMember("me", 1), her = StandIn.newMember("小红", 2);
		HostActivity host = logInChat(me);
		XMPPConnection peer = chatUser(String.valueOf(her.getInt("id")));
		PacketCollector received = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		peer.getChatManager().createChat(me.getInt("id") + "@" + SERVICE, null).sendMessage("在吗");
		waitForUnread(host, 1);
		Activity chat = openChat(host, her);
		ListView list = chat.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, NoticeManager.getInstance(host).getUnReadNoticeCountByType(3));
		Intent cleared = shadowOf(Screens.app()).getBroadcastIntents().stream()
				.filter(i -> "roster.clear.point".equals(i.getAction())).reduce((a, b) -> b).get();
		assertEquals(0, cleared.getIntExtra("count", -1));

		((EditText) chat.findViewById(R.id.message_tv)).setText("  ");
		chat.findViewById(R.id.sent_btn).performClick(); // blank: nothing is sent, the first message below is the next one
		EditText input = chat.findViewById(R.id.message_tv);
		input.setText("你好]");
		input.setSelection(input.length());
		chat.findViewById(R.id.face_btn).performClick();
		Screens.idle(Duration.ofMillis(100));
		GridView faces = (GridView) ((ViewPager) chat.findViewById(R.id.friend_detail_face_container)).getChildAt(0);
		int delete = BaseApplication.EMOJI_NUMBER; // the last cell: a bracket without its '[' goes alone
		faces.performItemClick(faces.getAdapter().getView(delete, null, faces), delete, delete);
		assertEquals("你好", input.getText().toString());
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
		chat.findViewById(R.id.sent_btn).performClick();
		Message sent = (Message) received.nextResult(10000);
		peer.disconnect();
		assertEquals("你好[呲牙]", sent.getBody());
		assertEquals(2, list.getAdapter().getCount());
		IMMessage saved = MessageManager.getInstance(host).getMessageListByFrom(her.getInt("id") + "@" + SERVICE, 1, 10).get(0);
		assertEquals("你好[呲牙]", saved.getContent());
		assertEquals(1, saved.getMsgType());
	}

	@Test
	public void chatRecordsSendsAndPlaysAVoiceMessage() throws Exception {
		JSONObject me = StandIn.newMember("me", 1), her = StandIn.newMember("小红", 2);
		HostActivity host = logInChat(me);
		XMPPConnection peer = chatUser(String.valueOf(her.getInt("id")));
		PacketCollector received = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		Activity chat = openChat(host, her);
		chat.findViewById(R.id.face_bt2).performClick();
		View talk = chat.findViewById(R.id.talk2_btn);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		Screens.idle(Duration.ofMillis(100));
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast()); // nothing is sent, the first message below is the next one
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// the microphone is device work: the recording is a small AMR file in the file the recorder made
		byte[] amr = "#!AMR\n<voice frames>".getBytes(StandardCharsets.US_ASCII);
		Files.write(new File(recorderFile(chat)).toPath(), amr);
		Thread.sleep(1100);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 1, 1, 0));
		Screens.idle(Duration.ofMillis(100));
		Message sent = (Message) received.nextResult(10000);
		String body = sent.getBody();
		assertTrue(body, body.matches("base64\\d{16}IyFBTVIK[\\s\\S]*"));
		assertEquals(new String(amr, StandardCharsets.US_ASCII),
				new String(Base64.decode(body.substring(22), Base64.DEFAULT), StandardCharsets.US_ASCII));
		assertEquals(body, MessageManager.getInstance(host).getMessageListByFrom(her.getInt("id") + "@" + SERVICE, 1, 10)
				.get(0).getContent());

		peer.getChatManager().createChat(me.getInt("id") + "@" + SERVICE, null).sendMessage(body); // she answers with it
		ListView list = chat.findViewById(R.id.listview);
		for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getCount() < 2 && System.currentTimeMillis() < end;) {
			Screens.idle(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		peer.disconnect();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		View mine = list.getAdapter().getView(0, null, list).findViewById(R.id.chat_item_content);
		MediaPlayerTalk mineTalk = GlobalData.mMediaPlayerTalkList.get(GlobalData.mMediaPlayerTalkList.size() - 1);
		View hers = list.getAdapter().getView(1, null, list).findViewById(R.id.chat_item_content);
		MediaPlayerTalk herTalk = GlobalData.mMediaPlayerTalkList.get(GlobalData.mMediaPlayerTalkList.size() - 1);
		assertEquals(body.substring(20, 22) + "“", ((TextView) ((View) hers.getParent()).findViewById(R.id.time_item)).getText().toString());
		for (MediaPlayerTalk talkPlayer : new MediaPlayerTalk[] { mineTalk, herTalk }) {
			assertEquals(new String(amr, StandardCharsets.US_ASCII),
					new String(Files.readAllBytes(new File(talkPlayer.getAmrPath()).toPath()), StandardCharsets.US_ASCII));
		}
		MediaPlayer minePlayer = (MediaPlayer) field(mineTalk, "mMediaPlayer"), herPlayer = (MediaPlayer) field(herTalk, "mMediaPlayer");
		shadowOf(minePlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does
		mine.performClick();
		assertTrue(minePlayer.isPlaying());
		hers.performClick();
		assertTrue(herPlayer.isPlaying());
		assertFalse(minePlayer.isPlaying());
		mine.performClick();
		assertTrue("plays again after another clip stopped it", minePlayer.isPlaying());
	}

	@Test
	public void afterLeavingAndLoggingInAgainEveryTextArrives() throws Exception {
		JSONObject me = StandIn.newMember("me", 1), her = StandIn.newMember("小红", 2);
		HostActivity first = logInChat(me);
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Screens.idle(Duration.ofMillis(100));
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive_btn).performClick();
		HostActivity host = logInChat(me);
		XMPPConnection peer = chatUser(String.valueOf(her.getInt("id")));
		PacketCollector received = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		Activity chat = openChat(host, her);
		for (String text : new String[] { "一", "二", "三" }) {
			Thread.sleep(6000); // a chat connection left up comes back about 10 s after the new login drops it
			((EditText) chat.findViewById(R.id.message_tv)).setText(text);
			chat.findViewById(R.id.sent_btn).performClick();
			Message sent = (Message) received.nextResult(5000);
			assertEquals(text, sent == null ? null : sent.getBody());
		}
		peer.disconnect();
	}

	static String recorderFile(Activity chat) throws Exception {
		return ((AudioRecorder) field(chat, "recorder")).filePath;
	}

	/** What the screen keeps in a private field (the recorder and the player are device work). */
	static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static Activity openChat(HostActivity host, JSONObject other) throws Exception {
		return Screens.start(new Intent(host, ChatActivity.class).putExtra("otherId", other.getInt("id"))
				.putExtra("name", other.getString("nickName")).putExtra("otherAvatar", ""));
	}

	static void waitForUnread(HostActivity host, int count) throws InterruptedException {
		NoticeManager notices = NoticeManager.getInstance(host);
		for (long end = System.currentTimeMillis() + 10000; notices.getUnReadNoticeCountByType(3) < count
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(100);
		}
		assertEquals(count, notices.getUnReadNoticeCountByType(3));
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
		Robolectric.buildService(IMChatService.class, Screens.waitForChatService()).create().startCommand(0, 1);
		return host;
	}
}
