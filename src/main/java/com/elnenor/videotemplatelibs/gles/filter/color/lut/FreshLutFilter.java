/*
 * Sets up a ColorTable filter with table id 0x10, the fresh_fr4.png table image resolved through
 * FileUtils2.resolve, a default intensity of 0.66f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * fresh
 */
public class FreshLutFilter extends ColorTable {
    /**
     * The id 0x10 equals 16 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x10;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/fresh_fr4.png");
    }

    @Override
    public float getDefaultIntensity() {
        return 0.66f;
    }

    @Override
    public Object[] getImages() {
        return null;
    }
}
