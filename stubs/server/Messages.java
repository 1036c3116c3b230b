/*
 * The backend stand-in's message endpoints (see StubServer): what one member sends another (greetings, follows,
 * private messages, reports, messages to the matchmakers), kept in Store.messages and read back by the lists:
 * the message centre (usermessage/list, message/delete), private messages (secretmessage/list|delete,
 * messagedetail/list) and who greeted or follows the member (focuseduser/list). Notices (type 8 matchmaker,
 * 9 VIP, 10 centre) are what the operator sends every member: data.json "notices" {noticeId, type, content,
 * startTime}; each member's read and deleted notices are kept here (notice/list|clear|delete). In the message
 * centre a notice type is one row (the newest notice), whose id is minus the type; deleting it clears that type.
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Messages {
	/** "userId:messageId": a message the member deleted (it stays for the other member). */
	static final Set<String> deleted = new HashSet<>();
	/** "userId:noticeId": notices the member has read, and those the member deleted or cleared. */
	static final Set<String> noticesRead = new HashSet<>();
	static final Set<String> noticesDeleted = new HashSet<>();

	/** The messages of these types to or from the member that the member has not deleted, newest first. */
	static List<JsonObject> messagesOf(Store store, int userId, boolean from, int... types) {
		List<JsonObject> found = new ArrayList<>();
		for (int i = store.messages.size() - 1; i >= 0; i--) {
			JsonObject m = store.messages.get(i);
			boolean mine = Basics.num(m, "toId") == userId || from && Basics.num(m, "fromId") == userId;
			for (int type : types) {
				if (mine && Basics.num(m, "type") == type && !deleted.contains(userId + ":" + Basics.num(m, "id"))) {
					found.add(m);
				}
			}
		}
		return found;
	}

	/** The operator's notices of a type that the member has not deleted, newest first. */
	static List<JsonObject> noticesOf(Store store, int userId, int type) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : store.list("notices")) {
			JsonObject n = e.getAsJsonObject();
			if (Basics.num(n, "type") == type && !noticesDeleted.contains(userId + ":" + Basics.num(n, "noticeId"))) {
				found.add(n);
			}
		}
		found.sort((a, b) -> b.get("startTime").getAsString().compareTo(a.get("startTime").getAsString()));
		return found;
	}

	/** A member as the lists show one: otherId, nickName, icon, isVip. */
	static JsonObject member(Store store, int id) {
		JsonObject user = store.users.get(id);
		JsonObject row = new JsonObject();
		row.addProperty("otherId", id);
		for (String key : new String[] { "nickName", "icon", "isVip" }) {
			if (user != null && user.has(key)) {
				row.add(key, user.get(key));
			}
		}
		return row;
	}

	static void register() {
		Store store = StubServer.store;

		// OtherActivity (type 1 say hi, 3 focus, 4 report), TalkMessageActivity (2), MatchmakerMessageActivity (6):
		// id, secretToken, otherId, type, content -> a message to otherId; type 3 also makes the sender follow otherId
		StubServer.ROUTES.put("contactotheruser/save", store.signedIn((call, user) -> {
			int type = call.num("type", 0);
			JsonObject message = new JsonObject();
			message.addProperty("id", store.messages.size() + 1);
			message.add("fromId", user.get("id"));
			message.addProperty("toId", call.num("otherId", 0));
			message.addProperty("type", type);
			message.addProperty("content", call.str("content"));
			message.addProperty("isRead", "N");
			message.addProperty("startTime", Basics.now());
			store.messages.add(message);
			if (type == 3) {
				String follow = user.get("id").getAsInt() + ">" + call.num("otherId", 0);
				store.follows.remove(follow);
				store.follows.add(follow);
			}
			JsonObject reply = StubServer.ok();
			reply.addProperty("reason", type == 6 ? "消息提交成功" : "");
			return reply;
		}));

		// MessageCenterActivity: id, secretToken, start, limit -> the notice rows (one per type) and the greetings and
		// follows to the member, a page of them; the greetings and follows given are read from then on
		StubServer.ROUTES.put("usermessage/list", call -> {
			JsonObject user = store.auth(call);
			if (user == null) {
				JsonObject reply = StubServer.fail(Accounts.LOGIN_AGAIN);
				reply.addProperty("totalCount", 0);
				return reply;
			}
			int userId = Basics.num(user, "id");
			List<JsonObject> rows = new ArrayList<>();
			for (int type = 10; type >= 8; type--) {
				List<JsonObject> notices = noticesOf(store, userId, type);
				if (!notices.isEmpty()) {
					JsonObject row = new JsonObject();
					row.addProperty("id", -type);
					row.addProperty("type", type);
					row.add("content", notices.get(0).get("content"));
					String isRead = "Y";
					for (JsonObject n : notices) {
						if (!noticesRead.contains(userId + ":" + Basics.num(n, "noticeId"))) {
							isRead = "N";
						}
					}
					row.addProperty("isRead", isRead);
					rows.add(row);
				}
			}
			List<JsonObject> sources = new ArrayList<>();
			for (int i = 0; i < rows.size(); i++) {
				sources.add(null);
			}
			for (JsonObject m : messagesOf(store, userId, false, 3, 1)) {
				JsonObject row = member(store, Basics.num(m, "fromId"));
				for (String key : new String[] { "id", "type", "content", "isRead" }) {
					row.add(key, m.get(key));
				}
				rows.add(row);
				sources.add(m);
			}
			int start = Math.max(call.num("start", 0), 0);
			int end = Math.min(start + Math.max(call.num("limit", 15), 0), rows.size());
			JsonArray page = new JsonArray();
			for (int i = Math.min(start, end); i < end; i++) {
				page.add(rows.get(i));
				if (sources.get(i) != null) {
					sources.get(i).addProperty("isRead", "Y");
				}
			}
			return Basics.records(page, rows.size());
		});

		// MyListViewAdapter (long press in the message centre): id, secretToken, type, messageId -> the member no
		// longer sees that message (a notice row: that type's notices)
		StubServer.ROUTES.put("message/delete", store.signedIn((call, user) -> {
			int userId = Basics.num(user, "id");
			int messageId = call.num("messageId", 0);
			if (messageId < 0) {
				List<JsonObject> notices = noticesOf(store, userId, -messageId);
				for (JsonObject n : notices) {
					noticesDeleted.add(userId + ":" + Basics.num(n, "noticeId"));
				}
				return notices.isEmpty() ? StubServer.fail("消息不存在") : StubServer.ok();
			}
			for (JsonObject m : store.messages) {
				if (Basics.num(m, "id") == messageId && (Basics.num(m, "toId") == userId || Basics.num(m, "fromId") == userId)
						&& deleted.add(userId + ":" + messageId)) {
					if (Basics.num(m, "toId") == userId) {
						m.addProperty("isRead", "Y");
					}
					return StubServer.ok();
				}
			}
			return StubServer.fail("消息不存在");
		}));

		// MessageCenterDetailListViewActivity: id, secretToken -> one row per member the member has private messages
		// with: the newest message's content and how many of theirs are unread, newest conversation first
		StubServer.ROUTES.put("secretmessage/list", store.signedIn((call, user) -> {
			int userId = Basics.num(user, "id");
			Map<Integer, JsonObject> talks = new LinkedHashMap<>();
			for (JsonObject m : messagesOf(store, userId, true, 2)) {
				boolean toMe = Basics.num(m, "toId") == userId;
				int otherId = Basics.num(m, toMe ? "fromId" : "toId");
				JsonObject row = talks.get(otherId);
				if (row == null) {
					row = member(store, otherId);
					row.add("content", m.get("content"));
					row.addProperty("noReadNum", 0);
					talks.put(otherId, row);
				}
				if (toMe && "N".equals(m.get("isRead").getAsString())) {
					row.addProperty("noReadNum", Basics.num(row, "noReadNum") + 1);
				}
			}
			JsonArray records = new JsonArray();
			talks.values().forEach(records::add);
			return Basics.records(records, records.size());
		}));

		// MessageCenterDetailListViewActivity (delete mode): id, secretToken, otherId -> the member no longer sees the
		// private messages with otherId (the other member still does)
		StubServer.ROUTES.put("secretmessage/delete", store.signedIn((call, user) -> {
			int userId = Basics.num(user, "id");
			int otherId = call.num("otherId", 0);
			boolean found = false;
			for (JsonObject m : messagesOf(store, userId, true, 2)) {
				if (Basics.num(m, "fromId") == otherId || Basics.num(m, "toId") == otherId) {
					deleted.add(userId + ":" + Basics.num(m, "id"));
					if (Basics.num(m, "toId") == userId) {
						m.addProperty("isRead", "Y");
					}
					found = true;
				}
			}
			return found ? StubServer.ok() : StubServer.fail("没有与TA的私信");
		}));

		// TalkMessageActivity: id, secretToken, otherId, start, limit -> the private messages between the two,
		// the newest limit after skipping start, oldest first; type 1 is the member's own; the other's are read
		StubServer.ROUTES.put("messagedetail/list", store.signedIn((call, user) -> {
			int userId = Basics.num(user, "id");
			int otherId = call.num("otherId", 0);
			if (!store.users.containsKey(otherId)) {
				return StubServer.fail("该会员不存在");
			}
			List<JsonObject> talk = new ArrayList<>();
			for (JsonObject m : messagesOf(store, userId, true, 2)) {
				if (Basics.num(m, "fromId") == otherId || Basics.num(m, "toId") == otherId) {
					talk.add(m);
				}
			}
			int start = Math.max(call.num("start", 0), 0);
			int end = Math.min(start + Math.max(call.num("limit", 10), 0), talk.size());
			JsonArray records = new JsonArray();
			for (JsonObject m : talk.subList(Math.min(start, end), end)) {
				boolean mine = Basics.num(m, "fromId") == userId;
				JsonObject row = member(store, Basics.num(m, "fromId"));
				row.remove("otherId");
				row.addProperty("type", mine ? 1 : 0);
				row.add("content", m.get("content"));
				row.add("startTime", m.get("startTime"));
				records.add(row);
			}
			JsonArray oldestFirst = new JsonArray();
			for (int i = records.size() - 1; i >= 0; i--) {
				oldestFirst.add(records.get(i));
			}
			for (JsonObject m : talk) {
				if (Basics.num(m, "toId") == userId) {
					m.addProperty("isRead", "Y");
				}
			}
			return Basics.records(oldestFirst, talk.size());
		}));

		// MessageCenterDetailListViewActivity (type 1 or 3): id, secretToken, type, start, limit -> a page of the
		// members who greeted (1) or follow (3) the member, newest first
		StubServer.ROUTES.put("focuseduser/list", call -> {
			JsonObject user = store.auth(call);
			if (user == null) {
				JsonObject reply = StubServer.fail(Accounts.LOGIN_AGAIN);
				reply.addProperty("totalCount", 0);
				return reply;
			}
			int userId = Basics.num(user, "id");
			int type = call.num("type", 1);
			List<Integer> ids = new ArrayList<>();
			for (JsonObject m : messagesOf(store, userId, false, type)) {
				int fromId = Basics.num(m, "fromId");
				if (!ids.contains(fromId) && (type != 3 || store.follows.contains(fromId + ">" + userId))) {
					ids.add(fromId);
				}
			}
			return Basics.page(call, 10, ids, id -> member(store, id));
		});

		// MessageCenterDetailOtherListViewActivity: id, secretToken, type -> the member's notices of that type, newest
		// first (noticeId, content, startTime); they are read from then on
		StubServer.ROUTES.put("notice/list", store.signedIn((call, user) -> {
			JsonArray records = new JsonArray();
			for (JsonObject n : noticesOf(store, Basics.num(user, "id"), call.num("type", 0))) {
				noticesRead.add(Basics.num(user, "id") + ":" + Basics.num(n, "noticeId"));
				records.add(n.deepCopy());
			}
			return Basics.records(records, records.size());
		}));

		// MessageCenterDetailOtherListViewActivity: id, secretToken, type -> the member no longer sees that type's notices
		StubServer.ROUTES.put("notice/clear", store.signedIn((call, user) -> {
			for (JsonObject n : noticesOf(store, Basics.num(user, "id"), call.num("type", 0))) {
				noticesDeleted.add(Basics.num(user, "id") + ":" + Basics.num(n, "noticeId"));
			}
			return StubServer.ok();
		}));

		// MessageCenterDetailOtherListViewDetailActivity: id, secretToken, type, noticeId -> the member no longer sees it
		StubServer.ROUTES.put("notice/delete", store.signedIn((call, user) -> {
			for (JsonObject n : noticesOf(store, Basics.num(user, "id"), call.num("type", 0))) {
				if (Basics.num(n, "noticeId") == call.num("noticeId", 0)) {
					noticesDeleted.add(Basics.num(user, "id") + ":" + Basics.num(n, "noticeId"));
					return StubServer.ok();
				}
			}
			return StubServer.fail("该通知不存在");
		}));
	}
}
