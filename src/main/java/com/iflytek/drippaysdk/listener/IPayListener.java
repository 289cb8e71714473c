package com.iflytek.drippaysdk.listener;

import com.iflytek.drippaysdk.entities.Charge;

//创建接口处理支付成功、失败、支付过程中取消等逻辑
public interface IPayListener {

    //支付成功
    void onSuccess(Charge charge);

    //支付失败
    void onError(Charge charge, String errorMessage);

    //支付取消
    void onCancel(Charge charge);

}
