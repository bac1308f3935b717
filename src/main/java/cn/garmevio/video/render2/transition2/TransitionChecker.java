package cn.garmevio.video.render2.transition2;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;

import com.elnenor.videosupportlibs.d.TimelineItem;

/**
 * Rules of the transition ids, and a transition placed on a clip's timeline (its id and time).
 * Ids with the 0x1000 bit (4096 and up: overlap, fuzzy, dissolve, wipes...) blend the end of one
 * clip into the start of the next; the others (black, white, ...) play over the cut between them,
 * as two halves: the end of one clip and the start of the next.
 */
public class TransitionChecker implements TimelineItem
{
	private static final int BLEND_BIT = 0x1000;

	public static final int DEFAULT_TIME = 700;
	public static final int QUICK_TIME = 500;
	public static final int SLOW_TIME = 1000;

	/** the colours a cut transition fades through: black (ids 1 and 19) and white (2 and 20) */
	public static final float[] horizontalMask = {0f, 0f, 0f, 1f};
	public static final float[] verticalMask = {1f, 1f, 1f, 1f};

	private final int id;
	/** how long the item plays, in ms */
	public int duration;

	public TransitionChecker(int id, int duration)
	{
		this.id = id;
		this.duration = duration;
	}

	@Override
	public int getId()
	{
		return id;
	}

	@Override
	public void setTime(int time)
	{
		duration = time;
	}

	@Override
	public int getTime()
	{
		return duration;
	}

	@Override
	public boolean isBlendTransition()
	{
		return isBlendTransition(id);
	}

	public static boolean isBlendTransition(int id)
	{
		return (id & BLEND_BIT) != 0;
	}

	/** Whether the transition overlaps the two clips, taking its time off the film's length. */
	public static boolean hasOverlap(int id)
	{
		return isBlendTransition(id);
	}

	/** A cut transition covers the picture at full progress (black, white, ...), no blend does. */
	public static boolean isFullProgress(int id)
	{
		return id != 0 && !isBlendTransition(id);
	}

	/** Whether the transition plays at the end of the last clip (a cut transition, into its colour). */
	public static boolean isTailTransition(int id)
	{
		return id != 0 && !isBlendTransition(id);
	}

	/**
	 * The two items a transition puts on the clips around it: a blend id gives one item (slot 0),
	 * a cut id two halves with the same id (each half the time unless bothFullTime), NONE none.
	 */
	public static TransitionChecker[] buildPair(int id, @TransitionSpeed int speed, boolean bothFullTime)
	{
		TransitionChecker[] items = new TransitionChecker[2];
		if(id == 0) return items;
		int time = getTime(speed);
		if(isBlendTransition(id))
		{
			items[0] = new TransitionChecker(id, time);
		}
		else
		{
			if(!bothFullTime) time /= 2;
			items[0] = new TransitionChecker(id, time);
			items[1] = new TransitionChecker(id, time);
		}
		return items;
	}

	private static int getTime(@TransitionSpeed int speed)
	{
		if(speed == TransitionSpeed.QUICK) return QUICK_TIME;
		if(speed == TransitionSpeed.SLOW) return SLOW_TIME;
		return DEFAULT_TIME;
	}

	/** Ids drawn by one transition object share its group: black and white, the two erases. */
	public static int getGroup(int id)
	{
		switch(id)
		{
			case 2:
				return 1;
			case 20:
				return 19;
			default:
				return id;
		}
	}

	public static int getGroupType(int id)
	{
		return getGroup(id);
	}

	public static BaseTransition create(@NonNull Context context, int group, @NonNull SparseArray<BaseTransition> cache)
	{
		return createTransition(context, group, cache);
	}

	/** The transition drawing a group; unknown groups draw none. The cross-fade is kept in the cache and shared. */
	public static BaseTransition createTransition(@NonNull Context context, int group, @NonNull SparseArray<BaseTransition> cache)
	{
		switch(group)
		{
			case 1:
				return new MaskTransition(context);
			case 19:
				return new ExpandMaskTransition(context);
			case 21:
				return new BlendFilterTransition(context);
			case 22:
				return new OverlayShaderTransition(context);
			case 23:
				return new EffectRendererTransitionV2(context);
			case 24:
				return new ColorFilterTransition(context);
			case 25:
				return new EffectRendererTransition(context);
			case 4099:
				return getAlpha(context, cache);
			case 4100:
				return new DualPassTransition(getAlpha(context, cache));
			case 4101:
				return new ZoomBlurWrapperTransition(getAlpha(context, cache));
			case 4102:
				return new RadialBlurZoomInTransition(context);
			case 4103:
				return new RotateZoomOutBlurTransition(context);
			case 4104:
				return new RotateZoomInBlurTransition(context);
			case 4105:
				return new MoveYDownTransition(context);
			case 4106:
				return new MoveYUpTransition(context);
			case 4107:
				return new MoveXRightTransition(context);
			case 4108:
				return new MoveXLeftTransition(context);
			case 4109:
				return new DualPassTransition(new TopToBottomTransition(context));
			case 4110:
				return new DualPassTransition(new BottomToTopTransition(context));
			case 4111:
				return new DualPassTransition(new LeftToRightTransition(context));
			case 4112:
				return new DualPassTransition(new RightToLeftTransition(context));
			case 4113:
				return new Spin360RightTransition(context);
			case 4114:
				return new RotateBlurCenterTransition(context);
			case 4115:
				return new RotateBlurCenterV1Transition(context);
			case 4122:
				return new PerlinTransition(context);
			case 4123:
				return new RippleTransition(context);
			case 4124:
				return new DreamyTransition(context);
			case 4125:
				return new DirectionalWarpTransition(context);
			case 4126:
				return new DirectionalWipeTransition(context);
			case 4127:
				return new MorphTransition(context);
			case 4128:
				return new LuminanceMeltTransition(context);
			case 4129:
				return new CannabisLeafTransition(context);
			case 4130:
				return new StereoViewerTransition(context);
			case 4131:
				return new GlitchMemoriesTransition(context);
			default:
				return new NoneTransition(context);
		}
	}

	private static BaseTransition getAlpha(@NonNull Context context, @NonNull SparseArray<BaseTransition> cache)
	{
		BaseTransition alpha = cache.get(4099);
		if(alpha == null)
		{
			alpha = new ResourceShaderTransition(context)
			{
				@Override
				protected int getVertexRes()
				{
					return R.raw.vertex_transition_shader;
				}

				@Override
				protected int getFragmentRes()
				{
					return R.raw.fragment_transition_crossfade;
				}
			};
			cache.put(4099, alpha);
		}
		return alpha;
	}
}
