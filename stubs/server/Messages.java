/*
 * The backend stand-in's message endpoints (see StubServer): what one member sends another (greetings, follows,
 * private messages, reports, messages to the matchmakers), kept in Store.messages and read back by the lists.
 */
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class Messages {
	static void register() {
		Store store = StubServer.store;

		// OtherActivity (type 1 say hi, 3 focus, 4 report), TalkMessageActivity (2), MatchmakerMessageActivity (6):
		// id, secretToken, otherId, type, content -> a message to otherId; type 3 also makes the sender follow otherId
		StubServer.ROUTES.put("contactotheruser/save", call -> {
			JsonObject user = store.auth(call);
			if (user == null) {
				return StubServer.fail(Accounts.LOGIN_AGAIN);
			}
			int type = call.num("type", 0);
			JsonObject message = new JsonObject();
			message.addProperty("id", store.messages.size() + 1);
			message.add("fromId", user.get("id"));
			message.addProperty("toId", call.num("otherId", 0));
			message.addProperty("type", type);
			message.addProperty("content", call.str("content"));
			message.addProperty("isRead", "N");
			message.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			store.messages.add(message);
			if (type == 3) {
				store.follows.add(user.get("id").getAsInt() + ">" + call.num("otherId", 0));
			}
			JsonObject reply = StubServer.ok();
			reply.addProperty("reason", type == 6 ? "消息提交成功" : "");
			return reply;
		});
	}
}
