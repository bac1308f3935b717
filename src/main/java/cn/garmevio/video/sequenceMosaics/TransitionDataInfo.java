/*
 * Describes one transition on a video timeline by its numeric id and a speed code. initData maps
 * the id to list and menu drawables, a name string, an order index, a group number and a VIP flag,
 * sending unknown ids to the "none" transition with id 0. Drafts and JSON store only the id and
 * the speed; decoding rebuilds everything else by calling initData again. The duration methods
 * turn the speed into milliseconds and double the span for blend transitions, using
 * TransitionChecker as the only test for which ids blend.
 */
package cn.garmevio.video.sequenceMosaics;

import cn.garmevio.interphoto2.R;
import cn.garmevio.video.draft.bean.DraftTransitionInfo;
import cn.garmevio.video.render2.transition2.TransitionChecker;

import java.io.Serializable;

import com.elnenor.videosupportlibs.d.TimelineItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转场信息
 */

public class TransitionDataInfo implements Serializable, TimelineItem
{
	private static final long serialVersionUID = 1L;

	/**
	 * Speed code read by the duration methods: 2 gives the longest span (1000 ms), 0 the middle
	 * one (700 ms), and 1 or any other value the shortest (500 ms). A fresh object starts at 0.
	 */
	public int mTransitionSpeed;

	//转场ID
	public int mID;
	//转场选中图片
	public int mResSelected;
	//转场非选中图片
	public int mResDefault;

	/**
	 * String resource for the transition's display name, set per id by initData.
	 */
	public int mNameResourceId;

	//转场菜单选中图片
	public int mResSelectedMenu;
	//转场菜单非选中图片
	public int mResDefaultMenu;

	/**
	 * Set only by the ids 4124 to 4130. initData clears it first, so a reused object does not keep
	 * an earlier true.
	 */
	public boolean mVip;

	/**
	 * Never assigned in this class apart from its 0 initialiser and the copy in clone.
	 */
	private int mStatisticId = 0; //转场统计ID

	/**
	 * Returns the stored statistic id. The isDraft flag does not affect the result.
	 */
	public int getStatisticId(boolean isDraft) {
		return mStatisticId;
	}

	/**
	 * Per-id ordering value from initData, ranging from 0 to 34 in the table below.
	 */
	public int mOrderIndex;
	/**
	 * Group number from 0 to 4 that initData assigns per id, for example 1 for the zoom ids 4101
	 * to 4104 and 3 for ids 21 to 25 and 4131.
	 */
	public int mTransitionGroup = 0;

	/**
	 * Builds the "none" transition without calling initData. mResSelectedMenu therefore stays 0
	 * and mVip stays false here.
	 */
	public TransitionDataInfo() {
		mID = 0;
		mResSelected = R.drawable.transition_none_over;
        mResDefault = R.drawable.transition_none_out;
        mResDefaultMenu = R.drawable.list_transition_none;
        mNameResourceId = R.string.transition_none;
        mOrderIndex = 0;
	}

	/**
	 * Builds a fully resolved entry. An unknown id becomes id 0 through initData's default branch.
	 */
	public TransitionDataInfo(int id) {
		initData(id);
	}

