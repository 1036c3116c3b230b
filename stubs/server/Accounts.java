/*
 * The backend stand-in's account endpoints (see StubServer): login, registration by SMS code, the forgotten-password
 * flow, the user's own basic profile, login times and the new-news flag.
 */
import com.google.gson.JsonObject;

class Accounts {
	/** Profile keys a registration (validatecode/validate) keeps on the new user. */
	static final String[] PROFILE = { "nickName", "day", "month", "year", "age", "sex", "constellation",
			"constellationcode", "unionId", "lat", "lon", "phone", "password" };
	static final String LOGIN_AGAIN = "登录已失效，请重新登录";

	static void register() {
		Store store = StubServer.store;

		// LoginActivity, HostActivity: userName (the phone) and password
		StubServer.ROUTES.put("secured/validate", call -> {
			JsonObject user = store.userByPhone(call.str("userName"));
			if (user == null || !user.get("password").getAsString().equals(call.str("password"))) {
				return StubServer.fail("用户名或密码错误");
			}
			JsonObject reply = StubServer.ok();
			for (String key : new String[] { "id", "secretToken", "isVip", "manage", "sex", "sfcheck", "xlcheck",
					"ghcheck", "spcheck", "unionmaster" }) {
				reply.add(key, user.get(key));
			}
			return reply;
		});

		// ForgotPasswordActivity: phone, token (device id)
		StubServer.ROUTES.put("validcode/get", call -> {
			if (store.userByPhone(call.str("phone")) == null) {
				return StubServer.fail("该手机号尚未注册");
			}
			store.sendCode(call.str("phone"), "您正在找回密码，验证码：");
			return StubServer.ok();
		});

		// PhonecodeActivity: phone, yzm (the code), token
		StubServer.ROUTES.put("validcode/check", call -> {
			if (!store.takeCode(call.str("phone"), call.str("yzm"))) {
				return StubServer.fail("验证码错误");
			}
			store.passedChecks.add(call.str("phone") + "|" + call.str("token"));
			return StubServer.ok();
		});

		// ChangePasswordActivity: phone, password, token; only after this phone and device passed validcode/check
		StubServer.ROUTES.put("password/modify", call -> {
			JsonObject user = store.userByPhone(call.str("phone"));
			if (user == null || !store.passedChecks.remove(call.str("phone") + "|" + call.str("token"))) {
				return StubServer.fail("请先验证手机号");
			}
			user.addProperty("password", call.str("password"));
			return StubServer.ok();
		});

		// NewUserInfoMobileActivity, NewUserInfoMobileDoneActivity: phone, token, nickName
		StubServer.ROUTES.put("validatecode/get", call -> {
			if (call.str("phone").isEmpty()) {
				return StubServer.fail("请输入手机号");
			}
			if (store.userByPhone(call.str("phone")) != null) {
				return StubServer.fail("该手机号已注册");
			}
			store.sendCode(call.str("phone"), call.str("nickName") + "，您的注册验证码：");
			return StubServer.ok();
		});

		// NewUserInfoMobileDoneActivity: the profile keys, phone, yzm, password... -> makes the user
		StubServer.ROUTES.put("validatecode/validate", call -> {
			if (store.userByPhone(call.str("phone")) != null) {
				return StubServer.fail("该手机号已注册");
			}
			if (!store.takeCode(call.str("phone"), call.str("yzm"))) {
				return StubServer.fail("验证码错误");
			}
			JsonObject profile = new JsonObject();
			for (String key : PROFILE) {
				if (call.json.has(key)) {
					profile.add(key, call.json.get(key));
				}
			}
			profile.addProperty("userName", call.str("phone"));
			// what the registration screens send by default, for a registration made without them (README)
			for (String key : new String[] { "sex", "unionId" }) {
				if (!profile.has(key)) {
					profile.addProperty(key, 0);
				}
			}
			JsonObject user = store.addUser(profile);
			JsonObject reply = StubServer.ok();
			reply.add("id", user.get("id"));
			reply.add("secretToken", user.get("secretToken"));
			return reply;
		});

		// HostActivity and the Mine/event screens: id, secretToken -> object (UserData keys)
		StubServer.ROUTES.put("userbasicinfo/detail", store.signedIn((call, user) -> {
			JsonObject object = user.deepCopy();
			object.remove("password");
			object.addProperty("focusedNum", store.follows.stream().filter(f -> f.endsWith(">" + user.get("id"))).count());
			JsonObject reply = StubServer.ok();
			reply.add("object", object);
			return reply;
		}));

		// HostActivity.onDestroy: id, secretToken, loginTime, logoutTime
		StubServer.ROUTES.put("logintime/save", store.signedIn((call, user) -> {
			user.addProperty("loginTime", call.str("loginTime"));
			user.addProperty("logoutTime", call.str("logoutTime"));
			return StubServer.ok();
		}));

		// MessageService and the tabs: id, secretToken -> flag 1 while the user has an unread message
		StubServer.ROUTES.put("usernews/query", store.signedIn((call, user) -> {
			int flag = 0;
			for (JsonObject message : store.messages) {
				if (message.get("toId").getAsInt() == user.get("id").getAsInt()
						&& "N".equals(message.get("isRead").getAsString())) {
					flag = 1;
				}
			}
			JsonObject reply = StubServer.ok();
			reply.addProperty("flag", flag);
			return reply;
		}));
	}
}
