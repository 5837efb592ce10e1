/*
 * The account returned by login. The default SDK fills it from the server's JSON with gson, so the
 * field names must match that answer's keys.
 */
package com.tortemex.clogic.out;

public class JiuLiUser {
    private String userId;
    private String userName;

    public JiuLiUser(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
