/*
 * The backend replacement's paths for a business's works (see BackendServer): the works list by
 * render or audit state, one work's detail, confirming a rendered work (it then goes to audit),
 * renaming, retrying a failed render, the templates recommended beside a work, setting a work as
 * the video ring of employees' numbers, and buying employee packages (the video ring service for
 * numbers that have not ordered it; balance, package or a payment channel).
 * Works are the ones EditorApi's buyTemplate makes (Store.works). The renderer (Store.Render.look)
 * reports a work rendered on a later look at the making list or the detail. The audit and the
 * operator's ring platform are stand-ins: a test's own call audits a work (audit) or makes its
 * render fail (renderFails); a number's ring is set on a later look at the employee once its work
 * is approved (ring).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.Auth;
import static backend.BackendServer.BAD_PARAM;
import static backend.BackendServer.BASE;
import static backend.BackendServer.NOT_FOUND;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

public class WorkApi {
    /** Templates recommended beside a work. */
    private static final int RECOMMENDED = 6;

    static void register(BackendServer server) {
        final Store store = server.store;

        // renderStatus "2" rendered, "1" not rendered (making or failed); or audisStatus 1, 2, 3; newest first
        server.route("/v11/work/getWorks", Auth.USER, req -> {
            String renderStatus = req.param("renderStatus");
            String auditStatus = req.param("audisStatus");
            List<Store.Render> list = new ArrayList<>();
            for (Store.Render work : store.works.values()) {
                if (work.user != req.user) {
                    continue;
                }
                if ("1".equals(renderStatus)) {
                    look(store, req, work);
                }
                if (renderStatus != null && ("2".equals(renderStatus) ? work.renderStatus != 2 : work.renderStatus == 2)) {
                    continue;
                }
                if (auditStatus != null && !auditStatus.equals(String.valueOf(work.auditStatus))) {
                    continue;
                }
                list.add(0, work);
            }
            Map<String, Object> reply = EditorApi.page(req, list);
            // an empty page has no result, which the list shows as empty
            if (Collections.emptyList().equals(reply.get("result"))) {
                reply.remove("result");
            }
            return reply;
        });

        server.route("/v11/work/getWorkDetail", Auth.USER, req -> {
            Store.Render work = work(store, req);
            if (work == null) {
                return fail(NOT_FOUND, "作品不存在");
            }
            look(store, req, work);
            return ok(work);
        });

        // body {"workId"}: the user is content with the rendered work, which then goes to audit
        server.route("/v11/work/confirmWork", Auth.USER, req -> {
            Store.Render work = work(store, req);
            if (work == null) {
                return fail(NOT_FOUND, "作品不存在");
            }
            if (work.confirmStatus != 1) {
                return fail(BAD_PARAM, work.confirmStatus == 0 ? "作品还在制作中" : "作品已确认");
            }
            work.confirmStatus = 2;
            work.auditStatus = 1;
            work.updateTime = Store.now();
            return ok(null);
        });

        // body {"name","workId"}
        server.route("/v11/work/updateWorkName", Auth.USER, req -> {
            Store.Render work = work(store, req);
            String name = req.param("name");
            if (work == null) {
                return fail(NOT_FOUND, "作品不存在");
            }
            if (name == null || name.trim().isEmpty() || name.trim().length() > 20) {
                return fail(BAD_PARAM, "请输入20字以内的作品名称");
            }
            work.workName = name.trim();
            work.updateTime = Store.now();
            return ok(null);
        });

        // body {"workId"}: a failed render is made again
        server.route("/v11/work/retryWork", Auth.USER, req -> {
            Store.Render work = work(store, req);
            if (work == null) {
                return fail(NOT_FOUND, "作品不存在");
            }
            if (work.renderStatus != 3) {
                return fail(BAD_PARAM, "作品没有合成失败");
            }
            work.renderStatus = 1;
            work.looks = 0;
            work.updateTime = Store.now();
            return ok(null);
        });

        // templateId: the templates of its category first, then the others, the most used first
        server.route("/v14/template/getRecommendTemplates", Auth.CHECKED, req -> {
            String templateId = req.param("templateId");
            JsonObject template = templateId == null ? null : store.template(templateId);
            String categoryId = template == null ? null : template.get("categoryId").getAsString();
            List<JsonObject> list = HomeApi.templates(store, req, null, null, null, "2");
            list.removeIf(each -> each.get("id").getAsString().equals(templateId));
            list.sort(Comparator.comparing((JsonObject each) -> !each.get("categoryId").getAsString().equals(categoryId)));
            return ok(list.subList(0, Math.min(RECOMMENDED, list.size())));
        });

        // body {"workId", "employeeIds":[id, ...]}: numbers that have ordered the video ring service
        server.route("/v11/employee/setEmployees", Auth.USER, req -> {
            Store.Render work = work(store, req);
            Map<String, Object> refused = refuse(work);
            if (refused != null) {
                return refused;
            }
            List<Store.Employee> employees = new ArrayList<>();
            refused = employees(store, req, "employeeIds", employees);
            if (refused != null) {
                return refused;
            }
            for (Store.Employee employee : employees) {
                if (employee.businessStatus != 2) {
                    return fail(BAD_PARAM, employee.name + "未订购视频彩铃");
                }
            }
            for (Store.Employee employee : employees) {
                set(employee, work);
            }
            return ok(null);
        });

        // body {workId, packageId, payType ("4" balance, "5" package, "2" WeChat, "1" Alipay), payClient,
        // clientIp, "ids":[employee id, ...]}: orders the service for the numbers and sets the work
        server.route("/v11/buyEmployeePackage", Auth.USER, req -> {
            Store.Render work = work(store, req);
            Map<String, Object> refused = refuse(work);
            if (refused != null) {
                return refused;
            }
            JsonObject goods = req.param("packageId") == null ? null : store.goods(req.param("packageId"), 3);
            if (goods == null) {
                return fail(NOT_FOUND, "员工套餐不存在");
            }
            List<Store.Employee> employees = new ArrayList<>();
            refused = employees(store, req, "ids", employees);
            if (refused != null) {
                return refused;
            }
            Runnable order = () -> {
                for (Store.Employee employee : employees) {
                    employee.businessStatus = 2;
                    employee.dueTime = due(employee.dueTime, goods.get("months").getAsInt());
                    set(employee, work);
                }
            };
            return EditorApi.pay(store, req, goods, EditorApi.price(store, req.user, goods, "employee_package_fee", employees.size()),
                    EditorApi.EMPLOYEE_NUM, employees.size(), "购买员工套餐：" + goods.get("name").getAsString(), order, null);
        });
    }

    /** The audit, for tests: a work in review is approved, or rejected for the reason given. */
    public static void audit(BackendServer server, long workId, boolean approved, String reason) {
        synchronized (server.store) {
            Store.Render work = server.store.works.get(workId);
            if (work != null && work.auditStatus == 1) {
                work.auditStatus = approved ? 2 : 3;
                work.auditDesc = approved ? null : reason;
                work.updateTime = Store.now();
            }
        }
    }

    /** The renderer, for tests: a work being made fails. */
    public static void renderFails(BackendServer server, long workId) {
        synchronized (server.store) {
            Store.Render work = server.store.works.get(workId);
            if (work != null && work.renderStatus == 1) {
                work.renderStatus = 3;
            }
        }
    }

    /**
     * The ring platform looks at a number being set: it waits for the work's audit (4), then sets
     * the approved work on the second look (1, then 2); a rejected work fails the setting (3).
     */
    static void ring(Store.Employee employee) {
        if (employee.setWork == null || (employee.setStatus != 1 && employee.setStatus != 4)) {
            return;
        }
        Store.Render work = employee.setWork;
        if (work.auditStatus == 3) {
            employee.setStatus = 3;
            employee.setRetDesc = "作品审核未通过：" + work.auditDesc;
        } else if (work.auditStatus != 2) {
            employee.setStatus = 4;
        } else if (employee.setStatus == 4) {
            employee.setStatus = 1;
            employee.setLooks = 0;
        } else if (++employee.setLooks >= 2) {
            employee.setStatus = 2;
        }
    }

    /** The renderer's look at a work; once rendered its videos are served and it waits for the user's confirmation. */
    private static void look(Store store, BackendServer.Req req, Store.Render work) {
        if (work.look() == 2 && work.workUrl == null) {
            String path = "/files/work/" + work.id + ".mp4";
            store.files.put(path, EditorApi.EMPTY_MP4);
            store.files.put("/files/work/" + work.id + "_wm.mp4", EditorApi.EMPTY_MP4);
            work.workUrl = req.absolute(BASE + path);
            work.watermarkWorkUrl = req.absolute(BASE + "/files/work/" + work.id + "_wm.mp4");
            work.confirmStatus = 1;
        }
    }

    private static void set(Store.Employee employee, Store.Render work) {
        employee.setWork = work;
        employee.setStatus = work.auditStatus == 2 ? 1 : 4;
        employee.setLooks = 0;
        employee.setRetDesc = null;
    }

    /** Why a work can't be set as a ring, or null: it must be the user's, confirmed and not rejected. */
    private static Map<String, Object> refuse(Store.Render work) {
        if (work == null) {
            return fail(NOT_FOUND, "作品不存在");
        }
        if (work.confirmStatus != 2 || work.auditStatus == 0) {
            return fail(BAD_PARAM, "请先确认作品");
        }
        if (work.auditStatus == 3) {
            return fail(BAD_PARAM, "作品审核未通过，请修改后再设置");
        }
        return null;
    }

    /** The user's confirmed employees of a JSON id list, each once; a refusal when one is not. */
    private static Map<String, Object> employees(Store store, BackendServer.Req req, String key, List<Store.Employee> employees) {
        JsonElement ids = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject().get(key) : null;
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return fail(BAD_PARAM, "请选择员工");
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            Store.Employee employee = null;
            for (Store.Employee each : store.employeesOf(req.user)) {
                if (!id.isJsonNull() && each.id.equals(id.getAsString())) {
                    employee = each;
                }
            }
            if (employee == null) {
                return fail(NOT_FOUND, "员工不存在");
            }
            if (employee.phoneStatus != 2) {
                return fail(BAD_PARAM, employee.name + "还未确认");
            }
            if (!employees.contains(employee)) {
                employees.add(employee);
            }
        }
        return null;
    }

    private static Store.Render work(Store store, BackendServer.Req req) {
        try {
            Store.Render work = store.works.get(Long.parseLong(req.param("workId")));
            return work != null && work.user == req.user ? work : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The service's end after some more months, counted from its current end while that is to come. */
    private static String due(String dueTime, int months) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        if (dueTime != null && dueTime.compareTo(Store.now()) > 0) {
            try {
                calendar.setTime(format.parse(dueTime));
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        calendar.add(Calendar.MONTH, months);
        return format.format(calendar.getTime());
    }
}
