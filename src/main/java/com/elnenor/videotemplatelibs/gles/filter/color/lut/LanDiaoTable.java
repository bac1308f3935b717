package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.gles.filter.color.ColorTableType;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * lan_diao: a colour lookup table image of the app's assets, at full strength by default.
 */
public class LanDiaoTable extends ColorTable {
    @Override
    public int getTableId() {
        return ColorTableType.lan_diao;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/lan_diao.png");
    }

    @Override
    public float getDefaultIntensity() {
        return 1f;
    }
}
