/*
 * Extends ZoomShape with size, style, secondary scale factors and an own rotation, and copyFrom
 * copies both the base fields and these.
 */
package app.gl.render2;

import cn.garmevio.graphics.ZoomShape;

public class ShapeParams extends ZoomShape {

	//这个是指均匀，渐隐…
	public int size = 120;
	//图片风格形状
	public int style;

	//图片x放大因子
	public float scaleX2 = 0f;
	//图片Y放大因子
	public float scaleY2 = 0f;

	public float rotation2 = 0f;//自己的角度

	/**
	 * The base copy runs first, then the five added fields are overwritten from another.
	 */
	public void copyFrom(ShapeParams another) {
		super.copyFrom(another);
		this.size = another.size;
		this.style = another.style;
		this.scaleX2 = another.scaleX2;
		this.scaleY2 = another.scaleY2;
		this.rotation2 = another.rotation2;
	}


}
