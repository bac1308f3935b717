/*
 * Sizes film list items as scaled 140 by 140 squares with 20-unit gaps and 30-unit side padding,
 * with a default offset of half the screen width.
 */
package cn.garmevio.video.film;

import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.tianutils.ScreenUtils2;

class FilmItemLayout extends LayoutConfig
{
	public FilmItemLayout()
	{
		width = ScreenUtils2.scaleSize(140);
		height = ScreenUtils2.scaleSize(140);
		dividerSize = ScreenUtils2.scaleSize(20);
		defaultOffset = ScreenUtils2.screenWidth / 2;
		paddingLeft = ScreenUtils2.scaleSize(30);
		paddingRight = ScreenUtils2.scaleSize(30);
	}
	
	@Override
	public void apply()
	{
	
	}
}
