/*
 * Sets up a ColorTable filter with table id 0x21, the hou_zhong_fr4.png table image resolved
 * through FileUtils2.resolve, a default intensity of 0.8f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * hou_zhong_fr4
 */
public class HouZhongLutFilter extends ColorTable {
    /**
     * The id 0x21 equals 33 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x21;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/hou_zhong_fr4.png");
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
