package com.elnenor.videotemplatelibs.template.bean;

import com.elnenor.videotemplatelibs.template.bean.info.EditItem;

import java.io.Serializable;
import java.util.List;

/**
 * A template's edit.json: the page size and its editable pages.
 */
public class EditBean implements Serializable
{
    private static final long serialVersionUID = 1L;
    public int width;
    public int height;
    public List<EditItem> items;
}
