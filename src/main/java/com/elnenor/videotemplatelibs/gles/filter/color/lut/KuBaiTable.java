package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.gles.filter.color.ColorTableType;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * ku_bai: a colour lookup table image of the app's assets, at full strength by default.
 */
public class KuBaiTable extends ColorTable {
    @Override
    public int getTableId() {
        return ColorTableType.ku_bai;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/ku_bai.png");
    }

    @Override
    public float getDefaultIntensity() {
        return 1f;
    }
}
