/*
 * Plain entry: a type code (0 text, 1 picture), text and an image path.
 */
package com.velrivex.ctrls.TextPicView;

public class TextPicItem {
    public int type = 0;
    public String text = "";
    public String imagePath = "";

    public TextPicItem() {
    }
}
