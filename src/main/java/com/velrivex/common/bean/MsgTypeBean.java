/*
 * A single int type for message notices; its values are not interpreted here.
 */
package com.velrivex.common.bean;

/**
 * The message notice settings.
 */
public class MsgTypeBean extends BaseInfo {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
