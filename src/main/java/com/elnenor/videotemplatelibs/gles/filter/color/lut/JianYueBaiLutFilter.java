/*
 * Sets up a ColorTable filter with table id 0x32, the jian_yue_bai_fr4.png table image resolved
 * through FileUtils2.resolve, a default intensity of 0.66f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * jian_yue_bai_fr4
 */
public class JianYueBaiLutFilter extends ColorTable {
    /**
     * The id 0x32 equals 50 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x32;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/jian_yue_bai_fr4.png");
    }

    @Override
    protected float getDefaultIntensity() {
        return 0.66f;
    }

    @Override
    public Object[] getImages() {
        return null;
    }
}
