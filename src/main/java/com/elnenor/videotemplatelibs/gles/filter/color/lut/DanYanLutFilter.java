/*
 * Sets up a ColorTable filter with table id 48, the dan_yan_fr4.png table image resolved through
 * FileUtils2.resolve, a default intensity of 1f, and no overlay images.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * dan_yan_fr4
 */
public class DanYanLutFilter extends ColorTable {
    @Override
    public int getTableId() {
        return 48;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/dan_yan_fr4.png");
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
