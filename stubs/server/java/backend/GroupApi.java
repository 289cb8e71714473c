/*
 * The backend replacement's paths for a business's own info (see BackendServer): submitting or
 * changing it with its qualification pictures (a multipart form; each submission goes back to
 * review), and reading it with its partner and review state.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static backend.BackendServer.Auth;
import static backend.BackendServer.BAD_PARAM;
import static backend.BackendServer.BASE;
import static backend.BackendServer.NOT_FOUND;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

public class GroupApi {
    /** A business name another business already uses. */
    static final String NAME_TAKEN = "0037";

    static void register(BackendServer server) {
        final Store store = server.store;

        // form: name, contactName, industry, and the pictures as "files"
        server.route("/v11/persons/uploadQualification", Auth.USER, req -> {
            String name = req.param("name");
            String contactName = req.param("contactName");
            String industry = req.param("industry");
            if (name == null || name.trim().isEmpty() || contactName == null || contactName.trim().isEmpty()
                    || industry == null || !industry.matches("\\d+")) {
                return fail(BAD_PARAM, "请填写商户名称、联系人和行业");
            }
            for (Map.Entry<String, Store.Group> other : store.groups.entrySet()) {
                if (!other.getKey().equals(req.user.id) && other.getValue().name.equals(name.trim())) {
                    return fail(NAME_TAKEN, "商户名称已经存在，请更换商户名称！");
                }
            }
            Store.Group group = store.groups.computeIfAbsent(req.user.id, id -> new Store.Group());
            if (group.createTime == null) {
                group.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            }
            group.name = name.trim();
            group.contactName = contactName.trim();
            group.industry = Integer.parseInt(industry);
            group.auditStatus = 0;
            group.qualification.clear();
            int n = 0;
            for (BackendServer.Upload upload : req.uploads) {
                if ("files".equals(upload.name)) {
                    String path = "/files/qualification/" + req.user.id + "/" + System.currentTimeMillis() + "-" + (n++)
                            + upload.filename.replaceAll("[^A-Za-z0-9._-]", "");
                    store.files.put(path, upload.bytes);
                    group.qualification.add(req.absolute(BASE + path));
                }
            }
            req.user.updatedGroup = true;
            return ok(null);
        });

        server.route("/v11/persons/getGroup", Auth.USER, req -> {
            Store.Group group = store.groups.get(req.user.id);
            if (group == null) {
                return fail(NOT_FOUND, "请先补充商户信息");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("name", group.name);
            result.put("contactName", group.contactName);
            result.put("contactPhone", req.user.phoneNo);
            result.put("partnerName", store.partnerOf(req.user) == null ? "" : store.partnerOf(req.user).get("name").getAsString());
            result.put("createTime", group.createTime);
            result.put("industry", group.industry);
            result.put("auditDesc", group.auditDesc);
            result.put("auditStatus", group.auditStatus);
            result.put("qualification", String.join(",", group.qualification));
            // a business without a partner may still choose one
            result.put("allowChangePartner", store.partnerOf(req.user) == null);
            return ok(result);
        });
    }

    /**
     * The operator's review, for tests: the business info of a user (by phone number) that waits
     * for review is approved, or rejected for the reason given.
     */
    public static void audit(BackendServer server, String phoneNo, boolean approved, String reason) {
        synchronized (server.store) {
            Store.User user = server.store.usersByPhone.get(phoneNo);
            Store.Group group = user == null ? null : server.store.groups.get(user.id);
            if (group != null && group.auditStatus < 2) {
                group.auditStatus = approved ? 2 : 3;
                group.auditDesc = approved ? null : reason;
            }
        }
    }
}
