package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a template's edit.json: its background and foreground pictures, and the media slots
 * and texts the user can change.
 */
public class EditItem implements Serializable
{
    private static final long serialVersionUID = 1L;
    public Background bg;
    public Foreground fg;
    public List<EditImage> images;
    public List<TextData> texts;
}
