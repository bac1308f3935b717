/*
 * Sets up a ColorTable filter with table id 0x28, the shi_shang_fr4.png table image resolved
 * through FileUtils2.resolve, a default intensity of 0.83f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * shi_shang_fr4
 */
public class ShiShangLutFilter extends ColorTable {

    /**
     * The id 0x28 equals 40 in decimal.
     */
    @Override
    public int getTableId() {
        return 0x28;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/shi_shang_fr4.png");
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
