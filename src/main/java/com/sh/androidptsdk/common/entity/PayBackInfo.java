/*
 * A mutable bean that carries a payment outcome to the game's observer; toString lists all four
 * fields, and GameActivity prints it as is.
 */
package com.sh.androidptsdk.common.entity;

/**
 * Payment result handed to the game's OnPayNotify: 9000 is paid, other codes are errors.
 */
public class PayBackInfo {
    private int code;
    private String msg;
    /**
     * productId and money are held as text, stored as given; toString quotes them, so an unset one
     * prints as 'null'.
     */
    private String productId;
    private String money;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    @Override
    public String toString() {
        return "PayBackInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", productId='" + productId + '\'' +
                ", money='" + money + '\'' +
                '}';
    }
}
