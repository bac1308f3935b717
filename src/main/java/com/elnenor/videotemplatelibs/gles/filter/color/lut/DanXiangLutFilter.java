/*
 * Sets up a ColorTable filter with table id 0x0c, the dan_xiang_fr4.png table image resolved
 * through FileUtils2.resolve, a default intensity of 0.5f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * dan xiang
 */
public class DanXiangLutFilter extends ColorTable {
    /**
     * The id 0x0c equals 12 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x0c;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/dan_xiang_fr4.png");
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
