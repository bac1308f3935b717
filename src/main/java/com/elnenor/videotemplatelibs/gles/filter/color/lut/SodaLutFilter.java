/*
 * Sets up a ColorTable filter with table id 0x0f, the soda_fr4.png table image resolved through
 * FileUtils2.resolve, a default intensity of 0.66f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * soda
 */
public class SodaLutFilter extends ColorTable {
    /**
     * The id 0x0f equals 15 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x0f;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/soda_fr4.png");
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
