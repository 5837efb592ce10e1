/*
 * A single shared instance; init stores the given Application, replacing any earlier one.
 */
package com.tortemex.clogic.in.helper.room;

import android.app.Application;

/**
 * Keeps the application for the SDK.
 */
public class RoomHelper {
    private static final RoomHelper instance = new RoomHelper();
    private Application application;

    public static RoomHelper getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }
}
