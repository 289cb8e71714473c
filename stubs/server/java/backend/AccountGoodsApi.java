/*
 * The backend replacement's paths for the packages ("my equity", see BackendServer): the packages
 * on sale (seed business_accounts.json), grouped by kind, and buying one from the balance or
 * through a payment channel. A bought package adds its counts to the user's packages
 * (template_num, employee_num), which getSelfBusinessAccount (EditorApi) reports; a channel's
 * order does so only once it is paid (Store.pay).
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

class AccountGoodsApi {
    /** The goods type of a package's order. */
    static final int PACKAGE = 4;
    /** The kinds of packages, as the reply groups them. */
    static final String[] KINDS = {"template_business_account", "employee_business_account", "cancat_business_account"};
    static final List<JsonObject> ACCOUNTS = new ArrayList<>();

    static {
        for (JsonElement element : Store.seed("business_accounts.json").getAsJsonArray()) {
            ACCOUNTS.add(element.getAsJsonObject());
        }
    }

    static void register(BackendServer server) {
        final Store store = server.store;

        server.route("/v11/businessAccount/getBusinessAccountGoodsList", Auth.CHECKED, req -> {
            Map<String, List<JsonObject>> result = new LinkedHashMap<>();
            for (String kind : KINDS) {
                result.put(kind, new ArrayList<>());
            }
            for (JsonObject account : ACCOUNTS) {
                result.get(account.get("goodsType").getAsString()).add(account);
            }
            return ok(result);
        });

        // body {accountId, payClient, clientIp, payType: "4" balance, "2" WeChat, "1" Alipay}
        server.route("/v11/buyBusinessAccount", Auth.USER, req -> {
            JsonObject account = null;
            for (JsonObject item : ACCOUNTS) {
                if (item.get("id").getAsString().equals(req.param("accountId"))) {
                    account = item;
                }
            }
            if (account == null) {
                return fail(NOT_FOUND, "套餐不存在");
            }
            String payType = req.param("payType");
            int price = account.get("activityPrice").getAsInt();
            JsonObject goods = account.deepCopy();
            goods.addProperty("type", PACKAGE);
            if ("4".equals(payType)) {
                if (req.user.balance < price) {
                    return fail(EditorApi.NO_BALANCE, "余额不足，请充值");
                }
                req.user.balance -= price;
                store.financials.computeIfAbsent(req.user.id, id -> new ArrayList<>())
                        .add(new Store.Financial("购买套餐：" + account.get("name").getAsString(), Store.now(), -price));
                add(req.user, goods);
                return ok(null);
            } else if ("2".equals(payType) || "1".equals(payType)) {
                Store.Order order = store.order(req.user, goods);
                return ok(CenterApi.payment(order, "2".equals(payType) ? "wxpay" : "alipay"));
            }
            return fail(BAD_PARAM, "不支持的支付方式");
        });
    }

    /** A paid order of a package adds its counts to the user's packages. */
    static void paid(Store.Order order) {
        if (order.goods.get("type").getAsInt() == PACKAGE) {
            add(order.user, order.goods);
        }
    }

    private static void add(Store.User user, JsonObject goods) {
        JsonObject attributes = goods.getAsJsonObject("attributes");
        for (String key : new String[]{EditorApi.TEMPLATE_NUM, EditorApi.EMPLOYEE_NUM}) {
            user.packages.merge(key, attributes.get(key).getAsInt(), Integer::sum);
        }
    }
}
