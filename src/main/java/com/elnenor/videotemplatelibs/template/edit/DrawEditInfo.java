/*
 * Builds the drawable state for one template edit item by wrapping each of its images in a
 * DrawEditImage and each of its texts in a DrawTextData, in template order. Later calls fan out
 * over these lists: restore rebuilds images at a given size and re-fits every text, while save and
 * clearBigBitmap act only on the images.
 */
package com.elnenor.videotemplatelibs.template.edit;

import android.content.Context;

import com.elnenor.videotemplatelibs.template.bean.info.EditImage;
import com.elnenor.videotemplatelibs.template.bean.info.EditItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑图像绘制数据结构;包含原始模版数据
 */
public class DrawEditInfo implements Serializable
{
	private static final long serialVersionUID=1L;
	public EditItem editItem;
	/**
	 * Holds one entry per editItem.images element, in the same order, so index i matches
	 * images.get(i).
	 */
	public List<DrawEditImage> drawImageData = new ArrayList<>();
	public List<DrawTextData> textData = new ArrayList<>();
	public String dir;

	public DrawEditInfo(Context context, EditItem editItem, String dir) {
		this.editItem = editItem;
		this.dir = dir;
		List<EditImage> images = editItem.images;
		if (images != null) {
			for (int i = 0; i < editItem.images.size(); i++) {
				drawImageData.add(new DrawEditImage(context, editItem.images.get(i), dir));
			}
		}
		if (editItem.texts != null) {
			for (int i = 0; i < editItem.texts.size(); i++) {
				textData.add(new DrawTextData(context, editItem.texts.get(i)));
			}
		}
	}

	public void clearBigBitmap() {
		for (int i = 0; i < drawImageData.size(); i++) {
			drawImageData.get(i).clearBigBitmap();
		}
	}

	public void initThumbBitmap(int w, int h) {
		// Loops over editItem.images but indexes drawImageData, relying on the constructor having
		// built exactly one draw image per template image.
		for (int i = 0; i < editItem.images.size(); i++) {
			drawImageData.get(i).initThumbBitmap(w, h);
		}
	}

	/**
	 * Texts are restored after images; text restore only needs the context, not the target size.
	 */
	public void restore(Context context, int rw, int rh) {
		for (int i = 0; i < drawImageData.size(); i++) {
			drawImageData.get(i).restore(context, rw, rh);
		}

		for (int i = 0; i < textData.size(); i++) {
			textData.get(i).restore(context);
		}
	}

	public void save() {
		for (int i = 0; i < drawImageData.size(); i++) {
			drawImageData.get(i).save();
		}
	}
}
