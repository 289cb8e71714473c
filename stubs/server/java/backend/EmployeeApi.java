/*
 * The backend replacement's paths for a business's employee numbers (see BackendServer): the list
 * (filtered by setting state, paged, newest first), one employee's details, adding numbers one by
 * one or as a list, resending the confirmation SMS, deleting (a confirmed employee only with the
 * code sent to the business's contact) and resetting failed settings.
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
import static backend.BackendServer.NOT_FOUND;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

class EmployeeApi {
    /** A number that is already an employee of the business. */
    static final String EXISTS = "0040";
    /** The confirmation SMS can be sent again this long after the last one. */
    static final long RESEND_MILLIS = 60 * 1000;

    static void register(BackendServer server) {
        final Store store = server.store;

        server.route("/v11/employee/getEmployees", Auth.USER, req -> {
            String setStatus = req.param("setStatus");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Employee employee : store.employeesOf(req.user)) {
                if (setStatus == null || setStatus.isEmpty() || setStatus.equals(String.valueOf(employee.setStatus))) {
                    list.add(0, row(employee));
                }
            }
            return EditorApi.page(req, list);
        });

        server.route("/v11/employee/getEmployeeById", Auth.USER, req -> {
            Store.Employee employee = byId(store, req.user, req.param("employeeId"));
            if (employee == null) {
                return fail(NOT_FOUND, "员工不存在");
            }
            Map<String, Object> result = row(employee);
            result.put("createTime", employee.createTime);
            result.put("reSendConfirmSmsStatus", employee.phoneStatus < 2
                    && System.currentTimeMillis() - employee.confirmSmsAt >= RESEND_MILLIS ? "1" : "0");
            result.put("setRetDesc", employee.setRetDesc);
            result.put("setWorkName", employee.setWork == null ? null : employee.setWork.workName);
            result.put("coverUrl", employee.setWork == null ? null : employee.setWork.coverUrl);
            result.put("dueTime", employee.dueTime);
            result.put("expiredStatus", employee.dueTime != null && employee.dueTime.compareTo(Store.now()) < 0 ? "1" : "0");
            return ok(result);
        });

        // body {"name","phoneNo"}
        server.route("/v11/employee/addSingleEmployee", Auth.USER, req -> {
            String name = req.param("name");
            String phoneNo = req.param("phoneNo");
            Map<String, Object> refused = refuse(store, req.user, name, phoneNo, new ArrayList<>());
            if (refused != null) {
                return refused;
            }
            store.addEmployee(req.user, name.trim(), phoneNo.trim());
            return ok(null);
        });

        // body {"employeeList":[{"name","phoneNo"}, ...]}: all are added, or none when one is refused
        server.route("/v11/employee/addEmployeesNew", Auth.USER, req -> {
            JsonElement list = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject().get("employeeList") : null;
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                return fail(BAD_PARAM, "请选择要添加的号码");
            }
            List<String> seen = new ArrayList<>();
            for (JsonElement element : list.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                Map<String, Object> refused = refuse(store, req.user, string(item, "name"), string(item, "phoneNo"), seen);
                if (refused != null) {
                    return refused;
                }
            }
            for (JsonElement element : list.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                store.addEmployee(req.user, string(item, "name").trim(), string(item, "phoneNo").trim());
            }
            return ok(null);
        });

        // body {"employeeId":id}
        server.route("/v16/employee/reSendConfirmSms", Auth.USER, req -> {
            Store.Employee employee = byId(store, req.user, req.param("employeeId"));
            if (employee == null) {
                return fail(NOT_FOUND, "员工不存在");
            }
            if (employee.phoneStatus >= 2) {
                return fail(BAD_PARAM, "员工已答复确认短信");
            }
            if (System.currentTimeMillis() - employee.confirmSmsAt < RESEND_MILLIS) {
                return fail(BAD_PARAM, "确认短信已发送，请稍后再试");
            }
            store.sendConfirmSms(employee);
            return ok(null);
        });

        // the code goes to the business's own phone, the contact phone its business info shows
        server.route("/v16/employee/sendDeleteEmployeeSms", Auth.USER, req -> {
            store.sendCode(req.user.phoneNo);
            return ok(null);
        });

        // body {"employeePhoneNo"[, "authCode"]}: a confirmed employee needs the code
        server.route("/v16/employee/deleteEmployee", Auth.USER, req -> {
            String phoneNo = req.param("employeePhoneNo");
            Store.Employee employee = null;
            for (Store.Employee each : store.employeesOf(req.user)) {
                if (each.phoneNo.equals(phoneNo)) {
                    employee = each;
                }
            }
            if (employee == null) {
                return fail(NOT_FOUND, "员工不存在");
            }
            if (employee.phoneStatus == 2 && !store.checkCode(req.user.phoneNo, req.param("authCode"))) {
                return fail("0036", "验证码不正确");
            }
            store.employeesOf(req.user).remove(employee);
            return ok(null);
        });

        // body {"ids":["id", ...]}: failed settings are tried again
        server.route("/v11/resetting", Auth.USER, req -> {
            JsonElement ids = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject().get("ids") : null;
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
                return fail(BAD_PARAM, "请选择员工");
            }
            for (JsonElement id : ids.getAsJsonArray()) {
                Store.Employee employee = byId(store, req.user, id.getAsString());
                if (employee != null && employee.setStatus == 3) {
                    employee.setStatus = 1;
                    employee.setRetDesc = null;
                }
            }
            return ok(null);
        });
    }

    /** Why a number can't be added, or null: a name, a mobile number by the config's rule, not added yet. */
    private static Map<String, Object> refuse(Store store, Store.User user, String name, String phoneNo, List<String> seen) {
        if (name == null || name.trim().isEmpty()) {
            return fail(BAD_PARAM, "请输入姓名");
        }
        if (phoneNo == null || !phoneNo.trim().matches(store.config.get("vrsp_phone_check").getAsString())) {
            return fail(BAD_PARAM, name + "的号码不是移动号码");
        }
        for (Store.Employee employee : store.employeesOf(user)) {
            if (employee.phoneNo.equals(phoneNo.trim())) {
                return fail(EXISTS, phoneNo.trim() + "已添加过");
            }
        }
        if (seen.contains(phoneNo.trim())) {
            return fail(EXISTS, phoneNo.trim() + "重复");
        }
        seen.add(phoneNo.trim());
        return null;
    }

    private static Map<String, Object> row(Store.Employee employee) {
        WorkApi.ring(employee);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", employee.id);
        row.put("name", employee.name);
        row.put("phoneNo", employee.phoneNo);
        row.put("phoneStatus", employee.phoneStatus);
        row.put("setStatus", employee.setStatus);
        row.put("businessStatus", employee.businessStatus);
        return row;
    }

    private static Store.Employee byId(Store store, Store.User user, String id) {
        for (Store.Employee employee : store.employeesOf(user)) {
            if (employee.id.equals(id)) {
                return employee;
            }
        }
        return null;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
