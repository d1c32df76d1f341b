/*
 * Holds a parsed account response: a status code, a message and a nested Data record with the
 * player's id, credentials, token and assorted flags. Values move in and out only through getters
 * and setters, and nothing here validates them. toString renders the outer record together with
 * its Data.
 */
package com.sh.androidptsdk.common.entity;

public class AccountInfo {
    private int code;
    private Data data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // A null data prints as an empty value instead of calling toString on null.
        return "PTAccountInfo{" +
                "code=" + code +
                ", data=" + (data==null?"":data.toString()) +
                ", msg='" + msg + '\'' +
                '}';
    }


    /**
     * Details of one account. Some flags are ints (is_verify, is_register) and others are strings
     * (is_phone, is_email, is_open_float, is_alert_email), so callers must compare each one with
     * the matching type. Unset ints read as 0 and unset strings as null.
     */
    public static class Data {
        private int players_id;
        private String account;
        private String password;
        private int tick;
        private String token;
        private int is_verify;
        private String is_phone;
        private String is_email;
        private String login_type;
        private int age;
        private String pi;
        private int is_register;
        private String is_open_float;
        private String is_alert_email;

        public String getIs_alert_email() {
            return is_alert_email;
        }

        public void setIs_alert_email(String is_alert_email) {
            this.is_alert_email = is_alert_email;
        }

        public String getIs_open_float() {
            return is_open_float;
        }

        public void setIs_open_float(String is_open_float) {
            this.is_open_float = is_open_float;
        }

        public int getIs_register() {
            return is_register;
        }

        public void setIs_register(int is_register) {
            this.is_register = is_register;
        }

        public String getLogin_type() {
            return login_type;
        }

        public void setLogin_type(String login_type) {
            this.login_type = login_type;
        }

        public String getIs_phone() {
            return is_phone;
        }

        public void setIs_phone(String is_phone) {
            this.is_phone = is_phone;
        }

        public String getIs_email() {
            return is_email;
        }

        public void setIs_email(String is_email) {
            this.is_email = is_email;
        }

        public int getPlayers_id() {
            return players_id;
        }

        public void setPlayers_id(int players_id) {
            this.players_id = players_id;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public int getTick() {
            return tick;
        }

        public void setTick(int tick) {
            this.tick = tick;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * A second accessor pair for the same is_phone field as getIs_phone and setIs_phone; both
         * pairs read and write one value.
         */
        public String getIsPhone() {
            return is_phone;
        }

        public void setIsPhone(String isPhone) {
            this.is_phone = isPhone;
        }


        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setIs_verify(int is_verify) {
            this.is_verify = is_verify;
        }

        public int getIs_verify() {
            return is_verify;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setPi(String pi) {
            this.pi = pi;
        }

        public String getPi() {
            return pi;
        }

        @Override
        public String toString() {
            // Prints players_id, account, password, tick, token, is_phone, is_verify, age and pi.
            // It leaves out login_type, is_email, is_register, is_open_float and is_alert_email,
            // so those never show in this text.
            return "Data{" +
                    "players_id=" + players_id +
                    ", account='" + account + '\'' +
                    ", password='" + password + '\'' +
                    ", tick=" + tick +
                    ", token='" + token + '\'' +
                    ", is_phone=" + is_phone +
                    ", is_verify=" + is_verify +
                    ", age=" + age +
                    ", pi=" + pi +
                    '}';
        }
    }
}
