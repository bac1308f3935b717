/*
 * Holds a Bitmap together with an int tag drawn from the constants below. The constructor sets
 * both values, and both stay publicly writable afterwards.
 */
package com.velrivex.common.bean.sharecard;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CardStyleBitmapInfo implements Serializable {

    /**
     * Kept only in source, so it marks the constructor's int parameter without any effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface B_TYPE {
    }

    public static final int AVATAR = 1; //头像
    public static final int VIDEO = 2; //视频
    public static final int IMAGE = 3; //图片

    public CardStyleBitmapInfo(Bitmap bitmap, @B_TYPE int type) {
        this.bitmap = bitmap;
        this.type = type;
    }

    public Bitmap bitmap;
    public int type;
}
