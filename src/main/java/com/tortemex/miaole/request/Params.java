/*
 * A string map whose add is put, so adding a key again replaces its value.
 */
package com.tortemex.miaole.request;

import java.util.HashMap;

/**
 * The parameters of one request.
 */
public class Params extends HashMap<String, String> {

    public void add(String key, String value) {
        put(key, value);
    }
}
