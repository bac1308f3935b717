/*
 * Sets up a ColorTable filter with table id 49, the qing_fa_fr4.png table image resolved through
 * FileUtils2.resolve, a default intensity of 1f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * qing_fa_fr4
 */
public class QingFaLutFilter extends ColorTable {
    @Override
    public int getTableId() {
        return 49;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/qing_fa_fr4.png");
    }

    /**
     * This override stays protected, while most sibling filters widen it to public.
     */
    @Override
    protected float getDefaultIntensity() {
        return 1f;
    }

    @Override
    public Object[] getImages() {
        return null;
    }
}
