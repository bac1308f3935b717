/*
 * Mutable per-page record holding an item list plus shared text, font, offsets, selection flag,
 * tag, matrix values and alpha.
 */
package app.layout.page;

import app.text.style.BaseStyle;

import java.util.ArrayList;

public class PageData
{
	public ArrayList<BaseStyle> items;
	public String name;
	public float offsetX;
	public float offsetY;
	public String fontName;
	public String text;
	public boolean selected = false;
	public Object tag;
	public float[] matrixValues;
	public int alpha = 255;

	/**
	 * Copies references, items included; matrixValues and alpha are left unchanged.
	 */
	public void copyFrom(PageData src)
	{
		this.items = src.items;
		this.name = src.name;
		this.offsetX = src.offsetX;
		this.offsetY = src.offsetY;
		this.fontName = src.fontName;
		this.text = src.text;
		this.selected = src.selected;
		this.tag = src.tag;
	}
}
