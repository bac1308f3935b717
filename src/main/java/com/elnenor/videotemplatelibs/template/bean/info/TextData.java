package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;

/**
 * One text box of a template, read from edit.json: its box, its text in each language, its font,
 * colours, stroke, shadow and alignment, and the bitmaps drawn behind and over it.
 */
public class TextData implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String srcId;
    /**
     * 可替换文字的标签
     */
    public String tag;
    public int x;
    public int y;
    public int width;
    public int height;
    public int layerId;
    /**
     * 1 用户可修改
     */
    public int editable;
    /**
     * 可输入的字数上限（模板未给出时为 30）
     */
    public int maxChars = 30;
    public Text text;
    public TypeFace typeface;
    public Background bg;
    public Foreground fg;
    public String color;
    public String strokeColor;
    public float strokeSize;
    public String shadow_c;
    public float shadow_r;
    public float shadow_x;
    public float shadow_y;
    public float shadow_x_solid;
    public float shadow_y_solid;
    /**
     * 0 左（上），1 居中，2 右（下）
     */
    public int hAlign;
    public int vAlign;

    public static class Text implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String zh;
        public String hk;
        public String en;
    }

    public static class TypeFace implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String name;
        /**
         * 加载模板时找到的字体文件路径
         */
        public String fontPath;
        public int size;
        public int spacing;
        public int lineSpacing;
        public int bold;
        public int italic;
        public int strike;
        public int underline;
    }
}
