/*
 * Sets up a ColorTable filter with table id 0x0e, the dessert_fr4.png table image resolved through
 * FileUtils2.resolve, a default intensity of 0.5f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * dessert
 */
public class DessertLutFilter extends ColorTable {
    /**
     * The id 0x0e equals 14 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x0e;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/dessert_fr4.png");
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
