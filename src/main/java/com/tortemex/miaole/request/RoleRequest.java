/*
 * Sends the role action with the open id, server info and the role's report type.
 */
package com.tortemex.miaole.request;

import android.app.Activity;

import com.tortemex.clogic.out.JiuLiRole;
import com.tortemex.miaole.device.IdentifierHelper;

/**
 * Reports the role that the default SDK has just kept for the current user.
 */
public class RoleRequest extends BaseRequest {
    private final JiuLiRole role;

    public RoleRequest(Activity activity, JiuLiRole role) {
        super(activity);
        this.role = role;
    }

    @Override
    public String getAction() {
        return "role";
    }

    @Override
    protected Params buildParams() {
        // The user id comes from IdentifierHelper, not from the role.
        String userId = IdentifierHelper.getOpenId(this.context);
        Params params = appendServerInfo(super.buildParams(), userId);
        params.add("userid", userId);
        // The int becomes text, so report type 1 is sent as "1".
        params.add("reporttype", "" + role.getReportType());
        return params;
    }
}
