/*
 * The backend replacement's paths for the user's messages (see BackendServer): the message kinds
 * (seed message_types.json) and the messages, newest first and paged. A message tells once of
 * something that happened to the user in the server's state: a preview the user will see later
 * rendered or failed, a work reviewed, an employee who answered the confirmation SMS, an order
 * paid. The server notes them when the user asks for the messages; each keeps its place after.
 */
package backend;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static backend.BackendServer.Auth;
import static backend.BackendServer.ok;

class MessageApi {

    /** A user's messages, oldest first, and the events they have told of. */
    private static class Inbox {
        final List<Map<String, Object>> messages = new ArrayList<>();
        final Set<String> told = new HashSet<>();

        void tell(String event, int messageGroup, String messageType, String title, String type, Object workId) {
            if (!told.add(event)) {
                return;
            }
            Map<String, Object> customInfo = new LinkedHashMap<>();
            customInfo.put("type", type);
            if (workId != null) {
                customInfo.put("workId", String.valueOf(workId));
            }
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("messageGroup", messageGroup);
            message.put("messageType", messageType);
            message.put("title", title);
            message.put("customInfo", customInfo);
            messages.add(message);
        }
    }

    static void register(BackendServer server) {
        final Store store = server.store;
        final JsonArray types = Store.seed("message_types.json").getAsJsonArray();
        final Map<String, Inbox> inboxes = new HashMap<>();

        server.route("/v11/message/findMessageTypeList", Auth.CHECKED, req -> ok(types));

        server.route("/v11/message/findMessageList", Auth.USER, req -> {
            Inbox inbox = inboxes.computeIfAbsent(req.user.id, id -> new Inbox());
            collect(store, req.user, inbox);
            List<Map<String, Object>> list = new ArrayList<>(inbox.messages);
            Collections.reverse(list);
            Map<String, Object> reply = EditorApi.page(req, list);
            // no messages: no result, which the list shows as empty
            if (list.isEmpty()) {
                reply.remove("result");
            }
            return reply;
        });
    }

    /** Notes what has happened to the user since the last look. */
    private static void collect(Store store, Store.User user, Inbox inbox) {
        for (Store.Render preview : store.previews.values()) {
            if (preview.user != user || preview.showStatus != 1) {
                continue;
            }
            String event = "preview:" + preview.id + ":" + preview.renderStatus + ":" + preview.updateTime;
            if (preview.renderStatus == 2) {
                inbox.tell(event, 1, "1", "您的预览视频《" + preview.workName + "》已生成，快去看看吧", "vr_make_preview", preview.id);
            } else if (preview.renderStatus == 3) {
                inbox.tell(event, 1, "1", "您的预览视频《" + preview.workName + "》合成失败，请重新合成", "vr_make_preview", preview.id);
            }
        }
        for (Store.Render work : store.works.values()) {
            if (work.user != user) {
                continue;
            }
            String event = "work:" + work.id + ":" + work.repeatTimes + ":" + work.auditStatus;
            if (work.auditStatus == 2) {
                inbox.tell(event, 1, "2", "您的作品《" + work.workName + "》已通过审核，可以设置为员工的视频彩铃了", "vr_make", work.id);
            } else if (work.auditStatus == 3) {
                inbox.tell(event, 1, "2", "您的作品《" + work.workName + "》未通过审核，请修改后重新提交", "vr_make", work.id);
            }
        }
        for (Store.Employee employee : store.employeesOf(user)) {
            String event = "employee:" + employee.id + ":" + employee.phoneStatus;
            String who = "员工" + employee.name + "（" + employee.phoneNo + "）";
            if (employee.phoneStatus == 2) {
                inbox.tell(event, 2, "1", who + "已确认加入企业视频彩铃", "panel_user_center", null);
            } else if (employee.phoneStatus == 3) {
                inbox.tell(event, 2, "1", who + "拒绝加入企业视频彩铃", "panel_user_center", null);
            }
        }
        for (Store.Order order : new TreeMap<>(store.orders).values()) {
            if (order.user == user && order.paid) {
                inbox.tell("order:" + order.id, 2, "2", "订单" + order.id + "已支付：" + order.goods.get("name").getAsString(),
                        "panel_user_center", null);
            }
        }
    }
}
