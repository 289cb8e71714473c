/*
 * The backend replacement's paths for the video editor (see BackendServer): a template's detail
 * with its materials, the speakers, the TTS render of a text, the preview render of a filled
 * template and its result, music and example texts with their public categories, the package
 * accounts, buying a template (balance, package or a payment channel) and redoing a work.
 * Rendering is a stand-in (a renderer): a job is recorded from the materials the app uploads and
 * reported rendered on a later look; the audio it makes is silence of the text's length, the video
 * an empty MP4 header; its files are served under /files/.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static backend.BackendServer.Auth;
import static backend.BackendServer.BAD_PARAM;
import static backend.BackendServer.BASE;
import static backend.BackendServer.NOT_FOUND;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

class EditorApi {
    /** The balance does not cover the price. */
    static final String NO_BALANCE = "0054";
    /** No template package left. */
    static final String NO_PACKAGE = "0055";
    static final String TEMPLATE_NUM = "template_num";
    static final String EMPLOYEE_NUM = "employee_num";
    /** Sample rate of the silent audio the renderer makes. */
    private static final int RATE = 8000;

    static void register(BackendServer server) {
        final Store store = server.store;
        for (JsonElement element : store.bgms) {
            JsonObject bgm = element.getAsJsonObject();
            // Each background music file is served as silence lasting the seed's seconds value,
            // not as music.
            store.files.put("/files/bgm/" + bgm.get("id").getAsString() + ".wav", silence(bgm.get("seconds").getAsInt()));
        }
        for (JsonElement element : store.speakers) {
            // A speaker's intro audio is 3 s of silence (24000 samples at 8 kHz), not a voice
            // sample.
            store.files.put("/files/speaker/" + element.getAsJsonObject().get("no").getAsString() + ".wav", silence(3));
        }
        // each template's default music, which the editor plays under the dubbing
        for (String id : store.templateMaterials.keySet()) {
            JsonObject template = store.template(id);
            store.files.put("/files/template/" + id + "/bgm.mp3", silence(template == null ? 15 : template.get("duration").getAsInt()));
            // and the pictures of its slots, which the editor shows
            for (JsonElement material : store.templateMaterials.getAsJsonObject(id).getAsJsonObject("metadata").getAsJsonArray("materials")) {
                String path = "/files/template/" + id + "/" + material.getAsJsonObject().get("edit_ref").getAsString();
                store.files.put(path, Store.placeholder(path));
            }
        }

        server.route("/v11/template/getTemplateDetail", Auth.CHECKED, req -> {
            String id = req.param("templateId");
            JsonObject template = id == null ? null : store.template(id);
            if (template == null) {
                return fail(NOT_FOUND, "模板不存在");
            }
            return ok(detail(store, req, template));
        });

        server.route("/v11/speakers/getSpeakers", Auth.CHECKED, req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : store.speakers) {
                JsonObject speaker = element.getAsJsonObject().deepCopy();
                speaker.addProperty("avatarUrl", req.absolute(speaker.get("avatarUrl").getAsString()));
                speaker.addProperty("introAudioUrl", req.absolute(BASE + "/files/speaker/" + speaker.get("no").getAsString() + ".wav"));
                list.add(speaker);
            }
            return ok(list);
        });

        // speakerNo, text, speed (0-100, 50 normal): the URL of the text read aloud
        server.route("/v11/tts/render", Auth.CHECKED, req -> {
            String text = req.param("text");
            if (store.speaker(req.param("speakerNo")) == null) {
                return fail(NOT_FOUND, "发音人不存在");
            }
            if (text == null || text.trim().isEmpty()) {
                return fail(BAD_PARAM, "合成文本不能为空");
            }
            int speed = number(req.param("speed"), 50);
            if (speed < 1 || speed > 100) {
                return fail(BAD_PARAM, "语速错误");
            }
            store.ttsRenders.add(new String[]{req.param("speakerNo"), String.valueOf(speed), text});
            String path = "/files/tts/" + store.nextRenderId() + ".wav";
            // The TTS reply is silence, not the text read aloud. Its length is 0.25 s per trimmed
            // character, scaled by 50/speed. For example, 20 characters at speed 50 give 5 s
            // (40000 samples), and at speed 100 give 2.5 s.
            store.files.put(path, silence(text.trim().length() * 0.25 * 50 / speed));
            return ok(req.absolute(BASE + path));
        });

        // multipart: templateId, bgmId, textExampleId, speakerId, file (the zipped upload and dubbing)
        server.route("/v13/video-preview/render", Auth.USER, req -> {
            JsonObject template = store.template(req.param("templateId"));
            if (template == null) {
                return fail(NOT_FOUND, "模板不存在");
            }
            Store.Render preview = new Store.Render(store.nextRenderId(), req.user, template.get("id").getAsString());
            Map<String, Object> refused = fill(store, req, preview, template);
            if (refused != null) {
                return refused;
            }
            store.previews.put(preview.id, preview);
            return ok(String.valueOf(preview.id));
        });

        server.route("/v11/video-preview/getResult", Auth.USER, req -> {
            Store.Render preview = preview(store, req);
            if (preview == null) {
                return fail(NOT_FOUND, "预览不存在");
            }
            return ok(look(store, req, preview));
        });

        // body {"previewId": id}: the user will see the preview later in the preview list
        server.route("/v11/video-preview/updateShowStatus", Auth.USER, req -> {
            Store.Render preview = preview(store, req);
            if (preview == null) {
                return fail(NOT_FOUND, "预览不存在");
            }
            preview.showStatus = 1;
            return ok(null);
        });

        // relationType: "2" music, "3" example texts
        server.route("/v13/publicCategory/getPublicCategoryList", Auth.CHECKED, req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : store.publicCategories) {
                if (element.getAsJsonObject().get("relationType").getAsString().equals(req.param("relationType"))) {
                    list.add(element.getAsJsonObject());
                }
            }
            return page(req, list);
        });

        // publicCategoryId, or title (a part of it), paged
        server.route("/v13/bgm/queryVideoBgms", Auth.CHECKED, req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject bgm : find(store.bgms, req)) {
                JsonObject copy = bgm.deepCopy();
                copy.remove("seconds");
                copy.addProperty("bgmUrl", req.absolute(BASE + "/files/bgm/" + bgm.get("id").getAsString() + ".wav"));
                list.add(copy);
            }
            return page(req, list);
        });

        server.route("/v13/textExample/queryVideoTextExample", Auth.CHECKED, req -> page(req, find(store.textExamples, req)));

        server.route("/v11/businessAccount/getSelfBusinessAccount", Auth.USER, req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String key : new String[]{TEMPLATE_NUM, EMPLOYEE_NUM}) {
                Map<String, Object> account = new LinkedHashMap<>();
                account.put("payTypeKey", key);
                account.put("balanceAmount", req.user.packages.getOrDefault(key, 0));
                list.add(account);
            }
            return ok(list);
        });

        // multipart: payType ("4" balance, "5" package, "2" WeChat, "1" Alipay), templateId, payClient,
        // clientIp, orderName, bgmId, textExampleId, speakerId, file, cover
        server.route("/v11/buyTemplate", Auth.USER, req -> {
            JsonObject template = store.template(req.param("templateId"));
            if (template == null) {
                return fail(NOT_FOUND, "模板不存在");
            }
            String orderName = req.param("orderName");
            if (orderName == null || orderName.trim().isEmpty()) {
                return fail(BAD_PARAM, "请输入作品名称");
            }
            Store.Render work = new Store.Render(store.nextRenderId(), req.user, template.get("id").getAsString());
            Map<String, Object> refused = fill(store, req, work, template);
            if (refused != null) {
                return refused;
            }
            work.workName = orderName.trim();
            for (BackendServer.Upload upload : req.uploads) {
                if ("cover".equals(upload.name)) {
                    String path = "/files/cover/" + work.id + ".jpg";
                    store.files.put(path, upload.bytes);
                    work.coverUrl = req.absolute(BASE + path);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("workId", String.valueOf(work.id));
            JsonObject goods = new JsonObject();
            goods.addProperty("type", 2);
            goods.addProperty("name", work.workName);
            // the work is made once it is paid
            return pay(store, req, goods, price(store, req.user, template, "template_fee", 1), TEMPLATE_NUM, 1,
                    "购买模板：" + work.templateName, () -> store.works.put(work.id, work), result);
        });

        // multipart: workId, workName, remakeType ("1" or "2"), bgmId, textExampleId, speakerId, file
        server.route("/v11/work/remakeWork", Auth.USER, req -> {
            Store.Render work = null;
            try {
                work = store.works.get(Long.parseLong(req.param("workId")));
            } catch (NumberFormatException e) {
                // not a work id
            }
            if (work == null || work.user != req.user) {
                return fail(NOT_FOUND, "作品不存在");
            }
            if (!"1".equals(req.param("remakeType")) && !"2".equals(req.param("remakeType"))) {
                return fail(BAD_PARAM, "重做类型错误");
            }
            Map<String, Object> refused = fill(store, req, work, store.template(work.templateId));
            if (refused != null) {
                return refused;
            }
            if (req.param("workName") != null && !req.param("workName").trim().isEmpty()) {
                work.workName = req.param("workName").trim();
            }
            work.repeatTimes++;
            work.renderStatus = 1;
            work.looks = 0;
            work.auditStatus = 0;
            work.confirmStatus = 0;
            work.workUrl = null;
            work.watermarkWorkUrl = null;
            work.updateTime = Store.now();
            return ok(null);
        });
    }

    /** A look at a preview (see Store.Render.look()); once rendered, its watermarked video is served. */
    static Store.Render look(Store store, BackendServer.Req req, Store.Render preview) {
        if (preview.look() == 2 && preview.watermarkWorkUrl == null) {
            String path = "/files/preview/" + preview.id + ".mp4";
            // The rendered preview served here is EMPTY_MP4, a file type box with no tracks, so
            // unlike a rendered video it has nothing to play.
            store.files.put(path, EMPTY_MP4);
            preview.watermarkWorkUrl = req.absolute(BASE + path);
        }
        return preview;
    }

    /** The template of the list with what the editor needs: its materials, dubbing and file folder. */
    static JsonObject detail(Store store, BackendServer.Req req, JsonObject template) {
        String id = template.get("id").getAsString();
        JsonObject detail = template.deepCopy();
        detail.addProperty("coverUrl", req.absolute(template.get("coverUrl").getAsString()));
        detail.addProperty("sampleUrl", req.absolute(template.get("sampleUrl").getAsString()));
        JsonObject materials = store.templateMaterials.getAsJsonObject(id);
        if (materials != null) {
            detail.addProperty("name", materials.get("name").getAsString());
            detail.addProperty("version", materials.get("version").getAsString());
            detail.addProperty("metadata", materials.get("metadata").toString());
            detail.addProperty("dubbing", materials.get("dubbing").toString());
            detail.addProperty("templateMaterialResDir", req.absolute(BASE + "/files/template/" + id + "/"));
        }
        Store.Favorite favorite = req.user == null ? null : store.favorite(req.user, id);
        if (favorite != null) {
            detail.addProperty("favoriteId", String.valueOf(favorite.id));
        }
        return detail;
    }

    /**
     * Reads a filled template as the app uploads it (part "file": a zip of upload.json or .txt, the
     * dubbing and the pictures) into a render job; a refusal when it does not fit the template.
     */
    static Map<String, Object> fill(Store store, BackendServer.Req req, Store.Render job, JsonObject template) throws IOException {
        BackendServer.Upload zip = null;
        for (BackendServer.Upload upload : req.uploads) {
            if ("file".equals(upload.name)) {
                zip = upload;
            }
        }
        if (zip == null) {
            return fail(BAD_PARAM, "缺少素材文件");
        }
        Map<String, byte[]> entries = unzip(zip.bytes);
        byte[] uploadJson = entries.containsKey("upload.json") ? entries.get("upload.json") : entries.get("upload.txt");
        byte[] dubbing = entries.containsKey("dubbing.json") ? entries.get("dubbing.json") : entries.get("dubbing.txt");
        if (uploadJson == null) {
            return fail(BAD_PARAM, "素材文件不完整");
        }
        JsonObject materials = store.templateMaterials.getAsJsonObject(job.templateId);
        Map<String, JsonObject> slots = new HashMap<>();
        for (JsonElement element : materials.getAsJsonObject("metadata").getAsJsonArray("materials")) {
            slots.put(element.getAsJsonObject().get("source").getAsString(), element.getAsJsonObject());
        }
        Map<String, String> texts = new LinkedHashMap<>();
        JsonElement items = JsonParser.parseString(new String(uploadJson, StandardCharsets.UTF_8)).getAsJsonObject().get("items");
        if (items != null && items.isJsonArray()) {
            for (JsonElement element : items.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                JsonObject slot = slots.get(item.get("source").getAsString());
                String resource = item.has("resource") && !item.get("resource").isJsonNull() ? item.get("resource").getAsString() : "";
                if (slot == null) {
                    return fail(BAD_PARAM, "素材与模板不符");
                }
                if ("text".equals(slot.get("type").getAsString())) {
                    if (slot.has("max") && resource.length() > Integer.parseInt(slot.get("max").getAsString())) {
                        return fail(BAD_PARAM, "文字超出长度");
                    }
                    texts.put(item.get("source").getAsString(), resource);
                } else if (!entries.containsKey(resource)) {
                    return fail(BAD_PARAM, "缺少图片素材");
                }
            }
        }
        String speakerId = req.param("speakerId");
        if (speakerId != null && store.speaker(speakerId) == null) {
            return fail(NOT_FOUND, "发音人不存在");
        }
        JsonObject bgm = find(store.bgms, "id", req.param("bgmId"));
        if (req.param("bgmId") != null && bgm == null) {
            return fail(NOT_FOUND, "背景音乐不存在");
        }
        if (req.param("textExampleId") != null && find(store.textExamples, "id", req.param("textExampleId")) == null) {
            return fail(NOT_FOUND, "文本范例不存在");
        }
        job.texts.clear();
        job.texts.putAll(texts);
        job.speakerId = speakerId;
        job.bgmId = req.param("bgmId");
        job.bgmTitle = bgm == null ? null : bgm.get("title").getAsString();
        job.textExampleId = req.param("textExampleId");
        job.templateName = template.get("title").getAsString();
        job.workName = job.templateName;
        if (job.coverUrl == null) {
            job.coverUrl = req.absolute(template.get("coverUrl").getAsString());
        }
        job.metadata = materials.get("metadata").toString();
        job.dubbing = dubbing == null ? materials.get("dubbing").toString() : new String(dubbing, StandardCharsets.UTF_8);
        job.templateMaterialResDir = req.absolute(BASE + "/files/template/" + job.templateId + "/");
        job.tempDescription = template.get("description").getAsString();
        job.duration = template.get("duration").getAsInt();
        job.version = materials.get("version").getAsString();
        job.templatePrice = template.get("activityPrice").getAsDouble();
        String path = "/files/resource/" + job.id + ".zip";
        store.files.put(path, zip.bytes);
        job.resourceUrl = req.absolute(BASE + path);
        return null;
    }

    /**
     * What the user pays in fen for count of the goods (a template, or an employee package a
     * number) after the partner's last discount of the fee type (a percentage), rounded to the fen
     * as the pay dialogs show it (PreViewDetailActivity, SetEmpVideoActivity, UserVideoDetailActivity).
     */
    static int price(Store store, Store.User user, JsonObject goods, String feeType, int count) {
        double price = goods.get("activityPrice").getAsDouble();
        double discountRate = 0;
        JsonObject partner = store.partnerOf(user);
        if (partner != null) {
            for (JsonElement element : partner.getAsJsonArray("partnerDiscounts")) {
                JsonObject discount = element.getAsJsonObject();
                if (feeType.equals(discount.get("feeType").getAsString())) {
                    discountRate = discount.get("discountRate").getAsDouble();
                }
            }
        }
        double shown = discountRate > 0 ? count * (price * (discountRate / 100) / 100.0) : count * (price / 100.0);
        String yuan = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(shown);
        return new BigDecimal(yuan).movePointRight(2).intValueExact();
    }

    /**
     * Pays for what the user buys by the payType asked ("4" balance, "5" count of the package
     * packageKey, "2" WeChat, "1" Alipay); bought runs once it is paid, for a channel when the
     * channel reports the order paid (Store.pay). The reply has result, or the order to pay.
     */
    static Map<String, Object> pay(Store store, BackendServer.Req req, JsonObject goods, int price, String packageKey,
                                   int count, String description, Runnable bought, Object result) {
        String payType = req.param("payType");
        if ("4".equals(payType)) {
            if (req.user.balance < price) {
                return fail(NO_BALANCE, "余额不足，请充值");
            }
            req.user.balance -= price;
            store.financials.computeIfAbsent(req.user.id, id -> new ArrayList<>())
                    .add(new Store.Financial(description, Store.now(), -price));
        } else if ("5".equals(payType)) {
            int left = req.user.packages.getOrDefault(packageKey, 0);
            if (left < count) {
                return fail(NO_PACKAGE, "套餐已用完，请增加套餐");
            }
            req.user.packages.put(packageKey, left - count);
        } else if ("2".equals(payType) || "1".equals(payType)) {
            JsonObject ordered = goods.deepCopy();
            ordered.addProperty("activityPrice", price);
            Store.Order order = store.order(req.user, ordered);
            if (order.paid) {
                bought.run();
            } else {
                order.onPaid = bought;
            }
            return ok(CenterApi.payment(order, "2".equals(payType) ? "wxpay" : "alipay"));
        } else {
            return fail(BAD_PARAM, "不支持的支付方式");
        }
        bought.run();
        return ok(result);
    }

    static Store.Render preview(Store store, BackendServer.Req req) {
        try {
            Store.Render preview = store.previews.get(Long.parseLong(req.param("previewId")));
            return preview != null && preview.user == req.user ? preview : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The items of a public category (publicCategoryId), or those whose title holds the title given. */
    private static List<JsonObject> find(Iterable<JsonElement> items, BackendServer.Req req) {
        String categoryId = req.param("publicCategoryId");
        String title = req.param("title");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (categoryId != null && !categoryId.equals(item.get("publicCategoryId").getAsString())) {
                continue;
            }
            if (title != null && !item.get("title").getAsString().contains(title.trim())) {
                continue;
            }
            list.add(item);
        }
        return list;
    }

    private static JsonObject find(Iterable<JsonElement> items, String key, String value) {
        for (JsonElement element : items) {
            if (value != null && element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static Map<String, Object> page(BackendServer.Req req, List<?> list) {
        int pageNo = number(req.param("pageNo"), 1);
        int pageSize = number(req.param("pageSize"), 20);
        if (pageNo < 1 || pageSize < 1) {
            return fail(BAD_PARAM, "分页参数错误");
        }
        int from = (int) Math.min((long) (pageNo - 1) * pageSize, list.size());
        Map<String, Object> reply = ok(list.subList(from, Math.min(from + pageSize, list.size())));
        reply.put("totalCount", list.size());
        return reply;
    }

    private static Map<String, byte[]> unzip(byte[] bytes) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                String name = entry.getName();
                entries.put(name.substring(name.lastIndexOf('/') + 1), out.toByteArray());
            }
        }
        return entries;
    }

    /** A WAV file of silence (8 kHz, 8 bit, mono). */
    static byte[] silence(double seconds) {
        int samples = (int) Math.max(1, seconds * RATE);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 128);
        }
        return wav.array();
    }

    /** The renderer's video: an MP4 file type box and nothing else. */
    static final byte[] EMPTY_MP4 = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};

    private static int number(String value, int otherwise) {
        try {
            return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
