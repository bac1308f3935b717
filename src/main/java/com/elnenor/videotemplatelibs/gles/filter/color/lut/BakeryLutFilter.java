/*
 * Sets up a ColorTable filter with table id 0x11, the bakery_fr4.png table image resolved through
 * FileUtils2.resolve, a default intensity of 0.5f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 *  bakery_fr4
 */
public class BakeryLutFilter extends ColorTable {
    /**
     * The id 0x11 equals 17 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x11;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/bakery_fr4.png");
    }

    @Override
    public float getDefaultIntensity() {
        return 0.5f;
    }

    @Override
    public Object[] getImages() {
        return null;
    }
}
