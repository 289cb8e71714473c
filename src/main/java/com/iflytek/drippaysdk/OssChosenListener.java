/*
 * Mode 0 dialog callback: turns the chosen pay way and goods into an OSSP charge and starts it
 * through DripPayOne.createPayment with the owner's activity and pay listener.
 */
package com.iflytek.drippaysdk;

import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.entities.GoodInfo;
import com.iflytek.drippaysdk.exception.DripPayException;
import com.iflytek.drippaysdk.paydialog.PayMethodDialog;
import com.iflytek.drippaysdk.utils.Logging;

class OssChosenListener implements PayMethodDialog.IPayMethodChosenListener {
    final DripPayOne owner;

    OssChosenListener(DripPayOne dripPayOne) {
        owner = dripPayOne;
    }

    @Override
    public void onChosen(PayWay payMethod, GoodInfo goodInfo) {
        Logging.d(DripPayOne.TAG,"preparePay() pay method : " + payMethod + "   was chosen");
        // If building the charge throws, charge stays null and createPayment rejects it, so
        // onError then receives a null charge.
        Charge charge = null;
        try {
            charge = Charge.getOsspChare(goodInfo, payMethod);
        } catch (DripPayException e) {
            e.printStackTrace();
        }
        try {
            // When the payment can't be started, the pay listener is told of the error.
            DripPayOne.createPayment(owner.mActivity, charge, owner.iPayListener);
        } catch (DripPayException e) {
            e.printStackTrace();
            // iPayListener is not null here, because this listener is created only in mode 0,
            // where checkPayParams requires it.
            owner.iPayListener.onError(charge, e.getMessage());
        }
    }
}
