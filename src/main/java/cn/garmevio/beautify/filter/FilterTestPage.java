/*
 * Shows a test image through a filter. When data arrives, the page decodes a fixed image file at
 * reduced size and loads filter resource 36. It wraps the bitmap and the passed params in a shape,
 * then hands the image and filter to the GL filter view. Going back returns to the previous page.
 */
package cn.garmevio.beautify.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.framework.IPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.graphics.BaseShape;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.ui.filter.FilterResLoader;

import java.util.HashMap;

public class FilterTestPage extends IPage
{
	private GLFilterView glFilterView;
	private FilterRes filterRes;
	private Bitmap bitmap;

	@Override
	public void SetData(HashMap<String, Object> params)
	{

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 2 keeps every second pixel on each axis, so a 4000x3000 file decodes as
		// 2000x1500, using a quarter of the memory.
		opts.inSampleSize = 2;
		bitmap = BitmapFactory.decodeFile("/storage/emulated/0/印象/a640f505385547d898ca39e90bdbf392.jpg", opts);
		filterRes = FilterResLoader.getFilterRes(getContext(),36);

		BaseShape shape = new BaseShape();

		shape.bitmap = bitmap;
		shape.extra = params;
		// Because a non-null bitmap is passed, setImg uses it directly instead of loading the
		// image again by path.
		glFilterView.setImg("/storage/emulated/0/印象/a640f505385547d898ca39e90bdbf392.jpg", shape.bitmap);
		glFilterView.setFilter(filterRes);
	}

	protected FilterTestPage()
	{
		super(null, null);
	}

	@Override
	public void onBack()
	{
		PageNavigator.goBack(getContext(), null, 0);
	}
}
