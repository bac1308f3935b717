/*
 * Sets up a ColorTable filter with table id 0x2c, the wang_jiao_fr4.png table image resolved
 * through FileUtils2.resolve, a default intensity of 1f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * wang_jiao_fr4
 */
public class WangJiaoLutFilter extends ColorTable {

    /**
     * The id 0x2c equals 44 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x2c;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/wang_jiao_fr4.png");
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
