package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;
import java.util.List;

/**
 * One editable media slot of a template page, read from edit.json: its box on the page, the
 * template's own file, the media it takes, and the slots and texts nested in it.
 */
public class EditImage implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String srcId;
    public String file;
    /**
     * 0 图片或视频，1 图片，2 视频
     */
    public int type;
    /**
     * 1 用户可替换
     */
    public int editable;
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * 在模板中显示的时长（毫秒），加载模板时写入
     */
    public long duration;
    public int layerId;
    public List<EditImage> images;
    public List<TextData> texts;
}
