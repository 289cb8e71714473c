/*
 * The backend replacement's paths for a user's favourite templates (see BackendServer): adding one
 * (its favourite id back), cancelling it by that id, and the list, newest first and paged. The
 * template detail names the user's favourite id of a template (EditorApi.detail).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.Auth;
import static backend.BackendServer.BAD_PARAM;
import static backend.BackendServer.NOT_FOUND;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

class FavoriteApi {

    static void register(BackendServer server) {
        final Store store = server.store;

        // body {"templateId"}
        server.route("/v11/work/addFavorite", Auth.USER, req -> {
            String templateId = req.param("templateId");
            if (templateId == null || store.template(templateId) == null) {
                return fail(NOT_FOUND, "模板不存在");
            }
            Store.Favorite favorite = store.favorite(req.user, templateId);
            if (favorite == null) {
                favorite = new Store.Favorite(store.nextFavoriteId++, templateId);
                store.favoritesOf(req.user).add(favorite);
            }
            return ok(favorite.id);
        });

        // body {"id"}: a favourite id from addFavorite or the template detail
        server.route("/v11/work/cancelFavorite", Auth.USER, req -> {
            String id = req.param("id");
            if (!store.favoritesOf(req.user).removeIf(favorite -> String.valueOf(favorite.id).equals(id))) {
                return fail(NOT_FOUND, "收藏不存在");
            }
            return ok(null);
        });

        server.route("/v11/work/getFavorite", Auth.USER, req -> {
            int pageNo = number(req.param("pageNo"), 1);
            int pageSize = number(req.param("pageSize"), 20);
            if (pageNo < 1 || pageSize < 1) {
                return fail(BAD_PARAM, "分页参数错误");
            }
            List<JsonObject> list = new ArrayList<>();
            for (Store.Favorite favorite : store.favoritesOf(req.user)) {
                JsonObject template = store.template(favorite.templateId).deepCopy();
                template.addProperty("coverUrl", req.absolute(template.get("coverUrl").getAsString()));
                template.addProperty("sampleUrl", req.absolute(template.get("sampleUrl").getAsString()));
                list.add(0, template);
            }
            int from = (int) Math.min((long) (pageNo - 1) * pageSize, list.size());
            Map<String, Object> reply = ok(list.subList(from, Math.min(from + pageSize, list.size())));
            reply.put("totalCount", list.size());
            return reply;
        });
    }

    private static int number(String value, int otherwise) {
        try {
            return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
