/*
 * Carries one boolean flag, up, which is false until set.
 */
package com.elnenor.beautymall.bean.myorder;

public class ActionEvent {
    private boolean up;

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }
}
