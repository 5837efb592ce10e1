/*
 * Reads and writes a named text file directly under the external storage root, handing the file to
 * FileText for the actual I/O.
 */
package com.tortemex.miaole.device;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * A text file in the external storage directory, which outlives a reinstall of the app.
 */
public class SdCardStore {

    public static String read(Context context, String name) {
        return FileText.read(new File(Environment.getExternalStorageDirectory(), name));
    }

    public static boolean write(Context context, String name, String value) {
        // The boolean is FileText.write's result, passed through unchanged.
        return FileText.write(new File(Environment.getExternalStorageDirectory(), name), value);
    }
}
