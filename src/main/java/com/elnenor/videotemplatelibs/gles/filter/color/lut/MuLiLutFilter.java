/*
 * Sets up a ColorTable filter with table id 0x23, the mu_li_fr4.png table image resolved through
 * FileUtils2.resolve, a default intensity of 0.8f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * mu_li_fr4
 */
public class MuLiLutFilter extends ColorTable {
    /**
     * The id 0x23 equals 35 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x23;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/mu_li_fr4.png");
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
