/*
 * The backend stand-in's "mine" endpoints (see StubServer): the member's whole profile and its editing (the fields
 * live on the user objects of Store.users, under the keys of the app's UserData bean), the head photo, the album
 * (each member's photos on the user object under "album", read by the owner and by other members), the
 * certificates (ID card, education, union card photos and a video) and the managers' review of them.
 * Managers are the members whose phone the data file lists under "managers" (Store.addUser).
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Mine {
	/** The keys each modify call may change on the user (its entity's keys that UserData has). */
	static final String[] BASIC = { "nickName", "trueName", "day", "month", "year", "age", "weight", "weightcode",
			"height", "heightcode", "agecode", "bloodtype", "bloodtypecode", "constellation", "constellationcode",
			"zodiac", "zodiaccode", "provincecode_w", "province_w", "citycode_w", "city_w", "areacode_w", "area_w" };
	static final String[] DETAIL = { "education", "educationcode", "maritalstatus", "maritalstatuscode", "income",
			"incomecode", "housesituation", "housesituationcode", "provincecode", "province", "citycode", "city",
			"shape", "shapecode", "nation", "nationcode", "school", "major", "carsituation", "carsituationcode",
			"childsituation", "childsituationcode", "language", "languagecode", "companyproperty", "compropertycode",
			"godliness", "godlinesscode", "industry", "industrys" };
	static final String[] MATE = { "educationcode_c", "education_c", "constellationcode_c", "constellation_c",
			"provincecode_c", "province_c", "citycode_c", "city_c", "incomecode_c", "income_c", "maritalstatuscode_c",
			"maritalstatus_c", "childsituationcode_c", "childsituation_c", "maxAge_c", "minAge_c", "agecode_c", "age_c",
			"maxHeight_c", "minHeight_c", "heightcode_c", "height_c", "housesituationcode_c", "housesituation_c" };
	/** The user's check flag for each certificate type: 1 ID card, 2 education, 3 union card, 4 video. */
	static final String[] CHECKS = { null, "sfcheck", "xlcheck", "ghcheck", "spcheck" };
	static final String NO_RIGHT = "您没有审核权限";

	/** Certificates by user id: id, type, mediaUrl (a kept file), status (0 waiting, 1 passed, 2 refused), reason. */
	static final Map<Integer, List<JsonObject>> CERTS = new HashMap<>();
	static int nextImageId = 1;
	static int nextCertId = 1;

	static void register() {
		Store store = StubServer.store;

		// MineInfoActivity: id, secretToken -> object (every UserData key; height and weight always strings)
		StubServer.ROUTES.put("userallinfo/detail", store.signedIn((call, user) -> {
			JsonObject object = user.deepCopy();
			object.remove("password");
			object.remove("album");
			for (String key : new String[] { "height", "weight" }) {
				if (!object.has(key) || object.get(key).isJsonNull()) {
					object.addProperty(key, "");
				}
			}
			JsonObject reply = StubServer.ok();
			reply.add("object", object);
			return reply;
		}));

		// MineInfoBasicActivity, MineInfoDetailActivity, MineInfoRequirementActivity: the entity's keys
		StubServer.ROUTES.put("basicinfo/modify", call -> modify(store, call, BASIC));
		StubServer.ROUTES.put("detailinfo/modify", call -> modify(store, call, DETAIL));
		StubServer.ROUTES.put("choosemate/modify", call -> modify(store, call, MATE));

		// MineInfoDescriptionActivity: id, secretToken, description
		StubServer.ROUTES.put("userdescription/modify", call -> {
			if (call.str("description").trim().isEmpty()) {
				return StubServer.fail("请输入个人描述内容");
			}
			return modify(store, call, new String[] { "description" });
		});

		// MineActivity: multipart, params id, secretToken; file the cropped head photo
		StubServer.ROUTES.put("userIcon/modify", store.signedIn((call, user) -> {
			if (call.file == null || call.file.length == 0) {
				return StubServer.fail("请选择图片");
			}
			user.addProperty("icon", store.saveFile(call.file, ext(call.fileName, "jpg")));
			return StubServer.ok();
		}));

		// MineAlbumActivity, MineAlbumDetailActivity: id, secretToken -> records [{id, image}] (always an array)
		StubServer.ROUTES.put("userimage/list", store.signedIn((call, user) -> Basics.records(album(user).deepCopy())));

		// OtherAlbumActivity, OtherAlbumDetailActivity: id, secretToken, otherId -> that member's records [{id, image}]
		StubServer.ROUTES.put("otheruserimage/list", store.signedIn((call, user) -> {
			JsonObject other = store.users.get(call.num("otherId", -1));
			return other == null ? StubServer.fail("该用户不存在") : Basics.records(album(other).deepCopy());
		}));

		// MineAlbumActivity: multipart, params id, secretToken; file the photo -> a new album entry
		StubServer.ROUTES.put("userimage/upload", store.signedIn((call, user) -> {
			if (call.file == null || call.file.length == 0) {
				return StubServer.fail("请选择图片");
			}
			JsonObject image = new JsonObject();
			image.addProperty("id", nextImageId++);
			image.addProperty("image", store.saveFile(call.file, ext(call.fileName, "jpg")));
			album(user).add(image);
			return StubServer.ok();
		}));

		// MineAlbumDetailActivity: id, secretToken, imageId
		StubServer.ROUTES.put("userimage/delete", store.signedIn((call, user) -> {
			JsonArray album = album(user);
			for (int i = 0; i < album.size(); i++) {
				if (album.get(i).getAsJsonObject().get("id").getAsInt() == call.num("imageId", -1)) {
					album.remove(i);
					return StubServer.ok();
				}
			}
			return StubServer.fail("图片不存在");
		}));

		// UserCertifyActivity: id, secretToken -> records [{id, type, mediaUrl}]
		StubServer.ROUTES.put("identification/list", store.signedIn((call, user) -> Basics.records(certRecords(user))));

		// UserCertifyActivity: multipart, params flag (type 1..3), id, secretToken; file the cropped photo
		StubServer.ROUTES.put("image/upload", store.signedIn((call, user) -> {
			int type = call.num("flag", 0);
			if (type < 1 || type > 3) {
				return StubServer.fail("认证类型错误");
			}
			return addCert(store, call, user, type, "png");
		}));

		// UserCertifyActivity: multipart, params id, secretToken; file upload.mp4 -> the video certificate (type 4)
		StubServer.ROUTES.put("media/upload", store.signedIn((call, user) -> addCert(store, call, user, 4, "mp4")));

		// UserCertifyActivity: type, id, secretToken
		StubServer.ROUTES.put("identification/delete", store.signedIn((call, user) -> {
			JsonObject cert = cert(user.get("id").getAsInt(), call.num("type", 0));
			if (cert == null) {
				return StubServer.fail("没有该认证资料");
			}
			CERTS.get(user.get("id").getAsInt()).remove(cert);
			user.addProperty(CHECKS[call.num("type", 0)], 0);
			return StubServer.ok();
		}));

		// UserCertifyActivity (type, id, secretToken) and AdminJudgeActivity (also mid, the member under review):
		// the certificate photo's bytes
		StubServer.ROUTES.put("unions/certificate", call -> {
			JsonObject user = store.auth(call);
			if (user == null) {
				return null;
			}
			int owner = user.get("id").getAsInt();
			if (call.num("mid", 0) > 0 && isManager(user)) {
				owner = call.num("mid", 0);
			}
			JsonObject cert = cert(owner, call.num("type", 0));
			return cert == null ? null : store.files.get(cert.get("mediaUrl").getAsString());
		});

		// AdminListActivity: id, secretToken (a manager) -> records: the members with certificates waiting for review
		StubServer.ROUTES.put("usermanage/list", store.signedIn((call, user) -> {
			if (!isManager(user)) {
				return StubServer.fail(NO_RIGHT);
			}
			JsonArray records = new JsonArray();
			for (JsonObject member : store.users.values()) {
				boolean waiting = false;
				for (JsonObject cert : CERTS.getOrDefault(member.get("id").getAsInt(), new ArrayList<>())) {
					waiting |= cert.get("status").getAsInt() == 0;
				}
				if (waiting) {
					JsonObject row = new JsonObject();
					for (String key : new String[] { "id", "nickName", "phone", "icon", "sex", "age", "constellation" }) {
						if (member.has(key)) {
							row.add(key, member.get(key));
						}
					}
					records.add(row);
				}
			}
			return Basics.records(records);
		}));

		// AdminJudgeActivity: mid, id, secretToken (a manager) -> records [{id, type, mediaUrl}] of member mid
		StubServer.ROUTES.put("usermanage/shenhelist", store.signedIn((call, user) -> {
			if (!isManager(user)) {
				return StubServer.fail(NO_RIGHT);
			}
			JsonObject member = store.users.get(call.num("mid", -1));
			return member == null ? StubServer.fail("该用户不存在") : Basics.records(certRecords(member));
		}));

		// AdminJudgeActivity: id, secretToken (a manager), mid, iid (the certificate), status 1 pass / 2 refuse, reason
		StubServer.ROUTES.put("usermanage/shenhe", store.signedIn((call, user) -> {
			if (!isManager(user)) {
				return StubServer.fail(NO_RIGHT);
			}
			int status = call.num("status", 0);
			JsonObject member = store.users.get(call.num("mid", -1));
			if (member == null || (status != 1 && status != 2)) {
				return StubServer.fail("审核参数错误");
			}
			for (JsonObject cert : CERTS.getOrDefault(call.num("mid", -1), new ArrayList<>())) {
				if (cert.get("id").getAsInt() == call.num("iid", -1)) {
					cert.addProperty("status", status);
					cert.addProperty("reason", call.str("reason"));
					member.addProperty(CHECKS[cert.get("type").getAsInt()], status);
					return StubServer.ok();
				}
			}
			return StubServer.fail("没有该认证资料");
		}));
	}

	/** Copies the given keys the call carries onto its user. */
	static JsonObject modify(Store store, StubServer.Call call, String[] keys) {
		JsonObject user = store.auth(call);
		if (user == null) {
			return StubServer.fail(Accounts.LOGIN_AGAIN);
		}
		for (String key : keys) {
			if (call.json.has(key)) {
				user.add(key, call.json.get(key));
			}
		}
		return StubServer.ok();
	}

	/** The member's album on the user object, made empty the first time. */
	static JsonArray album(JsonObject user) {
		JsonElement album = user.get("album");
		if (album == null || !album.isJsonArray()) {
			album = new JsonArray();
			user.add("album", album);
		}
		return album.getAsJsonArray();
	}

	static boolean isManager(JsonObject user) {
		return user.has("manage") && user.get("manage").getAsInt() == 1;
	}

	static JsonObject cert(int userId, int type) {
		for (JsonObject cert : CERTS.getOrDefault(userId, new ArrayList<>())) {
			if (cert.get("type").getAsInt() == type) {
				return cert;
			}
		}
		return null;
	}

	static JsonArray certRecords(JsonObject user) {
		JsonArray records = new JsonArray();
		for (JsonObject cert : CERTS.getOrDefault(user.get("id").getAsInt(), new ArrayList<>())) {
			JsonObject row = new JsonObject();
			row.add("id", cert.get("id"));
			row.add("type", cert.get("type"));
			row.add("mediaUrl", cert.get("mediaUrl"));
			records.add(row);
		}
		return records;
	}

	/** Keeps the uploaded file as the user's certificate of this type (replacing one there was), waiting for review. */
	static JsonObject addCert(Store store, StubServer.Call call, JsonObject user, int type, String defaultExt) {
		if (call.file == null || call.file.length == 0) {
			return StubServer.fail("请选择文件");
		}
		int userId = user.get("id").getAsInt();
		List<JsonObject> certs = CERTS.computeIfAbsent(userId, k -> new ArrayList<>());
		certs.remove(cert(userId, type));
		JsonObject cert = new JsonObject();
		cert.addProperty("id", nextCertId++);
		cert.addProperty("type", type);
		cert.addProperty("mediaUrl", store.saveFile(call.file, ext(call.fileName, defaultExt)));
		cert.addProperty("status", 0);
		cert.addProperty("reason", "");
		certs.add(cert);
		user.addProperty(CHECKS[type], 0);
		return StubServer.ok();
	}

	static String ext(String fileName, String absent) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 || dot == fileName.length() - 1 ? absent : fileName.substring(dot + 1);
	}
}
