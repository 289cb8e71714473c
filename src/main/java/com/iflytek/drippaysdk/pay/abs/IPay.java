/*
 * Implementations are given a Activity and Charge in init before getPaySession or pay are called.
 */
package com.iflytek.drippaysdk.pay.abs;

import android.app.Activity;

import com.iflytek.drippaysdk.entities.Charge;

//一种支付方式的实现: init读取Charge, getPaySession给出匹配支付结果的键, pay拉起支付
public interface IPay {

    void init(Activity activity, Charge charge);

    String getPaySession();

    void pay();
}
