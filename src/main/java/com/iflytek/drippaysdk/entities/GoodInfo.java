/*
 * Holds a goods name and an integer amount; getOsspChare sends them as the order's subject and
 * amount.
 */
package com.iflytek.drippaysdk.entities;

//商品信息: 名称和金额(单位: 分)
public class GoodInfo {

    private String name;
    private int amount;

    public GoodInfo(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }
}
