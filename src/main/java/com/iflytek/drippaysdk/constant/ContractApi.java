/*
 * Names of the contract, order and subscription API operations. It offers lookup by exact constant
 * name and a copy of all constants.
 */
package com.iflytek.drippaysdk.constant;

public enum ContractApi {
    order_submit,
    pay_confirm,
    order_query,
    refund,
    pay_result_notify,
    bill_download,
    contract_submit,
    contract_query,
    contract_cancel,
    contract_result_notify,
    month_subsrcibe,
    month_subsrcibe_query,
    user_subscribe_query,
    month_unsubscribe,
    month_subsrcibe_notify;

    public static ContractApi fromName(String name) {
        // Enum.valueOf needs the exact spelling and throws IllegalArgumentException for an unknown
        // name and NullPointerException for null.
        return Enum.valueOf(ContractApi.class, name);
    }

    public static ContractApi[] copyValues() {
        return values().clone();
    }
}
