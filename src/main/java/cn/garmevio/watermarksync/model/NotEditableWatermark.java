/*
 * Fixes a watermark's text: isEditable answers false, and Watermark.changeToMyLogoRes copies that
 * into the logo's editable flag.
 */
package cn.garmevio.watermarksync.model;

import cn.garmevio.resource.MyLogoRes;

/**
 * A watermark whose text is fixed.
 */
public class NotEditableWatermark extends Watermark {

    public NotEditableWatermark() {

    }

    public NotEditableWatermark(MyLogoRes logo) {
        super(logo);
    }

    @Override
    public boolean isEditable() {
        return false;
    }
}
