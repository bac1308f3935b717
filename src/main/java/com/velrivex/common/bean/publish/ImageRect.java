package com.velrivex.common.bean.publish;

import java.io.Serializable;

/**
 * The pixel size of an image that is published or shown.
 */
public class ImageRect implements Serializable {
    public int width;
    public int height;

    public ImageRect() {
    }

    public ImageRect(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
