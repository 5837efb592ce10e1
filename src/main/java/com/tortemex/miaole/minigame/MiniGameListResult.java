/*
 * Read-only holder of two strings that, lacking setters, only reflection such as Gson's can fill.
 */
package com.tortemex.miaole.minigame;

public class MiniGameListResult {
    private String miniGameStatus;
    private String miniGameShow;

    public String getMiniGameStatus() {
        return miniGameStatus;
    }

    public String getMiniGameShow() {
        return miniGameShow;
    }
}
