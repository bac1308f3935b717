/*
 * Sets up a ColorTable filter with table id 0x20, the rou_ren_fr4.png table image resolved through
 * FileUtils2.resolve, a default intensity of 0.8f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * rou_ren_fr4
 */
public class RouRenLutFilter extends ColorTable {
    /**
     * The id 0x20 equals 32 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x20;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/rou_ren_fr4.png");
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
