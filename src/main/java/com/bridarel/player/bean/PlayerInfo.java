package com.bridarel.player.bean;

/**
 * A piece of news from the player: a code and its value.
 */
public class PlayerInfo {

    private final InfoCode code;
    private final long extraValue;
    private final String extraMsg;

    public PlayerInfo(InfoCode code, long extraValue, String extraMsg) {
        this.code = code;
        this.extraValue = extraValue;
        this.extraMsg = extraMsg;
    }

    public InfoCode getCode() {
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }

    public String getExtraMsg() {
        return extraMsg;
    }
}
