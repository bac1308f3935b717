/*
 * Sizes the slot strip: square 152 slots, 13 gaps and 30 side padding, all scaled by getRealPixel,
 * with the default offset at half the screen width.
 */
package cn.garmevio.video.film.album;

import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.tianutils.ScreenUtils2;

public class FilmSelectedConfig extends LayoutConfig
{
	public FilmSelectedConfig()
	{
		width = ScreenUtils2.getRealPixel(152);
		height = ScreenUtils2.getRealPixel(152);
		dividerSize = ScreenUtils2.getRealPixel(13);
		defaultOffset = ScreenUtils2.screenWidth / 2;
		paddingRight = paddingLeft = ScreenUtils2.getRealPixel(30);
	}

	@Override
	public void apply()
	{

	}
}