	/**
	 * Resolves every resource field from the id, and may also rewrite mID itself (4 becomes 4100,
	 * unknown ids become 0). Callers should read mID afterwards rather than trust the value they
	 * passed in.
	 */
	public void initData(int id)
	{
		// Cleared before the switch so that only the VIP cases below leave it true.
		mVip = false;
		mID = id;
		switch (id)
		{
			// Id 0 is also the value the default branch falls back to. getDurationLimitForVideo
			// returns 0 for it when it is not a blend transition.
			case 0:
				mResSelected = R.drawable.transition_none_over;
				mResDefault = R.drawable.transition_none_out;
				mResDefaultMenu = R.drawable.transition_none_out;
				mResSelectedMenu = R.drawable.list_transition_none_selected;
				mNameResourceId = R.string.transition_none;
				mOrderIndex = 0;
				break;
			case 1:
				mResSelected = R.drawable.transition_black_over;
				mResDefault = R.drawable.transition_black_out;
				mResDefaultMenu = R.drawable.list_transition_black_none;
				mResSelectedMenu = R.drawable.list_transition_black_selected;
				mNameResourceId = R.string.transition_black;
				mOrderIndex = 2;
				mTransitionGroup = 0;
				break;
			case 2:
				mResSelected = R.drawable.transition_white_over;
				mResDefault = R.drawable.transition_white_out;
				mResDefaultMenu = R.drawable.list_transition_while_none;
				mResSelectedMenu = R.drawable.list_transition_white_selected;
				mNameResourceId = R.string.transition_white;
				mOrderIndex = 3;
				mTransitionGroup = 0;
				break;
			case 4099:
				mResSelected = R.drawable.transition_overlap_over;
				mResDefault = R.drawable.transition_overlap_out;
				mResDefaultMenu = R.drawable.list_transition_cross_none;
				mResSelectedMenu = R.drawable.list_transition_cross_selected;
				mNameResourceId = R.string.transition_overlay;
				mOrderIndex = 1;
				mTransitionGroup = 0;
				break;
			// With no break, id 4 falls through into the 4100 case after being renumbered. For
			// example, initData(4) gives mID 4100 and the fuzzy resources with order 4.
			case 4:
				// ID 4 按 4100 处理
				mID = 4100;
			case 4100:
				mResSelected = R.drawable.transition_fuzzy_over;
				mResDefault = R.drawable.transition_fuzzy_out;
				mResDefaultMenu = R.drawable.list_transition_fuzzy_none;
				mResSelectedMenu = R.drawable.list_transition_fuzzy_selected;
				mNameResourceId = R.string.transition_fuzzy;
				mOrderIndex = 4;
				mTransitionGroup = 0;
				break;
			case 4122:
				mResSelected = R.drawable.transition_dissolve_over;
				mResDefault = R.drawable.transition_dissolve_out;
				mResDefaultMenu = R.drawable.list_transition_dissolve_none;
				mResSelectedMenu = R.drawable.list_transition_dissolve_selected;
				mNameResourceId = R.string.transition_dissolve;
				mOrderIndex = 5;
				mTransitionGroup = 0;
				break;
			case 4123:
				mResSelected = R.drawable.transition_ripple_over;
				mResDefault = R.drawable.transition_ripple_out;
				mResDefaultMenu = R.drawable.list_transition_ripple_none;
				mResSelectedMenu = R.drawable.list_transition_ripple_selected;
				mNameResourceId = R.string.transition_ripple;
				mOrderIndex = 6;
				mTransitionGroup = 0;
				break;
			case 4124:
				mResSelected = R.drawable.transition_wave_over;
				mResDefault = R.drawable.transition_wave_out;
				mResDefaultMenu = R.drawable.list_transition_wave_none;
				mResSelectedMenu = R.drawable.list_transition_wave_selected;
				mNameResourceId = R.string.transition_wave;
				mOrderIndex = 7;
				mTransitionGroup = 0;
				mVip = true;
				break;
			case 4125:
				mResSelected = R.drawable.transition_distorted_over;
				mResDefault = R.drawable.transition_distorted_out;
				mResDefaultMenu = R.drawable.list_transition_distorted_none;
				mResSelectedMenu = R.drawable.list_transition_distorted_selected;
				mNameResourceId = R.string.transition_distorted;
				mOrderIndex = 8;
				mTransitionGroup = 0;
				mVip = true;
				break;
			case 4126:
				mResSelected = R.drawable.transition_erase_over;
				mResDefault = R.drawable.transition_erase_out;
				mResDefaultMenu = R.drawable.list_transition_erase_none;
				mResSelectedMenu = R.drawable.list_transition_erase_selected;
				mNameResourceId = R.string.transition_erase;
				mOrderIndex = 9;
				mTransitionGroup = 0;
				mVip = true;
				break;
			case 4127:
				mResSelected = R.drawable.transition_deformation_over;
				mResDefault = R.drawable.transition_deformation_out;
				mResDefaultMenu = R.drawable.list_transition_deformation_none;
				mResSelectedMenu = R.drawable.list_transition_deformation_selected;
				mNameResourceId = R.string.transition_deformation;
				mOrderIndex = 10;
				mTransitionGroup = 0;
				mVip = true;
				break;
			case 4128:
				mResSelected = R.drawable.transition_waterfall_over;
				mResDefault = R.drawable.transition_waterfall_out;
				mResDefaultMenu = R.drawable.list_transition_waterfall_none;
				mResSelectedMenu = R.drawable.list_transition_waterfall_selected;
				mNameResourceId = R.string.transition_waterfall;
				mOrderIndex = 11;
				mTransitionGroup = 0;
				mVip = true;
				break;
			case 4129:
				mResSelected = R.drawable.transition_maple_left_over;
				mResDefault = R.drawable.transition_maple_left_out;
				mResDefaultMenu = R.drawable.list_transition_maple_leaf_none;
				mResSelectedMenu = R.drawable.list_transition_maple_leaf_selected;
				// The second assignment on the next line replaces this value, so the maple leaf
				// name string is the one that stays.
				mNameResourceId = R.string.transition_fuzzy;
				mNameResourceId = R.string.transition_maple_leaf;
				mOrderIndex = 12;
				mTransitionGroup = 0;
				mVip = true;
				break;
			case 4130:
				mResSelected = R.drawable.transition_slide_over;
				mResDefault = R.drawable.transition_slide_out;
				mResDefaultMenu = R.drawable.list_transition_slide_none;
				mResSelectedMenu = R.drawable.list_transition_slide_selected;
				mNameResourceId = R.string.transition_slide;
				mOrderIndex = 13;
				mTransitionGroup = 0;
				mVip = true;
				break;

			//缩放转场
			case 4101:
				mResSelected = R.drawable.video_transition_zoomout_actived;
				mResDefault = R.drawable.video_transition_zoomout;
				mResDefaultMenu = R.drawable.list_transition_zoomout;
				mResSelectedMenu = R.drawable.list_transition_zoomout_selected;
				mNameResourceId = R.string.transition_zoomOut;
				mOrderIndex = 15;
				mTransitionGroup = 1;
				break;
			case 4102:
				mResSelected = R.drawable.video_transition_zoomin_actived;
				mResDefault = R.drawable.video_transition_zoomin;
				mResDefaultMenu = R.drawable.list_transition_zoomin;
				mResSelectedMenu = R.drawable.list_transition_zoomin_selected;
				mNameResourceId = R.string.transition_zoomIn;
				mOrderIndex = 14;
				mTransitionGroup = 1;
				break;
			case 4103:
				mResSelected = R.drawable.video_transition_rotate_zoomout_actived;
				mResDefault = R.drawable.video_transition_rotate_zoomout;
				mResDefaultMenu = R.drawable.list_transition_rotate_zoomout;
				mResSelectedMenu = R.drawable.list_transition_rotate_zoomout_selected;
				mNameResourceId = R.string.transition_rotate_zoomOut;
				mOrderIndex = 17;
				mTransitionGroup = 1;
				break;
			case 4104:
				mResSelected = R.drawable.video_transition_rotate_zoomin_actived;
				mResDefault = R.drawable.video_transition_rotate_zoomin;
				mResDefaultMenu = R.drawable.list_transition_rotate_zoomin;
				mResSelectedMenu = R.drawable.list_transition_rotate_zoomin_selected;
				mNameResourceId = R.string.transition_rotate_zoomIn;
				mOrderIndex = 16;
				mTransitionGroup = 1;
				break;

			//滑动转场
			case 4105:
				mResSelected = R.drawable.video_transition_slide_tobottom_actived;
				mResDefault = R.drawable.video_transition_slide_tobottom;
				mResDefaultMenu = R.drawable.list_transition_slide_tobottom;
				mResSelectedMenu = R.drawable.list_transition_slide_tobottom_selected;
				mNameResourceId = R.string.transition_slide_toBottom;
				mOrderIndex = 21;
				mTransitionGroup = 2;
				break;
			case 4106:
				mResSelected = R.drawable.video_transition_slide_totop_actived;
				mResDefault = R.drawable.video_transition_slide_totop;
				mResDefaultMenu = R.drawable.list_transition_slide_totop;
				mResSelectedMenu = R.drawable.list_transition_slide_totop_selected;
				mNameResourceId = R.string.transition_slide_toTop;
				mOrderIndex = 20;
				mTransitionGroup = 2;
				break;
			case 4107:
				mResSelected = R.drawable.video_transition_slide_toright_actived;
				mResDefault = R.drawable.video_transition_slide_toright;
				mResDefaultMenu = R.drawable.list_transition_slide_toright;
				mResSelectedMenu = R.drawable.list_transition_slide_toright_selected;
				mNameResourceId = R.string.transition_slide_toRight;
				mOrderIndex = 19;
				mTransitionGroup = 2;
				break;
			case 4108:
				mResSelected = R.drawable.video_transition_slide_toleft_actived;
				mResDefault = R.drawable.video_transition_slide_toleft;
				mResDefaultMenu = R.drawable.list_transition_slide_toleft;
				mResSelectedMenu = R.drawable.list_transition_slide_toleft_selected;
				mNameResourceId = R.string.transition_slide_toLeft;
				mOrderIndex = 18;
				mTransitionGroup = 2;
				break;

			//扩散转场
			case 19:
				// Cases 19 and 20 set neither mOrderIndex nor mTransitionGroup. A fresh object
				// keeps 0 for both, while a reused object keeps whatever values it held before.
				mResSelected = R.drawable.video_transition_blackexpand_selected;
				mResDefault = R.drawable.video_transition_blackexpand;
				mResDefaultMenu = R.drawable.list_transition_blackexpand;
				mResSelectedMenu = R.drawable.list_transition_blackexpand_selected;
				mNameResourceId = R.string.transition_black_erase;
				break;
			case 20:
				mResSelected = R.drawable.video_transition_white_expand_selected;
				mResDefault = R.drawable.video_transition_white_expand;
				mResDefaultMenu = R.drawable.list_transition_whiteexpand;
				mResSelectedMenu = R.drawable.list_transition_whiteexpand_selected;
				mNameResourceId = R.string.transition_white_erase;
				break;

			//故障
			case 21:
				mResSelected = R.drawable.transition_linear_glitch_over;
				mResDefault = R.drawable.transition_linear_glitch_out;
				mResDefaultMenu = R.drawable.list_transition_linear_glitch_none;
				mResSelectedMenu = R.drawable.list_transition_linear_glitch_selected;
				mNameResourceId = R.string.transition_linear_glitch;
				mOrderIndex = 22;
				mTransitionGroup = 3;
				break;
			case 22:
				mResSelected = R.drawable.transition_glitch_blur_over;
				mResDefault = R.drawable.transition_glitch_blur_out;
				mResDefaultMenu = R.drawable.list_transition_glitch_blur_none;
				mResSelectedMenu = R.drawable.list_transition_glitch_blur_selected;
				mNameResourceId = R.string.transition_glitch_blur;
				mOrderIndex = 23;
				mTransitionGroup = 3;
				break;
			case 23:
				mResSelected = R.drawable.transition_color_shake_over;
				mResDefault = R.drawable.transition_color_shake_out;
				mResDefaultMenu = R.drawable.list_transition_color_shake_none;
				mResSelectedMenu = R.drawable.list_transition_color_shake_selected;
				mNameResourceId = R.string.transition_color_shake;
				mOrderIndex = 24;
				mTransitionGroup = 3;
				break;
			case 24:
				mResSelected = R.drawable.transition_distorted_tv_over;
				mResDefault = R.drawable.transition_distorted_tv_out;
				mResDefaultMenu = R.drawable.list_transition_distorted_tv_none;
				mResSelectedMenu = R.drawable.list_transition_tv_distorted_selected;
				mNameResourceId = R.string.transition_distorted_tv;
				mOrderIndex = 26;
				mTransitionGroup = 3;
				break;
			case 25:
				mResSelected = R.drawable.transition_vhs_shadowing_over;
				mResDefault = R.drawable.transition_vhs_shadowing_out;
				mResDefaultMenu = R.drawable.list_transition_vhs_shadowing_none;
				mResSelectedMenu = R.drawable.list_transition_vhs_shadowing_selected;
				mNameResourceId = R.string.transition_vhs_shadowing;
				mOrderIndex = 27;
				mTransitionGroup = 3;
				break;
			case 4131:
				mResSelected = R.drawable.transition_color_shading_over;
				mResDefault = R.drawable.transition_color_shading_out;
				mResDefaultMenu = R.drawable.list_transition_color_shade_none;
				mResSelectedMenu = R.drawable.list_transition_color_shade_selected;
				mNameResourceId = R.string.transition_color_shadowing;
				mOrderIndex = 25;
				mTransitionGroup = 3;
				break;

			case 4113:
				mResSelected = R.drawable.video_transition_radial_actived;
				mResDefault = R.drawable.video_transition_radial;
				mResDefaultMenu = R.drawable.list_transition_radial;
				mResSelectedMenu = R.drawable.list_transition_radial_selected;
				mNameResourceId = R.string.transition_blur_radial;
				mOrderIndex = 33;
				mTransitionGroup = 4;
				break;
			case 4114:
				mResSelected = R.drawable.video_transition_sector_actived;
				mResDefault = R.drawable.video_transition_sector;
				mResDefaultMenu = R.drawable.list_transition_sector;
				mResSelectedMenu = R.drawable.list_transition_sector_selected;
				mNameResourceId = R.string.transition_blur_sector;
				mOrderIndex = 34;
				mTransitionGroup = 4;
				break;
			case 4115:
				// Like ids 19 and 20, id 4115 leaves mTransitionGroup unchanged, although it does
				// set an order index of 32.
				mResSelected = R.drawable.transition_rotate_expand;
				mResDefault = R.drawable.transition_rotate_expand_out;
				mResDefaultMenu = R.drawable.list_transition_whiteexpand;
				mResSelectedMenu = R.drawable.list_transition_whiteexpand_selected;
				mNameResourceId = R.string.transition_rotate_expand;
				mOrderIndex = 32;
				break;

			//模糊转场
			case 4109:
				mResSelected = R.drawable.video_transition_blur_tobottom_actived;
				mResDefault = R.drawable.video_transition_blur_tobottom;
				mResDefaultMenu = R.drawable.list_transition_blur_tobottom;
				mResSelectedMenu = R.drawable.list_transition_blur_tobottom_selected;
				mNameResourceId = R.string.transition_blur_toBottom;
				mOrderIndex = 31;
				mTransitionGroup = 4;
				break;
			case 4110:
				mResSelected = R.drawable.video_transition_blur_totop_actived;
				mResDefault = R.drawable.video_transition_blur_totop;
				mResDefaultMenu = R.drawable.list_transition_blur_totop;
				mResSelectedMenu = R.drawable.list_transition_blur_totop_selected;
				mNameResourceId = R.string.transition_blur_toTop;
				mOrderIndex = 30;
				mTransitionGroup = 4;
				break;
			case 4111:
				mResSelected = R.drawable.video_transition_blur_toright_actived;
				mResDefault = R.drawable.video_transition_blur_toright;
				mResDefaultMenu = R.drawable.list_transition_blur_toright;
				mResSelectedMenu = R.drawable.list_transition_blur_toright_selected;
				mNameResourceId = R.string.transition_blur_toRight;
				mOrderIndex = 29;
				mTransitionGroup = 4;
				break;
			case 4112:
				mResSelected = R.drawable.video_transition_blur_toleft_actived;
				mResDefault = R.drawable.video_transition_blur_toleft;
				mResDefaultMenu = R.drawable.list_transition_blur_toleft;
				mResSelectedMenu = R.drawable.list_transition_blur_toleft_selected;
				mNameResourceId = R.string.transition_blur_toLeft;
				mOrderIndex = 28;
				mTransitionGroup = 4;
				break;

			// Any id not listed above is normalised to the "none" entry, including mID, so it
			// serialises back as 0.
			default:
				mID = 0;
				mResSelected = R.drawable.transition_none_over;
				mResDefault = R.drawable.transition_none_out;
				mResDefaultMenu = R.drawable.list_transition_none;
				mResSelectedMenu = R.drawable.list_transition_none_selected;
				mNameResourceId = R.string.transition_none;
				mOrderIndex = 0;
				break;
		}

		// Runs after every branch, so the menu drawables chosen inside the switch are always
		// replaced. The menu ends up showing the same default and selected pair as the list.
		mResDefaultMenu = mResDefault;
		mResSelectedMenu = mResSelected;
	}

