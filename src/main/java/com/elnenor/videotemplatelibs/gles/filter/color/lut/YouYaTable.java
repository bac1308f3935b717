package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.gles.filter.color.ColorTableType;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * you_ya: a colour lookup table image of the app's assets, at full strength by default.
 */
public class YouYaTable extends ColorTable {
    @Override
    public int getTableId() {
        return ColorTableType.you_ya;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/you_ya.png");
    }

    @Override
    public float getDefaultIntensity() {
        return 1f;
    }
}
