/*
 * Reads a whole file as UTF-8 text, and writes text the same way, replacing the old contents. Any
 * exception becomes "" on read or false on write. write first creates any missing parent folders.
 */
package com.tortemex.miaole.device;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Whole-file text reads and writes for the two device id stores; a failure reads as "".
 */
class FileText {

    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    static boolean write(File file, String value) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), value.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
