/*
 * A bean for the server's answer to an order request, with the order details nested in Data; the
 * getters and setters do no checking.
 */
package com.sh.androidptsdk.common.entity;

/**
 * Order answer of /single/charge: a code, a message and the order data (null unless code is 1).
 */
public class PayInfo {
    private int code;
    private String msg;
    /**
     * Read this only after checking code, since it may be null.
     */
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The order: a url means web payment, a product_id means Google billing.
     */
    public static class Data {
        private String ordernum;
        private String money;
        /**
         * Snake_case names, the same keys PTPayWebViewFragment puts on the payment URL as query
         * parameters.
         */
        private String product_id;
        private String player_id;
        private String url;

        public String getOrdernum() {
            return ordernum;
        }

        public void setOrdernum(String ordernum) {
            this.ordernum = ordernum;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getPlayer_id() {
            return player_id;
        }

        public void setPlayer_id(String player_id) {
            this.player_id = player_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
