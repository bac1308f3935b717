/*
 * Manages a stack of up to eight page layers: each layer keeps a history list of site objects and
 * at most one live page, and the Callback performs the actual view adds, removals and visibility
 * changes. Each navigation request (open, popup, close popup, open-and-close, back-to,
 * back-and-open) has a public form and a protected RAW form. The public form queues the request
 * while another one is running. The RAW form changes the stacks, drives page lifecycle callbacks
 * and may animate the old and new pages. Every RAW form ends by clearing the running flag and
 * calling GotoNext, either at once or from the animation end listener, so queued requests run
 * strictly one after another in arrival order. The static Make* helpers turn a small bit flag into
 * the slide or fade animations used by the int animId overloads. The Activity-style methods
 * forward host lifecycle, key, result and permission events to the live pages.
 */
package cn.garmevio.framework2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BasePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.FileCacheMgr;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework2.data.BackAndOpenData;
import cn.garmevio.framework2.data.BackToData;
import cn.garmevio.framework2.data.ClosePopupData;
import cn.garmevio.framework2.data.OpenAndClosePopupData;
import cn.garmevio.framework2.data.OpenData;
import cn.garmevio.framework2.data.PopupData;
import cn.garmevio.framework2.data.SiteJumpData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * mCurrentIndex marks the topmost layer. Layers below it keep their page object while a popup
 * covers them, so closing the popup can show or re-add that same page instead of rebuilding it.
 */
public class Framework2 implements IFramework
{
	/**
	 * Layers are indexed 0 to 7; SITE_RAW_Popup refuses to push once mCurrentIndex reaches 7, so
	 * the arrays are never indexed past their end by a push.
	 */
	public static final int MAX_LAYER = 8;
	/**
	 * True from the moment a RAW operation starts until it finishes, which for animated operations
	 * is the animation end listener; while true, every public navigation call is stored in
	 * mSiteData instead of running.
	 */
	protected boolean mIsRunning = false;
	/**
	 * FIFO queue of deferred navigation requests; GotoNext removes the entry at index 0 and runs
	 * it.
	 */
	protected ArrayList<SiteJumpData> mSiteData = new ArrayList<>();
	/**
	 * Per-layer history of sites in push order; the last entry of a layer is the one whose page is
	 * live. Lists are created lazily the first time a layer receives a site, so entries may still
	 * be null.
	 */
	protected ArrayList<BaseSite>[] mSiteList = new ArrayList[MAX_LAYER];
	/**
	 * The single live page of each layer, or null; slots above mCurrentIndex are normally null,
	 * but SITE_RAW_Popup still closes any page left in a slot before reusing it.
	 */
	protected IPage[] mLayerList = new IPage[MAX_LAYER];
	/**
	 * Index of the topmost layer in use; 0 means no popup is open.
	 */
	protected int mCurrentIndex = 0;
	/**
	 * Receiver of all view operations; every use is null-checked, so stack bookkeeping and page
	 * lifecycle still run after onDestroy or Quit set it to null.
	 */
	protected Callback mCb = null;

	/**
	 * Action name of the operation in progress, set by StartAction and cleared by EndAction;
	 * GetLog appends the source, action and destination only while this is non-null.
	 */
	private String mLogAction;
	/**
	 * Class of the current layer's page at the time StartAction ran, or null when that layer had
	 * no page.
	 */
	private Class mLogSrc;
	private Class mLogDst;

	//构造函数
	public Framework2(@NonNull Callback cb)
	{
		SetCallback(cb);
	}

	//GETTER & SETTER
	@Override
	public ArrayList<BaseSite>[] GetSiteList(){return mSiteList;}
	/**
	 * Returns null when the current layer has never received a site.
	 */
	@Override
	public ArrayList<BaseSite> GetCurrentSiteList(){return mSiteList[mCurrentIndex];}
	@Override
	public IPage [] GetLayerList(){return mLayerList;}
	@Override
	public int GetCurrentIndex(){return mCurrentIndex;}
	/**
	 * Needs to be called again after onDestroy or Quit for views to be updated, since both set the
	 * callback to null.
	 */
	public void SetCallback(@NonNull Callback cb)
	{
		mCb = cb;
	}

	//--------------------FILE LOG
	private void StartAction(String action, Class dst)
	{
		// The body is wrapped so that a failure while reading the page class only prints the stack
		// trace and the navigation carries on.
		try
		{
			mLogAction = action;
			mLogSrc = null;
			mLogDst = dst;
			// The bounds check keeps an out-of-range index from throwing before the page class is
			// read.
			if(-1 < mCurrentIndex && mCurrentIndex < mLayerList.length)
			{
				IPage page = mLayerList[mCurrentIndex];
				if(page != null)
				{
					mLogSrc = page.getClass();
				}
			}
		}
		catch(Throwable throwable)
		{
			throwable.printStackTrace();
		}
	}

	/**
	 * Only the action is cleared; the source and destination classes stay set, but GetLog ignores
	 * them once the action is null.
	 */
	private void EndAction()
	{
		mLogAction = null;
	}
	//--------------------FILE LOG

	@Override
	public IPage GetTopPage()
	{
		// Scans downward from the current layer and returns the first non-null page, so an empty
		// slot is skipped; returns null when every layer from 0 to mCurrentIndex is empty.
		IPage page = null;
		for(int i = mCurrentIndex; i >= 0; i--)
		{
			if(mLayerList[i] != null)
			{
				page = mLayerList[i];
				break;
			}
		}
		return page;
	}

	/**
	 * Returns the topmost page whose class is the given type or a subclass of it
	 * (isAssignableFrom), searching from the current layer down; a null type means the top page as
	 * found by GetTopPage.
	 */
	@Override
	public IPage GetCurrentPage(Class<? extends IPage> type)
	{
		IPage page = null;
		if(type != null)
		{
			for(int i = mCurrentIndex; i >= 0; i--)
			{
				if(mLayerList[i] != null)
				{
					if(type.isAssignableFrom(mLayerList[i].getClass()))
					{
						page = mLayerList[i];
						break;
					}
				}
			}
		}
		else
		{
			page = GetTopPage();
		}
		return page;
	}

	/**
	 * Finds the nearest site that is an instance of siteType or a subclass, searching layers from
	 * the top down and each layer's history from newest to oldest; returns null for a null type or
	 * when nothing matches.
	 */
	@Override
	public BaseSite GetLinkSite(Class<? extends BaseSite> siteType)
	{
		if(siteType != null)
		{
			for(int i = mCurrentIndex; i >= 0; i--)
			{
				if(mSiteList[i] != null)
				{
					ArrayList<BaseSite> list = mSiteList[i];
					for(int j = list.size() - 1; j >= 0; j--)
					{
						BaseSite temp = list.get(j);
						if(siteType.isAssignableFrom(temp.getClass()))
						{
							return temp;
						}
					}
				}
			}
		}
		return null;
	}

	//--------------------ANIMATION
	/*
	动画常量及帮助函数
	 */
	public static final int ANIM_NONE = 0;
	/**
	 * These are the values the animId overloads switch on; only an exact single value is
	 * recognised, and any other value, including ANIM_NONE or a combination of bits, means no
	 * animation.
	 */
	public static final int ANIM_TRANSLATION_LEFT = 1;// 0000 0001
	public static final int ANIM_TRANSLATION_BOTTOM = ANIM_TRANSLATION_LEFT << 1;// 0000 0010
	public static final int ANIM_TRANSLATION_TOP = ANIM_TRANSLATION_LEFT << 2;// 0000 0100
	public static final int ANIM_TRANSITION = ANIM_TRANSLATION_LEFT << 3;// 0000 1000
	public static final int ANIM_TRANSLATION_RIGHT = ANIM_TRANSLATION_LEFT << 4;// 0001 0000

	/**
	 * The Make* flags reuse the same bit positions. The helpers test only bit 1 (ANIM_T_O, equal
	 * to ANIM_TRANSLATION_LEFT), meaning the leaving page, and bit 4 (ANIM_O_R, equal to
	 * ANIM_TRANSLATION_TOP), meaning the forward direction. ANIM_T_N (2) and ANIM_O_B (8) are
	 * never tested, so they only mark the absence of those bits.
	 */
	public static final int ANIM_O_R = 4;
	public static final int ANIM_O_B = 8;
	public static final int ANIM_T_O = 1;
	public static final int ANIM_T_N = 2;

	/**
	 * Durations in milliseconds: ANIM_TIME for the slides, ANIM_TIME2 for the fade made by
	 * MakeTAA.
	 */
	public static final long ANIM_TIME = 350;
	public static final long ANIM_TIME2 = 600;

	/**
	 * Uses the default slide duration; the same pattern holds for the other single-argument Make*
	 * overloads.
	 */
	public static TranslateAnimation MakeTAL(int flag)
	{
		return MakeTAL(flag, ANIM_TIME);
	}

	/**
	 * Builds a horizontal slide in units of the view's own width. With bit 1 set, the view starts
	 * in place and leaves: to -1 (left) when bit 4 is set, to +1 otherwise. With bit 1 clear, it
	 * enters from +1 when bit 4 is set and from -1 otherwise. Example: ANIM_T_N | ANIM_O_R is 6,
	 * so bit 1 is clear and bit 4 is set, giving a slide from 1 to 0, in from the right.
	 */
	public static TranslateAnimation MakeTAL(int flag, long time)
	{
		float fromX, toX;
		if((flag & ANIM_TRANSLATION_LEFT) != 0)
		{
			if((flag & ANIM_TRANSLATION_TOP) != 0)
			{
				fromX = 0;
				toX = -1;
			}
			else
			{
				fromX = 0;
				toX = 1;
			}
		}
		else
		{
			if((flag & ANIM_TRANSLATION_TOP) != 0)
			{
				fromX = 1;
				toX = 0;
			}
			else
			{
				fromX = -1;
				toX = 0;
			}
		}
		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromX, TranslateAnimation.RELATIVE_TO_SELF, toX, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
		ta.setDuration(time);
		return ta;
	}

	public static TranslateAnimation MakeTAR(int flag)
	{
		return MakeTAR(flag, ANIM_TIME);
	}

