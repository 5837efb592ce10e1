/*
 * One init call per marketing SDK; each implementation reaches its SDK by reflection.
 */
package com.tortemex.clogic.in.helper.marketad;

import android.content.Context;

/**
 * A marketing SDK that the app starts when SW_ADSDK_NAME names it.
 */
public interface CommonAdApi {
    void init(Context context);
}
