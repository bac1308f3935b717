/*
 * Holds a bitmap together with an int code, one of AVATAR, VIDEO or IMAGE, that says what kind of
 * image it is.
 */
package com.velrivex.common.share.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class CardStyleBitmapInfo implements Serializable {
    public static final int AVATAR = 1;
    public static final int VIDEO = 2;
    public static final int IMAGE = 3;

    public Bitmap bitmap;
    public int type;

    public CardStyleBitmapInfo(Bitmap bitmap, int type) {
        this.bitmap = bitmap;
        this.type = type;
    }
}
