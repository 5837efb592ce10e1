/*
 * An immutable pay request from the game, with every value held as text, money included. The
 * default SDK's pay hands the object to PayRequest and copies its money, server id, role id and
 * role name into the pay event.
 */
package com.tortemex.clogic.out;

public class JiuLiPay {
    private final String orderId;
    /**
     * Held as text, not a number, and passed on exactly as the game gave it.
     */
    private final String money;
    private final String productName;
    private final String serverId;
    private final String roleId;
    private final String roleName;

    public JiuLiPay(String orderId, String money, String productName, String serverId, String roleId, String roleName) {
        this.orderId = orderId;
        this.money = money;
        this.productName = productName;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMoney() {
        return money;
    }

    public String getProductName() {
        return productName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }
}
