/*
 * Builds the JSON body of a contract_submit request. Only Builder creates instances: the caller
 * sets channel and nonce_str on it, and build() copies the app id, user, plan, display account,
 * notify URL and sign from DripPayOne's config at that moment. toJson then writes all eight fields
 * under their request keys.
 */
package com.iflytek.drippaysdk.entities;

import android.text.TextUtils;

import com.iflytek.drippaysdk.DripPayConfig;
import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.constant.PayWayLabels;
import com.iflytek.drippaysdk.exception.DripPayException;

import org.json.JSONException;
import org.json.JSONObject;

//签约请求(contract_submit): 渠道和随机串来自Builder, 其余取自DripPayConfig
public class ContractSubmit {

    private String appid;
    private PayWay channel;
    private String nonce_str;
    private String userid;
    private String planid;
    private String contract_display_account;
    private String notify_url;
    private String sign;

    /**
     * Private, so every instance comes from Builder.build() and has a non-null channel and a
     * non-empty appid.
     */
    private ContractSubmit() {
    }

    /**
     * With org.json, putting a null value removes the key, so a field left null, such as an unset
     * nonce_str, is absent from the output rather than written as null.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PayWayLabels.APP_ID_KEY, appid);
            // channel is never null here, because build() refuses a null channel.
            jsonObject.put(PayWayLabels.CHANNEL_KEY, channel.name());
            jsonObject.put(PayWayLabels.NONCE_STR, nonce_str);
            jsonObject.put("userid", userid);
            jsonObject.put("planid", planid);
            jsonObject.put("contract_display_account", contract_display_account);
            jsonObject.put("notify_url", notify_url);
            jsonObject.put(PayWayLabels.SIGN, sign);
        } catch (JSONException e) {
            // On a JSON error the fields put so far are still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static class Builder {
        private PayWay channel;
        private String nonce_str;

        public void setChannel(PayWay channel) {
            this.channel = channel;
        }

        public void setNonce_str(String nonce_str) {
            this.nonce_str = nonce_str;
        }

        /**
         * Fails when DripPayOne has no config or its osspAppid is empty, or when no channel was
         * set; a null nonce_str is accepted.
         */
        public ContractSubmit build() throws DripPayException {
            DripPayConfig config = DripPayOne.getConfig();
            if (config == null || TextUtils.isEmpty(config.getOsspAppid())) {
                throw new DripPayException("ContractSubmit: osspAppid is not set to DripPayOne");
            }
            if (channel == null) {
                throw new DripPayException("ContractSubmit: channel is null");
            }
            ContractSubmit contractSubmit = new ContractSubmit();
            // The config values are read at build time, so a config changed later does not change
            // a ContractSubmit already built.
            contractSubmit.appid = config.getOsspAppid();
            contractSubmit.channel = channel;
            contractSubmit.nonce_str = nonce_str;
            contractSubmit.userid = config.getUserid();
            contractSubmit.planid = config.getPlanid();
            contractSubmit.contract_display_account = config.getContract_display_account();
            contractSubmit.notify_url = config.getNotify_url();
            contractSubmit.sign = config.getSign();
            return contractSubmit;
        }
    }
}
