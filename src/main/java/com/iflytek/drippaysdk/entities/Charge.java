/*
 * Holds the payment credential for one order and builds it from the OSSP order_submit call.
 * getOsspChare reads DripPayOne's config and the GoodInfo into a JSON request, posts it through
 * GetOsspResponse, and parses the reply into a new Charge. DripPayOne must be initialized first,
 * or no request is sent. A Charge from the reply still has to pass checkParams before a payment
 * starts.
 */
package com.iflytek.drippaysdk.entities;

import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.constant.ContractApi;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.constant.PayWayLabels;
import com.iflytek.drippaysdk.exception.DripPayException;
import com.iflytek.drippaysdk.utils.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

//支付凭据: 服务端下单后返回的appid, channel, nonce_str, sign和渠道参数channel_result
public class Charge {

    private static final String TAG = "Charge";

    private String appId;
    private PayWay channel;
    private String nonceStr;
    private String sign;
    /**
     * Holds the reply's channel_result object copied key for key as strings; checkParams treats
     * null or empty as not payable.
     */
    private Map<String, String> channelResult;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public PayWay getChannel() {
        return channel;
    }

    public void setChannel(PayWay channel) {
        this.channel = channel;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Map<String, String> getChannelResult() {
        return channelResult;
    }

    public void setChannelResult(Map<String, String> channelResult) {
        this.channelResult = channelResult;
    }

    //支付方式和渠道参数都有才能发起支付
    public boolean checkParams() {
        return channel != null && channelResult != null && !channelResult.isEmpty();
    }

    //通过OSSP为商品下单, 用返回的支付参数生成Charge
    public static Charge getOsspChare(GoodInfo goodInfo, PayWay payWay) throws DripPayException {
        // The config is checked once here, before any field is built from it, so a missing config
        // fails before any network call.
        if (DripPayOne.getConfig() == null) {
            throw new DripPayException("DripPayOne is not initialized");
        }
        String response;
        try {
            JSONObject order = new JSONObject();
            order.put(PayWayLabels.APP_ID_KEY, DripPayOne.getConfig().getOsspAppid());
            order.put(PayWayLabels.CHANNEL_KEY, payWay.name());
            // The nonce is a signed random int written as decimal, so it can be negative, e.g.
            // "-1375224570", and can be any value down to "-2147483648".
            order.put(PayWayLabels.NONCE_STR, Integer.toString(new SecureRandom().nextInt()));
            order.put("subject", goodInfo.getName());
            order.put("amount", goodInfo.getAmount());
            order.put("notify_url", DripPayOne.getConfig().getNotify_url());
            // The sign is taken as stored in the config; it is not computed over the fields put
            // above.
            order.put(PayWayLabels.SIGN, DripPayOne.getConfig().getSign());
            // Only JSON building errors reach the catch below; network and HTTP failures come back
            // from getResponse as null and are handled after it.
            response = GetOsspResponse.getResponse(order.toString(), ContractApi.order_submit);
        } catch (JSONException e) {
            throw new DripPayException("order request: " + e.getMessage());
        }
        if (response == null) {
            Logging.d(TAG, "getOsspChare() no response from OSSP");
            throw new DripPayException("OSSP order_submit failed");
        }
        try {
            JSONObject payResult = new JSONObject(response);
            Charge charge = new Charge();
            charge.setAppId(payResult.optString(PayWayLabels.APP_ID_KEY));
            // If the reply has no channel, the requested payWay's name is used, so the channel
            // normally matches what was ordered.
            charge.setChannel(PayWay.parser(payResult.optString(PayWayLabels.CHANNEL_KEY, payWay.name())));
            charge.setNonceStr(payResult.optString(PayWayLabels.NONCE_STR));
            charge.setSign(payResult.optString(PayWayLabels.SIGN));
            Map<String, String> channelResult = new HashMap<>();
            // getJSONObject throws when channel_result is absent or not an object, which becomes a
            // DripPayException; the fields above use optString and come back as "" when absent.
            JSONObject jo = payResult.getJSONObject(PayWayLabels.CHANNEL_RESULT);
            JSONArray names = jo.names();
            // names() is null for an empty object, so the loop is skipped and the Charge gets an
            // empty map, which then fails checkParams.
            for (int i = 0; names != null && i < names.length(); i++) {
                channelResult.put(names.getString(i), jo.getString(names.getString(i)));
            }
            charge.setChannelResult(channelResult);
            return charge;
        } catch (JSONException e) {
            throw new DripPayException("OSSP order_submit answer: " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        // The sign is left out of this text, unlike every other field.
        return "Charge{" +
                "appId='" + appId + '\'' +
                ", channel=" + channel +
                ", nonceStr='" + nonceStr + '\'' +
                ", channelResult=" + channelResult +
                '}';
    }
}
