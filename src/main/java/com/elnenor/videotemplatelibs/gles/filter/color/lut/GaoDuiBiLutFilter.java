/*
 * Sets up a ColorTable filter with table id 0x14, the gao_dui_bi_fr4.png table image resolved
 * through FileUtils2.resolve, a default intensity of 1f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * gao_dui_bi_fr4
 */
public class GaoDuiBiLutFilter extends ColorTable {
    /**
     * The id 0x14 equals 20 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x14;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/gao_dui_bi_fr4.png");
    }

    @Override
    public float getDefaultIntensity() {
        return 1f;
    }

    @Override
    public Object[] getImages() {
        return null;
    }
}
