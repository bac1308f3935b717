/*
 * Sets up a ColorTable filter with table id 46, the tui_mi_fr4.png table image, and a default
 * intensity of 1f. It also adds two overlay images. Each overlay has blend mode 45 and opacity 1f.
 */
package com.elnenor.videotemplatelibs.gles.filter.color.lut;

import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * tui_mi_fr4
 */
public class TuiMiLutFilter extends ColorTable {
    @Override
    public int getTableId() {
        return 46;
    }

    @Override
    public Object getTableData() {
        return FileUtils2.resolve("filter/table/tui_mi_fr4.png");
    }

    /**
     * The blend mode, image and opacity arrays each hold two entries. Index 0 belongs to
     * tui_mi_overlay_1.jpg and index 1 to tui_mi_overlay_2.jpg.
     */
    @Override
    public int[] getBlendModes() {
        return new int[]{45, 45};
    }

    @Override
    public float getDefaultIntensity() {
        return 1f;
    }

    @Override
    public Object[] getImages() {
        return new Object[]{FileUtils2.resolve("filter/overlay/tui_mi_overlay_1.jpg"),
                FileUtils2.resolve("filter/overlay/tui_mi_overlay_2.jpg")};
    }

    @Override
    public float[] getOpacities() {
        return new float[]{1f, 1f};
    }
}
