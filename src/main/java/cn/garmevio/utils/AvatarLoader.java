package cn.garmevio.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * Avatars and theme icons through Glide (see {@link ImageLoader}).
 */
public class AvatarLoader
{
	public static Object getLoadModel(Object src)
	{
		return ImageLoader.toLoadModel(src);
	}

	/** the avatar, cut to a circle when asked */
	public static void loadAvatar(ImageView view, Context context, Object src, boolean circle)
	{
		ImageLoader.loadImage(view, context, src, circle);
	}

	/** round corners of the radius, after a centre crop */
	public static class RoundCornerTransform extends ImageLoader.RoundedCornerTransform
	{
		public RoundCornerTransform(Context context, int radius)
		{
			super(context, radius);
		}
	}
}
