/*
 * Pairs a Charge with the listener for its outcome; both are plain mutable fields, null until set.
 */
package com.iflytek.drippaysdk.entities;

import com.iflytek.drippaysdk.listener.IPayListener;

//一次进行中的支付: Charge和等待结果的监听器
public class Payment {

    private Charge charge;
    private IPayListener payListener;

    public Charge getCharge() {
        return charge;
    }

    public void setCharge(Charge charge) {
        this.charge = charge;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(IPayListener payListener) {
        this.payListener = payListener;
    }
}
