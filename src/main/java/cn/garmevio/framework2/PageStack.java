/*
 * Manages a layered navigation stack of sites and their pages for one host. There are up to eight
 * levels, and each level holds an ordered list of sites plus one page slot for the page of that
 * level's top site; the highest used level is the one on screen. The public calls (open, popup,
 * close popup, back to, back and open, clear back) either run at once or, while a transition is in
 * progress, are queued as jump objects. Each navigation operation ends by clearing the
 * transitioning flag and calling flushPending, which starts the next queued request, so queued
 * calls run one at a time in arrival order. Animated variants detach the outgoing page, build and
 * resume the incoming page first, and close the outgoing page only when the AnimatorHolder reports
 * the end, while the PageListener is told which page views to add, show, hide or remove. The
 * dispatch methods pass activity lifecycle, key, result and state callbacks on to the live pages.
 */
package cn.garmevio.framework2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BasePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.framework2.data.BackAndOpenJump;
import cn.garmevio.framework2.data.BackToJump;
import cn.garmevio.framework2.data.ClearBackJump;
import cn.garmevio.framework2.data.ClosePopupJump;
import cn.garmevio.framework2.data.OpenAndClosePopupJump;
import cn.garmevio.framework2.data.OpenJump;
import cn.garmevio.framework2.data.PopupJump;
import cn.garmevio.framework2.data.SiteJump;

import java.util.ArrayList;
import java.util.HashMap;

public class PageStack implements SiteNavigator
{
	/**
	 * True from the start of a navigation operation until it finishes, which for animated ones is
	 * the animator's end callback; while it is set, the public calls queue their request in
	 * pendingOps instead of running it.
	 */
	protected boolean transitioning = false;
	/**
	 * FIFO queue of navigation requests made during a transition; flushPending takes one from the
	 * front each time an operation finishes.
	 */
	protected ArrayList<SiteJump> pendingOps = new ArrayList<SiteJump>();

	/**
	 * One ordered site list per level, indices 0 to 7. A list is created on first use, so entries
	 * may be null, and the last site in a level's list is the one whose page is shown. doPopup
	 * will not go past level 7.
	 */
	protected ArrayList<BaseSite>[] siteStacks = new ArrayList[8];
	/**
	 * Live page per level, parallel to siteStacks. A lower level keeps its page while a popup
	 * covers it, so that page can be shown again when the popup closes.
	 */
	protected KeyHandlingPage[] pages = new KeyHandlingPage[8];
	/**
	 * Highest level in use; levels above it are treated as empty. It briefly drops to -1 inside
	 * clearBackStack when siteClass is null.
	 */
	protected int currentIndex = 0;


	/**
	 * Receives the view-level notifications. dispatchDestroy and quit set it to null, and after
	 * that nothing is notified until setListener is called again.
	 */
	protected PageListener listener = null;
	public PageStack(@NonNull PageListener listener)
	{
		this.setListener(listener);
	}



	///////////////////////////   动画工具   ////////////////////////////

	// flag bit 1: the page is leaving; bit 4: forward navigation
	public static AlphaAnimation createFadeAnimation(int flag)
	{
		// The fade defaults to 600 ms, while the slide helpers default to 350 ms.
		return createFadeAnimation(flag, 600);
	}

	/**
	 * Only two of the four cases produce a fade: a page entering in forward navigation fades from
	 * 0 to 1, and a page leaving in backward navigation fades from 1 to 0. The other two cases
	 * return null, which playAnimations treats as no animation for that page. For example, flag 6
	 * gives a fade-in, flag 5 gives null and flag 9 gives a fade-out; bits other than 1 and 4 are
	 * ignored.
	 */
	public static AlphaAnimation createFadeAnimation(int flag, long duration)
	{
		AlphaAnimation animation;
		// Keeps only bit 4 of the flag, the forward-navigation bit; the slide helpers below test
		// it the same way.
		int targetIndex = flag & 4;
		if((flag & 1) != 0)
		{
			if(targetIndex != 0)
			{
				return null;
			}
			animation = new AlphaAnimation(1, 0);
		}
		else
		{
			if(targetIndex == 0)
			{
				return null;
			}
			animation = new AlphaAnimation(0, 1);
		}
		animation.setDuration(duration);
		return animation;
	}

	public static TranslateAnimation createSlideDownAnimation(int flag)
	{
		return createSlideDownAnimation(flag, 350);
	}

