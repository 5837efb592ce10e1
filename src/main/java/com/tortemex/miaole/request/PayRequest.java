/*
 * Builds the pay action's parameters from the stored open id, the last role's server info and the
 * order.
 */
package com.tortemex.miaole.request;

import android.app.Activity;

import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.miaole.device.IdentifierHelper;

/**
 * Makes an order; the server, role and level of the user's last role come with it, and the
 * order's own server and role ids take their place.
 */
public class PayRequest extends BaseRequest {
    private final JiuLiPay pay;

    public PayRequest(Activity activity, JiuLiPay pay) {
        super(activity);
        this.pay = pay;
    }

    @Override
    public String getAction() {
        return "pay";
    }

    @Override
    protected Params buildParams() {
        String userId = IdentifierHelper.getOpenId(this.context);
        // Server info goes in first so the serverid and roleid added below replace its values;
        // with the last role on s1 and an order on s2, serverid s2 is sent but servername stays
        // that role's.
        Params params = appendServerInfo(super.buildParams(), userId);
        params.add("userid", userId);
        params.add("orderid", pay.getOrderId());
        params.add("money", pay.getMoney());
        params.add("productname", pay.getProductName());
        params.add("serverid", pay.getServerId());
        params.add("roleid", pay.getRoleId());
        params.add("rolename", pay.getRoleName());
        return params;
    }
}
