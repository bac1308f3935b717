package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.gles.filter.color.ColorTableType;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * jing_zhi: a colour lookup table image of the app's assets, at full strength by default.
 */
public class JingZhiTable extends ColorTable {
    @Override
    public int getTableId() {
        return ColorTableType.jing_zhi;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/jing_zhi.png");
    }

    @Override
    public float getDefaultIntensity() {
        return 1f;
    }
}
