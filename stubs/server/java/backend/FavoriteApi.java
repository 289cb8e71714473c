/*
 * The backend replacement's paths for a user's favourite templates (see BackendServer): adding one
 * (its favourite id back), cancelling it by that id, and the list, newest first and paged. The
 * template detail names the user's favourite id of a template (EditorApi.detail).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.Auth;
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
            List<JsonObject> list = new ArrayList<>();
            for (Store.Favorite favorite : store.favoritesOf(req.user)) {
                JsonObject template = store.template(favorite.templateId).deepCopy();
                template.addProperty("coverUrl", req.absolute(template.get("coverUrl").getAsString()));
                template.addProperty("sampleUrl", req.absolute(template.get("sampleUrl").getAsString()));
                list.add(0, template);
            }
            return EditorApi.page(req, list);
        });
    }
}
