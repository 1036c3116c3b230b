/*
 * The backend stand-in's state (see StubServer): users with their tokens, SMS codes, kept files, messages and
 * crash reports, all in memory, plus the operator data read from the data file. The server calls every handler
 * while holding this object's lock, so handlers use these fields directly.
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Store {
	/** Operator data (data.json). */
	final JsonObject data;
	/** Users by id; each is its profile (UserData keys) plus password, secretToken and the login flags. */
	final Map<Integer, JsonObject> users = new LinkedHashMap<>();
	/** The last SMS code sent to each phone. */
	final Map<String, String> smsCodes = new HashMap<>();
	/** phone + "|" + device token pairs that passed validcode/check and may set a new password. */
	final Set<String> passedChecks = new HashSet<>();
	/** Kept files by name, served at /staticmedia/images/<name>. */
	final Map<String, byte[]> files = new HashMap<>();
	/** Messages between users (Messages): id, fromId, toId, type, content, isRead ("Y"/"N"), startTime. */
	final List<JsonObject> messages = new ArrayList<>();
	/** Who follows whom: "followerId>followedId", oldest first; a repeated follow is moved up. */
	final Set<String> follows = new LinkedHashSet<>();
	/** Crash reports as sent. */
	final List<JsonObject> reports = new ArrayList<>();

	private final SecureRandom random = new SecureRandom();
	private int nextUserId = 1001;

	Store(JsonObject data) {
		this.data = data;
	}

	/** An operator list from the data file, or an empty one. */
	JsonArray list(String key) {
		JsonElement e = data.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/** Makes a user from the given profile keys: gives it an id, a token and the flags a new user starts with. */
	JsonObject addUser(JsonObject profile) {
		JsonObject user = profile.deepCopy();
		int id = nextUserId++;
		user.addProperty("id", id);
		user.addProperty("secretToken", UUID.randomUUID().toString().replace("-", ""));
		if (list("managers").contains(user.get("phone"))) {
			user.addProperty("manage", 1);
		}
		for (String flag : new String[] { "isVip", "manage", "sfcheck", "xlcheck", "ghcheck", "spcheck", "unionmaster",
				"accessNum" }) {
			if (!user.has(flag)) {
				user.addProperty(flag, 0);
			}
		}
		// text keys UserData readers compare with "" (the event sign-up's profile check) start empty, not absent
		for (String text : new String[] { "icon", "bgImage", "province", "city_c", "maritalstatus_c", "education_c",
				"age_c", "height", "trueName", "income", "education", "maritalstatus" }) {
			if (!user.has(text)) {
				user.addProperty(text, "");
			}
		}
		users.put(id, user);
		return user;
	}

	JsonObject userByPhone(String phone) {
		for (JsonObject user : users.values()) {
			if (user.has("phone") && user.get("phone").getAsString().equals(phone)) {
				return user;
			}
		}
		return null;
	}

	/** The user whose id and secretToken the call carries, or null. */
	JsonObject auth(StubServer.Call call) {
		JsonObject user = users.get(call.num("id", -1));
		return user != null && user.get("secretToken").getAsString().equals(call.str("secretToken")) ? user : null;
	}

	/** The endpoint answered for the member whose id and secretToken the call carries; to anyone else, log in again. */
	StubServer.Endpoint signedIn(StubServer.MemberEndpoint endpoint) {
		return call -> {
			JsonObject user = auth(call);
			return user == null ? StubServer.fail(Accounts.LOGIN_AGAIN) : endpoint.answer(call, user);
		};
	}

	/** "Sends" a new six-digit code to the phone: keeps it and prints it to the log. */
	String sendCode(String phone, String text) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + text + code);
		return code;
	}

	/** True when code is the one last sent to phone; a matching code is used up. */
	boolean takeCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	/** Keeps a file under a new name and gives that name. */
	String saveFile(byte[] bytes, String ext) {
		String name = UUID.randomUUID().toString().replace("-", "") + (ext.isEmpty() ? "" : "." + ext);
		files.put(name, bytes);
		return name;
	}
}
