/*
 * Mutable holder of one tag's text; REditText matches tags by this string.
 */
package com.velrivex.ctrls.linktextview1.view;

public class TextTag {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
