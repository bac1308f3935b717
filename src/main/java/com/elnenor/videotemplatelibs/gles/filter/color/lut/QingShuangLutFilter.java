/*
 * Sets up a ColorTable filter with table id 0x03, the qing_shuang_fr4.png table image resolved
 * through FileUtils2.resolve, a default intensity of 0.83f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * qing_shuang_fr4
 */
public class QingShuangLutFilter extends ColorTable {
    /**
     * The id 0x03 equals 3 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x03;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/qing_shuang_fr4.png");
    }

    @Override
    public float getDefaultIntensity() {
        return 0.83f;
    }

    @Override
    public Object[] getImages() {
        return null;
    }
}
