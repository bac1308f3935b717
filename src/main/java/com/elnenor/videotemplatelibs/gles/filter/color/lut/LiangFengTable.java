package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.gles.filter.color.ColorTableType;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * liang_feng: a colour lookup table image of the app's assets, at full strength by default.
 */
public class LiangFengTable extends ColorTable {
    @Override
    public int getTableId() {
        return ColorTableType.liang_feng;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/liang_feng.png");
    }

    @Override
    public float getDefaultIntensity() {
        return 1f;
    }
}
