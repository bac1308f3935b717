/*
 * Link span that keeps a url and draws its text in linkColor, without underline and with fake bold
 * when asked; onClick and onLongPress do nothing here, and the touch handlers call them or read
 * getUrl.
 */
package com.velrivex.ctrls.linkify;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class HrefSpan extends ClickableSpan {
    private  final String url;
    private int linkColor = (int) (0xff96a8d0);
    /**
     * Not used for drawing; SpanTouchListener reads it as the press highlight color.
     */
    private int pressedColor = (int) (0x8096a8d0);
    private boolean boldText = false;
    public HrefSpan(String url) {
        this.url = url;
    }

    public int getPressedColor() {
        return pressedColor;
    }

    public void setPressedColor(int pressedColor) {
        this.pressedColor = pressedColor;
    }

    public void onLongPress(View view) {

    }

    public void setBoldText(boolean boldText){
        this.boldText = boldText;
    }

    public String getUrl() {
        return url;
    }

    public void setLinkColor(int linkColor){
        this.linkColor = linkColor;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        drawState.setColor(linkColor);
        drawState.setUnderlineText(false);
        drawState.setFakeBoldText(boldText);
    }
}
