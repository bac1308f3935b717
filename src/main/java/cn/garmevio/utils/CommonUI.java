package cn.garmevio.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.garmevio.beautify.FastDynamicListV4;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv.FastHSV;

import java.util.ArrayList;

/**
 * Builders of the common list views.
 */
public class CommonUI
{
	/**
	 * A scrolling list of resource items (thumbnail, name, lock and download state). showTitle
	 * reserves room for the name under each thumbnail, showHead for the author's head, loop lets the
	 * list scroll round.
	 */
	public static FastHSV MakeFastDynamicList4(Activity ac, ArrayList<? extends FastDynamicListV4.ItemInfo> datas, boolean showHead, boolean showTitle, boolean loop, FastDynamicListV4.ControlCallback cb)
	{
		FastHSV out = new FastHSV(ac, null);
		FastDynamicListV4 list = new FastDynamicListV4(ac, null);
		list.itemWidth = ShareData.PxToDpi_xhdpi(140);
		list.itemHeight = ShareData.PxToDpi_xhdpi(showTitle ? 180 : 140);
		list.paddingLeft = ShareData.PxToDpi_xhdpi(8);
		list.paddingRight = ShareData.PxToDpi_xhdpi(8);
		list.isLoop = loop;
		// the selected item's frame
		list.selectedColor = 0xffffffff;
		if(showHead)
		{
			// The head sits at the thumbnail's top left corner; a tap there opens the author.
			list.hitX = 0;
			list.hitY = 0;
			list.hitWidth = ShareData.PxToDpi_xhdpi(50);
			list.hitHeight = ShareData.PxToDpi_xhdpi(50);
		}
		list.SetData(datas, cb);
		int count = datas != null ? datas.size() : 0;
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams((list.itemWidth + list.paddingLeft + list.paddingRight) * count, list.itemHeight);
		list.setLayoutParams(fl);
		out.addView(list);
		out.itemList = list;
		out.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, list.itemHeight));
		return out;
	}
}
