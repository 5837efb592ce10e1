/*
 * Sends the crash action with the crash text added to the common parameters as crashinfo.
 */
package com.tortemex.miaole.report;

import android.content.Context;

import com.tortemex.miaole.request.BaseRequest;
import com.tortemex.miaole.request.Params;

public class CrashReportRequest extends BaseRequest {
    private final String crashInfo;

    /**
     * Takes a Context rather than an Activity, so a report can be built where no activity is at
     * hand.
     */
    public CrashReportRequest(Context context, String crashInfo) {
        super(context);
        this.crashInfo = crashInfo;
    }

    @Override
    public String getAction() {
        return "crash";
    }

    @Override
    protected Params buildParams() {
        Params params = super.buildParams();
        params.add("crashinfo", crashInfo);
        return params;
    }
}
