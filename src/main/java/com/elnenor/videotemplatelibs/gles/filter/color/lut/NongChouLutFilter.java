/*
 * Sets up a ColorTable filter with table id 34, the nong_chou_fr4.png table image resolved through
 * FileUtils2.resolve, a default intensity of 0.8f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * nong_chou_fr4
 */
public class NongChouLutFilter extends ColorTable {
    /**
     * 34 is written in decimal and equals 0x22.
     */
    @Override
    public int getTableId() {
        return 34;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/nong_chou_fr4.png");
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