	/**
	 * Only the id and the speed go into the draft record; the key argument is not used. The
	 * drawables, name, order and VIP flag are rebuilt from the id when the record is decoded.
	 */
	public Object encodeDraft(int key) {
		DraftTransitionInfo info = new DraftTransitionInfo();
		info.setId(mID);
		info.setSpeed(mTransitionSpeed);

		return info;
	}

	/**
	 * Fills this instance in place. It accepts either a DraftTransitionInfo or another
	 * TransitionDataInfo; any other object, including null, leaves the instance unchanged.
	 */
	public void decodeDraft(Object data, int index, int key) {
		if (data instanceof DraftTransitionInfo)
		{
			DraftTransitionInfo info = (DraftTransitionInfo) data;
			// initData runs before the speed is restored, because initData does not touch
			// mTransitionSpeed and would otherwise need no particular order. A draft id of 4 comes
			// back as 4100.
			initData(info.getId());
			mTransitionSpeed = info.getSpeed();
		}
		else if (data instanceof TransitionDataInfo)
		{
			TransitionDataInfo info = (TransitionDataInfo) data;
			initData(info.mID);
			mTransitionSpeed = info.mTransitionSpeed;
		}
	}

	/**
	 * Writes the pair {"id": mID, "speed": mTransitionSpeed}. On a JSONException the trace is
	 * printed and the object is returned with whatever keys were already added.
	 */
	public JSONObject encodeData() {
		JSONObject json = new JSONObject();
		try
		{
			json.put("id", mID);
			json.put("speed", mTransitionSpeed);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Returns a new instance and leaves this one unchanged. For example, {"id":4,"speed":2} yields
	 * mID 4100 with speed 2.
	 */
	public Object decodeData(JSONObject json) {
		int id = 0;
		int speed = 0;
		try
		{
			// If "id" is missing or not an int, the exception skips the speed read as well, so
			// both values stay 0 and the result is the "none" transition at speed 0. If only
			// "speed" fails, the id is kept and the speed is 0.
			id = json.getInt("id");
			speed = json.getInt("speed");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		TransitionDataInfo info =  new TransitionDataInfo(id);
		info.mTransitionSpeed = speed;
		return info;
	}

	/**
	 * Returns null instead of a copy; clone below is the method that builds one.
	 */
	public TimelineItem cloneData() {
		return null;
	}

	@Override
	public TransitionDataInfo clone() {
		// Starts from the "none" defaults, then initData(mID) sets mResSelectedMenu and
		// mResDefaultMenu from the id table. The copies that follow overwrite the other fields
		// with this object's current values.
		TransitionDataInfo dataInfo =  new TransitionDataInfo();
		dataInfo.initData(mID);
		// mID has already been normalised by this object's own initData, so initData(mID) above
		// keeps the same id and this assignment changes nothing in practice.
		dataInfo.mID = mID;
		dataInfo.mResSelected = mResSelected;
		dataInfo.mResDefault = mResDefault;
		dataInfo.mResDefaultMenu = mResDefaultMenu;
		dataInfo.mNameResourceId = mNameResourceId;
		dataInfo.mOrderIndex = mOrderIndex;
		dataInfo.mStatisticId = mStatisticId;
		dataInfo.mTransitionSpeed = mTransitionSpeed;
		dataInfo.mTransitionGroup = mTransitionGroup;
		dataInfo.mVip = mVip;
		return dataInfo;
	}

	/**
	 * Delegates entirely to TransitionChecker by id. isBendTransition below returns the same
	 * answer.
	 */
	@Override
	public boolean isBlendTransition()
	{
		return TransitionChecker.isBlendTransition(mID);
	}

	@Override
	public int getId()
	{
		return mID;
	}

	/**
	 * Transitions carry no time of their own on the timeline. getTime always reports 0 and setTime
	 * ignores its argument.
	 */
	@Override
	public int getTime()
	{
		return 0;
	}

	@Override
	public void setTime(int time)
	{
	}

	/**
	 * Length in milliseconds that the transition spans on the video. For example, a blend
	 * transition at speed 0 gives 700 * 2 = 1400, a non-blend id at speed 1 gives 500, and id 0
	 * gives 0 unless TransitionChecker counts it as a blend.
	 */
	public long getDurationLimitForVideo()
	{
		// The blend test is checked before the id 0 test. If id 0 were ever reported as a blend,
		// it would get the doubled span rather than 0.
		if(TransitionChecker.isBlendTransition(mID))
		{
			return getTransitionDuration() * 2;
		}else if(mID == 0){
			return 0;
		}else{
			return getTransitionDuration();
		}
	}

	/**
	 * Maps the speed to milliseconds with 500 as the fallback. Speed 2 gives 1000, speed 0 gives
	 * 700, and speed 1 or any unexpected code gives 500.
	 */
	public long getTransitionDuration() {
		int speed = mTransitionSpeed;
		long defLongTime = 500;
		if(speed == 2) {
			defLongTime = 1000;
		}else if(speed == 0) {
			defLongTime = 700;
		}
		return defLongTime;
	}

	/**
	 * Uses the stored speed. Callers that want to test a different speed, for example before
	 * changing it, can pass it directly to the overload below.
	 */
	public long getMinDuration()
	{
		return getMinDuration(mTransitionSpeed);
	}
	/**
	 * Shortest clip duration that fits the given speed. Non-blend ids need 500, 700 or 1000 ms for
	 * speed 1, 0 or 2; blend ids need double that: 1000, 1400 or 2000. A speed outside 0 to 2 is
	 * treated like 0.
	 */
	public long getMinDuration(int speed)
	{
		long minTime = 700;
		boolean bend = TransitionChecker.isBlendTransition(mID);
		if(bend) {
			minTime = 1400;
			if(speed == 1) {
				minTime = 1000;
			}else if(speed == 2) {
				minTime = 2000;
			}
		}else {
			if(speed == 1) {
				minTime = 500;
			}else if(speed == 2) {
				minTime = 1000;
			}
		}
		return minTime;
	}

	/**
	 * Lowers mTransitionSpeed so the transition fits a clip of the given length, then returns the
	 * new speed. It never raises the speed, and it makes at most one change per call.
	 */
	public int correctSpeed(long duration)
	{
		boolean bend = TransitionChecker.isBlendTransition(mID);
		if(bend) {
			// Blend case: a clip from 1400 up to 2000 ms cannot hold speed 2 (2000 ms), so the
			// speed drops to 0 (1400 ms). For example, duration 1500 with speed 2 gives 0.
			if(duration < 2000 && duration >= 1400 && mTransitionSpeed == 2) {
				mTransitionSpeed = 0;
			}else if(duration < 1400 && duration >= 1000) {
				mTransitionSpeed = 1;
			}
		}else {
			// Non-blend case: speed 2 needs 1000 ms, so a shorter clip moves it to 0. Because this
			// is an else-if chain, a clip of 600 ms with speed 2 ends at 0 (needing 700) in this
			// call; a second call would move it to 1.
			if(duration < 1000 && mTransitionSpeed == 2) {
				mTransitionSpeed = 0;
			}else if(duration < 700 && mTransitionSpeed == 0) {
				mTransitionSpeed = 1;
			}
		}
		return mTransitionSpeed;
	}

	/**
	 * 是否是弯曲时长转场
     */
	public boolean isBendTransition()
	{
		// Gives the same result as isBlendTransition, both coming from
		// TransitionChecker.isBlendTransition(mID).
		return TransitionChecker.isBlendTransition(mID);
	}

}
