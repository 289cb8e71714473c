/*
 * The backend replacement's state (see BackendServer): the seed data read from
 * stubs/server/seed (on the class path as backend/seed/) and what the requests change: users,
 * tokens and the SMS codes sent.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Store {
    /** How long an SMS code can be used. */
    static final long CODE_MILLIS = 5 * 60 * 1000;

    public static class User {
        public final String id;
        public final String phoneNo;
        public String name;
        /** null: never asked for a partner; "-1": skipped; else a partner id of the seed. */
        public String partnerId;
        /** In fen. */
        public int balance;
        public boolean updatedGroup;

        User(String id, String phoneNo) {
            this.id = id;
            this.phoneNo = phoneNo;
            this.name = phoneNo;
        }
    }

    static class SmsCode {
        final String code;
        final long sentAt;
        boolean used;

        SmsCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    final JsonObject config = seed("config.json").getAsJsonObject();
    final JsonObject version = seed("version.json").getAsJsonObject();
    final Map<String, JsonObject> partners = new HashMap<>();
    final Map<String, User> users = new HashMap<>();
    final Map<String, User> usersByPhone = new HashMap<>();
    final Map<String, User> usersByToken = new HashMap<>();
    final Map<String, String> tokensByUser = new HashMap<>();
    final Map<String, SmsCode> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 10001;

    Store() {
        for (JsonElement partner : seed("partners.json").getAsJsonArray()) {
            partners.put(partner.getAsJsonObject().get("id").getAsString(), partner.getAsJsonObject());
        }
    }

    static JsonElement seed(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed/" + name)) {
            if (in == null) {
                throw new IllegalStateException("seed file missing: " + name);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    User userByToken(String token) {
        return usersByToken.get(token);
    }

    String sendCode(String phoneNo) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phoneNo, new SmsCode(code, System.currentTimeMillis()));
        System.out.println("[SMS] " + phoneNo + " 验证码 " + code);
        return code;
    }

    /** Uses up the code when it matches. */
    boolean checkCode(String phoneNo, String code) {
        SmsCode sent = codes.get(phoneNo);
        if (sent == null || sent.used || code == null || !sent.code.equals(code)
                || System.currentTimeMillis() - sent.sentAt > CODE_MILLIS) {
            return false;
        }
        sent.used = true;
        return true;
    }

    User userByPhone(String phoneNo) {
        User user = usersByPhone.get(phoneNo);
        if (user == null) {
            user = new User(String.valueOf(nextUserId++), phoneNo);
            users.put(user.id, user);
            usersByPhone.put(phoneNo, user);
        }
        return user;
    }

    /** A new token for the user; the one from an earlier sign-in stops working. */
    String signIn(User user) {
        String old = tokensByUser.remove(user.id);
        if (old != null) {
            usersByToken.remove(old);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        tokensByUser.put(user.id, token);
        return token;
    }

    JsonObject partnerOf(User user) {
        return user.partnerId == null ? null : partners.get(user.partnerId);
    }

    JsonObject partnerByInviteCode(String inviteCode) {
        for (JsonObject partner : partners.values()) {
            if (partner.get("inviteCode").getAsString().equalsIgnoreCase(inviteCode)) {
                return partner;
            }
        }
        return null;
    }
}
