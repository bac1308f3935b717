/*
 * An ImageView that switches between a normal and a selected image. Each image may be a drawable
 * resource id, a file path decoded with BitmapFactory, or a Bitmap. showNormal and showSelected
 * reapply an image only when the state actually changes, so a path is not decoded again on
 * repeated calls.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StatusButton extends ImageView
{
	protected Object normalImage;
	protected Object selectedImage;
	protected boolean showingSelected;
	
	/**
	 * Returns false and leaves the current image in place for null or any other type.
	 */
	protected boolean applyImage(Object object) {
		if(object != null) {
			if(object instanceof Integer) {
				this.setImageResource((Integer)object);
				return true;
			} else if(object instanceof String) {
				this.setImageBitmap(BitmapFactory.decodeFile((String)object));
				return true;
			} else if(object instanceof Bitmap) {
				this.setImageBitmap((Bitmap)object);
				return true;
			}
		}
		return false;
	}
	
	protected void resetState() {
		this.showingSelected = false;
	}
	
	/**
	 * Always starts in the normal state, whatever was shown before.
	 */
	public void setImages(Object normal, Object selected, ImageView.ScaleType scaleType) {
		this.setScaleType(scaleType);
		this.normalImage = normal;
		this.selectedImage = selected;
		this.applyImage(normal);
		this.showingSelected = false;
	}
	
	public void showNormal() {
		if(this.showingSelected) {
			this.applyImage(this.normalImage);
			this.showingSelected = false;
		}
	}
	
	public void showSelected() {
		if(!this.showingSelected) {
			this.applyImage(this.selectedImage);
			this.showingSelected = true;
		}
	}
	
	public StatusButton(Context context) {
		super(context);
		this.resetState();
	}
	
	public StatusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.resetState();
	}
}
