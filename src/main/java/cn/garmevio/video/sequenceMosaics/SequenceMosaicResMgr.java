/*
 * Builds the button lists for three pickers: transitions, duration mode and edit tools. Each
 * method fills SimpleListItem objects with an id, an unselected (out) and a selected (over) icon,
 * and a width taken from the screen width. It calls InitDatas once every field is set and returns
 * the items as SimpleBtnList100.Item entries in display order.
 */
package cn.garmevio.video.sequenceMosaics;

import android.content.Context;

import cn.garmevio.beautify.SimpleListItem;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv100.SimpleBtnList100;

import java.util.ArrayList;

public class SequenceMosaicResMgr
{
	public static ArrayList<SimpleBtnList100.Item> getTransitionItems(Context context)
	{
		ArrayList<SimpleBtnList100.Item> list=new ArrayList<>();
		// The arrays below are read together by position in the loop. Index 0 uses the same icon
		// for both states and gets the transition_none title.
		int[] outIcons = new int[]{R.drawable.video_feature_clip_icon, R.drawable.transition_overlap_out, R.drawable.transition_black_out,R.drawable.transition_white_out,R.drawable.transition_fuzzy_out};
		int[] overIcons = new int[]{R.drawable.video_feature_clip_icon, R.drawable.transition_overlap_over, R.drawable.transition_black_over,R.drawable.transition_white_over,R.drawable.transition_fuzzy_over};
		// Stored per item in m_ex by position, so each value stays paired with the icon and title
		// at the same index.
		int[] exses = new int[]{ 0, 4099, 1, 2, 4100};
		// Only the first five entries are read, because the loop runs to outIcons.length.
		int[] tjIDs= new int[]{ R.integer.美化_剪裁_free, R.integer.美化_剪裁_3_2, R.integer.美化_剪裁_4_3, R.integer.美化_剪裁_16_9, R.integer.美化_剪裁_1_1, R.integer.美化_剪裁_2_3, R.integer.美化_剪裁_3_4, R.integer.美化_剪裁_9_16};

		String[] titleTexts = new String[5];
		titleTexts[0] = context.getResources().getString(R.string.transition_none);
		titleTexts[1] = context.getResources().getString(R.string.transition_overlay);
		titleTexts[2] = context.getResources().getString(R.string.transition_black);
		titleTexts[3] = context.getResources().getString(R.string.transition_white);
		titleTexts[4] = context.getResources().getString(R.string.transition_fuzzy);

		// Splits the screen width evenly among the five entries. For example, a 1080-pixel screen
		// gives 216 per item, and integer division drops any remainder.
		int item_w = ShareData.m_screenWidth / overIcons.length;


		// The bound comes from outIcons, so every other array must hold at least as many entries
		// or the indexing throws ArrayIndexOutOfBoundsException.
		for(int i = 0; i < outIcons.length; i++){
			SimpleListItem ese = new SimpleListItem(context);
			// The id is the list position, so 0 is the none entry.
			ese.m_uri = i;
			ese.m_ex = exses[i];
			ese.m_tjID = tjIDs[i];
			ese.img_res_over = overIcons[i];
			ese.img_res_out = outIcons[i];
			ese.item_width = item_w;
			ese.isVertical = true;
			ese.m_showTitle = true;
			ese.def_title_size = 10;
			ese.title_color_out=0xff999999;
			ese.title_color_over=0xffffc433;
			ese.m_title = titleTexts[i];
			// Called after every field is assigned, so it sees the final values.
			ese.InitDatas();
			list.add(ese);
		}
		return list;
	}

	public static ArrayList<SimpleBtnList100.Item> getTimeItems(Context context)
	{
		ArrayList<SimpleBtnList100.Item> list=new ArrayList<>();
		// Two entries share the screen width: 1080 gives 540 each.
		int item_w = ShareData.m_screenWidth / 2;

		SimpleListItem item0 = new SimpleListItem(context);
		// Ids come from VideoEditTimeId, so a selection can be compared with those constants.
		item0.m_uri = VideoEditTimeId.TYPE_FREE;
		item0.img_res_out= R.drawable.video_eidt_current_unselected;
		item0.img_res_over= R.drawable.video_edit_current_selected;
		item0.item_width = item_w;
		item0.InitDatas();
		list.add(item0);

		SimpleListItem itemFrame = new SimpleListItem(context);
		itemFrame.m_uri = VideoEditTimeId.TYPE_10S;
		itemFrame.img_res_over= R.drawable.video_edit_10s_selected;
		itemFrame.img_res_out= R.drawable.video_edit_10s_unselected;
		itemFrame.item_width = item_w;
		itemFrame.InitDatas();
		list.add(itemFrame);

		return list;
	}

	public static ArrayList<SimpleBtnList100.Item> getEditItems(Context context)
	{
		ArrayList<SimpleBtnList100.Item> list=new ArrayList<>();
		int item_w = ShareData.m_screenWidth / 2;

		SimpleListItem item0 = new SimpleListItem(context);
		item0.m_uri = 0;
		// Both states use the same drawable, so selecting this button does not change its image.
		// The same holds for the next item.
		item0.img_res_out= R.drawable.video_edit_cut_over;
		item0.img_res_over= R.drawable.video_edit_cut_over;
		item0.item_width = item_w;
		item0.InitDatas();
		list.add(item0);

		SimpleListItem itemAdjust = new SimpleListItem(context);
		itemAdjust.m_uri = 1;
		itemAdjust.img_res_over= R.drawable.beauty_adjust_btn_out;
		itemAdjust.img_res_out= R.drawable.beauty_adjust_btn_out;
		itemAdjust.item_width = item_w;
		itemAdjust.InitDatas();
		list.add(itemAdjust);

		return list;
	}
}
