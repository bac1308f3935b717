/*
 * Holds a command name and its positional arguments, which CommunityManager.dispatchEvent reads by
 * index to choose and call a handler.
 */
package com.velrivex.common.CommunityImpl;

public class CommunityAction {
    private String action;
    private Object[] args;

    public CommunityAction(String action, Object... args) {
        this.action = action;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public String getAction() {
        return action;
    }
}