	/**
	 * Mirror of MakeTAL with every sign flipped. A flag of 5 (leaving, forward) slides from 0 to
	 * 1, 6 (entering, forward) slides in from -1, and 9 (leaving, backward) slides from 0 to -1.
	 */
	public static TranslateAnimation MakeTAR(int flag, long time)
	{
		float fromX, toX;
		if((flag & ANIM_TRANSLATION_LEFT) != 0)
		{
			if((flag & ANIM_TRANSLATION_TOP) != 0)
			{
				fromX = 0;
				toX = 1;
			}
			else
			{
				fromX = 0;
				toX = -1;
			}
		}
		else
		{
			if((flag & ANIM_TRANSLATION_TOP) != 0)
			{
				fromX = -1;
				toX = 0;
			}
			else
			{
				fromX = 1;
				toX = 0;
			}
		}
		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromX, TranslateAnimation.RELATIVE_TO_SELF, toX, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
		ta.setDuration(time);
		return ta;
	}

	public static TranslateAnimation MakeTAB(int flag)
	{
		return MakeTAB(flag, ANIM_TIME);
	}

	/**
	 * Vertical slide in units of the view's own height, with positive Y downward. Leaving forward
	 * (5) goes from 0 to 1, entering forward (6) comes from -1, leaving backward (9) goes from 0
	 * to -1, and entering backward (10) comes from 1.
	 */
	public static TranslateAnimation MakeTAB(int flag, long time)
	{
		float fromY, toY;
		if((flag & ANIM_TRANSLATION_LEFT) != 0)
		{
			if((flag & ANIM_TRANSLATION_TOP) != 0)
			{
				fromY = 0;
				toY = 1;
			}
			else
			{
				fromY = 0;
				toY = -1;
			}
		}
		else
		{
			if((flag & ANIM_TRANSLATION_TOP) != 0)
			{
				fromY = -1;
				toY = 0;
			}
			else
			{
				fromY = 1;
				toY = 0;
			}
		}
		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, fromY, TranslateAnimation.RELATIVE_TO_SELF, toY);
		ta.setDuration(time);
		return ta;
	}

	public static TranslateAnimation MakeTAT(int flag)
	{
		return MakeTAT(flag, ANIM_TIME);
	}

	/**
	 * Vertical slide with the opposite signs of MakeTAB. A flag of 5 goes from 0 to -1, 6 comes
	 * from 1, 9 goes from 0 to 1, and 10 comes from -1.
	 */
	public static TranslateAnimation MakeTAT(int flag, long time)
	{
		float fromY, toY;
		if((flag & ANIM_TRANSLATION_LEFT) != 0)
		{
			if((flag & ANIM_TRANSLATION_TOP) != 0)
			{
				fromY = 0;
				toY = -1;
			}
			else
			{
				fromY = 0;
				toY = 1;
			}
		}
		else
		{
			if((flag & ANIM_TRANSLATION_TOP) != 0)
			{
				fromY = 1;
				toY = 0;
			}
			else
			{
				fromY = -1;
				toY = 0;
			}
		}
		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, fromY, TranslateAnimation.RELATIVE_TO_SELF, toY);
		ta.setDuration(time);
		return ta;
	}

	/**
	 * The fade defaults to the longer ANIM_TIME2.
	 */
	public static AlphaAnimation MakeTAA(int flag)
	{
		return MakeTAA(flag, ANIM_TIME2);
	}

	/**
	 * Returns a fade-out (1 to 0) only for a leaving page in the backward direction (bit 1 set,
	 * bit 4 clear, e.g. 9). Returns a fade-in (0 to 1) only for an entering page in the forward
	 * direction (bit 4 set, bit 1 clear, e.g. 6). The other two combinations give null, which
	 * AddAnim treats as no animation for that view.
	 */
	public static AlphaAnimation MakeTAA(int flag, long time)
	{
		AlphaAnimation alpha = null;
		if((flag & ANIM_TRANSLATION_LEFT) != 0)
		{
			if((flag & ANIM_TRANSLATION_TOP) == 0)
			{
				alpha = new AlphaAnimation(1.0f, 0.0f);
			}
		}
		else
		{
			if((flag & ANIM_TRANSLATION_TOP) != 0)
			{
				alpha = new AlphaAnimation(0.0f, 1.0f);
			}
		}

		if(alpha != null)
		{
			alpha.setDuration(time);
		}

		return alpha;
	}

	/**
	 * Starts the animations for whichever views have one and reports completion through the
	 * listener, whose onStart and onEnd follow the animation that carries the listener.
	 */
	public static void AddAnim(final View oldView, Animation oldAnim, final View newView, Animation newAnim, final AnimatorHolder.AnimatorListener listener)
	{
		Animation.AnimationListener l = new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				listener.onStart();
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				listener.onEnd();
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		};

		// Only one animation gets the listener, so onEnd fires once. The new view's animation is
		// preferred and the old view's is the fallback; a null view or null animation on either
		// side simply is not started.
		if(newAnim != null && newView != null)
		{
			newAnim.setAnimationListener(l);
		}
		else if(oldAnim != null && oldView != null)
		{
			oldAnim.setAnimationListener(l);
		}
		else
		{
			//都为null时，直接调用一次结束动画函数，并直接返回
			l.onAnimationEnd(null);
			return;
		}

		if(oldAnim != null && oldView != null)
		{
			oldView.startAnimation(oldAnim);
		}

		if(newAnim != null && newView != null)
		{
			newView.startAnimation(newAnim);
		}
	}
	//--------------------ANIMATION

	//--------------------ENTER
	protected void SITE_RAW_Open(Context context, boolean newLine, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params)
	{
		// Synchronous open without animation: the current page is replaced immediately and the
		// queue is resumed before returning. For a null context nothing changes and the method
		// only resumes the queue.
		mIsRunning = true;
		if(context != null)
		{
			StartAction("Open", newSiteType);

			// A new line discards every layer. The top page gets its animation-finish and pause
			// callbacks first, since pages below it were already paused when a popup covered them.
			// Then every page is closed and its cache cleared, every history emptied, all views
			// removed and mCurrentIndex reset to 0.
			if(newLine)
			{
				for(int i = mCurrentIndex; i >= 0; i--)
				{
					IPage page = (IPage)mLayerList[i];
					if(page != null)
					{
						if(i == mCurrentIndex)
						{
							page.onPageAnimFinish();
							page.onPagePause();
						}
						page.onClose();
						FileCacheMgr.ClearPageCache(page);
					}
					mLayerList[i] = null;
					if(mSiteList[i] != null)
					{
						mSiteList[i].clear();
					}
				}

				if(mCb != null)
				{
					mCb.RemoveAllView();
				}

				mCurrentIndex = 0;

				// 清理线路缓存
				FileCacheMgr.ClearLineCache(this);
			}
			else
			{
				// Otherwise only the current layer's page is closed and removed. Its site list is
				// kept, so the new site is appended to that layer's history and a later back can
				// rebuild the previous page from it.
				IPage page = (IPage)mLayerList[mCurrentIndex];
				if(page != null)
				{
					page.onPageAnimFinish();
					page.onPagePause();
					page.onClose();
					FileCacheMgr.ClearPageCache(page);
				}
				mLayerList[mCurrentIndex] = null;
				if(mCb != null)
				{
					mCb.RemoveView(page);
				}
			}

			// Lazily creates the layer's list; after a new line this is layer 0.
			if(mSiteList[mCurrentIndex] == null)
			{
				mSiteList[mCurrentIndex] = new ArrayList<>();
			}
			BaseSite mSite = BaseSite.create(newSiteType);
			mSite.params = params;
			mSiteList[mCurrentIndex].add(mSite);

			// New page order: view added at the end (-1), params handed over, page resumed, then
			// its animation-finish callback, since nothing animates in this form.
			IPage page = (IPage)mSite.createPage(context);
			mLayerList[mCurrentIndex] = page;

			if(mCb != null)
			{
				mCb.AddView(page, -1);
			}
			page.SetData(params);
			page.onPageResume();
			page.onPageAnimFinish();
		}

		// Completion path, also taken for a null context: clear the action, drop the flag, then
		// run the next queued request, if any.
		EndAction();
		mIsRunning = false;
		GotoNext();
	}

	/**
	 * Public entry: while another operation or its animation is in progress, the request is stored
	 * as OpenData and replayed later by GotoNext; otherwise it runs at once.
	 */
	@Override
	public void SITE_Open(Context context, boolean newLine, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params, AnimatorHolder holder)
	{
		if(mIsRunning)
		{
			mSiteData.add(new OpenData(context, newLine, newSiteType, params, holder));
		}
		else
		{
			SITE_RAW_Open(context, newLine, newSiteType, params, holder);
		}
	}

	/**
	 * Animated open. The UI is locked and the running flag stays set until the holder's listener
	 * fires onEnd, so any navigation requested during the animation is queued. A null holder drops
	 * the flag and delegates to the non-animated form, which raises it again.
	 */
	protected void SITE_RAW_Open(Context context, boolean newLine, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params, final AnimatorHolder holder)
	{
		mIsRunning = true;
		if(context != null)
		{
			if(holder == null)
			{
				mIsRunning = false;
				SITE_RAW_Open(context, newLine, newSiteType, params);
				return;
			}

			StartAction("Open", newSiteType);

			if(mCb != null)
			{
				mCb.LockUI(true);
			}

			// The old page is detached from the layer array first, so the new-line loop skips it
			// and it stays on screen to animate; it is closed only in onEnd.
			final IPage oldPage = (IPage)mLayerList[mCurrentIndex];
			mLayerList[mCurrentIndex] = null;
			// With a new line, every other page in layers 0 to mCurrentIndex is closed and its
			// view removed immediately, and all histories are cleared before the index resets to
			// 0.
			if(newLine)
			{
				for(int i = mCurrentIndex; i >= 0; i--)
				{
					IPage page = (IPage)mLayerList[i];
					if(page != null && page != oldPage)
					{
						page.onClose();
						FileCacheMgr.ClearPageCache(page);
						if(mCb != null)
						{
							mCb.RemoveView(page);
						}
					}
					mLayerList[i] = null;
					if(mSiteList[i] != null)
					{
						mSiteList[i].clear();
					}
				}
				mCurrentIndex = 0;

				// 清理线路缓存
				FileCacheMgr.ClearLineCache(this);
			}

			if(mSiteList[mCurrentIndex] == null)
			{
				mSiteList[mCurrentIndex] = new ArrayList<>();
			}
			BaseSite mSite = BaseSite.create(newSiteType);
			mSite.params = params;
			mSiteList[mCurrentIndex].add(mSite);

			final IPage page = (IPage)mSite.createPage(context);
			mLayerList[mCurrentIndex] = page;

			if(mCb != null)
			{
				// An add type of pre inserts the new view at position 0, beneath the old one; any
				// other type adds it at the end (-1).
				int index = (holder.getAddType() == AnimatorHolder.AddType.pre) ? 0 : -1;
				mCb.AddView(page, index);
			}
			page.SetData(params);
			page.onPageResume();
			// The new page is resumed before the animation starts; the old page is paused only
			// after the animation ends.
			holder.animate(oldPage, page, new AnimatorHolder.AnimatorListener()
			{
				@Override
				public void onStart()
				{
				}

				@Override
				public void onEnd()
				{
					// After the animation: clear the old view's animation, give both pages their
					// animation-finish callback, then pause, close, uncache and remove the old
					// page, unlock the UI and resume the queue.
					if(oldPage != null)
					{
						oldPage.clearAnimation();
						oldPage.onPageAnimFinish();
						page.onPageAnimFinish();
						oldPage.onPagePause();
						oldPage.onClose();
						FileCacheMgr.ClearPageCache(oldPage);
						if(mCb != null)
						{
							mCb.RemoveView(oldPage);
						}
					}
					if(mCb != null)
					{
						mCb.LockUI(false);
					}
					EndAction();
					mIsRunning = false;
					GotoNext();
				}
			});
			return;
		}

		EndAction();
		mIsRunning = false;
		GotoNext();
	}

	/**
	 * Maps a single animId to a holder. The old page slides out with flag 5 (leaving, forward) and
	 * the new page slides in with 6 (entering, forward) in the chosen direction; ANIM_TRANSITION
	 * only fades the new page in. Any other value, including ANIM_NONE, opens without animation.
	 */
	@Override
	public void SITE_Open(Context context, boolean newLine, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params, int animId)
	{
		switch(animId)
		{
			case ANIM_TRANSLATION_LEFT:
				SITE_Open(context, newLine, newSiteType, params, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAL(ANIM_TRANSLATION_LEFT | ANIM_O_R);
						Animation aNew = MakeTAL(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, aOld, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSLATION_RIGHT:
				SITE_Open(context, newLine, newSiteType, params, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAR(ANIM_TRANSLATION_LEFT | ANIM_O_R);
						Animation aNew = MakeTAR(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, aOld, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSLATION_BOTTOM:
				SITE_Open(context, newLine, newSiteType, params, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAB(ANIM_TRANSLATION_LEFT | ANIM_O_R);
						Animation aNew = MakeTAB(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, aOld, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSLATION_TOP:
				SITE_Open(context, newLine, newSiteType, params, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAT(ANIM_TRANSLATION_LEFT | ANIM_O_R);
						Animation aNew = MakeTAT(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, aOld, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSITION:
				SITE_Open(context, newLine, newSiteType, params, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aNew = MakeTAA(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, null, newV, aNew, listener);
					}
				});
				break;
			default:
				SITE_Open(context, newLine, newSiteType, params, (AnimatorHolder)null);
				break;
		}
	}

	/**
	 * Opens on the current line (newLine false).
	 */
	@Override
	public void SITE_Open(Context context, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params, int animId)
	{
		SITE_Open(context, false, newSiteType, params, animId);
	}

	@Override
	public void SITE_Open(Context context, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params)
	{
		SITE_Open(context, false, newSiteType, params, (AnimatorHolder)null);
	}

	/**
	 * Queued as PopupData while busy.
	 */
	@Override
	public void SITE_Popup(Context context, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params, AnimatorHolder holder)
	{
		if(mIsRunning)
		{
			mSiteData.add(new PopupData(context, newSiteType, params, holder));
		}
		else
		{
			SITE_RAW_Popup(context, newSiteType, params, holder);
		}
	}

	/**
	 * Pushes a new layer above the current one. The covered page is not closed: after the
	 * transition it is paused and then, depending on its site's popup type, hidden with GoneView
	 * (gone) or removed with RemoveView. It stays in mLayerList so that closing the popup can
	 * bring it back.
	 */
	protected void SITE_RAW_Popup(Context context, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params, final AnimatorHolder holder)
	{
		mIsRunning = true;
		// With MAX_LAYER 8, a push is allowed only while mCurrentIndex is 6 or less, so the new
		// index is at most 7; otherwise nothing changes and only the queue is resumed.
		if(context != null && mCurrentIndex < MAX_LAYER - 1)
		{
			StartAction("Popup", newSiteType);

			if(mCb != null)
			{
				mCb.LockUI(true);
			}

			// The covered layer's newest site decides later how its page is hidden; when the layer
			// has no sites this is null and the covered view is left as it is.
			final BaseSite oldSite;
			if(mSiteList[mCurrentIndex] != null && mSiteList[mCurrentIndex].size() > 0)
			{
				oldSite = mSiteList[mCurrentIndex].get(mSiteList[mCurrentIndex].size() - 1);
			}
			else
			{
				oldSite = null;
			}
			final IPage oldPage = (IPage)mLayerList[mCurrentIndex];

			mCurrentIndex++;
			// A page left over in the target slot is closed and its cache cleared before the slot
			// is reused.
			IPage p = (IPage)mLayerList[mCurrentIndex];
			if(p != null)
			{
				p.onClose();
				FileCacheMgr.ClearPageCache(p);
			}
			mLayerList[mCurrentIndex] = null;

			if(mSiteList[mCurrentIndex] == null)
			{
				mSiteList[mCurrentIndex] = new ArrayList<>();
			}
			BaseSite mSite = BaseSite.create(newSiteType);
			mSite.params = params;
			mSiteList[mCurrentIndex].add(mSite);

			final IPage page = (IPage)mSite.createPage(context);
			mLayerList[mCurrentIndex] = page;

			if(mCb != null)
			{
				// Unlike the animated open path, the holder may be null here, so the position
				// falls back to the end (-1).
				int index = (holder != null && holder.getAddType() == AnimatorHolder.AddType.pre) ? 0 : -1;
				mCb.AddView(page, index);
			}
			page.SetData(params);
			page.onPageResume();

			AnimatorHolder.AnimatorListener listener = new AnimatorHolder.AnimatorListener()
			{
				@Override
				public void onStart()
				{
				}

				@Override
				public void onEnd()
				{
					if(oldPage != null)
					{
						oldPage.clearAnimation();
						oldPage.onPageAnimFinish();
						page.onPageAnimFinish();
						oldPage.onPagePause();
						if(mCb != null && oldSite != null)
						{
							switch(oldSite.getPopupType())
							{
								case gone:
									mCb.GoneView(oldPage);
									break;
								default:
									mCb.RemoveView(oldPage);
									break;
							}
						}
					}
					if(mCb != null)
					{
						mCb.LockUI(false);
					}
					EndAction();
					mIsRunning = false;
					GotoNext();
				}
			};

			// Without a holder the end handler runs synchronously, so the covered page is hidden
			// and the queue resumes before this method returns.
			if(holder != null)
			{
				holder.animate(oldPage, page, listener);
			}
			else
			{
				listener.onEnd();
			}
			return;
		}

		EndAction();
		mIsRunning = false;
		GotoNext();
	}

	/**
	 * Only the new page animates in a popup, using flag 6 (entering, forward); the covered page
	 * stays still underneath and is hidden or removed when the animation ends.
	 */
	@Override
	public void SITE_Popup(Context context, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params, int animId)
	{
		switch(animId)
		{
			case ANIM_TRANSLATION_LEFT:
				SITE_Popup(context, newSiteType, params, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aNew = MakeTAL(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, null, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSLATION_RIGHT:
				SITE_Popup(context, newSiteType, params, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aNew = MakeTAR(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, null, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSLATION_BOTTOM:
				SITE_Popup(context, newSiteType, params, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aNew = MakeTAB(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, null, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSLATION_TOP:
				SITE_Popup(context, newSiteType, params, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aNew = MakeTAT(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, null, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSITION:
				SITE_Popup(context, newSiteType, params, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aNew = MakeTAA(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, null, newV, aNew, listener);
					}
				});
				break;
			default:
				SITE_Popup(context, newSiteType, params, (AnimatorHolder)null);
				break;
		}
	}
	//--------------------ENTER

	//--------------------EXIT
	//关闭指定层弹窗
	protected void SITE_RAW_ClosePopup2(Context context, HashMap<String, Object> params, int layerNum)
	{
		// Synchronous close of layerNum popup layers, returning to the layer below them.
		mIsRunning = true;
		// Requires an open popup (mCurrentIndex > 0) and no more layers than are open. The check
		// runs before layerNum is adjusted, so zero or a negative value passes and then means all
		// popups. Example: with mCurrentIndex 3, layerNum 2 gives endIndex 1 and closes layers 3
		// and 2; layerNum 0 becomes 3 and returns to layer 0.
		if(context != null && mCurrentIndex > 0 && mCurrentIndex >= layerNum)
		{
			StartAction("ClosePopup2", null);

			if(layerNum <= 0)
			{
				layerNum = mCurrentIndex;
			}
			ArrayList<BaseSite> siteList = mSiteList[mCurrentIndex];
			int siteId = siteList.get(siteList.size() - 1).siteId; //获得当前layer最上层的siteID，用于其他layer回传结果
			int endIndex = mCurrentIndex - layerNum; //获得要关闭弹窗的最终栈对应的索引

			// The topmost page gets animation-finish and pause first; then every page in the
			// closed layers is closed, uncached and removed, and their histories are emptied.
			for(int i = mCurrentIndex; i > endIndex; i--)
			{
				IPage p = (IPage)mLayerList[i];
				if(p != null)
				{
					if(i == mCurrentIndex)
					{
						p.onPageAnimFinish();
						p.onPagePause();
					}
					p.onClose();
					FileCacheMgr.ClearPageCache(p);
					if(mCb != null)
					{
						mCb.RemoveView(p);
					}
				}
				mLayerList[i] = null;
				if(mSiteList[i] != null)
				{
					mSiteList[i].clear();
				}
			}

			mCurrentIndex = endIndex;

			siteList = mSiteList[mCurrentIndex];
			BaseSite site = siteList.get(siteList.size() - 1);
			IPage page = (IPage)mLayerList[mCurrentIndex];
			if(page != null)
			{
				if(mCb != null)
				{
					// The revealed page is restored the way SITE_RAW_Popup hid it: a gone page is
					// brought to the front and made visible again, while any other type had its
					// view removed and is re-added at the end.
					switch(site.getPopupType())
					{
						case gone:
							page.bringToFront();
							mCb.VisibleView(page);
							break;
						default:
							mCb.AddView(page, -1);
							break;
					}
				}
				// The revealed page first receives the closed site's id and the params through
				// onBackResult, is then resumed, and finally gets the same pair through
				// onPageResult.
				page.onBackResult(siteId, params);
				page.onPageResume();
				page.onPageResult(siteId, params);
				page.onPageAnimFinish();
			}
		}

		EndAction();
		mIsRunning = false;
		GotoNext();
	}

	/**
	 * Queued as ClosePopupData while busy.
	 */
	@Override
	public void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int layerNum, AnimatorHolder holder)
	{
		if(mIsRunning)
		{
			mSiteData.add(new ClosePopupData(context, params, layerNum, holder));
		}
		else
		{
			SITE_RAW_ClosePopup2(context, params, layerNum, holder);
		}
	}

	//关闭指定层弹窗
	protected void SITE_RAW_ClosePopup2(Context context, HashMap<String, Object> params, int layerNum, final AnimatorHolder holder)
	{
		// Animated close. The top page is kept alive for its exit animation, while the layers
		// under it down to endIndex + 1 are torn down immediately; a null holder delegates to the
		// synchronous form.
		mIsRunning = true;
		if(context != null && mCurrentIndex > 0 && mCurrentIndex >= layerNum)
		{
			if(layerNum <= 0)
			{
				layerNum = mCurrentIndex;
			}

			if(holder != null)
			{
				StartAction("ClosePopup2", null);

				if(mCb != null)
				{
					mCb.LockUI(true);
				}

				// The top page is detached and its history cleared now; its siteId is read first
				// so the revealed page can be told which site returned.
				final IPage oldPage = (IPage)mLayerList[mCurrentIndex];
				mLayerList[mCurrentIndex]  = null;

				ArrayList<BaseSite> siteList = mSiteList[mCurrentIndex];
				int siteId = siteList.get(siteList.size() - 1).siteId;
				siteList.clear();

				int endIndex = mCurrentIndex - layerNum; //获得要关闭弹窗的最终栈对应的索引

				// Starts one layer below the top because the top page is still needed for its
				// animation.
				for(int i = mCurrentIndex - 1; i > endIndex; i--)
				{
					IPage p = (IPage)mLayerList[i];
					if(p != null)
					{
						p.onClose();
						FileCacheMgr.ClearPageCache(p);
						if(mCb != null)
						{
							mCb.RemoveView(p);
						}
					}
					mLayerList[i] = null;
					if(mSiteList[i] != null)
					{
						mSiteList[i].clear();
					}
				}

				mCurrentIndex = endIndex;

				siteList = mSiteList[mCurrentIndex];
				BaseSite site = siteList.get(siteList.size() - 1);

				final IPage newPage = (IPage)mLayerList[mCurrentIndex];
				if(newPage != null)
				{
					if(mCb != null)
					{
						// Restoring a gone page depends on the add type. With last, the revealed
						// page is brought to the front, over the leaving page. Otherwise the
						// leaving page is brought to the front so its exit stays visible above the
						// revealed one. Removed pages are re-added at the end for last and at
						// position 0 otherwise.
						switch(site.getPopupType())
						{
							case gone:
								if(holder.getAddType() == AnimatorHolder.AddType.last)
								{
									newPage.bringToFront();
									mCb.VisibleView(newPage);
								}
								else
								{
									if(oldPage != null)
									{
										oldPage.bringToFront();
									}
									mCb.VisibleView(newPage);
								}
								break;
							default:
								int index = (holder.getAddType() == AnimatorHolder.AddType.last) ? -1 : 0;
								mCb.AddView(newPage, index);
								break;
						}
					}
					newPage.onBackResult(siteId, params);
					newPage.onPageResume();
					newPage.onPageResult(siteId, params);
				}

				// The revealed page is already resumed. onEnd gives both pages their
				// animation-finish callback, then pauses, closes, uncaches and removes the leaving
				// page.
				holder.animate(oldPage, newPage, new AnimatorHolder.AnimatorListener()
				{
					@Override
					public void onStart()
					{
					}

					@Override
					public void onEnd()
					{
						if(oldPage != null)
						{
							oldPage.clearAnimation();
							oldPage.onPageAnimFinish();
							if(newPage != null)
							{
								newPage.onPageAnimFinish();
							}
							oldPage.onPagePause();
							oldPage.onClose();
							FileCacheMgr.ClearPageCache(oldPage);
							if(mCb != null)
							{
								mCb.RemoveView(oldPage);
							}
						}
						if(mCb != null)
						{
							mCb.LockUI(false);
						}
						EndAction();
						mIsRunning = false;
						GotoNext();
					}
				});
				return;
			}
			else
			{
				mIsRunning = false;
				SITE_RAW_ClosePopup2(context, params, layerNum);
				return;
			}
		}

		EndAction();
		mIsRunning = false;
		GotoNext();
	}

	/**
	 * Closing animates only the leaving page, with flag 9 (leaving, backward). MakeTAT moves it
	 * from 0 to +1 of its height (down), MakeTAB to -1 (up), MakeTAL to +1 (right) and MakeTAR to
	 * -1 (left). MakeTAA fades it from 1 to 0.
	 */
	@Override
	public void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int layerNum, int animId)
	{
		switch(animId)
		{
			case ANIM_TRANSLATION_TOP:
				SITE_ClosePopup2(context, params, layerNum, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAT(ANIM_T_O | ANIM_O_B);
						AddAnim(oldV, aOld, newV, null, listener);
					}
				});
				break;
			case ANIM_TRANSLATION_LEFT:
				SITE_ClosePopup2(context, params, layerNum, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAL(ANIM_T_O | ANIM_O_B);
						AddAnim(oldV, aOld, newV, null, listener);
					}
				});
				break;
			case ANIM_TRANSLATION_RIGHT:
				SITE_ClosePopup2(context, params, layerNum, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAR(ANIM_T_O | ANIM_O_B);
						AddAnim(oldV, aOld, newV, null, listener);
					}
				});
				break;
			case ANIM_TRANSLATION_BOTTOM:
				SITE_ClosePopup2(context, params, layerNum, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAB(ANIM_T_O | ANIM_O_B);
						AddAnim(oldV, aOld, newV, null, listener);
					}
				});
				break;
			case ANIM_TRANSITION:
				SITE_ClosePopup2(context, params, layerNum, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAA(ANIM_T_O | ANIM_O_B);
						AddAnim(oldV, aOld, newV, null, listener);
					}
				});
				break;
			default:
				SITE_ClosePopup2(context, params, layerNum, (AnimatorHolder)null);
				break;
		}
	}

	/**
	 * Closes just the top popup layer.
	 */
	@Override
	public void SITE_ClosePopup(Context context, HashMap<String, Object> params, int animId)
	{
		SITE_ClosePopup2(context, params, 1, animId);
	}

	@Override
	public void SITE_ClosePopup(Context context, HashMap<String, Object> params)
	{
		SITE_ClosePopup2(context, params, 1, (AnimatorHolder)null);
	}

	//关闭指定层弹窗，并切换栈顶页面
	protected void SITE_RAW_OpenAndClosePopup(Context context, boolean newLine, int layerNum, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params)
	{
		// Closes layerNum popup layers and replaces the page of the layer they return to with a
		// new site appended to that layer's history.
		mIsRunning = true;
		if(context != null)
		{
			// This branch is taken only with an open popup. A new line turns the request into a
			// plain new-line open; the flag is dropped first because SITE_RAW_Open raises it
			// again.
			if(mCurrentIndex > 0 && mCurrentIndex >= layerNum)
			{
				if(newLine)
				{
					mIsRunning = false;
					SITE_RAW_Open(context, newLine, newSiteType, params);
					return;
				}

				StartAction("OpenAndClosePopup", newSiteType);

				if(layerNum <= 0)
				{
					layerNum = mCurrentIndex;
				}
				int endIndex = mCurrentIndex - layerNum; //获得要关闭弹窗的最终栈对应的索引

				// The loop includes endIndex: the page there is closed too, but that layer's site
				// list is kept, so the new site is appended after its existing history. Example:
				// mCurrentIndex 2 and layerNum 1 give endIndex 1; the pages in layers 2 and 1
				// close, layer 2's list is emptied, and layer 1's list gains the new site.
				for(int i = mCurrentIndex; i >= endIndex; i--)
				{
					IPage p = (IPage)mLayerList[i];
					if(p != null)
					{
						if(i == mCurrentIndex)
						{
							p.onPageAnimFinish();
							p.onPagePause();
						}
						p.onClose();
						FileCacheMgr.ClearPageCache(p);
						if(mCb != null)
						{
							mCb.RemoveView(p);
						}
					}
					mLayerList[i] = null;
					if(i > endIndex && mSiteList[i] != null)
					{
						mSiteList[i].clear();
					}
				}

				mCurrentIndex = endIndex;
				if(mSiteList[mCurrentIndex] == null)
				{
					mSiteList[mCurrentIndex] = new ArrayList<>();
				}
				BaseSite mSite = BaseSite.create(newSiteType);
				mSite.params = params;
				mSiteList[mCurrentIndex].add(mSite);

				IPage page = (IPage)mSite.createPage(context);
				mLayerList[mCurrentIndex] = page;

				if(mCb != null)
				{
					mCb.AddView(page, -1);
				}
				page.SetData(params);
				page.onPageResume();
				page.onPageAnimFinish();
			}
			else if(mCurrentIndex >= layerNum)
			{
				// Reached only at layer 0 with a zero or negative layerNum, where there is nothing
				// to close, so it is an ordinary open. At layer 0 with the default layerNum of 1,
				// neither branch runs and the request only resumes the queue.
				mIsRunning = false;
				SITE_RAW_Open(context, newLine, newSiteType, params);
				return;
			}
		}

		EndAction();
		mIsRunning = false;
		GotoNext();
	}

	/**
	 * Queued as OpenAndClosePopupData while busy.
	 */
	@Override
	public void SITE_OpenAndClosePopup(Context context, boolean newLine, int layerNum, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params, AnimatorHolder holder)
	{
		if(mIsRunning)
		{
			mSiteData.add(new OpenAndClosePopupData(context, newLine, layerNum, newSiteType, params, holder));
		}
		else
		{
			SITE_RAW_OpenAndClosePopup(context, newLine, layerNum, newSiteType, params, holder);
		}
	}

	//关闭指定层弹窗，并切换栈顶页面
	protected void SITE_RAW_OpenAndClosePopup(Context context, boolean newLine, int layerNum, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params, final AnimatorHolder holder)
	{
		// Animated counterpart with the same branches. Its fallbacks go through the public
		// SITE_Open with the holder, which runs at once because the flag was cleared just before.
		mIsRunning = true;
		if(context != null)
		{
			if(mCurrentIndex > 0 && mCurrentIndex >= layerNum)
			{
				if(newLine)
				{
					mIsRunning = false;
					SITE_Open(context, newLine, newSiteType, params, holder);
					return;
				}

				if(layerNum <= 0)
				{
					layerNum = mCurrentIndex;
				}
				int endIndex = mCurrentIndex - layerNum; //获得要关闭弹窗的最终栈对应的索引

				if(holder != null)
				{
					StartAction("OpenAndClosePopup", newSiteType);

					if(mCb != null)
					{
						mCb.LockUI(true);
					}

					// The current page is detached so the loop skips it and it can animate out;
					// all other pages down to endIndex inclusive close immediately.
					final IPage oldPage = (IPage)mLayerList[mCurrentIndex];
					mLayerList[mCurrentIndex] = null;

					for(int i = mCurrentIndex; i >= endIndex; i--)
					{
						IPage p = (IPage)mLayerList[i];
						if(p != null && p != oldPage)
						{
							p.onClose();
							FileCacheMgr.ClearPageCache(p);
							if(mCb != null)
							{
								mCb.RemoveView(p);
							}
						}
						mLayerList[i] = null;
						if(i > endIndex && mSiteList[i] != null)
						{
							mSiteList[i].clear();
						}
					}

					mCurrentIndex = endIndex;
					if(mSiteList[mCurrentIndex] == null)
					{
						mSiteList[mCurrentIndex] = new ArrayList<>();
					}
					BaseSite mSite = BaseSite.create(newSiteType);
					mSite.params = params;
					mSiteList[mCurrentIndex].add(mSite);

					final IPage newPage = (IPage)mSite.createPage(context);
					mLayerList[mCurrentIndex] = newPage;

					if(mCb != null)
					{
						// An add type of pre places the new page beneath the leaving one at
						// position 0.
						int index = (holder.getAddType() == AnimatorHolder.AddType.pre) ? 0 : -1;
						mCb.AddView(newPage, index);
					}
					newPage.SetData(params);
					newPage.onPageResume();

					// The leaving page is paused, closed, uncached and removed only after its
					// animation.
					holder.animate(oldPage, newPage, new AnimatorHolder.AnimatorListener()
					{
						@Override
						public void onStart()
						{
						}

						@Override
						public void onEnd()
						{
							if(oldPage != null)
							{
								oldPage.clearAnimation();
								oldPage.onPageAnimFinish();
								newPage.onPageAnimFinish();
								oldPage.onPagePause();
								oldPage.onClose();
								FileCacheMgr.ClearPageCache(oldPage);
								if(mCb != null)
								{
									mCb.RemoveView(oldPage);
								}
							}
							if(mCb != null)
							{
								mCb.LockUI(false);
							}
							EndAction();
							mIsRunning = false;
							GotoNext();
						}
					});
					return;
				}
				else
				{
					mIsRunning = false;
					SITE_RAW_OpenAndClosePopup(context, newLine, layerNum, newSiteType, params);
					return;
				}
			}
			else if(mCurrentIndex >= layerNum)
			{
				mIsRunning = false;
				SITE_Open(context, newLine, newSiteType, params, holder);
				return;
			}
		}

		EndAction();
		mIsRunning = false;
		GotoNext();
	}

	/**
	 * Same animation pairs as SITE_Open: the old page leaves with 5 and the new page enters with
	 * 6, while ANIM_TRANSITION only fades the new page in.
	 */
	@Override
	public void SITE_OpenAndClosePopup(Context context, boolean newLine, int layerNum, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params, int animId)
	{
		switch(animId)
		{
			case ANIM_TRANSLATION_LEFT:
				SITE_OpenAndClosePopup(context, newLine, layerNum, newSiteType, params, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAL(ANIM_TRANSLATION_LEFT | ANIM_O_R);
						Animation aNew = MakeTAL(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, aOld, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSLATION_RIGHT:
				SITE_OpenAndClosePopup(context, newLine, layerNum, newSiteType, params, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAR(ANIM_TRANSLATION_LEFT | ANIM_O_R);
						Animation aNew = MakeTAR(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, aOld, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSLATION_BOTTOM:
				SITE_OpenAndClosePopup(context, newLine, layerNum, newSiteType, params, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAB(ANIM_TRANSLATION_LEFT | ANIM_O_R);
						Animation aNew = MakeTAB(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, aOld, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSLATION_TOP:
				SITE_OpenAndClosePopup(context, newLine, layerNum, newSiteType, params, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAT(ANIM_TRANSLATION_LEFT | ANIM_O_R);
						Animation aNew = MakeTAT(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, aOld, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSITION:
				SITE_OpenAndClosePopup(context, newLine, layerNum, newSiteType, params, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aNew = MakeTAA(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, null, newV, aNew, listener);
					}
				});
				break;
			default:
				SITE_OpenAndClosePopup(context, newLine, layerNum, newSiteType, params, (AnimatorHolder)null);
				break;
		}
	}

	/**
	 * Defaults to closing one popup layer.
	 */
	@Override
	public void SITE_OpenAndClosePopup(Context context, boolean newLine, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params, int animId)
	{
		SITE_OpenAndClosePopup(context, newLine, 1, newSiteType, params, animId);
	}

	@Override
	public void SITE_OpenAndClosePopup(Context context, boolean newLine, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params)
	{
		SITE_OpenAndClosePopup(context, newLine, 1, newSiteType, params, (AnimatorHolder)null);
	}

	@Override
	public void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params, int animId)
	{
		SITE_OpenAndClosePopup(context, false, newSiteType, params, animId);
	}

	@Override
	public void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> newSiteType, HashMap<String, Object> params)
	{
		SITE_OpenAndClosePopup(context, false, newSiteType, params);
	}
	//--------------------EXIT

	//--------------------JUMP
	/*
	获取当前位置返回指定页面的信息
	 */
	@Override
	public int[] GetSitePos(Class<? extends BaseSite> siteType)
	{
		// Locates the newest site whose class equals siteType exactly, searching from the top
		// layer down. Returns {layer, index}, {-1, -1} when the site is absent, or null for a null
		// type. Unlike GetLinkSite, subclasses do not match.
		int[] pos = null;
		if(siteType != null)
		{
			pos = new int[]{-1, -1};
			for(int i = mCurrentIndex; i >= 0; i--)
			{
				if(mSiteList[i] != null)
				{
					ArrayList<BaseSite> list = mSiteList[i];
					for(int j = list.size() - 1; j >= 0; j--)
					{
						if(list.get(j).getClass().equals(siteType))
						{
							pos[0] = i;
							pos[1] = j;
							return pos;
						}
					}
				}
			}
		}
		return pos;
	}

	/*
	获取当前位置返回指定页面的信息
	return int[]，有值返回
	 */
	@Override
	public int[] GetBackSitePos(Class<? extends BaseSite> siteType)
	{
		// Resolves a back target. A found site is rejected when it is the live top site. An absent
		// site also gives null; there is no fallback here. A null siteType means one step back:
		// the previous site in the same layer, or else the newest site of the layer below.
		// Example: layer 0 [A, B, C] at index 0 gives {0, 1}; layer 0 [A] and layer 1 [P] at index
		// 1 give {0, 0}.
		int[] pos = GetSitePos(siteType);
		if(pos != null)
		{
			if(pos[0] < 0 || pos[1] < 0 || (pos[0] == mCurrentIndex && pos[1] == mSiteList[mCurrentIndex].size() - 1))
			{
				pos = null;
			}
		}
		else if(mCurrentIndex > -1)
		{
			ArrayList<BaseSite> list = mSiteList[mCurrentIndex];
			if(list.size() > 1)
			{
				pos = new int[]{mCurrentIndex, list.size() - 2};
			}
			else if(mCurrentIndex > 0)
			{
				pos = new int[2];
				pos[0] = mCurrentIndex - 1;
				pos[1] = mSiteList[pos[0]].size() - 1;
			}
		}

		return pos;
	}

	/*
	获取当前位置返回指定页面的父类信息
	 */
	@Override
	public Class GetBackSiteExtendsClass(Class<? extends BaseSite> siteType)
	{
		// Returns the concrete class of the nearest site that is siteType or a subclass, scanning
		// as GetLinkSite does; the live top site is included.
		Class result = null;
		if(siteType != null)
		{
			for(int i = mCurrentIndex; i >= 0; i--)
			{
				if(mSiteList[i] != null)
				{
					ArrayList<BaseSite> list = mSiteList[i];
					for(int j = list.size() - 1; j >= 0; j--)
					{
						BaseSite temp = list.get(j);
						if(siteType.isAssignableFrom(temp.getClass()))
						{
							result = temp.getClass();
							return result;
						}
					}
				}
			}
		}
		return result;
	}

	protected void SITE_RAW_BackTo(Context context, Class<? extends BaseSite> siteType, HashMap<String, Object> params)
	{
		// Synchronous back navigation. An absent siteType, or one naming the live top site, falls
		// back to one step back; when even that gives null, nothing changes.
		mIsRunning = true;
		if(context != null)
		{
			int[] pos = GetBackSitePos(siteType);
			if(pos == null)
			{
				pos = GetBackSitePos(null);
			}
			if(pos != null)
			{
				StartAction("BackTo", siteType);

				// currIndex remembers the starting layer. Only that layer's page gets the pause,
				// and onPageResult is sent only when the back crossed layers.
				final int currIndex = mCurrentIndex;
				ArrayList<BaseSite> list = mSiteList[mCurrentIndex];
				// Id of the site being left, reported to the target page.
				int siteId = list.get(list.size() - 1).siteId;

				// Each popped layer decrements mCurrentIndex, so after the loop it equals pos[0].
				for(int i = mCurrentIndex; i > pos[0]; i--)
				{
					IPage p = (IPage)mLayerList[i];
					if(p != null)
					{
						if(i == currIndex)
						{
							p.onPageAnimFinish();
							p.onPagePause();
						}
						p.onClose();
						FileCacheMgr.ClearPageCache(p);
						if(mCb != null)
						{
							mCb.RemoveView(p);
						}
					}
					mLayerList[i] = null;
					mSiteList[i].clear();
					mCurrentIndex--;
				}

				list = mSiteList[mCurrentIndex];
				IPage page;
				// When the target is its layer's newest site, its page is still alive from before
				// a popup covered it and is restored as in SITE_RAW_ClosePopup2.
				if(pos[1] == list.size() - 1)
				{
					BaseSite site = mSiteList[mCurrentIndex].get(pos[1]);
					page = (IPage)mLayerList[mCurrentIndex];
					if(mCb != null)
					{
						switch(site.getPopupType())
						{
							case gone:
								page.bringToFront();
								mCb.VisibleView(page);
								break;
							default:
								mCb.AddView(page, -1);
								break;
						}
					}
					page.onBackResult(siteId, params);
					page.onPageResume();
					page.onPageResult(siteId, params);
					page.onPageAnimFinish();
				}
				else
				{
					// Otherwise the target lies deeper in the layer's history. The layer's live
					// page is closed, newer sites are dropped down to pos[1], and a fresh page is
					// built from the target site's saved params. Example: layer 0 [A, B, C] back
					// to A trims the list to [A] and rebuilds A's page.
					page = (IPage)mLayerList[mCurrentIndex];
					if(page != null)
					{
						page.onClose();
						FileCacheMgr.ClearPageCache(page);
						if(mCb != null)
						{
							mCb.RemoveView(page);
						}
					}
					mLayerList[mCurrentIndex] = null;

					while(list.size() - 1 > pos[1])
					{
						list.remove(list.size() - 1);
					}

					BaseSite site = list.get(list.size() - 1);
					page = (IPage)site.createPage(context);
					mLayerList[mCurrentIndex] = page;
					if(mCb != null)
					{
						mCb.AddView(page, -1);
					}
					// Here onBackResult runs before SetData, and onPageResult is sent only when a
					// popup layer was closed on the way.
					page.onBackResult(siteId, params);
					page.SetData(site.params);
					page.onPageResume();
					if(currIndex != mCurrentIndex)
					{
						page.onPageResult(siteId, params);
					}
					page.onPageAnimFinish();
				}
			}
		}

		EndAction();
		mIsRunning = false;
		GotoNext();
	}

	/**
	 * Queued as BackToData while busy.
	 */
	@Override
	public void SITE_BackTo(Context context, Class<? extends BaseSite> siteType, HashMap<String, Object> params, AnimatorHolder holder)
	{
		if(mIsRunning)
		{
			mSiteData.add(new BackToData(context, siteType, params, holder));
		}
		else
		{
			SITE_RAW_BackTo(context, siteType, params, holder);
		}
	}

	protected void SITE_RAW_BackTo(Context context, Class<? extends BaseSite> siteType, HashMap<String, Object> params, final AnimatorHolder holder)
	{
		// Animated back. The departing page is detached and animates out, while the layers above
		// pos[0] are cleared immediately; a null holder delegates to the synchronous form.
		mIsRunning = true;
		if(context != null)
		{
			int[] pos = GetBackSitePos(siteType);
			if(pos == null)
			{
				pos = GetBackSitePos(null);
			}
			if(pos != null)
			{
				if(holder != null)
				{
					StartAction("BackTo", siteType);

					if(mCb != null)
					{
						mCb.LockUI(true);
					}

					final int currIndex = mCurrentIndex;

					final IPage oldPage = (IPage)mLayerList[mCurrentIndex];
					mLayerList[mCurrentIndex] = null;

					ArrayList<BaseSite> list = mSiteList[mCurrentIndex];
					final int siteId = list.get(list.size() - 1).siteId;

					// The starting layer's page is the departing page, already detached, so only
					// its history is cleared here.
					for(int i = mCurrentIndex; i > pos[0]; i--)
					{
						if(i != currIndex)
						{
							IPage p = (IPage)mLayerList[i];
							if(p != null)
							{
								p.onClose();
								FileCacheMgr.ClearPageCache(p);
								if(mCb != null)
								{
									mCb.RemoveView(p);
								}
							}
							mLayerList[i] = null;
						}
						mSiteList[i].clear();
						mCurrentIndex--;
					}

					list = mSiteList[mCurrentIndex];
					final IPage newPage;
					if(pos[1] == list.size() - 1)
					{
						BaseSite site = mSiteList[mCurrentIndex].get(pos[1]);
						newPage = (IPage)mLayerList[mCurrentIndex];
						if(mCb != null)
						{
							// Same restore rule as the animated close: last puts the revealed page
							// in front, any other type keeps the departing page in front, and
							// removed pages are re-added at the end or at position 0.
							switch(site.getPopupType())
							{
								case gone:
									if(holder.getAddType() == AnimatorHolder.AddType.last)
									{
										newPage.bringToFront();
										mCb.VisibleView(newPage);
									}
									else
									{
										if(oldPage != null)
										{
											oldPage.bringToFront();
										}
										mCb.VisibleView(newPage);
									}
									break;
								default:
									int index = (holder.getAddType() == AnimatorHolder.AddType.last) ? -1 : 0;
									mCb.AddView(newPage, index);
									break;
							}
						}
						newPage.onBackResult(siteId, params);
						newPage.onPageResume();
						newPage.onPageResult(siteId, params);
					}
					else
					{
						// When the back stays in one layer, the slot held the departing page and
						// was already cleared, so there is nothing to close; across layers, the
						// target layer's own page is closed before rebuilding.
						if(mCurrentIndex != currIndex)
						{
							IPage p = (IPage)mLayerList[mCurrentIndex];
							if(p != null)
							{
								p.onClose();
								FileCacheMgr.ClearPageCache(p);
								if(mCb != null)
								{
									mCb.RemoveView(p);
								}
							}
						}
						mLayerList[mCurrentIndex] = null;

						while(list.size() - 1 > pos[1])
						{
							list.remove(list.size() - 1);
						}

						BaseSite site = list.get(list.size() - 1);
						newPage = (IPage)site.createPage(context);
						mLayerList[mCurrentIndex] = newPage;
						if(mCb != null)
						{
							// The rebuilt page goes to the end for add type last and to position
							// 0, beneath the departing page, otherwise.
							int index = (holder.getAddType() == AnimatorHolder.AddType.last) ? -1 : 0;
							mCb.AddView(newPage, index);
						}
						newPage.onBackResult(siteId, params);
						newPage.SetData(site.params);
						newPage.onPageResume();
						if(currIndex != mCurrentIndex)
						{
							newPage.onPageResult(siteId, params);
						}
					}

					// The departing page is paused, closed, uncached and removed only once its
					// animation ends.
					holder.animate(oldPage, newPage, new AnimatorHolder.AnimatorListener()
					{
						@Override
						public void onStart()
						{
						}

						@Override
						public void onEnd()
						{
							if(oldPage != null)
							{
								oldPage.clearAnimation();
								oldPage.onPageAnimFinish();
								newPage.onPageAnimFinish();
								oldPage.onPagePause();
								oldPage.onClose();
								FileCacheMgr.ClearPageCache(oldPage);
								if(mCb != null)
								{
									mCb.RemoveView(oldPage);
								}
							}
							if(mCb != null)
							{
								mCb.LockUI(false);
							}
							EndAction();
							mIsRunning = false;
							GotoNext();
						}
					});
					return;
				}
				else
				{
					mIsRunning = false;
					SITE_RAW_BackTo(context, siteType, params);
					return;
				}
			}
		}

		EndAction();
		mIsRunning = false;
		GotoNext();
	}

	/**
	 * Resolves the target first, only to choose the animation. Staying in one layer slides the old
	 * page out with 9 and the new one in with 10. Crossing layers animates only the leaving page,
	 * since the revealed page already sits underneath. When no target exists, nothing is started
	 * or queued.
	 */
	@Override
	public void SITE_BackTo(Context context, Class<? extends BaseSite> siteType, HashMap<String, Object> params, int animId)
	{
		int[] pos = GetBackSitePos(siteType);
		if(pos == null)
		{
			pos = GetBackSitePos(null);
		}
		if(pos != null)//有返回的目标
		{
			if(pos[0] == mCurrentIndex)//还在同一层
			{
				switch(animId)
				{
					case ANIM_TRANSLATION_TOP:
						SITE_BackTo(context, siteType, params, new AnimatorHolder()
						{
							@Override
							public void animate(View oldV, View newV, AnimatorListener listener)
							{
								Animation aOld = MakeTAT(ANIM_TRANSLATION_LEFT | ANIM_O_B);
								Animation aNew = MakeTAT(ANIM_T_N | ANIM_O_B);
								AddAnim(oldV, aOld, newV, aNew, listener);
							}
						});
						break;
					case ANIM_TRANSLATION_LEFT:
						SITE_BackTo(context, siteType, params, new AnimatorHolder()
						{
							@Override
							public void animate(View oldV, View newV, AnimatorListener listener)
							{
								Animation aOld = MakeTAL(ANIM_TRANSLATION_LEFT | ANIM_O_B);
								Animation aNew = MakeTAL(ANIM_T_N | ANIM_O_B);
								AddAnim(oldV, aOld, newV, aNew, listener);
							}
						});
						break;
					case ANIM_TRANSLATION_RIGHT:
						SITE_BackTo(context, siteType, params, new AnimatorHolder()
						{
							@Override
							public void animate(View oldV, View newV, AnimatorListener listener)
							{
								Animation aOld = MakeTAR(ANIM_TRANSLATION_LEFT | ANIM_O_B);
								Animation aNew = MakeTAR(ANIM_T_N | ANIM_O_B);
								AddAnim(oldV, aOld, newV, aNew, listener);
							}
						});
						break;
					case ANIM_TRANSLATION_BOTTOM:
						SITE_BackTo(context, siteType, params, new AnimatorHolder()
						{
							@Override
							public void animate(View oldV, View newV, AnimatorListener listener)
							{
								Animation aOld = MakeTAB(ANIM_TRANSLATION_LEFT | ANIM_O_B);
								Animation aNew = MakeTAB(ANIM_T_N | ANIM_O_B);
								AddAnim(oldV, aOld, newV, aNew, listener);
							}
						});
						break;
					case ANIM_TRANSITION:
						SITE_BackTo(context, siteType, params, new AnimatorHolder()
						{
							@Override
							public void animate(View oldV, View newV, AnimatorListener listener)
							{
								Animation aOld = MakeTAA(ANIM_TRANSLATION_LEFT | ANIM_O_B);
								AddAnim(oldV, aOld, newV, null, listener);
							}
						});
						break;
					default:
						SITE_BackTo(context, siteType, params, (AnimatorHolder)null);
						break;
				}
			}
			else
			{
				switch(animId)
				{
					case ANIM_TRANSLATION_TOP:
						SITE_BackTo(context, siteType, params, new AnimatorHolder()
						{
							@Override
							public void animate(View oldV, View newV, AnimatorListener listener)
							{
								Animation aOld = MakeTAT(ANIM_TRANSLATION_LEFT | ANIM_O_B);
								AddAnim(oldV, aOld, newV, null, listener);
							}
						});
						break;
					case ANIM_TRANSLATION_LEFT:
						SITE_BackTo(context, siteType, params, new AnimatorHolder()
						{
							@Override
							public void animate(View oldV, View newV, AnimatorListener listener)
							{
								Animation aOld = MakeTAL(ANIM_TRANSLATION_LEFT | ANIM_O_B);
								AddAnim(oldV, aOld, newV, null, listener);
							}
						});
						break;
					case ANIM_TRANSLATION_RIGHT:
						SITE_BackTo(context, siteType, params, new AnimatorHolder()
						{
							@Override
							public void animate(View oldV, View newV, AnimatorListener listener)
							{
								Animation aOld = MakeTAR(ANIM_TRANSLATION_LEFT | ANIM_O_B);
								AddAnim(oldV, aOld, newV, null, listener);
							}
						});
						break;
					case ANIM_TRANSLATION_BOTTOM:
						SITE_BackTo(context, siteType, params, new AnimatorHolder()
						{
							@Override
							public void animate(View oldV, View newV, AnimatorListener listener)
							{
								Animation aOld = MakeTAB(ANIM_TRANSLATION_LEFT | ANIM_O_B);
								AddAnim(oldV, aOld, newV, null, listener);
							}
						});
						break;
					case ANIM_TRANSITION:
						SITE_BackTo(context, siteType, params, new AnimatorHolder()
						{
							@Override
							public void animate(View oldV, View newV, AnimatorListener listener)
							{
								Animation aOld = MakeTAA(ANIM_TRANSLATION_LEFT | ANIM_O_B);
								AddAnim(oldV, aOld, newV, null, listener);
							}
						});
						break;
					default:
						SITE_BackTo(context, siteType, params, (AnimatorHolder)null);
						break;
				}
			}
		}
	}

	/**
	 * Goes back one step (null siteType) without animation.
	 */
	@Override
	public void SITE_Back(Context context, HashMap<String, Object> params)
	{
		SITE_BackTo(context, null, params, (AnimatorHolder)null);
	}

	@Override
	public void SITE_Back(Context context, HashMap<String, Object> params, int animId)
	{
		SITE_BackTo(context, null, params, animId);
	}

	protected void SITE_RAW_BackAndOpen(Context context, Class<? extends BaseSite> backSiteType, Class<? extends BaseSite> newSiteType, HashMap<String, Object> newSiteParams)
	{
		// Goes back to a site and opens a new one on top of it in the same layer. No fallback is
		// tried: an absent backSiteType, or one naming the live top site, does nothing, while a
		// null one means one step back.
		mIsRunning = true;
		if(context != null)
		{
			int[] pos = GetBackSitePos(backSiteType);
			if(pos != null)
			{
				StartAction("BackAndOpen", newSiteType);

				final int currIndex = mCurrentIndex;
				// The loop also closes the page at pos[0], but only the layers above it have their
				// histories cleared and are popped.
				for(int i = mCurrentIndex; i >= pos[0]; i--)
				{
					IPage p = (IPage)mLayerList[i];
					if(p != null)
					{
						if(i == currIndex)
						{
							p.onPageAnimFinish();
							p.onPagePause();
						}
						p.onClose();
						FileCacheMgr.ClearPageCache(p);
						if(mCb != null)
						{
							mCb.RemoveView(p);
						}
					}
					mLayerList[i] = null;
					if(i > pos[0])
					{
						mSiteList[i].clear();
						mCurrentIndex--;
					}
				}

				ArrayList<BaseSite> list = mSiteList[mCurrentIndex];
				// The target site itself stays in the history and the new site follows it.
				// Example: layer 0 [A, B, C] with back type A becomes [A, D], and D's page is
				// shown.
				while(list.size() - 1 > pos[1])
				{
					list.remove(list.size() - 1);
				}

				BaseSite mSite = BaseSite.create(newSiteType);
				mSite.params = newSiteParams;
				list.add(mSite);
				IPage page = (IPage)mSite.createPage(context);
				mLayerList[mCurrentIndex] = page;

				if(mCb != null)
				{
					mCb.AddView(page, -1);
				}
				page.SetData(newSiteParams);
				page.onPageResume();
				page.onPageAnimFinish();
			}
		}

		EndAction();
		mIsRunning = false;
		GotoNext();
	}

	/**
	 * Queued as BackAndOpenData while busy.
	 */
	@Override
	public void SITE_BackAndOpen(Context context, Class<? extends BaseSite> backSiteType, Class<? extends BaseSite> newSiteType, HashMap<String, Object> newSiteParams, AnimatorHolder holder)
	{
		if(mIsRunning)
		{
			mSiteData.add(new BackAndOpenData(context, backSiteType, newSiteType, newSiteParams, holder));
		}
		else
		{
			SITE_RAW_BackAndOpen(context, backSiteType, newSiteType, newSiteParams, holder);
		}
	}

	protected void SITE_RAW_BackAndOpen(Context context, Class<? extends BaseSite> backSiteType, Class<? extends BaseSite> newSiteType, HashMap<String, Object> newSiteParams, final AnimatorHolder holder)
	{
		// Animated form with the same stack changes; the departing top page is kept for its exit
		// animation, and a null holder delegates to the synchronous form.
		mIsRunning = true;
		if(context != null)
		{
			int[] pos = GetBackSitePos(backSiteType);
			if(pos != null)
			{
				if(holder != null)
				{
					StartAction("BackAndOpen", newSiteType);

					if(mCb != null)
					{
						mCb.LockUI(true);
					}

					final int currIndex = mCurrentIndex;
					IPage oldPage = (IPage)mLayerList[mCurrentIndex];
					mLayerList[mCurrentIndex] = null;

					// Pages from the top layer down to pos[0] are closed, except the detached
					// departing page; only layers above pos[0] lose their histories and are
					// popped.
					for(int i = mCurrentIndex; i >= pos[0]; i--)
					{
						if(i != currIndex)
						{
							IPage p = (IPage)mLayerList[i];
							if(p != null)
							{
								p.onClose();
								FileCacheMgr.ClearPageCache(p);
								if(mCb != null)
								{
									mCb.RemoveView(p);
								}
							}
							mLayerList[i] = null;
						}
						if(i > pos[0])
						{
							mSiteList[i].clear();
							mCurrentIndex--;
						}
					}

					final ArrayList<BaseSite> list = mSiteList[mCurrentIndex];
					while(list.size() - 1 > pos[1])
					{
						list.remove(list.size() - 1);
					}

					BaseSite mSite = BaseSite.create(newSiteType);
					mSite.params = newSiteParams;
					list.add(mSite);
					final IPage newPage = (IPage)mSite.createPage(context);
					mLayerList[mCurrentIndex] = newPage;

					if(mCb != null)
					{
						// An add type of pre inserts the new page at position 0, beneath the
						// departing one.
						int index = (holder.getAddType() == AnimatorHolder.AddType.pre) ? 0 : -1;
						mCb.AddView(newPage, index);
					}
					newPage.SetData(newSiteParams);
					newPage.onPageResume();

					final IPage finalOldPage = oldPage;
					holder.animate(finalOldPage, newPage, new AnimatorHolder.AnimatorListener()
					{
						@Override
						public void onStart()
						{
						}

						@Override
						public void onEnd()
						{
							if(finalOldPage != null)
							{
								finalOldPage.clearAnimation();
								finalOldPage.onPageAnimFinish();
								newPage.onPageAnimFinish();
								finalOldPage.onPagePause();
								finalOldPage.onClose();
								FileCacheMgr.ClearPageCache(finalOldPage);
								if(mCb != null)
								{
									mCb.RemoveView(finalOldPage);
								}
							}
							if(mCb != null)
							{
								mCb.LockUI(false);
							}
							EndAction();
							mIsRunning = false;
							GotoNext();
						}
					});
					return;
				}
				else
				{
					mIsRunning = false;
					SITE_RAW_BackAndOpen(context, backSiteType, newSiteType, newSiteParams);
					return;
				}
			}
		}

		EndAction();
		mIsRunning = false;
		GotoNext();
	}

	/**
	 * Same animation pairs as SITE_Open.
	 */
	@Override
	public void SITE_BackAndOpen(Context context, Class<? extends BaseSite> backSiteType, Class<? extends BaseSite> newSiteType, HashMap<String, Object> newSiteParams, int animId)
	{
		switch(animId)
		{
			case ANIM_TRANSLATION_LEFT:
				SITE_BackAndOpen(context, backSiteType, newSiteType, newSiteParams, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAL(ANIM_TRANSLATION_LEFT | ANIM_O_R);
						Animation aNew = MakeTAL(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, aOld, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSLATION_RIGHT:
				SITE_BackAndOpen(context, backSiteType, newSiteType, newSiteParams, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAR(ANIM_TRANSLATION_LEFT | ANIM_O_R);
						Animation aNew = MakeTAR(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, aOld, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSLATION_BOTTOM:
				SITE_BackAndOpen(context, backSiteType, newSiteType, newSiteParams, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAB(ANIM_TRANSLATION_LEFT | ANIM_O_R);
						Animation aNew = MakeTAB(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, aOld, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSLATION_TOP:
				SITE_BackAndOpen(context, backSiteType, newSiteType, newSiteParams, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aOld = MakeTAT(ANIM_TRANSLATION_LEFT | ANIM_O_R);
						Animation aNew = MakeTAT(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, aOld, newV, aNew, listener);
					}
				});
				break;
			case ANIM_TRANSITION:
				SITE_BackAndOpen(context, backSiteType, newSiteType, newSiteParams, new AnimatorHolder()
				{
					@Override
					public void animate(View oldV, View newV, AnimatorListener listener)
					{
						Animation aNew = MakeTAA(ANIM_T_N | ANIM_O_R);
						AddAnim(oldV, null, newV, aNew, listener);
					}
				});
				break;
			default:
				SITE_BackAndOpen(context, backSiteType, newSiteType, newSiteParams, (AnimatorHolder)null);
				break;
		}
	}

	//--------------------JUMP

	//--------------------LOG
	@Override
	public String GetLog(Context context)
	{
		// Builds a text view of the stack from site ids. Ids are joined by "--", and each
		// non-empty layer after the first is prefixed by '|'. The "--" joining continues across
		// layers, so layers [1, 2] and [3] produce "1--2|--3". While an action runs, "(Source
		// Action Destination)" with class names is appended.
		StringBuilder log = new StringBuilder(128);
		if(mSiteList != null)
		{
			try
			{
				int length = mSiteList.length;

				boolean isFirst = true;
				for(int j = 0; j < length; j++)
				{
					ArrayList<BaseSite> list = mSiteList[j];
					if(list != null)
					{
						int size = list.size();
						if(size > 0)
						{
							if(j != 0)
							{
								log.append('|');
							}
							for(int i = 0; i < size; i++)
							{
								BaseSite site = list.get(i);
								if(site != null)
								{
									if(isFirst)
									{
										isFirst = false;
									}
									else
									{
										log.append("--");
									}
									log.append(site.getSiteId());
								}
							}
						}
					}
				}
			}
			catch(Throwable tw)
			{
				tw.printStackTrace();
				// Any failure discards the partial stack text; the action part is still appended
				// afterwards.
				log.delete(0, log.length());
			}
		}
		if(mLogAction != null)
		{
			log.append('(');
			if(mLogSrc != null)
			{
				log.append(mLogSrc.getName());
			}
			log.append(' ');
			log.append(mLogAction);
			log.append(' ');
			if(mLogDst != null)
			{
				log.append(mLogDst.getName());
			}
			log.append(')');
		}
		return log.toString();
	}
	//--------------------LOG

	protected void GotoNext()
	{
		// Runs at most one queued request, oldest first, and only when idle. Each RAW method calls
		// GotoNext again when it completes, so synchronous requests drain the queue through nested
		// calls and animated ones continue from their end listener.
		if(!mIsRunning && mSiteData.size() > 0)
		{
			SiteJumpData data = mSiteData.remove(0);
			switch(data.mType)
			{
				case open:
				{
					OpenData data1 = (OpenData)data;
					SITE_RAW_Open(data1.mContext, data1.mNewLink, data1.mSiteClass, data1.mParams, data1.mHolder);
					break;
				}
				case popup:
				{
					PopupData data1 = (PopupData)data;
					SITE_RAW_Popup(data1.mContext, data1.mSiteClass, data1.mParams, data1.mHolder);
					break;
				}
				case closePopup:
				{
					ClosePopupData data1 = (ClosePopupData)data;
					SITE_RAW_ClosePopup2(data1.mContext, data1.mParams, data1.mLayerNum, data1.mHolder);
					break;
				}
				case openAndClosePopup:
				{
					OpenAndClosePopupData data1 = (OpenAndClosePopupData)data;
					SITE_RAW_OpenAndClosePopup(data1.mContext, data1.mNewLink, data1.mLayerNum, data1.mSiteClass, data1.mParams, data1.mHolder);
					break;
				}
				case backTo:
				{
					BackToData data1 = (BackToData)data;
					SITE_RAW_BackTo(data1.mContext, data1.mSiteClass, data1.mParams, data1.mHolder);
					break;
				}
				case backAndOpen:
				{
					BackAndOpenData data1 = (BackAndOpenData)data;
					SITE_RAW_BackAndOpen(data1.mContext, data1.mBackClass, data1.mOpenClass, data1.mOpenParams, data1.mHolder);
					break;
				}
				default:
					break;
			}
		}
	}

	//--------------------ACTIVITY FUNCTION
	public void onCreate(Context context, Bundle savedInstanceState)
	{
		// Rebuilds the page for the newest site of the current layer when that history is
		// non-empty, such as layer 0's history that onDestroy keeps, then forwards onCreate to the
		// pages.
		StartAction("onCreate", null);

		if(mSiteList[mCurrentIndex] != null)
		{
			int size = mSiteList[mCurrentIndex].size();
			if(size > 0)
			{
				BaseSite site = mSiteList[mCurrentIndex].get(size - 1);
				IPage page = (IPage)site.createPage(context);
				mLayerList[mCurrentIndex] = page;
				if(mCb != null)
				{
					mCb.AddView(page, -1);
				}
				page.SetData(site.params);
				page.onPageResume();
				page.onPageAnimFinish();
			}
		}
		IPage page;
		// Only pages on layers 0 to mCurrentIndex receive the call, bottom layer first; the other
		// Activity forwards below follow the same order.
		for(int i = 0; i <= mCurrentIndex; i++)
		{
			page = (IPage)mLayerList[i];
			if(page != null)
			{
				page.onCreate(savedInstanceState);
			}
		}

		EndAction();
	}

	/**
	 * Covered pages get onStart too, not only the top page.
	 */
	public void onStart(Context context)
	{
		IPage page;
		for(int i = 0; i <= mCurrentIndex; i++)
		{
			page = (IPage)mLayerList[i];
			if(page != null)
			{
				page.onStart();
			}
		}
	}

	public void onRestart(Context context)
	{
		IPage page;
		for(int i = 0; i <= mCurrentIndex; i++)
		{
			page = (IPage)mLayerList[i];
			if(page != null)
			{
				page.onRestart();
			}
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		IPage page;
		for(int i = 0; i <= mCurrentIndex; i++)
		{
			page = (IPage)mLayerList[i];
			if(page != null)
			{
				page.onRestoreInstanceState(savedInstanceState);
			}
		}
	}

	public void onResume(Context context)
	{
		IPage page;
		for(int i = 0; i <= mCurrentIndex; i++)
		{
			page = (IPage)mLayerList[i];
			if(page != null)
			{
				page.onResume();
			}
		}
	}

	public void onPause(Context context)
	{
		IPage page;
		for(int i = 0; i <= mCurrentIndex; i++)
		{
			page = (IPage)mLayerList[i];
			if(page != null)
			{
				page.onPause();
			}
		}
	}

	/**
	 * Every page writes into the same Bundle, so their keys share one namespace.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		IPage page;
		for(int i = 0; i <= mCurrentIndex; i++)
		{
			page = (IPage)mLayerList[i];
			if(page != null)
			{
				page.onSaveInstanceState(savedInstanceState);
			}
		}
	}

	public void onStop(Context context)
	{
		IPage page;
		for(int i = 0; i <= mCurrentIndex; i++)
		{
			page = (IPage)mLayerList[i];
			if(page != null)
			{
				page.onStop();
			}
		}
	}

	public void onDestroy(Context context)
	{
		// Tears down every page: the top page is paused, then each page is closed, its cache
		// cleared and the page destroyed. All views are then removed, the index resets to layer 0
		// and the callback is dropped, so SetCallback is needed before views can be added again.
		StartAction("onDestroy", null);

		IPage page;
		for(int i = 0; i <= mCurrentIndex; i++)
		{
			page = (IPage)mLayerList[i];
			if(page != null)
			{
				if(i == mCurrentIndex)
				{
					page.onPagePause();
				}
				page.onClose();
				FileCacheMgr.ClearPageCache(page);
				page.onDestroy();
			}
		}

		if(mCb != null)
		{
			mCb.RemoveAllView();
		}

		mCurrentIndex = 0;
		for(int i = 0; i < MAX_LAYER; i++)
		{
			mLayerList[i] = null;
			// Layer 0's history survives, so a following onCreate can rebuild its newest page.
			if(i != 0)
			{
				if(mSiteList[i] != null)
				{
					mSiteList[i].clear();
				}
			}
		}

		mCb = null;

		EndAction();
	}

	public void Quit()
	{
		// Same teardown as onDestroy, but layer 0's history is cleared as well, so a later
		// onCreate has nothing to rebuild.
		StartAction("Quit", null);

		IPage page;
		for(int i = 0; i <= mCurrentIndex; i++)
		{
			page = (IPage)mLayerList[i];
			if(page != null)
			{
				if(i == mCurrentIndex)
				{
					page.onPagePause();
				}
				page.onClose();
				FileCacheMgr.ClearPageCache(page);
				page.onDestroy();
			}
		}

		if(mCb != null)
		{
			mCb.RemoveAllView();
		}

		mCurrentIndex = 0;
		for(int i = 0; i < MAX_LAYER; i++)
		{
			mLayerList[i] = null;
			if(mSiteList[i] != null)
			{
				mSiteList[i].clear();
			}
		}

		mCb = null;

		EndAction();
	}
	//--------------------ACTIVITY FUNCTION

	//--------------------ACTIVITY CALLBACK
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		// Key events go only to the current layer's page; the result is false when that layer has
		// no page.
		IPage page = mLayerList[mCurrentIndex];
		if(page != null)
		{
			return page.onActivityKeyDown(keyCode, event);
		}
		return false;
	}

	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{
		IPage page = mLayerList[mCurrentIndex];
		if(page != null)
		{
			return page.onActivityKeyUp(keyCode, event);
		}
		return false;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Offered from the top layer down; the first page returning true consumes the result, and
		// lower pages never see it.
		for(int i = mCurrentIndex; -1 < i; i--)
		{
			IPage page = mLayerList[i];
			if(page != null)
			{
				if(page.onActivityResult_2(requestCode, resultCode, data))
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// Same top-down, first-true dispatch for permission results.
		for(int i = mCurrentIndex; -1 < i; i--)
		{
			IPage page = mLayerList[i];
			if(page != null)
			{
				if(page.onRequestPermissionsResult(requestCode, permissions, grantResults))
				{
					return true;
				}
			}
		}
		return false;
	}
	//--------------------ACTIVITY CALLBACK

	//--------------------CALLBACK
	public interface Callback
	{
		/**
		 * Called with position 0 when a view must go beneath the others (add type pre, or a
		 * non-last type when restoring) and with -1 otherwise.
		 */
		void AddView(BasePage page, int position);

		void RemoveAllView();

		void RemoveView(BasePage page);

		/**
		 * Paired with VisibleView: GoneView hides a covered page whose site's popup type is gone,
		 * and VisibleView shows it again when the popup closes or a back returns to it.
		 */
		void GoneView(BasePage page);

		void VisibleView(BasePage page);

		/**
		 * Called with true at the start of every animated operation and with false in its end
		 * listener.
		 */
		void LockUI(boolean flag);
	}
	//--------------------CALLBACK
}
