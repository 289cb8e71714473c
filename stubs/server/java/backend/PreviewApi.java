/*
 * The backend replacement's paths for the user's preview list (see BackendServer): the previews
 * the user chose to see later (EditorApi's updateShowStatus), newest first and paged, each looked
 * at as the renderer's poll does (EditorApi.look); deleting one or several; rendering a failed one
 * (renderStatus 3, which the stand-in renderer reaches only when a test sets it) again from the
 * materials it was made with.
 */
package backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.Auth;
import static backend.BackendServer.BAD_PARAM;
import static backend.BackendServer.NOT_FOUND;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

class PreviewApi {

    static void register(BackendServer server) {
        final Store store = server.store;

        server.route("/v11/video-preview/queryVideoPreviews", Auth.USER, req -> {
            List<Store.Render> list = new ArrayList<>();
            for (Store.Render preview : store.previews.values()) {
                if (preview.user == req.user && preview.showStatus == 1) {
                    list.add(0, EditorApi.look(store, req, preview));
                }
            }
            return EditorApi.page(req, list);
        });

        // body {"previewId": id}
        server.route("/v11/video-preview/deleteVideoPreview", Auth.USER, req -> {
            Store.Render preview = EditorApi.preview(store, req);
            if (preview == null) {
                return fail(NOT_FOUND, "预览不存在");
            }
            store.previews.remove(preview.id);
            return ok(null);
        });

        // body {"ids": [id, ...]}: all are deleted, or none when one is not the user's
        server.route("/v14/video-preview/deleteBatchVideoPreview", Auth.USER, req -> {
            JsonElement ids = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject().get("ids") : null;
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
                return fail(BAD_PARAM, "请选择要删除的预览");
            }
            List<Long> found = new ArrayList<>();
            for (JsonElement id : ids.getAsJsonArray()) {
                Store.Render preview = id.isJsonPrimitive() && id.getAsString().matches("\\d+")
                        ? store.previews.get(id.getAsLong()) : null;
                if (preview == null || preview.user != req.user) {
                    return fail(NOT_FOUND, "预览不存在");
                }
                found.add(preview.id);
            }
            store.previews.keySet().removeAll(found);
            return ok(null);
        });

        // body {"previewId": id}: the renderer takes a failed preview again
        server.route("/v14/video-preview/retryWorkPreview", Auth.USER, req -> {
            Store.Render preview = EditorApi.preview(store, req);
            if (preview == null) {
                return fail(NOT_FOUND, "预览不存在");
            }
            if (preview.renderStatus != 3) {
                return fail(BAD_PARAM, "预览未合成失败，无需重新合成");
            }
            preview.renderStatus = 1;
            preview.looks = 0;
            preview.watermarkWorkUrl = null;
            preview.updateTime = Store.now();
            return ok(null);
        });
    }
}
