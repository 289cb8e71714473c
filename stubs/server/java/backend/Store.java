/*
 * The backend replacement's state (see BackendServer): the seed data read from
 * stubs/server/seed (on the class path as backend/seed/) and what the requests change: users,
 * tokens, the SMS codes sent, each user's employees and business info, uploaded files, orders,
 * account records, feedback, favourites and the activity pop-ups each user has seen; the editor's
 * previews and works, and the files its renderers made. The files that the seeds name are served
 * as plain placeholders (placeholder()).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
        /** Packages left by payTypeKey: "template_num" (templates), "employee_num" (employee packages). */
        public final Map<String, Integer> packages = new HashMap<>();
        /** In fen. */
        public int balance;
        public boolean updatedGroup;
        /** How often each activity pop-up (by id) has been shown to the user. */
        public final Map<String, Integer> popupShows = new HashMap<>();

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
    final JsonArray templates = seed("templates.json").getAsJsonArray();
    final JsonArray categories = seed("categories.json").getAsJsonArray();
    final JsonArray banners = seed("banners.json").getAsJsonArray();
    final JsonArray popups = seed("popups.json").getAsJsonArray();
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
        // the files that the seeds name under the base path
        for (JsonElement seed : new JsonElement[]{config, version, templates, banners, popups, speakers}) {
            placeholders(seed);
        }
    }

    /** Serves each path under the base path that a seed names with the placeholder of its kind. */
    private void placeholders(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                placeholders(entry.getValue());
            }
        } else if (element.isJsonArray()) {
            for (JsonElement each : element.getAsJsonArray()) {
                placeholders(each);
            }
        } else if (element.isJsonPrimitive() && element.getAsString().startsWith(BackendServer.BASE + "/")) {
            String path = element.getAsString().substring(BackendServer.BASE.length());
            files.put(path, placeholder(path));
        }
    }

    /**
     * The server's own file for a path of its kind: the renderer's video, or a plain placeholder in
     * seed/files (a picture of one solid shape, the web page, the update package as a tiny zip).
     */
    static byte[] placeholder(String path) {
        if (path.endsWith(".mp4")) {
            return EditorApi.EMPTY_MP4;
        }
        String name = path.endsWith(".png") ? "picture.png" : path.endsWith(".html") ? "index.html"
                : path.endsWith(".apk") ? "xiaoyudian.apk" : null;
        try (InputStream in = name == null ? null : Store.class.getResourceAsStream("/backend/seed/files/" + name)) {
            if (in == null) {
                throw new IllegalStateException("no placeholder for " + path);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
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

    /** An employee number of a business (user), with its confirmation state. */
    public static class Employee {
        public final String id;
        public final String name;
        public final String phoneNo;
        public final String createTime;
        /** 0 not confirmed, 1 confirming, 2 confirmed, 3 refused. */
        public int phoneStatus;
        /** Video ring setting: 0 not set, 1 setting, 2 set, 3 failed. */
        public int setStatus;
        public int businessStatus;
        public String setRetDesc;
        /** The work set (or being set) as the number's video ring, its looks while setting (see WorkApi.ring), and until when the package runs. */
        public Render setWork;
        int setLooks;
        public String dueTime;
        /** When the last confirmation SMS went out. */
        public long confirmSmsAt;

        Employee(String id, String name, String phoneNo, String createTime) {
            this.id = id;
            this.name = name;
            this.phoneNo = phoneNo;
            this.createTime = createTime;
        }
    }

    /** Employees by user id, oldest first. */
    final Map<String, List<Employee>> employees = new HashMap<>();
    private long nextEmployeeId = 1;

    List<Employee> employeesOf(User user) {
        return employees.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    Employee addEmployee(User user, String name, String phoneNo) {
        Employee employee = new Employee(String.valueOf(nextEmployeeId++), name, phoneNo,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        employeesOf(user).add(employee);
        sendConfirmSms(employee);
        return employee;
    }

    void sendConfirmSms(Employee employee) {
        employee.confirmSmsAt = System.currentTimeMillis();
        System.out.println("[SMS] " + employee.phoneNo + " 请回复Y确认加入企业视频彩铃");
    }

    /** A business's own info (the "group"), as its owner last submitted it. */
    public static class Group {
        public String name;
        public String contactName;
        public int industry;
        /** 0 waiting, 1 in review, 2 approved, 3 rejected. */
        public int auditStatus;
        /** Why it was rejected. */
        public String auditDesc;
        /** URLs of the qualification pictures. */
        public final List<String> qualification = new ArrayList<>();
        public String createTime;
    }

    /** Business info by user id. */
    final Map<String, Group> groups = new HashMap<>();
    /** Uploaded files by path under the base path ("/files/..."). */
    final Map<String, byte[]> files = new HashMap<>();

    /** Goods on sale (seed): type 1 recharge cards, 3 employee packages (the months they run); prices in fen. */
    final JsonArray goods = seed("goods.json").getAsJsonArray();

    /** An order; it stays unpaid unless the payment channel reports it paid (see channelPays). */
    public static class Order {
        public final int id;
        public final User user;
        public final JsonObject goods;
        public boolean paid;
        /** What the order buys, done once it is paid (see pay()). */
        Runnable onPaid;

        Order(int id, User user, JsonObject goods) {
            this.id = id;
            this.user = user;
            this.goods = goods;
        }
    }

    /** A change of a user's balance, in fen. */
    public static class Financial {
        public final String description;
        public final String createTime;
        public final int groupAmount;

        Financial(String description, String createTime, int groupAmount) {
            this.description = description;
            this.createTime = createTime;
            this.groupAmount = groupAmount;
        }
    }

    final Map<Integer, Order> orders = new HashMap<>();
    private int nextOrderId = 1001;
    /** Set only by a test: the payment channels report each new order paid. */
    boolean channelPays;
    /** Account records by user id, oldest first. */
    final Map<String, List<Financial>> financials = new HashMap<>();
    /** Feedback as received: user id, content, contact. */
    final List<String[]> feedback = new ArrayList<>();

    JsonObject goods(String id, int type) {
        for (JsonElement element : goods) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("id").getAsString().equals(id) && item.get("type").getAsInt() == type) {
                return item;
            }
        }
        return null;
    }

    Order order(User user, JsonObject goods) {
        Order order = new Order(nextOrderId++, user, goods);
        orders.put(order.id, order);
        if (channelPays) {
            pay(order);
        }
        return order;
    }

    /** A paid recharge card adds its price to the balance, a paid package its counts (AccountGoodsApi). */
    void pay(Order order) {
        order.paid = true;
        if (order.onPaid != null) {
            order.onPaid.run();
        }
        AccountGoodsApi.paid(order);
        if (order.goods.get("type").getAsInt() == 1) {
            int amount = order.goods.get("activityPrice").getAsInt();
            order.user.balance += amount;
            financials.computeIfAbsent(order.user.id, id -> new ArrayList<>()).add(new Financial(
                    order.goods.get("name").getAsString(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), amount));
        }
    }

    /** The editor's seed: speakers, music and example texts with their public categories, and each template's materials. */
    final JsonArray speakers = seed("speakers.json").getAsJsonArray();
    final JsonArray publicCategories = seed("public_categories.json").getAsJsonArray();
    final JsonArray bgms = seed("bgms.json").getAsJsonArray();
    final JsonArray textExamples = seed("text_examples.json").getAsJsonArray();
    final JsonObject templateMaterials = seed("template_materials.json").getAsJsonObject();

    /**
     * A render job of a filled template: a preview (watermarked) or a bought work. Its fields are
     * the keys the app reads; the renderer reports it rendered on the second look (see look()).
     */
    public static class Render {
        public final long id;
        public final String templateId;
        public String templateName;
        public String workName;
        public String coverUrl;
        /** 1 rendering, 2 rendered. */
        public int renderStatus = 1;
        public String watermarkWorkUrl;
        public String workUrl;
        /** The uploaded materials (a zip of upload and dubbing), as the app sent them. */
        public String resourceUrl;
        public String metadata;
        public String dubbing;
        public String templateMaterialResDir;
        public String tempDescription;
        public int duration;
        public String version;
        public double templatePrice;
        public String bgmId;
        public String bgmTitle;
        public String textExampleId;
        public String speakerId;
        /** Previews: 1 once the user chose to see it later in the preview list. */
        public int showStatus;
        /** Works: 0 not audited, 1 in review, 2 approved, 3 rejected (with auditDesc). */
        public int auditStatus;
        public String auditDesc;
        /** Works: 0 rendering, 1 rendered and waiting for the user's confirmation, 2 confirmed. */
        public int confirmStatus;
        public int repeatTimes;
        public String createTime;
        public String updateTime;
        /** The texts filled in, by material source. */
        public final transient Map<String, String> texts = new LinkedHashMap<>();
        public final transient User user;
        transient int looks;

        Render(long id, User user, String templateId) {
            this.id = id;
            this.user = user;
            this.templateId = templateId;
            this.createTime = now();
            this.updateTime = createTime;
        }

        /** The renderer finishes a job the second time anyone looks at it. */
        int look() {
            if (renderStatus == 1 && ++looks >= 2) {
                renderStatus = 2;
                updateTime = now();
            }
            return renderStatus;
        }
    }

    /** Previews and works by id. */
    final Map<Long, Render> previews = new LinkedHashMap<>();
    final Map<Long, Render> works = new LinkedHashMap<>();
    private long nextRenderId = 5001;
    /** The TTS renders asked for: speaker, speed, text. */
    final List<String[]> ttsRenders = new ArrayList<>();

    long nextRenderId() {
        return nextRenderId++;
    }

    JsonObject template(String id) {
        for (JsonElement element : templates) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject speaker(String no) {
        for (JsonElement element : speakers) {
            if (element.getAsJsonObject().get("no").getAsString().equals(no)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Template tags (seed), by the ids the templates name. */
    final JsonArray tags = seed("tags.json").getAsJsonArray();

    /** A user's favourite template. */
    public static class Favorite {
        public final int id;
        public final String templateId;

        Favorite(int id, String templateId) {
            this.id = id;
            this.templateId = templateId;
        }
    }

    /** Favourites by user id, oldest first. */
    final Map<String, List<Favorite>> favorites = new HashMap<>();
    int nextFavoriteId = 1;

    List<Favorite> favoritesOf(User user) {
        return favorites.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    Favorite favorite(User user, String templateId) {
        for (Favorite favorite : favoritesOf(user)) {
            if (favorite.templateId.equals(templateId)) {
                return favorite;
            }
        }
        return null;
    }
}
