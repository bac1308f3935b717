package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.gles.filter.color.ColorTableType;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * yue_mu: a colour lookup table image of the app's assets, at full strength by default.
 */
public class YueMuTable extends ColorTable {
    @Override
    public int getTableId() {
        return ColorTableType.yue_mu;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/yue_mu.png");
    }

    @Override
    public float getDefaultIntensity() {
        return 1f;
    }
}
