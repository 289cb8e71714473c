/*
 * The backend replacement's paths for the search screen (see BackendServer): the hot tags, and
 * the categories, industries, tags and templates whose names contain a keyword.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.Auth;
import static backend.BackendServer.BAD_PARAM;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

class SearchApi {

    static void register(BackendServer server) {
        final Store store = server.store;

        server.route("/v11/tag/getTags", Auth.CHECKED, req -> ok(store.tags));

        server.route("/v14/category/getCategoryAndTemplate", Auth.CHECKED, req -> {
            String name = req.param("name");
            if (name == null || name.trim().isEmpty()) {
                return fail(BAD_PARAM, "请输入搜索内容");
            }
            String keyword = name.trim();
            List<Map<String, Object>> categories = new ArrayList<>();
            for (JsonElement element : store.categories) {
                matching(categories, element.getAsJsonObject(), "name", keyword);
            }
            List<Map<String, Object>> industries = new ArrayList<>();
            for (String pair : store.config.get("vrsp_industry").getAsString().split(",")) {
                String[] idAndName = pair.replace("\"", "").split(":");
                if (idAndName[1].contains(keyword)) {
                    industries.add(item(idAndName[0], "name", idAndName[1]));
                }
            }
            List<Map<String, Object>> tags = new ArrayList<>();
            for (JsonElement element : store.tags) {
                matching(tags, element.getAsJsonObject(), "name", keyword);
            }
            List<Map<String, Object>> templates = new ArrayList<>();
            for (JsonElement element : store.templates) {
                matching(templates, element.getAsJsonObject(), "title", keyword);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("categoryList", categories);
            result.put("industryList", industries);
            result.put("tagsList", tags);
            result.put("templateList", templates);
            return ok(result);
        });
    }

    private static void matching(List<Map<String, Object>> list, JsonObject object, String key, String keyword) {
        String text = object.get(key).getAsString();
        if (text.contains(keyword)) {
            list.add(item(object.get("id").getAsString(), key, text));
        }
    }

    private static Map<String, Object> item(String id, String key, String text) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put(key, text);
        return item;
    }
}
