/*
 * encode and decode are inverses. NO_WRAP keeps the Base64 on one line, and decoding text that is
 * not valid Base64 throws IllegalArgumentException.
 */
package com.tortemex.miaole.device;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The stored form of the device id: Base64 of its UTF-8 text.
 */
public class IdCodec {

    public String encode(String id) {
        return Base64.encodeToString(id.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String decode(String stored) {
        return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
