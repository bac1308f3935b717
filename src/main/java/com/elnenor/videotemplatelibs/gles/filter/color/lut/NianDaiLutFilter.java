/*
 * Sets up a ColorTable filter with table id 45, the nian_dai_fr4.png table image resolved through
 * FileUtils2.resolve, a default intensity of 1f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * nian_dai_fr4
 */
public class NianDaiLutFilter extends ColorTable {
    /**
     * 45 is written in decimal and equals 0x2d.
     */
    @Override
    public int getTableId() {
        return 45;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/nian_dai_fr4.png");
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
