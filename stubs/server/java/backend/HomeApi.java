/*
 * The backend replacement's paths for the home screen (see BackendServer): the home page's banners
 * and category rows, the template list (filtered, ordered and paged), and the activity pop-ups,
 * each shown to a user until it has been marked shown maxShowTimes times.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.Auth;
import static backend.BackendServer.BAD_PARAM;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

class HomeApi {
    /** Templates in one category row of the home page. */
    private static final int ROW_SIZE = 6;

    static void register(BackendServer server) {
        final Store store = server.store;

        server.route("/v11/home/getHomeInfo", Auth.CHECKED, req -> {
            List<JsonObject> banners = new ArrayList<>();
            for (JsonElement element : store.banners) {
                JsonObject banner = element.getAsJsonObject().deepCopy();
                banner.addProperty("picUrl", req.absolute(banner.get("picUrl").getAsString()));
                banner.addProperty("linkUrl", req.absolute(banner.get("linkUrl").getAsString()));
                banners.add(banner);
            }
            // one row per category that has templates, the most used first
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonElement element : store.categories) {
                JsonObject category = element.getAsJsonObject();
                List<JsonObject> list = templates(store, req, category.get("id").getAsString(), null, null, "2");
                if (!list.isEmpty()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", category.get("id").getAsLong());
                    row.put("name", category.get("name").getAsString());
                    row.put("templateList", list.subList(0, Math.min(ROW_SIZE, list.size())));
                    rows.add(row);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("bannerList", banners);
            result.put("categoryList", rows);
            return ok(result);
        });

        // order: "2" the most used first, "1" the newest first, else the seed's order
        server.route("/v11/template/getTemplate", Auth.CHECKED, req -> {
            List<JsonObject> list = templates(store, req, req.param("categoryId"), req.param("lableId"),
                    req.param("industryId"), req.param("order"));
            return EditorApi.page(req, list);
        });

        server.route("/v16/activity/queryActivityPopups", Auth.USER, req -> {
            List<Map<String, Object>> popups = new ArrayList<>();
            for (JsonElement element : store.popups) {
                JsonObject popup = element.getAsJsonObject();
                String id = popup.get("id").getAsString();
                if (req.user.popupShows.getOrDefault(id, 0) < popup.get("maxShowTimes").getAsInt()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", id);
                    item.put("activityName", popup.get("activityName").getAsString());
                    item.put("picUrl", req.absolute(popup.get("picUrl").getAsString()));
                    item.put("linkUrl", req.absolute(popup.get("linkUrl").getAsString()));
                    item.put("type", popup.get("type").getAsString());
                    item.put("extId", popup.get("extId").getAsString());
                    popups.add(item);
                }
            }
            Map<String, Object> reply = ok(popups);
            reply.put("totalCount", popups.size());
            return reply;
        });

        // body {"activityIds":[id, ...]}: each known pop-up counts one more showing to the user
        server.route("/v16/activity/batchAddShowTimes", Auth.USER, req -> {
            JsonElement ids = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject().get("activityIds") : null;
            if (ids == null || !ids.isJsonArray()) {
                return fail(BAD_PARAM, "activityIds不能为空");
            }
            for (JsonElement id : ids.getAsJsonArray()) {
                for (JsonElement popup : store.popups) {
                    if (popup.getAsJsonObject().get("id").getAsString().equals(id.getAsString())) {
                        req.user.popupShows.merge(id.getAsString(), 1, Integer::sum);
                    }
                }
            }
            return ok(null);
        });
    }

    /** The seed's templates that match the filters, in the asked order; a blank or -1 filter is not applied. */
    static List<JsonObject> templates(Store store, BackendServer.Req req, String categoryId, String lableId,
                                      String industryId, String order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : store.templates) {
            JsonObject template = element.getAsJsonObject();
            if (given(categoryId) && !template.get("categoryId").getAsString().equals(categoryId)) {
                continue;
            }
            if (given(lableId) && !contains(template, "lableIds", lableId)) {
                continue;
            }
            // a template without industries suits every industry
            if (given(industryId) && template.getAsJsonArray("industryIds").size() > 0
                    && !contains(template, "industryIds", industryId)) {
                continue;
            }
            JsonObject copy = template.deepCopy();
            copy.addProperty("coverUrl", req.absolute(template.get("coverUrl").getAsString()));
            copy.addProperty("sampleUrl", req.absolute(template.get("sampleUrl").getAsString()));
            list.add(copy);
        }
        if ("2".equals(order)) {
            list.sort(Comparator.comparingInt((JsonObject t) -> t.get("renderTotalCount").getAsInt()).reversed());
        } else if ("1".equals(order)) {
            list.sort(Comparator.comparing((JsonObject t) -> t.get("createTime").getAsString()).reversed());
        }
        return list;
    }

    private static boolean given(String id) {
        return id != null && !id.isEmpty() && !"-1".equals(id);
    }

    private static boolean contains(JsonObject template, String key, String id) {
        for (JsonElement element : template.getAsJsonArray(key)) {
            if (element.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