	/**
	 * Distances are fractions of the view's own height. Going forward, the leaving page moves from
	 * 0 down to 1 and the entering page comes from -1 (above) to 0, so the content looks pushed
	 * downward. Going backward each sign flips: flag 9 moves the leaving page from 0 to -1, and
	 * flag 10 brings the entering page from 1 to 0.
	 */
	public static TranslateAnimation createSlideDownAnimation(int flag, long duration)
	{
		float fromY, toY;
		int targetIndex = flag & 4;
		if((flag & 1) != 0)
		{
			fromY = 0;
			toY = targetIndex != 0 ? 1 : -1;
		}
		else
		{
			fromY = targetIndex != 0 ? -1 : 1;
			toY = 0;
		}
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, fromY, TranslateAnimation.RELATIVE_TO_SELF, toY);
		animation.setDuration(duration);
		return animation;
	}

	public static TranslateAnimation createSlideLeftAnimation(int flag)
	{
		return createSlideLeftAnimation(flag, 350);
	}

	/**
	 * Distances are fractions of the view's own width. Forward (flags 5 and 6) moves the leaving
	 * page from 0 to -1 and brings the entering page in from 1, so both travel left. Backward
	 * (flags 9 and 10) mirrors this: the leaving page goes to 1 and the entering page comes from
	 * -1.
	 */
	public static TranslateAnimation createSlideLeftAnimation(int flag, long duration)
	{
		float fromX, toX;
		int targetIndex = flag & 4;
		if((flag & 1) != 0)
		{
			fromX = 0;
			toX = targetIndex != 0 ? -1 : 1;
		}
		else
		{
			fromX = targetIndex != 0 ? 1 : -1;
			toX = 0;
		}
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromX, TranslateAnimation.RELATIVE_TO_SELF, toX, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
		animation.setDuration(duration);
		return animation;
	}

	public static TranslateAnimation createSlideRightAnimation(int flag)
	{
		return createSlideRightAnimation(flag, 350);
	}

	/**
	 * Mirror of the slide-left helper. Forward moves the leaving page from 0 to 1 and brings the
	 * entering page in from -1. Backward moves the leaving page to -1 and brings the entering page
	 * in from 1.
	 */
	public static TranslateAnimation createSlideRightAnimation(int flag, long duration)
	{
		float fromX, toX;
		int targetIndex = flag & 4;
		if((flag & 1) != 0)
		{
			fromX = 0;
			toX = targetIndex != 0 ? 1 : -1;
		}
		else
		{
			fromX = targetIndex != 0 ? -1 : 1;
			toX = 0;
		}
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromX, TranslateAnimation.RELATIVE_TO_SELF, toX, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
		animation.setDuration(duration);
		return animation;
	}


	public static TranslateAnimation createSlideUpAnimation(int flag)
	{
		return createSlideUpAnimation(flag, 350);
	}

	/**
	 * Vertical mirror of slide down. Forward moves the leaving page up to -1 and brings the
	 * entering page in from 1, below. Backward reverses both signs.
	 */
	public static TranslateAnimation createSlideUpAnimation(int flag, long duration)
	{
		float fromY, toY;
		int targetIndex = flag & 4;
		if((flag & 1) != 0)
		{
			fromY = 0;
			toY = targetIndex != 0 ? -1 : 1;
		}
		else
		{
			fromY = targetIndex != 0 ? 1 : -1;
			toY = 0;
		}
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, fromY, TranslateAnimation.RELATIVE_TO_SELF, toY);
		animation.setDuration(duration);
		return animation;
	}


	/**
	 * Starts whichever of the two animations are present and reports start and end through one
	 * listener attached to only one of them. When neither animation can run, onEnd is called
	 * straight away, synchronously, and onStart is never called, so a caller that waits for onEnd
	 * still finishes its transition. When both run, the end is taken from the incoming animation
	 * whatever the outgoing one's duration.
	 */
	public static void playAnimations(final View pageFrom, Animation from, View pageTo, Animation to, final AnimatorHolder.AnimatorListener listener)
	{
		Animation.AnimationListener animationListener = new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation arg0)
			{
				listener.onStart();
			}

			@Override
			public void onAnimationRepeat(Animation arg0)
			{
			}

			@Override
			public void onAnimationEnd(Animation arg0)
			{
				listener.onEnd();
			}
		};
		// The listener goes on the incoming animation when that one will run, otherwise on the
		// outgoing one, and it is attached before either animation starts.
		if(to == null || pageTo == null)
		{
			if(from == null || pageFrom == null)
			{
				animationListener.onAnimationEnd(null);
			}
			else
			{
				from.setAnimationListener(animationListener);
			}
		}
		else
		{
			to.setAnimationListener(animationListener);
		}

		if(from != null && pageFrom != null)
		{
			pageFrom.startAnimation(from);
		}
		if(to != null && pageTo != null)
		{
			pageTo.startAnimation(to);
		}
	}








	/**
	 * These three fields describe the operation in progress: its label, its target site class and
	 * the class of the page that was on top when it began. They are read only by getSiteName.
	 */
	private String action;
	private Class targetClass;
	private Class pageClass;
	/**
	 * Records the action label, the target class and the class of the current top page, the last
	 * only when currentIndex is inside the array. Any exception is printed and swallowed, so this
	 * bookkeeping cannot stop a navigation.
	 */
	private void recordAction(String action, Class targetSiteClass)
	{
		try
		{
			this.action = action;
			pageClass = null;
			targetClass = targetSiteClass;

			if(-1 < currentIndex && currentIndex < pages.length)
			{
				KeyHandlingPage page = pages[currentIndex];
				if(page != null)
				{
					pageClass = page.getClass();
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Resets only action. targetClass and pageClass keep their old values, but getSiteName ignores
	 * them once action is null.
	 */
	private void clearAction()
	{
		action = null;
	}
	public int getCurrentIndex()
	{
		return currentIndex;
	}
	/**
	 * Builds a trace of the whole stack: site ids joined by "--" across all levels, with '|'
	 * written before each nonempty level other than level 0. While an action is recorded it is
	 * followed by "(pageClass action targetClass)". For example, level 0 holding ids 3 and 5 and
	 * level 1 holding id 7 gives "3--5|--7". The context argument is not used.
	 */
	@Override
	public String getSiteName(Context context)
	{
		StringBuilder sb = new StringBuilder(128);

		if(siteStacks != null)
		{
			try
			{
				boolean first = true;
				for(int count = siteStacks.length, i = 0; i < count; ++i)
				{
					ArrayList<BaseSite> stack = siteStacks[i];
					int s = 0;
					if(stack != null && (s = stack.size()) > 0)
					{
						if(i != 0)
						{
							sb.append('|');
						}
						BaseSite site;
						for(int j = 0; j < s; ++j)
						{
							site = stack.get(j);
							if(site != null)
							{
								if(first)
								{
									first = false;
								}
								else
								{
									sb.append("--");
								}
								sb.append(site.getSiteId());
							}
						}
					}
				}
			} catch (Throwable e)
			{
				e.printStackTrace();

				// On any failure the partial text is dropped, but the action suffix below is still
				// appended.
				sb.delete(0, sb.length());
			}
		}

		if (this.action != null)
		{
			sb.append('(');
			if(pageClass != null)
			{
				sb.append(pageClass.getName());
			}
			sb.append(' ');
			sb.append(action);
			sb.append(' ');
			if (targetClass != null)
			{
				sb.append(targetClass.getName());
			}
			sb.append(')');
		}
		return sb.toString();
	}

	/**
	 * Removes history while keeping the current top site and its page. Everything above the
	 * position of siteClass is discarded, and the current site is re-attached just above that
	 * position. A null siteClass gives {-1,-1}, so every level is emptied and the current site
	 * ends up alone on level 0; if siteClass is not in the stack, nothing changes. The kept page
	 * is never closed and the listener is not told about it. For example, level 0 [A,B,C,D] with
	 * siteClass B becomes [A,B,D].
	 */
	protected void clearBackStack(final Context context, Class<? extends BaseSite> siteClass)
	{
		transitioning = true;

		recordAction("ClearBack", siteClass);

		int[] dest = siteClass == null ? new int[]{-1, -1} : findPosition(siteClass);
		if(dest != null)
		{
			int oldIdx = currentIndex;
			// The top page is detached first, so the loop below, which closes the pages on the
			// levels it drops, leaves it alone.
			KeyHandlingPage oldPage = pages[oldIdx];
			pages[oldIdx] = null;

			ArrayList<BaseSite> stack = siteStacks[oldIdx];
			BaseSite site = stack.get(stack.size() - 1);

			// Drops every level above dest[0], lowering currentIndex once per level. Afterwards
			// currentIndex equals dest[0], or -1 when siteClass was null.
			for(int i = currentIndex; i > dest[0]; i--)
			{
				if(i != oldIdx)
				{
					BasePage page = pages[i];
					if(page != null)
					{
						page.onClose();
						TempFileManager.releasePage(page);
						if(listener != null) listener.onPageRemoved(page);
					}
					pages[i] = null;
				}

				siteStacks[i].clear();
				currentIndex--;
			}

			// 更新 Back page 页面
			if(currentIndex >= 0 && dest[1] != siteStacks[currentIndex].size() - 1)
			{
				// Target is below the top of its level. The page on that level belongs to a site
				// about to be trimmed, so it is closed, unless it is the kept page itself because
				// the target shares the current level. The list is then cut after dest[1] and the
				// kept site is appended.
				if(currentIndex != oldIdx)
				{
					KeyHandlingPage topPage = pages[currentIndex];
					if(topPage != null)
					{
						topPage.onClose();
						TempFileManager.releasePage(topPage);
						if(listener != null) listener.onPageRemoved(topPage);
					}
					pages[currentIndex] = null;
				}
				for(int i = siteStacks[currentIndex].size() - 1; i > dest[1]; i--)
				{
					siteStacks[currentIndex].remove(i);
				}

				pages[currentIndex] = oldPage;
				siteStacks[currentIndex].add(site);
				clearAction();
				this.transitioning = false;
				flushPending();
				return;
			}


			// Target is the top site of its level. If levels were dropped, the kept site and page
			// move into the emptied level just above it: a target at {0,2} seen from level 2
			// leaves the site alone on level 1. If no level was dropped, the target is the current
			// site and only the page slot is restored.
			if(oldIdx != currentIndex)
			{
				currentIndex++;
				pages[currentIndex] = oldPage;
				ArrayList<BaseSite> stack2 = siteStacks[currentIndex];
				stack2.add(site);
			}
			else
			{
				pages[currentIndex] = oldPage;
			}
		}

		clearAction();
		this.transitioning = false;

		flushPending();
	}
	/**
	 * Opens targetSiteClass without animation. With fromNone, every level is closed and emptied,
	 * the listener gets one onStackReset instead of a removal per page,
	 * TempFileManager.releaseOwner is called for this stack, and the new site becomes the only one
	 * on level 0. Otherwise only the current page is closed and the new site is appended to the
	 * current level's list, so the earlier sites stay there as back history. A null context skips
	 * the change but still ends the transition.
	 */
	protected void doOpen(final Context context, final boolean fromNone, Class<? extends BaseSite> targetSiteClass, HashMap<String, Object> params)
	{
		transitioning = true;

		if(context != null)
		{
			recordAction("Open",targetSiteClass);
			if(fromNone)
			{
				for(int i = currentIndex; i >= 0; i--)
				{
					KeyHandlingPage page = pages[i];
					if(page != null)
					{
						// Only the top page gets anim-finish and pause before it is closed; lower
						// pages are just closed.
						if(i == currentIndex)
						{
							page.onPageAnimFinish();
							page.onPagePause();
						}

						page.onClose();
						TempFileManager.releasePage(page);
					}
					pages[i] = null;
					ArrayList<BaseSite> stack = siteStacks[i];
					if(stack != null) stack.clear();
				}
				if(listener != null) listener.onStackReset();
				currentIndex = 0;
				TempFileManager.releaseOwner(this);
			}
			else
			{
				KeyHandlingPage page = pages[currentIndex];
				if(page != null)
				{
					page.onPageAnimFinish();
					page.onPagePause();
					page.onClose();
					TempFileManager.releasePage(page);
				}
				pages[currentIndex] = null;
				if(listener != null) listener.onPageRemoved(page);
			}

			if(siteStacks[currentIndex] == null) siteStacks[currentIndex] = new ArrayList<BaseSite>();
			// The site receives params before its page is created, and the page receives them
			// again through SetData. The page is then resumed and finished at once, since there is
			// no animation to wait for.
			BaseSite site = BaseSite.create(targetSiteClass);
			site.params = params;
			siteStacks[currentIndex].add(site);

			KeyHandlingPage page = site.createPage(context);
			pages[currentIndex] = page;
			if(listener != null) listener.onPageAdded(page, -1);

			page.SetData(params);

			page.onPageResume();
			page.onPageAnimFinish();
		}

		clearAction();
		this.transitioning = false;

		flushPending();
	}
	/**
	 * Goes back to backSiteClass and opens openSiteClass on that level in one step, animating from
	 * the current page to the new one. A null backSiteClass means one step back, through
	 * findPosition. If no target is found nothing happens, and without an animator the plain
	 * backAndOpen runs. When openIsTopSite is true the back site itself is replaced, otherwise the
	 * new site goes on top of it. For level 0 [A,B,C] and backSiteClass B, true gives [A,D] and
	 * false gives [A,B,D].
	 */
	protected void doBackAndOpenWithHolder(final Context context, Class<? extends BaseSite> backSiteClass, boolean openIsTopSite, Class<? extends BaseSite> openSiteClass, HashMap<String, Object> params, AnimatorHolder animator)
	{
		transitioning = true;
		if(context != null)
		{
			int[] dest = findPosition(backSiteClass);
			if(dest != null)
			{
				if(animator == null)
				{
					transitioning = false;
					backAndOpen(context, backSiteClass, openIsTopSite, openSiteClass, params);
					return;
				}
				recordAction("BackAndOpen",openSiteClass);
				if(listener != null) listener.onTransitionChanged(true);
				final int oldIdx = currentIndex;
				// The outgoing page is detached so the cleanup loop skips it; it stays alive for
				// the animation and is closed in onEnd.
				final KeyHandlingPage oldPage = pages[oldIdx];
				pages[oldIdx] = null;

				// Unlike the back-to variants, this loop includes dest[0], so the page on the
				// landing level is closed too, because a new page replaces it. Only levels above
				// dest[0] have their site lists cleared.
				for(int i = oldIdx; i >= dest[0]; i--)
				{
					if(i != oldIdx)
					{
						BasePage page = pages[i];
						if(page != null)
						{
							page.onClose();
							TempFileManager.releasePage(page);
							if(listener != null) listener.onPageRemoved(page);
						}
						pages[i] = null;
					}

					if(i > dest[0])
					{
						siteStacks[i].clear();
						currentIndex--;
					}
				}
				ArrayList<BaseSite> s = siteStacks[currentIndex];
				int to = openIsTopSite ? dest[1] - 1 : dest[1];
				for(int i = s.size() - 1; i > to; i--)
				{
					s.remove(i);
				}
				BaseSite site = BaseSite.create(openSiteClass);
				site.params = params;
				siteStacks[currentIndex].add(site);

				final KeyHandlingPage newPage = site.createPage(context);
				pages[currentIndex] = newPage;
				// Index 0 is passed when the animator's add type is pre, and -1 otherwise.
				if(listener != null) listener.onPageAdded(newPage, animator.getAddType() == AnimatorHolder.AddType.pre ? 0 : -1);

				newPage.SetData(params);
				newPage.onPageResume();
				// The new page has already been resumed. The old page is paused, closed and
				// reported removed only after the animation ends, and both pages get anim-finish
				// at that point.
				animator.animate(oldPage, newPage, new AnimatorHolder.AnimatorListener()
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
							TempFileManager.releasePage(oldPage);
							if(listener != null) listener.onPageRemoved(oldPage);
						}
						if(listener != null) listener.onTransitionChanged(false);
						clearAction();
						transitioning = false;
						flushPending();
					}
				});
				return;
			}
		}

		clearAction();
		this.transitioning = false;

		flushPending();
	}
	/**
	 * Plain variant that closes requestCode popup levels, or all of them when requestCode is 0 or
	 * less, and appends the target site to the level then on top. It needs currentIndex above 0
	 * and not below requestCode. With fromNone it becomes a full-reset doOpen, and on level 0 with
	 * requestCode 0 or less it becomes a plain doOpen. Otherwise nothing happens, for example with
	 * requestCode 3 on level 1.
	 */
	protected void doOpenAndClosePopup(final Context context, boolean fromNone, int requestCode, Class<? extends BaseSite> targetSiteClass, HashMap<String, Object> params)
	{
		transitioning = true;

		if(context != null)
		{
			if(currentIndex > 0 && currentIndex >= requestCode)
			{
				if(fromNone)
				{
					transitioning = false;
					doOpen(context, fromNone, targetSiteClass, params);
					return;
				}
				recordAction("OpenAndClosePopup", targetSiteClass);
				int i = requestCode <= 0 ? currentIndex : requestCode;
				// Walks from the top down to the landing level inclusive. The landing level's page
				// is closed as well because a new page replaces it, but its site list is kept (n >
				// to excludes it), so the new site joins that history. For example, on level 2
				// with requestCode 1, the pages on levels 2 and 1 are closed, level 2's list is
				// cleared, and the new site is appended to level 1.
				for(int n = currentIndex, to = n - i; n >= to; n--)
				{
					KeyHandlingPage page = pages[n];
					if(page != null)
					{
						if(n == currentIndex)
						{
							page.onPageAnimFinish();
							page.onPagePause();
						}

						page.onClose();
						TempFileManager.releasePage(page);
						if(listener != null) listener.onPageRemoved(page);
					}
					pages[n] = null;

					if(n > to)
					{
						ArrayList<BaseSite> stack = siteStacks[n];
						if(stack != null) stack.clear();
					}
				}
				currentIndex -= i;

				// open new page
				if(siteStacks[currentIndex] == null) siteStacks[currentIndex] = new ArrayList<BaseSite>();
				BaseSite site = BaseSite.create(targetSiteClass);
				site.params = params;
				siteStacks[currentIndex].add(site);

				KeyHandlingPage page = site.createPage(context);
				pages[currentIndex] = page;
				if(listener != null) listener.onPageAdded(page, -1);

				page.SetData(params);

				page.onPageResume();
				page.onPageAnimFinish();
			}
			else if(currentIndex >= requestCode)
			{
				transitioning = false;
				doOpen(context, fromNone, targetSiteClass, params);
				return;
			}
		}

		clearAction();
		this.transitioning = false;

		flushPending();
	}
	/**
	 * Plain back-and-open using the same positions as doBackAndOpenWithHolder. Every page from the
	 * top down to the landing level is closed at once, and the top page gets anim-finish and pause
	 * first.
	 */
	protected void backAndOpen(final Context context, Class<? extends BaseSite> backSiteClass, boolean openIsTopSite, Class<? extends BaseSite> openSiteClass, HashMap<String, Object> params)
	{
		transitioning = true;
		if(context != null)
		{
			int[] dest = findPosition(backSiteClass);
			if(dest != null)
			{
				recordAction("BackAndOpen",openSiteClass);
				final int oldIdx = currentIndex;
				for(int i = currentIndex; i >= dest[0]; i--)
				{
					KeyHandlingPage page = pages[i];
					if(page != null )
					{
						if(i == oldIdx)
						{
							page.onPageAnimFinish();
							page.onPagePause();
						}

						page.onClose();
						TempFileManager.releasePage(page);
						if(listener != null) listener.onPageRemoved(page);
					}
					pages[i] = null;

					if(i > dest[0])
					{
						siteStacks[i].clear();
						currentIndex--;
					}

				}

				ArrayList<BaseSite> s = siteStacks[currentIndex];
				int to = openIsTopSite ? dest[1] - 1 : dest[1];
				for(int i = s.size() - 1; i > to; i--)
				{
					s.remove(i);
				}

				BaseSite site = BaseSite.create(openSiteClass);
				site.params = params;
				siteStacks[currentIndex].add(site);

				KeyHandlingPage page = site.createPage(context);
				pages[currentIndex] = page;
				if(listener != null) listener.onPageAdded(page, -1);

				page.SetData(params);

				page.onPageResume();
				page.onPageAnimFinish();
			}
		}

		clearAction();
		this.transitioning = false;

		flushPending();
	}
	/**
	 * Returns to targetSiteClass without animation, falling back to one step back,
	 * findPosition(null), when the class is not in the stack. Levels above the target are closed.
	 * The returning page receives onBackResult, and onPageResult when levels were crossed, both
	 * with the id of the site that was on top and the given params. If the target is the top of
	 * its level its existing page is reused; otherwise the sites after it are removed and a fresh
	 * page is built from the target's stored params.
	 */
	protected void doBackTo(final Context context, Class<? extends BaseSite> targetSiteClass, HashMap<String, Object> params)
	{
		transitioning = true;
		if(context != null)
		{
			int[] dest = findPosition(targetSiteClass);
			if(dest == null)
			{
				dest = findPosition(null);
			}
			if(dest != null)
			{
				recordAction("BackTo",targetSiteClass);
				int oldIdx = currentIndex;

				ArrayList<BaseSite> stack = siteStacks[oldIdx];
				// Read before any list is cleared, because the top site is discarded below.
				int oldSiteId = stack.get(stack.size() - 1).siteId;

				for(int i = currentIndex; i > dest[0]; i--)
				{
					KeyHandlingPage page = pages[i];
					if(page != null)
					{
						if(i == oldIdx)
						{
							page.onPageAnimFinish();
							page.onPagePause();
						}
						page.onClose();
						TempFileManager.releasePage(page);
						if(listener != null) listener.onPageRemoved(page);
					}
					pages[i] = null;
					siteStacks[i].clear();
					currentIndex--;
				}

				ArrayList<BaseSite> stack2 = siteStacks[currentIndex];
				// Target is the top of its level, so the page left alive when the popup above it
				// opened is reused. If the target site's popup type is gone, its page was only
				// hidden by doPopup, so it is brought to front and shown; for any other type it
				// was removed from the listener, so it is added back. If the target is the current
				// site, nothing changes.
				if(dest[1] == stack2.size() - 1)
				{
					if(oldIdx != currentIndex)
					{
						KeyHandlingPage newPage;
						BaseSite site = siteStacks[currentIndex].get(dest[1]);
						newPage = pages[currentIndex];
						if(listener != null)
						{
							switch(site.getPopupType())
							{
								case gone:
									newPage.bringToFront();
									listener.onPageShown(newPage);
									break;
								default:
									listener.onPageAdded(newPage, -1);
									break;
							}
						}
						newPage.onBackResult(oldSiteId, params);
						newPage.onPageResume();
						newPage.onPageResult(oldSiteId, params);
						newPage.onPageAnimFinish();
					}
				}
				else
				{
					KeyHandlingPage newPage;
					KeyHandlingPage page;
					// The landing page belongs to a site above the target and is closed, and it is
					// paused first when it is the old top page on the same level. The rebuilt page
					// gets onBackResult before SetData, and onPageResult only when a popup level
					// was closed.
					page = pages[currentIndex];
					if(page != null)
					{
						if(oldIdx == currentIndex)
						{
							page.onPageAnimFinish();
							page.onPagePause();
						}
						page.onClose();
						TempFileManager.releasePage(page);
						if(listener != null) listener.onPageRemoved(page);
					}
					pages[currentIndex] = null;
					for(int i = stack2.size() - 1; i > dest[1]; i--)
					{
						stack2.remove(i);
					}
					BaseSite site = stack2.get(stack2.size() - 1);
					newPage = site.createPage(context);
					pages[currentIndex] = newPage;
					if(listener != null) listener.onPageAdded(newPage, -1);

					newPage.onBackResult(oldSiteId, params);
					newPage.SetData(site.params);
					newPage.onPageResume();
					if(oldIdx != currentIndex)
					{
						newPage.onPageResult(oldSiteId, params);
					}
					newPage.onPageAnimFinish();
				}
			}
		}

		clearAction();
		this.transitioning = false;

		flushPending();
	}
	/**
	 * Animated return, with the same target search and result callbacks as the plain doBackTo. The
	 * outgoing page stays alive until the animation ends. If the target is the current site,
	 * nothing is animated and the transition ends at once.
	 */
	protected void doBackTo(final Context context, Class<? extends BaseSite> targetSiteClass, HashMap<String, Object> params, AnimatorHolder animator)
	{
		transitioning = true;
		if(context != null)
		{
			int[] dest = findPosition(targetSiteClass);
			if(dest == null)
			{
				dest = findPosition(null);
			}
			if(dest != null)
			{
				if(animator == null)
				{
					transitioning = false;
					doBackTo(context, targetSiteClass, params);
					return;
				}
				recordAction("BackTo",targetSiteClass);
				if(listener != null) listener.onTransitionChanged(true);
				final int oldIdx = currentIndex;
				final KeyHandlingPage oldPage = pages[oldIdx];
				// Detached so the loop below skips it; it is closed in onEnd.
				pages[oldIdx] = null;

				ArrayList<BaseSite> stack = siteStacks[oldIdx];
				int oldSiteId = stack.get(stack.size() - 1).siteId;

				for(int i = currentIndex; i > dest[0]; i--)
				{
					if(i != oldIdx)
					{
						BasePage page = pages[i];
						if(page != null)
						{
							page.onClose();
							TempFileManager.releasePage(page);
							if(listener != null) listener.onPageRemoved(page);
						}
						pages[i] = null;
					}

					siteStacks[i].clear();
					currentIndex--;
				}

				ArrayList<BaseSite> stack2 = siteStacks[currentIndex];
				KeyHandlingPage newPage = null;
				if(dest[1] == stack2.size() - 1)
				{
					// The target is the current site, so the detached page is put back and newPage
					// stays null, which skips the animation.
					if(oldIdx == currentIndex)
					{
						pages[currentIndex] = oldPage;
					}
					else
					{
						BaseSite site = siteStacks[currentIndex].get(dest[1]);
						newPage = pages[currentIndex];
						if(listener != null)
						{
							switch(site.getPopupType())
							{
								case gone:
									// With add type last, the revealed page is raised above the
									// outgoing one; otherwise the outgoing page is raised instead.
									if(animator.getAddType() == AnimatorHolder.AddType.last)
									{
										newPage.bringToFront();
									}
									else if(oldPage != null)
									{
										oldPage.bringToFront();
									}
									listener.onPageShown(newPage);
									break;
								default:
									listener.onPageAdded(newPage, animator.getAddType() == AnimatorHolder.AddType.last ? -1 : 0);
									break;
							}
						}
						newPage.onBackResult(oldSiteId, params);
						newPage.onPageResume();
						newPage.onPageResult(oldSiteId, params);
					}
				}
				else
				{
					// On the same level, the old page was already removed from
					// pages[currentIndex], so page is null here and the old page is closed only
					// after the animation. Across levels, this is the landing page of a site being
					// trimmed.
					KeyHandlingPage page = pages[currentIndex];
					if(page != null)
					{
						page.onClose();
						TempFileManager.releasePage(page);
						if(listener != null) listener.onPageRemoved(page);
					}
					pages[currentIndex] = null;
					for(int i = stack2.size() - 1; i > dest[1]; i--)
					{
						stack2.remove(i);
					}
					BaseSite site = stack2.get(stack2.size() - 1);
					newPage = site.createPage(context);
					pages[currentIndex] = newPage;
					if(listener != null) listener.onPageAdded(newPage, animator.getAddType() == AnimatorHolder.AddType.last ? -1 : 0);

					newPage.onBackResult(oldSiteId, params);
					newPage.SetData(site.params);
					newPage.onPageResume();
					if(oldIdx != currentIndex)
					{
						newPage.onPageResult(oldSiteId, params);
					}
				}
				if(newPage != null)
				{
					final KeyHandlingPage finalPage = newPage;
					animator.animate(oldPage, newPage, new AnimatorHolder.AnimatorListener()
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
								finalPage.onPageAnimFinish();

								oldPage.onPagePause();
								oldPage.onClose();
								TempFileManager.releasePage(oldPage);
								if(listener != null) listener.onPageRemoved(oldPage);
							}
							if(listener != null) listener.onTransitionChanged(false);
							clearAction();
							transitioning = false;
							flushPending();
						}
					});
					return;
				}
				if(listener != null) listener.onTransitionChanged(false);
			}
		}

		clearAction();
		this.transitioning = false;

		flushPending();
	}
	/**
	 * Pushes a new level holding targetSiteClass on top. On level 7 the call does nothing beyond
	 * ending the transition. The page underneath is not closed: after the animation, or at once
	 * without an animator, it is paused. The listener is then told to hide it when its site's
	 * popup type is gone, or to remove it otherwise, and it stays in pages so closing the popup
	 * can bring it back.
	 */
	protected void doPopup(final Context context, Class<? extends BaseSite> targetSiteClass, HashMap<String, Object> params, AnimatorHolder animator)
	{
		transitioning = true;
		if(context != null && currentIndex < 7)
		{
			recordAction("Popup",targetSiteClass);
			if(listener != null) listener.onTransitionChanged(true);

			// the site under the popup decides whether its page is hidden or removed
			ArrayList<BaseSite> stack = siteStacks[currentIndex];
			// Read before currentIndex moves. It is null when the level has no sites, and in that
			// case the listener is told neither hide nor remove.
			final BaseSite oldSite = stack != null && stack.size() > 0 ? stack.get(stack.size() - 1) : null;

			final KeyHandlingPage oldPage = pages[currentIndex];
			currentIndex++;
			// Closes any page still left on the new level, without telling the listener.
			KeyHandlingPage page = pages[currentIndex];
			if(page != null)
			{
				page.onClose();
				TempFileManager.releasePage(page);
			}
			pages[currentIndex] = null;

			if(siteStacks[currentIndex] == null) siteStacks[currentIndex] = new ArrayList<BaseSite>();
			BaseSite site = BaseSite.create(targetSiteClass);
			site.params = params;
			siteStacks[currentIndex].add(site);

			final KeyHandlingPage newPage = site.createPage(context);
			pages[currentIndex] = newPage;
			if(listener != null) listener.onPageAdded(newPage, animator == null || animator.getAddType() != AnimatorHolder.AddType.pre ? -1 : 0);

			newPage.SetData(params);
			newPage.onPageResume();
			AnimatorHolder.AnimatorListener animatorListener = new AnimatorHolder.AnimatorListener()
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
						if(listener != null && oldSite != null)
						{
							switch(oldSite.getPopupType())
							{
								case gone:
									listener.onPageHidden(oldPage);
									break;
								default:
									listener.onPageRemoved(oldPage);
									break;
							}
						}
					}
					if(listener != null) listener.onTransitionChanged(false);
					clearAction();
					transitioning = false;
					flushPending();
				}
			};
			if(animator != null)
			{
				animator.animate(oldPage, newPage, animatorListener);
			}
			else
			{
				// With no animator, the same end callback runs synchronously.
				animatorListener.onEnd();
			}
			return;
		}
		clearAction();
		this.transitioning = false;

		flushPending();
	}
	/**
	 * Plain close of requestCode popup levels, or all of them when requestCode is 0 or less. It
	 * needs currentIndex above 0 and at least requestCode, otherwise nothing happens. The page
	 * kept on the landing level is shown or re-added as in doBackTo, and it receives onBackResult
	 * and onPageResult with the closed top site's id. For example, on level 3 with requestCode 2,
	 * levels 3 and 2 are closed and level 1 becomes current.
	 */
	protected void doClosePopup(final Context context, HashMap<String, Object> params, int requestCode)
	{
		transitioning = true;
		if(context != null)
		{
			if(currentIndex > 0 && currentIndex >= requestCode)
			{
				recordAction("ClosePopup2", null);

				int i = requestCode <= 0 ? currentIndex : requestCode;

				ArrayList<BaseSite> stack = siteStacks[currentIndex];
				// Id of the top site being closed, read before its list is cleared and passed to
				// the landing page's result callbacks.
				int oldSiteId = stack.get(stack.size() - 1).siteId;

				for(int n = currentIndex, to = currentIndex - i; n > to; n--)
				{
					KeyHandlingPage page = pages[n];
					if(page != null)
					{
						if(n == currentIndex)
						{
							page.onPageAnimFinish();
							page.onPagePause();
						}

						page.onClose();
						TempFileManager.releasePage(page);
						if(listener != null) listener.onPageRemoved(page);
					}
					pages[n] = null;

					ArrayList<BaseSite> stack2 = siteStacks[n];
					if(stack2 != null) stack2.clear();
				}
				currentIndex -= i;

				ArrayList<BaseSite> stack2 = siteStacks[currentIndex];
				BaseSite site = stack2.get(stack2.size() - 1);
				// This page stayed in pages when the popup opened; its visibility is restored
				// according to the landing site's popup type.
				KeyHandlingPage newPage = pages[currentIndex];
				if(newPage != null)
				{
					if(listener != null)
					{
						switch(site.getPopupType())
						{
							case gone:
								newPage.bringToFront();
								listener.onPageShown(newPage);
								break;
							default:
								listener.onPageAdded(newPage, -1);
								break;
						}
					}
					newPage.onBackResult(oldSiteId, params);
					newPage.onPageResume();
					newPage.onPageResult(oldSiteId, params);
					newPage.onPageAnimFinish();
				}
			}
		}
		clearAction();
		this.transitioning = false;
		flushPending();
	}


	/**
	 * Animated open; without an animator it falls back to doOpen. The current page is detached,
	 * and the new site is appended to the current level, or to a cleared level 0 when fromNone.
	 * The new page is added and resumed before the animation, while the old page is paused, closed
	 * and reported removed only in onEnd. Unlike doOpen, fromNone reports each closed lower page
	 * with onPageRemoved instead of one onStackReset.
	 */
	protected void doOpenWithHolder(final Context context, boolean fromNone, Class<? extends BaseSite> targetSiteClass, HashMap<String, Object> params, AnimatorHolder animator)
	{
		transitioning = true;
		if(context != null)
		{
			if(animator == null)
			{
				transitioning = false;
				doOpen(context, fromNone, targetSiteClass, params);
				return;
			}
			recordAction("Open", targetSiteClass);
			if(listener != null) listener.onTransitionChanged(true);
			final KeyHandlingPage oldPage = pages[currentIndex];
			pages[currentIndex] = null;
			if(fromNone)
			{
				for(int i = currentIndex; i >= 0; i--)
				{
					KeyHandlingPage page = pages[i];
					if(page != null && page != oldPage)
					{
						page.onClose();
						TempFileManager.releasePage(page);
						if(listener != null) listener.onPageRemoved(page);
					}
					pages[i] = null;
					ArrayList<BaseSite> stack = siteStacks[i];
					if(stack != null) stack.clear();
				}
				currentIndex = 0;
				TempFileManager.releaseOwner(this);
			}
			if(siteStacks[currentIndex] == null) siteStacks[currentIndex] = new ArrayList<BaseSite>();
			BaseSite site = BaseSite.create(targetSiteClass);
			site.params = params;

			siteStacks[currentIndex].add(site);

			final KeyHandlingPage newPage = site.createPage(context);
			pages[currentIndex] = newPage;

			if(listener != null) listener.onPageAdded(newPage, animator.getAddType() == AnimatorHolder.AddType.pre ? 0 : -1);

			newPage.SetData(params);
			newPage.onPageResume();
			animator.animate(oldPage, newPage, new AnimatorHolder.AnimatorListener()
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
						TempFileManager.releasePage(oldPage);
						if(listener != null) listener.onPageRemoved(oldPage);
					}
					if(listener != null) listener.onTransitionChanged(false);
					clearAction();
					transitioning = false;

					flushPending();
				}
			});
			return;
		}
		clearAction();
		this.transitioning = false;

		flushPending();
	}
	/**
	 * Animated form of open-and-close-popup. fromNone turns into a full-reset open, and a null
	 * animator into the plain variant with the level count already resolved. On level 0, or with
	 * fromNone when no level can be closed, it becomes open. Otherwise the levels are closed at
	 * once, except the top page, which stays alive until the animation ends.
	 */
	protected void doOpenAndClosePopup(final Context context, final boolean fromNone, final int requestCode, Class<? extends BaseSite> targetSiteClass, HashMap<String, Object> params, AnimatorHolder animator)
	{
		transitioning = true;
		if(context != null)
		{
			if(currentIndex > 0 && currentIndex >= requestCode)
			{
				if(fromNone)
				{
					// Cleared first because open() queues instead of running while the flag is
					// set.
					transitioning = false;
					open(context, fromNone, targetSiteClass, params, animator);
					return;
				}
				// Number of levels to drop: requestCode, or every level above 0 when requestCode
				// is 0 or less.
				int i = requestCode <= 0 ? currentIndex : requestCode;
				if(animator == null)
				{
					transitioning = false;
					doOpenAndClosePopup(context, fromNone, i, targetSiteClass, params);
					return;
				}
				recordAction("OpenAndClosePopup", targetSiteClass);
				if(listener != null) listener.onTransitionChanged(true);
				final KeyHandlingPage oldPage = pages[currentIndex];
				pages[currentIndex] = null;

				// Same walk as the plain variant, but the detached top page is skipped here and
				// closed in onEnd.
				for(int n = currentIndex, to = n - i; n >= to; n--)
				{
					KeyHandlingPage page = pages[n];
					if(page != null && page != oldPage)
					{
						page.onClose();
						TempFileManager.releasePage(page);
						if(listener != null) listener.onPageRemoved(page);
					}
					pages[n] = null;

					if(n > to)
					{
						ArrayList<BaseSite> stack = siteStacks[n];
						if(stack != null) stack.clear();
					}
				}
				currentIndex -= i;

				// open new page
				if(siteStacks[currentIndex] == null) siteStacks[currentIndex] = new ArrayList<BaseSite>();
				BaseSite site = BaseSite.create(targetSiteClass);
				site.params = params;
				siteStacks[currentIndex].add(site);

				final KeyHandlingPage newPage = site.createPage(context);
				pages[currentIndex] = newPage;
				if(listener != null) listener.onPageAdded(newPage, animator.getAddType() == AnimatorHolder.AddType.pre ? 0 : -1);

				newPage.SetData(params);

				newPage.onPageResume();
				animator.animate(oldPage, newPage, new AnimatorHolder.AnimatorListener()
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
							TempFileManager.releasePage(oldPage);
							if(listener != null) listener.onPageRemoved(oldPage);
						}
						if(listener != null) listener.onTransitionChanged(false);
						clearAction();
						transitioning = false;
						flushPending();
					}
				});
				return;
			}
			else if(fromNone || currentIndex >= requestCode)
			{
				// With nothing to close (a fresh stack) a fromNone request is a plain open. Cleared first so open() runs now instead of queueing behind this operation.
				transitioning = false;
				open(context, fromNone, targetSiteClass, params, animator);
				return;
			}
		}
		clearAction();
		this.transitioning = false;

		flushPending();
	}
	/**
	 * Animated close of requestCode levels, or all of them when requestCode is 0 or less. The top
	 * page is detached and its site list emptied at once, the levels in between are closed, and
	 * the landing page is revealed before the animation starts; the top page is closed in onEnd.
	 * For example, on level 2 with requestCode 2, level 2's list is cleared, the loop closes level
	 * 1, and level 0 becomes current.
	 */
	protected void doClosePopup(final Context context, HashMap<String, Object> params, int requestCode, AnimatorHolder animator)
	{
		transitioning = true;
		if(context != null)
		{
			if(currentIndex > 0 && currentIndex >= requestCode)
			{
				// Resolved here so both the plain variant and the loop below get a positive count.
				if(requestCode <= 0) requestCode = currentIndex;

				if(animator == null)
				{
					transitioning = false;
					doClosePopup(context, params, requestCode);
					return;
				}

				recordAction("ClosePopup2", null);
				if(listener != null) listener.onTransitionChanged(true);
				final KeyHandlingPage oldPage = pages[currentIndex];
				pages[currentIndex] = null;
				KeyHandlingPage page;


				ArrayList<BaseSite> stack = siteStacks[currentIndex];
				int oldSiteId = stack.get(stack.size() - 1).siteId;

				stack.clear();

				// Starts one level below the top, because the top level was handled above.
				for(int i = currentIndex - 1, to = currentIndex - requestCode; i > to; i--)
				{
					page = pages[i];
					if(page != null)
					{
						page.onClose();
						TempFileManager.releasePage(page);
						if(listener != null) listener.onPageRemoved(page);
					}
					pages[i] = null;

					ArrayList<BaseSite> stack2 = siteStacks[i];
					if(stack2 != null) stack2.clear();
				}
				currentIndex -= requestCode;

				ArrayList<BaseSite> stack2 = siteStacks[currentIndex];
				BaseSite site = stack2.get(stack2.size() - 1);
				final KeyHandlingPage newPage = pages[currentIndex];
				// The landing page can be null; the animation then runs with no incoming view, and
				// onEnd skips it.
				if(newPage != null)
				{
					if(listener != null)
					{
						switch(site.getPopupType())
						{
							case gone:
								if(animator.getAddType() == AnimatorHolder.AddType.last)
								{
									newPage.bringToFront();
								}
								else if(oldPage != null)
								{
									oldPage.bringToFront();
								}
								listener.onPageShown(newPage);
								break;
							default:
								listener.onPageAdded(newPage, animator.getAddType() == AnimatorHolder.AddType.last ? -1 : 0);
								break;
						}
					}
					newPage.onBackResult(oldSiteId, params);
					newPage.onPageResume();
					newPage.onPageResult(oldSiteId, params);
				}

				animator.animate(oldPage, newPage, new AnimatorHolder.AnimatorListener()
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
							if(newPage != null) newPage.onPageAnimFinish();

							oldPage.onPagePause();
							oldPage.onClose();
							TempFileManager.releasePage(oldPage);
							if(listener != null) listener.onPageRemoved(oldPage);
						}
						if(listener != null) listener.onTransitionChanged(false);
						clearAction();
						transitioning = false;
						flushPending();
					}
				});
				return;
			}
		}
		clearAction();
		this.transitioning = false;

		flushPending();
	}

	/**
	 * Rebuilds the page of the current level's top site from its stored params, if that level has
	 * sites. It then calls onCreate on every live page from the bottom level up. Only this one
	 * page is created here.
	 */
	public void dispatchCreate(Context context, Bundle savedInstanceState)
	{
		recordAction("onCreate",null);
		ArrayList<BaseSite> stack = siteStacks[currentIndex];
		if(stack != null)
		{
			int size = stack.size();
			if(size > 0)
			{
				BaseSite site = stack.get(size - 1);
				KeyHandlingPage page = site.createPage(context);
				pages[currentIndex] = page;
				if(listener != null) listener.onPageAdded(page, -1);
				page.SetData(site.params);
				page.onPageResume();
				page.onPageAnimFinish();
			}
		}
		for(int i = 0; i <= currentIndex; ++i)
		{
			BasePage page = pages[i];
			if(page != null)
			{
				page.onCreate(savedInstanceState);
			}
		}
		clearAction();
	}

	/**
	 * Key events go only to the current level's page; the result is false when that level has no
	 * page.
	 */
	public boolean dispatchKeyDown(int keyCode, KeyEvent event)
	{
		KeyHandlingPage page = pages[currentIndex];
		if(page != null)
		{
			return page.onActivityKeyDown(keyCode, event);
		}
		return false;
	}

	public boolean dispatchKeyUp(int keyCode, KeyEvent event)
	{
		KeyHandlingPage page = pages[currentIndex];
		if(page != null)
		{
			return page.onActivityKeyUp(keyCode, event);
		}
		return false;
	}

	/**
	 * Sent from the bottom level up to every live page up to currentIndex, including pages covered
	 * by popups. The restart, resume, start, stop and state methods use the same order.
	 */
	public void dispatchPause(Context context)
	{
		for(int i = 0; i <= currentIndex; ++i)
		{
			BasePage page = pages[i];
			if(page != null)
			{
				page.onPause();
			}
		}
	}

	public void dispatchRestart(Context context)
	{
		for(int i = 0; i <= currentIndex; ++i)
		{
			BasePage page = pages[i];
			if(page != null)
			{
				page.onRestart();
			}
		}
	}

	public void dispatchResume(Context context)
	{
		for(int i = 0; i <= currentIndex; ++i)
		{
			BasePage page = pages[i];
			if(page != null)
			{
				page.onResume();
			}
		}
	}

	/**
	 * Offered from the top level down; the first page that returns true consumes the result, and
	 * the search stops there.
	 */
	public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data)
	{
		for(int i = currentIndex; -1 < i; --i)
		{
			BasePage page = pages[i];
			if(page != null && page.onActivityResult_2(requestCode, resultCode, data))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Same top-down, first-taker order as dispatchActivityResult.
	 */
	public boolean dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		for(int i = currentIndex; -1 < i; --i)
		{
			BasePage page = pages[i];
			if(page != null && page.onRequestPermissionsResult(requestCode, permissions, grantResults))
			{
				return true;
			}
		}
		return false;
	}

	public void dispatchRestoreState(Bundle savedInstanceState)
	{
		for(int i = 0; i <= currentIndex; ++i)
		{
			BasePage page = pages[i];
			if(page != null)
			{
				page.onRestoreInstanceState(savedInstanceState);
			}
		}
	}

	public void dispatchSaveState(Bundle outState)
	{
		for(int i = 0; i <= currentIndex; ++i)
		{
			BasePage page = pages[i];
			if(page != null)
			{
				page.onSaveInstanceState(outState);
			}
		}
	}

	/**
	 * Closes and destroys every live page, pausing the top one first, then sends onStackReset and
	 * drops the listener. Every level is emptied except level 0, whose site list is kept, so a
	 * later dispatchCreate still finds its top site.
	 */
	public void dispatchDestroy(Context context)
	{
		recordAction("onDestroy",null);
		for(int i = 0; i <= currentIndex; ++i)
		{
			BasePage page = pages[i];
			if(page != null)
			{
				if(i == currentIndex)
				{
					page.onPagePause();
				}

				page.onClose();
				TempFileManager.releasePage(page);
				page.onDestroy();
			}
		}

		if(listener != null) listener.onStackReset();
		currentIndex = 0;
		for(int i = 0; i < 8; i++)
		{
			pages[i] = null;

			if(i != 0)
			{
				ArrayList<BaseSite> stack = siteStacks[i];
				if(stack != null)
				{
					stack.clear();
				}
			}
		}
		listener = null;
		clearAction();
	}

	/**
	 * Same teardown as dispatchDestroy, except that level 0's site list is emptied too, leaving no
	 * sites at all.
	 */
	public void quit()
	{
		recordAction("Quit",null);
		for(int i = 0; i <= currentIndex; ++i)
		{
			BasePage page = pages[i];
			if(page != null)
			{
				if(i == currentIndex)
				{
					page.onPagePause();
				}

				page.onClose();
				TempFileManager.releasePage(page);
				page.onDestroy();
			}
		}

		if(listener != null) listener.onStackReset();
		currentIndex = 0;
		for(int i = 0; i < 8; i++)
		{
			pages[i] = null;

			ArrayList<BaseSite> stack = siteStacks[i];
			if(stack != null)
			{
				stack.clear();
			}
		}
		listener = null;
		clearAction();
	}

	public void dispatchStart(Context context)
	{
		for(int i = 0; i <= currentIndex; ++i)
		{
			BasePage page = pages[i];
			if(page != null)
			{
				page.onStart();
			}
		}
	}

	public void dispatchStop(Context context)
	{
		for(int i = 0; i <= currentIndex; ++i)
		{
			BasePage page = pages[i];
			if(page != null)
			{
				page.onStop();
			}
		}
	}

	/**
	 * Returns the page of the highest level that has one, scanning down from currentIndex; null
	 * when no level has a page.
	 */
	@Override
	public KeyHandlingPage getSiteManager()
	{
		for(int i = currentIndex; i >= 0; --i)
		{
			KeyHandlingPage page = pages[i];
			if(page != null)
			{
				return page;
			}
		}
		return null;
	}

	/**
	 * Returns the current level's live list, not a copy, so changing it changes the stack; it is
	 * null if that level has never held a site.
	 */
	public ArrayList<BaseSite> getCurrentStack()
	{
		return siteStacks[currentIndex];
	}

	public void setListener(@NonNull PageListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Runs at most one queued request, and only when no transition is active. Each operation calls
	 * this when it finishes, so the queue drains one request per completed operation, in FIFO
	 * order. A jump's clearTop field is passed on as fromNone or openIsTopSite, depending on the
	 * jump type.
	 */
	protected void flushPending()
	{
		if(!transitioning && pendingOps.size() > 0)
		{
			SiteJump siteJump = pendingOps.remove(0);
			switch(siteJump.jumpType)
			{
				case open:
					OpenJump openJump = (OpenJump) siteJump;
					doOpenWithHolder(openJump.context, openJump.clearTop, openJump.openSite, openJump.params, openJump.animator);
					break;
				case popup:
					PopupJump popupJump = (PopupJump) siteJump;
					doPopup(popupJump.context, popupJump.targetSite, popupJump.params, popupJump.animator);
					break;
				case closePopup:
					ClosePopupJump closePopupJump = (ClosePopupJump) siteJump;
					doClosePopup(closePopupJump.context, closePopupJump.params, closePopupJump.requestCode, closePopupJump.animator);
					break;
				case openAndClosePopup:
					OpenAndClosePopupJump openAndClosePopupJump = (OpenAndClosePopupJump) siteJump;
					doOpenAndClosePopup(openAndClosePopupJump.context, openAndClosePopupJump.clearTop, openAndClosePopupJump.requestCode, openAndClosePopupJump.openSite, openAndClosePopupJump.params, openAndClosePopupJump.animator);
					break;
				case backTo:
					BackToJump backToJump = (BackToJump) siteJump;
					doBackTo(backToJump.context, backToJump.targetSite, backToJump.params, backToJump.animator);
					break;
				case backAndOpen:
					BackAndOpenJump backAndOpenJump = (BackAndOpenJump) siteJump;
					doBackAndOpenWithHolder(backAndOpenJump.context, backAndOpenJump.backSite, backAndOpenJump.clearTop, backAndOpenJump.openSite, backAndOpenJump.params, backAndOpenJump.animator);
					break;
				case clearBack:
					ClearBackJump clearBackJump = (ClearBackJump) siteJump;
					clearBackStack(clearBackJump.context, clearBackJump.targetSite);
					break;
			}
		}
	}

	//region 操作指令

	@Override
	public void open(final Context context, final boolean clearTop, Class<? extends BaseSite> targetSiteClass, HashMap<String, Object> params, int animateType)
	{
		// Maps animateType 1, 2, 4, 8 and 16 to slide left, slide down, slide up, fade and slide
		// right, using the forward flags 5 for the leaving page and 6 for the entering one. Any
		// other value gives a null animator and an unanimated open. For fade only the entering
		// page animates, because flag 5 yields no fade.
		open(context, clearTop, targetSiteClass, params, animateType == 1 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideLeftAnimation(5), pageTo, PageStack.createSlideLeftAnimation(6), listener);
			}
		} : animateType == 2 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideDownAnimation(5), pageTo, PageStack.createSlideDownAnimation(6), listener);
			}
		} : animateType == 4 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideUpAnimation(5), pageTo, PageStack.createSlideUpAnimation(6), listener);
			}
		} : animateType == 8 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, null, pageTo, PageStack.createFadeAnimation(6), listener);
			}
		} : animateType == 16 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideRightAnimation(5), pageTo, PageStack.createSlideRightAnimation(6), listener);
			}
		} : null);
	}
	@Override
	public void open(Context context, boolean clearTop, Class<? extends BaseSite> targetSiteClass, HashMap<String, Object> params, AnimatorHolder animator)
	{
		// Queued as an OpenJump while another operation is running, otherwise run now.
		if(transitioning)
		{
			pendingOps.add(new OpenJump(context, clearTop, targetSiteClass, params, animator));
		}
		else
		{
			doOpenWithHolder(context, clearTop, targetSiteClass, params, animator);
		}
	}

	@Override
	public void open(Context context, Class<? extends BaseSite> targetSiteClass, HashMap<String, Object> params, int animateType)
	{
		open(context, false, targetSiteClass, params, animateType);
	}

	@Override
	public void open(Context context, Class<? extends BaseSite> targetSiteClass, HashMap<String, Object> params, AnimatorHolder animator)
	{
		open(context, false, targetSiteClass, params, animator);
	}

	/**
	 * Closes one popup level and opens the target on the level below; the animation types are
	 * those of open.
	 */
	@Override
	public void openAndClosePopup(Context context, boolean clearTop, Class<? extends BaseSite> targetSiteClass, HashMap<String, Object> params, int animateType)
	{
		// Uses the same code-to-animation table as open.
		openAndClosePopup(context, clearTop, targetSiteClass, params, animateType == 1 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideLeftAnimation(5), pageTo, PageStack.createSlideLeftAnimation(6), listener);
			}
		} : animateType == 2 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideDownAnimation(5), pageTo, PageStack.createSlideDownAnimation(6), listener);
			}
		} : animateType == 4 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideUpAnimation(5), pageTo, PageStack.createSlideUpAnimation(6), listener);
			}
		} : animateType == 8 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, null, pageTo, PageStack.createFadeAnimation(6), listener);
			}
		} : animateType == 16 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideRightAnimation(5), pageTo, PageStack.createSlideRightAnimation(6), listener);
			}
		} : null);
	}

	@Override
	public void openAndClosePopup(Context context, boolean clearTop, Class<? extends BaseSite> targetSiteClass, HashMap<String, Object> params, AnimatorHolder animator)
	{
		if(transitioning)
		{
			OpenAndClosePopupJump jump = new OpenAndClosePopupJump();
			jump.context = context;
			jump.clearTop = clearTop;
			// Always one level, the same as the direct call below.
			jump.requestCode = 1;
			jump.openSite = targetSiteClass;
			jump.params = params;
			jump.animator = animator;
			pendingOps.add(jump);
		}
		else
		{
			doOpenAndClosePopup(context, clearTop, 1, targetSiteClass, params, animator);
		}
	}

	/**
	 * Queued as a BackAndOpenJump during a transition, otherwise run now. clearTop becomes
	 * openIsTopSite, so true replaces the back site.
	 */
	public void backAndOpen(Context context, Class<? extends BaseSite> backSiteClass, boolean clearTop, Class<? extends BaseSite> openSiteClass, HashMap<String, Object> params, AnimatorHolder animator)
	{
		if(transitioning)
		{
			pendingOps.add(new BackAndOpenJump(context, backSiteClass, clearTop, openSiteClass, params, animator));
		}
		else
		{
			doBackAndOpenWithHolder(context, backSiteClass, clearTop, openSiteClass, params, animator);
		}
	}

	@Override
	public void closePopup(Context context, HashMap<String, Object> params, int animateType)
	{
		// Closes exactly one popup level.
		closePopupAndBack(context, params, 1, animateType);
	}

	/**
	 * Queued during a transition, otherwise run now; the level count is resolved only when the
	 * request runs.
	 */
	public void closePopupAndBack(Context context, HashMap<String, Object> params, int requestCode, AnimatorHolder animator)
	{
		if(transitioning)
		{
			pendingOps.add(new ClosePopupJump(context, params, requestCode, animator));
		}
		else
		{
			doClosePopup(context, params, requestCode, animator);
		}
	}
	@Override
	public void closePopupAndBack(Context context, HashMap<String, Object> params, int requestCode, int animateType)
	{
		// Only the leaving popup animates, with the backward leaving flag 9. The page underneath
		// appears in place without motion, so playAnimations takes the end from the outgoing
		// animation. Codes other than 1, 2, 4, 8 and 16 give no animation.
		closePopupAndBack(context, params, requestCode, animateType == 1 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideLeftAnimation(9), pageTo, null, listener);
			}
		} : animateType == 2 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideDownAnimation(9), pageTo, null, listener);
			}
		} : animateType == 4 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideUpAnimation(9), pageTo, null, listener);
			}
		} : animateType == 8 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createFadeAnimation(9), pageTo, null, listener);
			}
		} : animateType == 16 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideRightAnimation(9), pageTo, null, listener);
			}
		} : null);
	}

	@Override
	public void backAndOpen(Context context, Class<? extends BaseSite> backSiteClass, Class<? extends BaseSite> openSiteClass, HashMap<String, Object> params, int animateType)
	{
		// Uses the forward open animations and goes through open(context, back, open, ...), which
		// keeps the back site under the new one (openIsTopSite false).
		open(context, backSiteClass, openSiteClass, params, animateType == 1 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideLeftAnimation(5), pageTo, PageStack.createSlideLeftAnimation(6), listener);
			}
		} : animateType == 2 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideDownAnimation(5), pageTo, PageStack.createSlideDownAnimation(6), listener);
			}
		} : animateType == 4 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideUpAnimation(5), pageTo, PageStack.createSlideUpAnimation(6), listener);
			}
		} : animateType == 8 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, null, pageTo, PageStack.createFadeAnimation(6), listener);
			}
		} : animateType == 16 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, PageStack.createSlideRightAnimation(5), pageTo, PageStack.createSlideRightAnimation(6), listener);
			}
		} : null);
	}

	public void open(Context context, Class<? extends BaseSite> backSiteClass, Class<? extends BaseSite> openSiteClass, HashMap<String, Object> params, AnimatorHolder animator)
	{
		backAndOpen(context, backSiteClass, false, openSiteClass, params, animator);
	}

	@Override
	public void backTo(Context context, Class<? extends BaseSite> targetSiteClass, HashMap<String, Object> params, int animateType)
	{
		// The target is resolved here, with the same one-step-back fallback as doBackTo, only to
		// choose an animation. If it resolves to nothing, the call is dropped without being
		// queued. If a transition is in progress, the stack may change before the queued request
		// runs, and the target is looked up again at that point.
		int[] dest = findPosition(targetSiteClass);
		if(dest == null)
		{
			dest = findPosition(null);
		}
		if(dest != null)
		{
			AnimatorHolder animator;
			if(dest[0] == currentIndex)
			{
				// Target on the current level: both pages slide backward (flags 9 and 10), except
				// for fade, where only the leaving page fades out.
				if(animateType == 1)
				{
					animator = new AnimatorHolder()
					{
						@Override
						public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
						{
							playAnimations(pageFrom, PageStack.createSlideLeftAnimation(9), pageTo, PageStack.createSlideLeftAnimation(10), listener);
						}
					};
				}
				else if(animateType == 2)
				{
					animator = new AnimatorHolder()
					{
						@Override
						public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
						{
							playAnimations(pageFrom, PageStack.createSlideDownAnimation(9), pageTo, PageStack.createSlideDownAnimation(10), listener);
						}
					};
				}
				else if(animateType == 4)
				{
					animator = new AnimatorHolder()
					{
						@Override
						public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
						{
							playAnimations(pageFrom, PageStack.createSlideUpAnimation(9), pageTo, PageStack.createSlideUpAnimation(10), listener);
						}
					};
				}
				else if(animateType == 8)
				{
					animator = new AnimatorHolder()
					{
						@Override
						public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
						{
							playAnimations(pageFrom, PageStack.createFadeAnimation(9), pageTo, null, listener);
						}
					};
				}
				else
				{
					if(animateType != 16)
					{
						// Unknown codes run without animation: the null animator makes doBackTo
						// take its plain path.
						backTo(context, targetSiteClass, params, null);
						return;
					}
					animator = new AnimatorHolder()
					{
						@Override
						public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
						{
							playAnimations(pageFrom, PageStack.createSlideRightAnimation(9), pageTo, PageStack.createSlideRightAnimation(10), listener);
						}
					};
				}
			}
			else if(animateType == 1)
			{
				// Target on a lower level: only the leaving page animates, and the page underneath
				// is revealed without motion.
				animator = new AnimatorHolder()
				{
					@Override
					public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
					{
						playAnimations(pageFrom, PageStack.createSlideLeftAnimation(9), pageTo, null, listener);
					}
				};
			}
			else if(animateType == 2)
			{
				animator = new AnimatorHolder()
				{
					@Override
					public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
					{
						playAnimations(pageFrom, PageStack.createSlideDownAnimation(9), pageTo, null, listener);
					}
				};
			}
			else if(animateType == 4)
			{
				animator = new AnimatorHolder()
				{
					@Override
					public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
					{
						playAnimations(pageFrom, PageStack.createSlideUpAnimation(9), pageTo, null, listener);
					}
				};
			}
			else if(animateType == 8)
			{
				animator = new AnimatorHolder()
				{
					@Override
					public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
					{
						playAnimations(pageFrom, PageStack.createFadeAnimation(9), pageTo, null, listener);
					}
				};
			}
			else
			{
				if(animateType != 16)
				{
					backTo(context, targetSiteClass, params, null);
					return;
				}
				animator = new AnimatorHolder()
				{
					@Override
					public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
					{
						playAnimations(pageFrom, PageStack.createSlideRightAnimation(9), pageTo, null, listener);
					}
				};
			}
			backTo(context, targetSiteClass, params, animator);
		}
	}
	@Override
	public void backTo(Context context, Class<? extends BaseSite> dstSiteClass, HashMap<String, Object> params, AnimatorHolder animator)
	{
		// Queued as a BackToJump during a transition; the target is searched for only when the
		// request actually runs.
		if(transitioning)
		{
			pendingOps.add(new BackToJump(context, dstSiteClass, params, animator));
		}
		else
		{
			doBackTo(context, dstSiteClass, params, animator);
		}
	}
	@Override
	public void popup(Context context, Class<? extends BaseSite> dstSiteClass, HashMap<String, Object> params, int animate)
	{
		// Only the new popup animates in, with the forward entering flag 6; the page underneath
		// stays still and is hidden or removed when the animation ends.
		popup(context, dstSiteClass, params, animate == 1 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, null, pageTo, PageStack.createSlideLeftAnimation(6), listener);
			}
		} : animate == 2 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, null, pageTo, PageStack.createSlideDownAnimation(6), listener);
			}
		} : animate == 4 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, null, pageTo, PageStack.createSlideUpAnimation(6), listener);
			}
		} : animate == 8 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, null, pageTo, PageStack.createFadeAnimation(6), listener);
			}
		} : animate == 16 ? new AnimatorHolder()
		{
			@Override
			public void animate(final View pageFrom, final View pageTo, final AnimatorListener listener)
			{
				playAnimations(pageFrom, null, pageTo, PageStack.createSlideRightAnimation(6), listener);
			}
		} : null);
	}
	@Override
	public void popup(Context context, Class<? extends BaseSite> dstSiteClass, HashMap<String, Object> params, AnimatorHolder animator)
	{
		// Queued as a PopupJump during a transition, otherwise run now.
		if(transitioning)
		{
			pendingOps.add(new PopupJump(context, dstSiteClass, params, animator));
		}
		else
		{
			doPopup(context, dstSiteClass, params, animator);
		}
	}

	//endregion

	public int[] findIndexOf(Class<? extends BaseSite> targetSiteClass)
	{
		// Searches from the current level down and, within each level, from the last site to the
		// first, so the nearest occurrence wins. The match uses exact class equality, so a
		// subclass does not match. The result is {level, index}, {-1, -1} when the class is
		// absent, or null for a null class. The CHECK label lets the inner loop leave both loops
		// at once.
		int[] index = new int[]{-1, -1};
		CHECK:
		{
			if (targetSiteClass == null)
			{
				return null;
			}


			for(int i = currentIndex; i >= 0; --i)
			{
				ArrayList<BaseSite> stack = siteStacks[i];
				if(stack == null)
				{
					continue;
				}

				for (int j = stack.size() - 1; j >= 0; --j)
				{
					BaseSite site = stack.get(j);
					if (site.getClass().equals(targetSiteClass))
					{
						index[0] = i;
						index[1] = j;
						break CHECK;
					}
				}
			}

			break CHECK;
		}

		return index;
	}

	/**
	 * Turns findIndexOf into a destination. For a class, it returns the found position, or null
	 * when the class is absent. For null it means one step back: the second-to-last site of the
	 * current level if that level has two or more sites, else the top site of the level below,
	 * else null on level 0 with a single site. For example, with [X] on level 1 and [A, B] on
	 * level 0 it returns {0, 1}.
	 */
	public int[] findPosition(Class<? extends BaseSite> dstSiteClass)
	{
		int[] index = findIndexOf(dstSiteClass);
		if (index != null)
		{
			if (index[0] < 0 || index[1] < 0)
			{
				index = null;
			}
		}
		else if (this.currentIndex > -1)
		{
			ArrayList<BaseSite> stack = siteStacks[this.currentIndex];
			int to = stack.size() - 1;
			if (to > 0)
			{
				index = new int[]{this.currentIndex, to - 1};
			}
			else if (this.currentIndex > 0)
			{
				index = new int[2];
				index[0] = this.currentIndex - 1;
				stack = this.siteStacks[index[0]];
				index[1] = stack.size() - 1;
			}
		}

		return index;
	}

	/**
	 * Host-side callbacks that keep the displayed views in step with the stack. onPageHidden and
	 * onPageShown pair up for sites whose popup type is gone, and onPageRemoved and onPageAdded
	 * for the rest. onPageAdded gets index 0 or -1 as chosen from the animator's add type.
	 * onTransitionChanged is sent true at the start and false at the end of the operations that
	 * may animate.
	 */
	public interface PageListener
	{
		void onPageShown(BasePage page);

		void onPageAdded(BasePage page, int index);

		void onPageHidden(BasePage page);

		void onStackReset();

		void onPageRemoved(BasePage page);

		void onTransitionChanged(boolean transiting);
	}

}
