package cn.garmevio.watermarksync.model;

import cn.garmevio.resource.MyLogoRes;

/**
 * A watermark whose text the user can edit.
 */
public class EditableWatermark extends Watermark {

    public EditableWatermark() {

    }

    public EditableWatermark(MyLogoRes logo) {
        super(logo);
    }

    @Override
    public boolean isEditable() {
        return true;
    }
}
