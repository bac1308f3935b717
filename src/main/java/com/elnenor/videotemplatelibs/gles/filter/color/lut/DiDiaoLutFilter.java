/*
 * Sets up a ColorTable filter with table id 0x17, the di_diao_fr4.png table image resolved through
 * FileUtils2.resolve, a default intensity of 1f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * di_diao_fr4
 */
public class DiDiaoLutFilter extends ColorTable {
    /**
     * The id 0x17 equals 23 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x17;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/di_diao_fr4.png");
    }

    @Override
    public float getDefaultIntensity() {
        return 1.f;
    }

    @Override
    public Object[] getImages() {
        return null;
    }
}
