/*
 * Holds the look of the pay-method dialog: text size and colour, divider colour, per-channel icon
 * resource ids, window animation, and icon and spacing sizes. Instances come only from
 * Builder.build, which starts from defaults and copies in whatever the setters changed.
 * PayMethodDialog reads these values through the getters when it lays out its rows.
 */
package com.iflytek.drippaysdk.paydialog;

import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.utils.Logging;

import java.util.HashMap;
import java.util.Map;

//支付选择对话框的配置项，使用Builder模式创建
public class DialogConfig {
    private final String TAG = "DialogConfig";
    //文字大小
    private int textSize;
    //文字颜色
    private int textColor;
    //分割线颜色
    private int divideLineColor;
    //支付方式和图标资源ID的对应关系
    private Map<PayWay, Integer> payWayToSourceId;
    //对话框的出现动画
    private int animid;
    //文字和ICON的间隔(dp)
    private int textToIconDp;
    //支付项之间的间隔(dp)
    private int lineSpacing;
    //支付ICON尺寸(正方形)
    private int iconSizeDp;

    //构造方法设为私有
    private DialogConfig() {
        Logging.d(TAG, "DialogConfig created");
    }

    //对外提供的方法
    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getDivideLineColor() {
        return divideLineColor;
    }

    /**
     * Zero means no window animation; PayMethodDialog then skips setWindowAnimations.
     */
    public int getAnimid() {
        return animid;
    }

    public Map<PayWay, Integer> getPayWayToSourceId() {
        return payWayToSourceId;
    }

    public int getTextToIconDp() {
        return textToIconDp;
    }

    public int getIconSizeDp() {
        return iconSizeDp;
    }

    /**
     * Used as each row's height in dp, not as a gap between rows.
     */
    public int getLineSpacing() {
        return lineSpacing;
    }

    //Builder模式配置对象
    public static class Builder {
        /**
         * Passed to TextView.setTextSize, which reads it as sp.
         */
        private int textSize = 16;

        //微灰色
        private int textColor = 0xff666666;
        //浅灰色
        private int divideLineColor = 0xffd2d2d2;

        /**
         * Left margin in dp between the icon and the label.
         */
        private int textToIconDp = 30;
        //默认值为0，没有动画
        private int animid = 0;

        private int lineSpacing = 55;

        /**
         * Used for both the width and the height of the icon.
         */
        private int iconSizeDp = 30;

        /**
         * Channels with no entry get no icon image in the dialog.
         */
        private Map<PayWay, Integer> payWayToSourceId;

        public Builder() {
            payWayToSourceId = new HashMap<>();
        }

        public DialogConfig build() {
            DialogConfig dialogConfig = new DialogConfig();

            // The map is handed over by reference, so icons set on this Builder after build()
            // still appear in the built config, and all configs from one Builder share a single
            // map.
            dialogConfig.payWayToSourceId = payWayToSourceId;
            dialogConfig.textSize = textSize;
            dialogConfig.textColor = textColor;
            dialogConfig.divideLineColor = divideLineColor;
            dialogConfig.textToIconDp = textToIconDp;
            dialogConfig.animid = animid;
            dialogConfig.lineSpacing = lineSpacing;
            dialogConfig.iconSizeDp = iconSizeDp;
            return dialogConfig;//用对象的Builder属性创建一个配置对象，然后将属性值拷贝到这个配置对象中
        }

        public void setAliPayIcon(int iconid) {
            // Setting the same channel again replaces the earlier id.
            payWayToSourceId.put(PayWay.alipay, iconid);
        }

        public void setWxPayIcon(int iconid) {
            payWayToSourceId.put(PayWay.wxpay, iconid);
        }

        public void setUnionPayIcon(int iconid) {
            payWayToSourceId.put(PayWay.unionpay, iconid);
        }

        public void setQqPayIcon(int iconid) {
            payWayToSourceId.put(PayWay.qpay, iconid);
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setDivideLineColor(int divideLineColor) {
            this.divideLineColor = divideLineColor;
        }

        public void setAnimid(int animid) {
            this.animid = animid;
        }

        public void setTextToIconDp(int textToIconDp) {
            this.textToIconDp = textToIconDp;
        }

        public void setLineSpacing(int lineSpacing) {
            this.lineSpacing = lineSpacing;
        }

        public void setIconSizeDp(int iconSizeDp) {
            this.iconSizeDp = iconSizeDp;
        }
    }
}
