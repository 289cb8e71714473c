/*
 * The backend replacement's paths for the app's start and sign-in (see BackendServer): config,
 * version check, SMS code, sign-in, partner (service provider) lookup and binding, the person.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static backend.BackendServer.Auth;
import static backend.BackendServer.BAD_PARAM;
import static backend.BackendServer.NOT_FOUND;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

class AccountApi {
    /** The app's phone number rule. */
    private static final String PHONE = "^1[3-9]\\d{9}$";

    static void register(BackendServer server) {
        final Store store = server.store;

        server.route("/v11/config/get", Auth.CHECKED, req -> {
            JsonObject config = store.config.deepCopy();
            config.addProperty("vrsp_index_url", req.absolute(config.get("vrsp_index_url").getAsString()));
            return ok(config);
        });

        // versionStatus: "0" current, "1" a newer version, "2" a newer version that must be installed
        server.route("/v11/version", Auth.CHECKED, req -> {
            String current = req.header("version");
            JsonObject latest = store.version;
            Map<String, Object> result = new LinkedHashMap<>();
            if (current != null && compareVersions(latest.get("upgradeVersion").getAsString(), current) > 0) {
                result.put("versionStatus", latest.get("forceUpdate").getAsBoolean() ? "2" : "1");
                result.put("upgradeVersion", latest.get("upgradeVersion").getAsString());
                result.put("versionInfo", latest.get("versionInfo").getAsString());
                result.put("upgradeNotes", latest.get("upgradeNotes").getAsString());
                result.put("download", req.absolute(latest.get("download").getAsString()));
                result.put("downloadType", latest.get("downloadType").getAsInt());
            } else {
                result.put("versionStatus", "0");
                result.put("upgradeVersion", current);
                result.put("versionInfo", "当前已是最新版本");
            }
            return ok(result);
        });

        server.route("/v11/vcode/sendValidCode", Auth.NONE, req -> {
            String phoneNo = req.param("phoneNo");
            if (phoneNo == null || !phoneNo.matches(PHONE)) {
                return fail(BAD_PARAM, "手机号错误");
            }
            store.sendCode(phoneNo);
            Map<String, Object> reply = ok(null);
            reply.put("desc", "验证码已发送");
            return reply;
        });

        server.route("/v11/login/groupLogin", Auth.NONE, req -> {
            String phoneNo = req.param("phoneNo");
            if (phoneNo == null || !phoneNo.matches(PHONE)) {
                return fail(BAD_PARAM, "手机号错误");
            }
            if (!store.checkCode(phoneNo, req.param("vCode"))) {
                return fail("0036", "验证码不正确");
            }
            Store.User user = store.userByPhone(phoneNo);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("token", store.signIn(user));
            result.put("userId", user.id);
            // "1" once the user has bound a partner or skipped the step
            result.put("partnerIdFlag", user.partnerId == null ? "0" : "1");
            return ok(result);
        });

        server.route("/v11/partner/getPartner", Auth.CHECKED, req -> {
            String inviteCode = req.param("inviteCode");
            JsonObject partner = inviteCode == null ? null : store.partnerByInviteCode(inviteCode);
            if (partner == null) {
                return fail(NOT_FOUND, "邀请码有误");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("id", partner.get("id").getAsString());
            result.put("name", partner.get("name").getAsString());
            return ok(result);
        });

        // partnerId -1 skips the step
        server.route("/v11/partner/bindPartner", Auth.USER, req -> {
            String partnerId = req.param("partnerId");
            if (!"-1".equals(partnerId) && (partnerId == null || !store.partners.containsKey(partnerId))) {
                return fail(NOT_FOUND, "服务商不存在");
            }
            req.user.partnerId = partnerId;
            return ok(null);
        });

        server.route("/v11/persons/isNeedChangePartner", Auth.USER, req -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("needChangePartner", store.partnerOf(req.user) == null);
            return ok(result);
        });

        server.route("/v11/persons/getPersons", Auth.USER, req -> {
            Store.User user = req.user;
            JsonObject partner = store.partnerOf(user);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("id", Long.parseLong(user.id));
            result.put("name", user.name);
            result.put("balance", user.balance);
            result.put("updatedGroup", user.updatedGroup);
            result.put("partner", partner == null ? "" : partner.get("name").getAsString());
            result.put("partnerDiscounts", partner == null ? new Object[0] : partner.get("partnerDiscounts"));
            // without a partner the platform's own service contacts
            result.put("customerQQ", partner == null ? string(store.config, "vrsp_discussion_qq") : string(partner, "customerQQ"));
            result.put("customerPhoneNo", partner == null ? string(store.config, "vrsp_manufacturer_phoneNo") : string(partner, "customerPhoneNo"));
            // the personal centre's counts: works made and being made, works in review, favourites
            int completed = 0;
            int waiting = 0;
            int waitingAudit = 0;
            for (Store.Render work : store.works.values()) {
                if (work.user == user) {
                    completed += work.renderStatus == 2 ? 1 : 0;
                    waiting += work.renderStatus == 2 ? 0 : 1;
                    waitingAudit += work.auditStatus == 1 ? 1 : 0;
                }
            }
            result.put("completedWorkNum", completed);
            result.put("waitingWorkNum", waiting);
            result.put("waitingAuditWorkNum", waitingAudit);
            result.put("favoriteNum", store.favoritesOf(user).size());
            return ok(result);
        });
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** Compares dotted version names by number, e.g. "1.10" > "1.9". */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? number(pa[i]) : 0;
            int y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
