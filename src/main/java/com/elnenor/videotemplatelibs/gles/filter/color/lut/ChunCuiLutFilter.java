/*
 * Sets up a ColorTable filter with table id 6, the chun_cui_fr4.png table image resolved through
 * FileUtils2.resolve, a default intensity of 0.5f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * chun_cui_fr4
 */
public class ChunCuiLutFilter extends ColorTable {
    /**
     * Written in decimal, whereas most sibling filters write their ids in hex.
     */
    @Override
    public int getTableId() {
        return 6;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/chun_cui_fr4.png");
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
