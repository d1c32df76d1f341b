/*
 * A bean of eleven string fields that describes a game's purchase request. Every value, amounts
 * included, is held as text, and there are no checks or defaults, so an unset field stays null.
 */
package com.sh.androidptsdk.common.entity;

/**
 * The order a game asks DGG_SDK.doPayVersion to pay: its own order id, role and product.
 */
public class RequestPayInfo {
    private String orderId;
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * gold and money are strings, so their number format is up to the caller; nothing here parses
     * them.
     */
    private String gold;
    private String money;
    private String product;
    private String productId;
    /**
     * cpExtend, version and grepType are carried as given; nothing in this class reads them.
     */
    private String cpExtend;
    private String version;
    private String grepType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCpExtend() {
        return cpExtend;
    }

    public void setCpExtend(String cpExtend) {
        this.cpExtend = cpExtend;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGrepType() {
        return grepType;
    }

    public void setGrepType(String grepType) {
        this.grepType = grepType;
    }
}
