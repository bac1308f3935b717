/*
 * Groups one main image effect with a list of styled sub-effects and drives them as one animation.
 * Start time, end time, rendering and reset are passed down to each non-null child. Duration is
 * the longest of the container's own frames and every child's duration.
 */
package cn.garmevio.character.special_effect.info;

import android.content.Context;

import java.util.ArrayList;

public class CompositeEffect extends AnimatedInfo
{

	public ImageInfo mainEffect;
	public ArrayList<StyledInfo> subEffects;


	public CompositeEffect(){
		loopType = 0;
		animType = 0;
	}

	@Override
	public void setEndTime(long t)
	{
		// The same end time goes to every child, so all children stop together with the container.
		super.setEndTime(t);
		if(subEffects != null){
			for(StyledInfo info : subEffects){
				info.setEndTime(t);
			}
		}
		if(mainEffect != null){
			mainEffect.setEndTime(t);
		}
	}

	@Override
	public void render(Context context, long t, int width, int height)
	{
		// The container's own frame is drawn first, then the sub-effects in list order, and the
		// main effect last.
		super.render(context, t, width, height);
		if(subEffects != null){
			for(StyledInfo info : subEffects){
				info.render(context, t, width, height);
			}
		}
		if(mainEffect != null){
			mainEffect.render(context, t, width, height);
		}
	}

	@Override
	public void setStartTime(long t)
	{
		super.setStartTime(t);
		if(subEffects != null){
			for(StyledInfo info : subEffects){
				info.setStartTime(t);
			}
		}
		if(mainEffect != null){
			mainEffect.setStartTime(t);
		}
	}

	@Override
	public boolean isVisible()
	{
		// Zero alpha hides everything. Otherwise the container is visible only if some sub-effect
		// is visible, so a null or empty list yields false; the main effect is not consulted.
		if(alpha == 0){
			return false;
		}
		boolean is = false;
		if(subEffects != null){
			for(StyledInfo info : subEffects){
				is = info.isVisible();
				if(is){
					break;
				}
			}
		}
		return is;
	}

	@Override
	public long getDuration()
	{
		long get = getFramesDuration();
		if(mainEffect != null){
			long d = mainEffect.getDuration();
			// Keeps the maximum. For example, frames 500, main 800 and sub-effects 300 and 1200
			// give 1200.
			get = get > d ? get : d;
		}
		if(subEffects != null){
			for(StyledInfo info : subEffects){
				long d = info.getDuration();
				get = get > d ? get : d;
			}
		}
		return get;
	}

	@Override
	public void reset()
	{
		if(mainEffect != null){
			mainEffect.reset();
		}
		if(subEffects != null){
			for(StyledInfo info : subEffects){
				info.reset();
			}
		}
	}

	/**
	 * True when the main effect, or the image layer of any TextInfo sub-effect, has disposed or
	 * autoRecycle set; other sub-effect types are skipped.
	 */
	public boolean hasActiveEffect()
	{
		boolean has = false;
		boolean isActive;
		isActive = isActive(mainEffect);
		if(isActive){
			return true;
		}
		if(subEffects != null){
			for(StyledInfo info : subEffects){
				if(info instanceof TextInfo){
					isActive = isActive(((TextInfo)info).imageLayer);
					if(isActive){
						return true;
					}
				}
			}
		}
		return has;
	}

	private boolean isActive(ImageInfo imageInfo){
		return imageInfo != null && (imageInfo.disposed || imageInfo.autoRecycle);
	}
}
