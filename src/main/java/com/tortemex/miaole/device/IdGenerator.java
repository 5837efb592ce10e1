/*
 * Returns a random UUID with its hyphens removed, giving 32 hex characters.
 */
package com.tortemex.miaole.device;

import java.util.UUID;

public class IdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
