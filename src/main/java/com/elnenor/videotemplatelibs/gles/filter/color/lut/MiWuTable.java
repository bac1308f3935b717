package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.gles.filter.color.ColorTableType;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * mi_wu: a colour lookup table image of the app's assets, at full strength by default.
 */
public class MiWuTable extends ColorTable {
    @Override
    public int getTableId() {
        return ColorTableType.mi_wu;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/mi_wu.png");
    }

    @Override
    public float getDefaultIntensity() {
        return 1f;
    }
}
