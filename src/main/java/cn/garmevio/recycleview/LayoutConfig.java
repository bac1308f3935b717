/*
 * Padding, divider size and item size settings that DragRecycleView reads from the adapter. Sizes
 * default to -2, which is WRAP_CONTENT, and defaultOffset is half the screen width.
 */
package cn.garmevio.recycleview;

import cn.garmevio.tianutils.ScreenUtils2;

/**
 *
 * @描述 适配器的相关配置(padding,divider等)
 */

public abstract class LayoutConfig
{
	public int width = -2,//item宽
			height = -2,//item高
			dividerSize = 0,//分隔线
			paddingLeft,paddingRight,paddingBottom,paddingTop;//内边距,由具体实现指定
	public int defaultOffset = ScreenUtils2.screenWidth / 2;

	public abstract void apply();
}
