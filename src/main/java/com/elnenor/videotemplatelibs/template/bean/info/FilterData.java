package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;
import java.util.List;

/**
 * A filter of source.json: applied to the listed layers, or, with no layers, to every frame from
 * startFrame to endFrame.
 */
public class FilterData implements Serializable
{
    private static final long serialVersionUID = 1L;
    public int filterId;
    public int startFrame;
    public int endFrame;
    public List<Layer> layers;

    public static class Layer implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public int id;
    }
}
