/*
 * The backend replacement's paths for the classification tab (see BackendServer): the template
 * categories of a category group (the tabs) and the industries (the filter row), from the seed.
 * The tab's templates come from /v11/template/getTemplate (HomeApi).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.Auth;
import static backend.BackendServer.BAD_PARAM;
import static backend.BackendServer.NOT_FOUND;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

class CategoryApi {
    /** The one category group of the seed: the classification tab's categories. */
    static final String CLASS_GROUP = "class_group";

    static void register(BackendServer server) {
        final Store store = server.store;

        server.route("/v11/category/getCategory", Auth.CHECKED, req -> {
            String code = req.param("code");
            if (code == null || code.trim().isEmpty()) {
                return fail(BAD_PARAM, "分类组不能为空");
            }
            if (!CLASS_GROUP.equals(code.trim())) {
                return fail(NOT_FOUND, "分类组不存在");
            }
            return ok(store.categories);
        });

        // the industries of the config ("id":"name", ...), in its order
        server.route("/v11/industry/findList", Auth.CHECKED, req -> {
            JsonObject industries = JsonParser.parseString("{" + store.config.get("vrsp_industry").getAsString() + "}").getAsJsonObject();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, JsonElement> industry : industries.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", industry.getKey());
                item.put("name", industry.getValue().getAsString());
                list.add(item);
            }
            return ok(list);
        });
    }
}
