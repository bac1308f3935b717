package com.bridarel.player.bean;

/**
 * An error of the player: its code and message.
 */
public class PlayerError {

    private final int code;
    private final String msg;

    public PlayerError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
