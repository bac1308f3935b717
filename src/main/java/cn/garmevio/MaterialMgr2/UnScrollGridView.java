package cn.garmevio.MaterialMgr2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A grid that does not scroll: its rows take the height its owner gives with setHeight (one row
 * folded, all rows unfolded), changed at once or over a short animation. When refreshable, the
 * end of such an animation is told to the OnAnimCompleteListener, which refreshes the grid's
 * items.
 */
public class UnScrollGridView extends GridView
{
	public interface OnAnimCompleteListener
	{
		void onComplete();
	}

	private OnAnimCompleteListener m_animCompleteListener;
	private ValueAnimator m_heightAnim;
	private boolean m_refreshable = true;

	public UnScrollGridView(Context context)
	{
		super(context);
		setVerticalScrollBarEnabled(false);
	}

	public void setOnAnimCompleteListener(OnAnimCompleteListener listener)
	{
		m_animCompleteListener = listener;
	}

	public void setRefreshable(boolean refreshable)
	{
		m_refreshable = refreshable;
	}

	/**
	 * Sets the grid's height; with anim it grows or shrinks to it over 300 ms.
	 */
	public void setHeight(int height, boolean anim)
	{
		if(m_heightAnim != null)
		{
			m_heightAnim.cancel();
			m_heightAnim = null;
		}
		ViewGroup.LayoutParams params = getLayoutParams();
		if(params == null)
		{
			return;
		}
		if(!anim || params.height < 0)
		{
			params.height = height;
			setLayoutParams(params);
			return;
		}
		m_heightAnim = ValueAnimator.ofInt(params.height, height);
		m_heightAnim.setDuration(300);
		m_heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				ViewGroup.LayoutParams lp = getLayoutParams();
				if(lp != null)
				{
					lp.height = (Integer)animation.getAnimatedValue();
					setLayoutParams(lp);
				}
			}
		});
		m_heightAnim.addListener(new AnimatorListenerAdapter()
		{
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation)
			{
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				if(!cancelled && m_refreshable && m_animCompleteListener != null)
				{
					m_animCompleteListener.onComplete();
				}
			}
		});
		m_heightAnim.start();
	}

	public void realseMem()
	{
		if(m_heightAnim != null)
		{
			m_heightAnim.cancel();
			m_heightAnim = null;
		}
		m_animCompleteListener = null;
		setOnItemClickListener(null);
		setAdapter(null);
	}
}
