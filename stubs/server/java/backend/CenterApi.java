/*
 * The backend replacement's paths for the personal centre's screens (see BackendServer): goods on
 * sale, recharging the balance (an order for a payment channel, paid only when the channel reports
 * it), an order's payment state, the account records and feedback.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.Auth;
import static backend.BackendServer.BAD_PARAM;
import static backend.BackendServer.NOT_FOUND;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

class CenterApi {
    /** An order the payment channel has not reported paid. */
    static final String UNPAID = "0050";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(BackendServer server) {
        final Store store = server.store;

        server.route("/v11/goods/getGoodsList", Auth.CHECKED, req -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement element : store.goods) {
                if (element.getAsJsonObject().get("type").getAsString().equals(req.param("type"))) {
                    list.add(element);
                }
            }
            return ok(list);
        });

        // body {payType: "2" WeChat, "1" Alipay; payClient; clientIp; cardId}
        server.route("/v11/buyRecharge", Auth.USER, req -> {
            JsonObject card = store.goods(req.param("cardId"), 1);
            if (card == null) {
                return fail(NOT_FOUND, "充值卡不存在");
            }
            String channel = "2".equals(req.param("payType")) ? "wxpay" : "1".equals(req.param("payType")) ? "alipay" : null;
            if (channel == null) {
                return fail(BAD_PARAM, "不支持的支付方式");
            }
            Store.Order order = store.order(req.user, card);
            return ok(payment(order, channel));
        });

        server.route("/v11/order/getOrderPayResult", Auth.USER, req -> {
            Store.Order order = null;
            try {
                order = store.orders.get(Integer.parseInt(req.param("orderId")));
            } catch (NumberFormatException e) {
                // not an order id
            }
            if (order == null || order.user != req.user) {
                return fail(NOT_FOUND, "订单不存在");
            }
            return order.paid ? ok(null) : fail(UNPAID, "订单未支付");
        });

        server.route("/v11/financial/findFinancial", Auth.USER, req -> {
            List<Store.Financial> list = new ArrayList<>(store.financials.getOrDefault(req.user.id, new ArrayList<>()));
            Collections.reverse(list);
            return EditorApi.page(req, list);
        });

        // body {content, contactInfo}
        server.route("/v11/feedback/add", Auth.USER, req -> {
            String content = req.param("content");
            String contact = req.param("contactInfo");
            if (content == null || content.trim().isEmpty() || content.length() > 250) {
                return fail(BAD_PARAM, "请填写250字以内的意见");
            }
            if (contact == null || contact.trim().isEmpty()) {
                return fail(BAD_PARAM, "请留下联系方式");
            }
            store.feedback.add(new String[]{req.user.id, content, contact.trim()});
            return ok(null);
        });
    }

    /** The order and what the app's payment client needs to open the channel. */
    static Map<String, Object> payment(Store.Order order, String channel) {
        String nonce = Integer.toHexString(RANDOM.nextInt());
        Map<String, String> channelResult = new LinkedHashMap<>();
        if ("wxpay".equals(channel)) {
            // The prepay_id is only "wx" followed by the order id. The order is never sent to
            // WeChat Pay, whose app payment needs a prepay id issued by its own order call, so the
            // id handed to the app's payment client is one the channel does not know.
            channelResult.put("prepay_id", "wx" + order.id);
            channelResult.put("nonce_str", nonce);
            channelResult.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The pay_sign is a random hex number. WeChat Pay's app payment expects a signature
            // computed over the app id, timestamp, nonce and prepay id, so a real channel would
            // refuse this one.
            channelResult.put("pay_sign", Integer.toHexString(RANDOM.nextInt()));
        } else {
            // The Alipay pay_sign is just the plain query of order id and amount in yuan. For
            // example, order 7 at an activityPrice of 990 fen gives
            // out_trade_no=7&total_amount=9.9. It has none of the app_id, method and RSA sign
            // fields that an Alipay order string carries.
            channelResult.put("pay_sign", "out_trade_no=" + order.id + "&total_amount="
                    + order.goods.get("activityPrice").getAsInt() / 100.0);
        }
        Map<String, Object> payResult = new LinkedHashMap<>();
        payResult.put("appid", "");
        payResult.put("channel", channel);
        payResult.put("nonce_str", nonce);
        payResult.put("sign", Integer.toHexString(RANDOM.nextInt()));
        payResult.put("channel_result", channelResult);
        Map<String, Object> orderInfo = new LinkedHashMap<>();
        orderInfo.put("orderId", order.id);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("orderInfo", orderInfo);
        result.put("payResult", payResult);
        return result;
    }
}
