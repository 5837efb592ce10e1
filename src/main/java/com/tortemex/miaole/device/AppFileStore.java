/*
 * Resolves a name against getFilesDir and leaves reading and writing to FileText, so a failed read
 * returns "" and a failed write returns false.
 */
package com.tortemex.miaole.device;

import android.content.Context;

import java.io.File;

/**
 * A text file under the app's files directory.
 */
public class AppFileStore {

    public static String read(Context context, String name) {
        return FileText.read(new File(context.getFilesDir(), name));
    }

    public static boolean write(Context context, String name, String value) {
        return FileText.write(new File(context.getFilesDir(), name), value);
    }
}
