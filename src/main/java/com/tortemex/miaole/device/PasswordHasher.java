/*
 * Exposes a salt constant and a hash that passes text straight to HashUtil.
 */
package com.tortemex.miaole.device;

public class PasswordHasher {
    public static final String SALT = "PASSWORD_SALT_PLACEHOLDER";

    public static String hash(String text) {
        return HashUtil.hash(text);
    }
}
