/*
 * Sets up a ColorTable filter with table id 0x1e, the wen_du_fr4.png table image resolved through
 * FileUtils2.resolve, a default intensity of 0.8f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * wen_du_fr4
 */
public class WenDuLutFilter extends ColorTable {
    /**
     * The id 0x1e equals 30 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x1e;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/wen_du_fr4.png");
    }

    @Override
    public float getDefaultIntensity() {
        return 0.8f;
    }

    @Override
    public Object[] getImages() {
        return null;
    }
}
