/*
 * Hosts a stack of sites in one activity. A PageStack holds the pages, and its listener places
 * their views in a full-screen page container that sits under an overlay layer. onCreate runs
 * initSite, createLayout, initStack and onInitContent in that order, then sets ready and
 * dispatches create to a restored stack. Every later lifecycle, key, result and permission
 * callback reaches the stack only once ready is true. Navigation calls go to the stack unless
 * finishWithResult has run, and drop animations below API 17. When state is saved, the live stack
 * is parked in AppRunTracker under a random key, and initStack takes it back if the activity is
 * recreated in the same process.
 */
package cn.garmevio.framework2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.dlg.DlgFactory;
import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BasePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework2.permission.PermissionHandler;
import cn.garmevio.framework2.permission.PermissionManager;
import cn.garmevio.tianutils.AppUtils;
import com.elnenor.cipher.CipherUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public abstract class BaseFrameworkActivity<T extends BaseActivitySite> extends AppCompatActivity implements SiteNavigator
{
	/**
	 * Wraps the init steps so runInit can run them at once or later.
	 */
	public interface InitTask
	{
		void run2();
	}

	protected T site;
	protected PageStack siteStack;

	protected FrameLayout root;
	protected FrameLayout pageContainer;
	protected FrameLayout overlayContainer;
	/**
	 * Set at the end of the init task; until then no callback touches siteStack, which may still
	 * be null.
	 */
	protected boolean ready = false;
	/**
	 * True while the stack reports a running transition; touches and key events are swallowed
	 * meanwhile.
	 */
	protected boolean touchBlocked = false;

	/**
	 * Set only by finishWithResult; a plain finish() leaves it false, which decides whether
	 * onDestroy quits the stack.
	 */
	protected boolean finished = false;

	public void finishWithResult(Context context, int result, Intent data)
	{
		// The guard makes the result and finish happen only once; after that, every navigation
		// call is ignored.
		if(!this.finished)
		{
			this.finished = true;
			this.setResult(result, data);
			this.finish();
		}
	}

	@Override
	public void backTo(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animatorRes)
	{
		if(!this.finished)
		{
			// Below API 17 the animation is dropped and the stack changes without one.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				animatorRes = 0;
			}
			// At the bottom of a stack with fewer than two sites, going back finishes the activity
			// instead of asking the stack.
			if(!this.finishIfLastTask(context))
			{
				this.siteStack.backTo(context, siteClass, params, animatorRes);
			}
		}
	}

	@Override
	public void backTo(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder animatorHolder)
	{
		if(!this.finished)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				animatorHolder = null;
			}
			// This variant forwards directly, without the finishIfLastTask check that the int
			// variant makes.
			this.siteStack.backTo(context, siteClass, params, animatorHolder);
		}
	}

	@Override
	public void backAndOpen(Context context, Class<? extends BaseSite> backToSiteClass, Class<? extends BaseSite> openSiteCls, HashMap<String, Object> params, int animatorRes)
	{
		if(!this.finished)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				animatorRes = 0;
			}
			this.siteStack.backAndOpen(context, backToSiteClass, openSiteCls, params, animatorRes);
		}
	}

	@Override
	public void open(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animatorRes)
	{
		if(!this.finished)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				animatorRes = 0;
			}
			this.siteStack.open(context, siteClass, params, animatorRes);
		}
	}

	@Override
	public void open(Context context, Class<? extends BaseSite> siteCls, HashMap<String, Object> params, AnimatorHolder animatorHolder)
	{
		if(!this.finished)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				animatorHolder = null;
			}
			this.siteStack.open(context, siteCls, params, animatorHolder);
		}
	}

	@Override
	public void popup(Context context, Class<? extends BaseSite> siteCls, HashMap<String, Object> params, int animatorRes)
	{
		if(!this.finished)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				animatorRes = 0;
			}
			this.siteStack.popup(context, siteCls, params, animatorRes);
		}
	}

	@Override
	public void popup(Context context, Class<? extends BaseSite> siteCls, HashMap<String, Object> params, AnimatorHolder animatorHolder)
	{
		if(!this.finished)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				animatorHolder = null;
			}
			this.siteStack.popup(context, siteCls, params, animatorHolder);
		}
	}

	@Override
	public void open(Context context, boolean clearTop, Class<? extends BaseSite> siteCls, HashMap<String, Object> params, int animatorRes)
	{
		if(!this.finished)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				animatorRes = 0;
			}
			this.siteStack.open(context, clearTop, siteCls, params, animatorRes);
		}
	}

	@Override
	public void open(Context context, boolean clearTop, Class<? extends BaseSite> siteCls, HashMap<String, Object> params, AnimatorHolder animatorHolder)
	{
		if(!this.finished)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				animatorHolder = null;
			}
			this.siteStack.open(context, clearTop, siteCls, params, animatorHolder);
		}
	}

	@Override
	public void closePopup(Context context, HashMap<String, Object> params, int animatorRes)
	{
		if(!this.finished)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				animatorRes = 0;
			}
			this.siteStack.closePopup(context, params, animatorRes);
		}
	}

	@Override
	public void closePopupAndBack(Context context, HashMap<String, Object> defparams, int defAnimatorRes, int backAnimatorRes)
	{
		if(!this.finished)
		{
			// On old versions only the back animation is cleared; defAnimatorRes passes through as
			// given.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				backAnimatorRes = 0;
			}
			this.siteStack.closePopupAndBack(context, defparams, defAnimatorRes, backAnimatorRes);
		}
	}

	@Override
	public void openAndClosePopup(Context context, boolean closeAll, Class<? extends BaseSite> siteCls, HashMap<String, Object> params, int animatorRes)
	{
		if(!this.finished)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				animatorRes = 0;
			}
			this.siteStack.openAndClosePopup(context, closeAll, siteCls, params, animatorRes);
		}
	}

	@Override
	public void openAndClosePopup(Context context, boolean closeAll, Class<? extends BaseSite> siteCls, HashMap<String, Object> params, AnimatorHolder animatorRes)
	{
		if(!this.finished)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				animatorRes = null;
			}
			this.siteStack.openAndClosePopup(context, closeAll, siteCls, params, animatorRes);
		}
	}

	protected void resumeSite(Context context, Bundle savedInstanceState, boolean first)
	{
		// A new stack has no sites yet, so dispatchCreate runs only for a restored stack that has
		// sites. Calls with first false, such as the one from onNewIntent, do nothing here.
		if(first)
		{
			ArrayList<BaseSite> currentStack = this.siteStack.getCurrentStack();
			if(currentStack != null && currentStack.size() > 0)
			{
				this.siteStack.dispatchCreate(context, savedInstanceState);
			}
		}
	}

	protected void initSite(@Nullable Bundle savedInstanceState)
	{
		// Keyed by this base class rather than the subclass, so this block runs once per process
		// across all subclasses.
		postOnce(BaseFrameworkActivity.class.hashCode(), new Runnable()
		{
			@Override
			public void run()
			{
				DlgFactory.MPN = BaseFrameworkActivity.this.getAppPackage(BaseFrameworkActivity.this);
				// Delayed by 10 ms through a Handler on the current thread's Looper, so it runs
				// after onCreate has returned.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if(!AppUtils.check(BaseFrameworkActivity.this))
						{
							DlgFactory.CreateDlg1(BaseFrameworkActivity.this);
						}
						CipherUtil.init(BaseFrameworkActivity.this);
					}
				}, 10L);
			}
		});
		try
		{
			Intent intent = this.getIntent();
			if(intent != null)
			{
				// The site type comes from the launching intent. A missing extra or a failed
				// instantiation leaves site null, and the error is only printed.
				Class<? extends BaseActivitySite> clazz = (Class<? extends BaseActivitySite>)intent.getSerializableExtra(KEY_SITE_CLASS);
				if(clazz != null)
				{
					this.site = (T)clazz.newInstance();
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	protected void initStack(@Nullable Bundle savedInstanceState)
	{
		PageStack.PageListener listener = new PageStack.PageListener()
		{
			// 页面的容器是一个FrameLayout

			@Override
			public void onPageAdded(BasePage page, int pos)
			{
				// A View can have only one parent, so a page still attached elsewhere is detached
				// before addView.
				ViewParent parent = page.getParent();
				if(parent instanceof ViewGroup)
				{
					((ViewGroup)parent).removeView(page);
				}
				page.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

				int count = BaseFrameworkActivity.this.pageContainer.getChildCount();
				// Valid insertion indexes run from 0 to the child count, and anything else
				// appends. With two children, pos 1 inserts between them and pos 5 goes last.
				if(pos >= 0 && pos <= count)
				{
					BaseFrameworkActivity.this.pageContainer.addView(page, pos);
				}
				else
				{
					BaseFrameworkActivity.this.pageContainer.addView(page);
				}
			}

			@Override
			public void onPageRemoved(BasePage page)
			{
				BaseFrameworkActivity.this.pageContainer.removeView(page);
			}

			@Override
			public void onStackReset()
			{
				BaseFrameworkActivity.this.pageContainer.removeAllViews();
			}

			@Override
			public void onPageShown(BasePage page)
			{
				page.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageHidden(BasePage page)
			{
				page.setVisibility(View.GONE);
			}

			@Override
			public void onTransitionChanged(boolean blocked)
			{
				BaseFrameworkActivity.this.touchBlocked = blocked;
			}
		};
		if(savedInstanceState != null)
		{
			String saveKey = savedInstanceState.getString(KEY_SAVE, null);
			if(saveKey != null)
			{
				// takeStack also removes the entry, so a saved stack is restored at most once.
				// After process death, or once it has been pushed out of the ten-entry list,
				// nothing is found and a fresh stack is built.
				AppRunTracker.StackEntry stack = AppRunTracker.takeStack(saveKey);
				if(stack != null)
				{
					this.siteStack = stack.stack;
				}
			}
		}
		if(this.siteStack == null)
		{
			this.siteStack = new PageStack(listener);
		}
		else
		{
			// The restored stack's old listener points at the destroyed activity's container, so
			// it is replaced before anything is dispatched.
			this.siteStack.setListener(listener);
		}
	}

	protected void onInitContent(@Nullable Bundle savedInstanceState)
	{
	}

	protected void createLayout(@Nullable Bundle savedInstanceState)
	{
		this.root = new FrameLayout(this);
		this.pageContainer = new FrameLayout(this)
		{
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev)
			{
				// Intercepting takes every touch away from the pages while a transition runs.
				if(BaseFrameworkActivity.this.touchBlocked)
				{
					return true;
				}
				return super.onInterceptTouchEvent(ev);
			}

			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh)
			{
				super.onSizeChanged(w, h, oldw, oldh);

				BaseFrameworkActivity.this.onContainerSized(w, h, oldw, oldh);
			}
		};
		FrameLayout.LayoutParams pageContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.root.addView(this.pageContainer, pageContainerParams);

		// Added after the page container, so it is drawn above every page.
		this.overlayContainer = new FrameLayout(this);
		FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.root.addView(this.overlayContainer, overlayParams);

		this.setContentView(this.root);
	}

	protected void onContainerSized(int w, int h, int oldw, int oldh)
	{
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if(this.shouldInit(savedInstanceState))
		{
			// createLayout must come before initStack and resumeSite because the listener adds
			// pages to pageContainer. ready is set before resumeSite, so the lifecycle callbacks
			// that follow reach the stack.
			this.runInit(new InitTask()
			{
				@Override
				public void run2()
				{
					BaseFrameworkActivity.this.initSite(savedInstanceState);
					BaseFrameworkActivity.this.createLayout(savedInstanceState);
					BaseFrameworkActivity.this.initStack(savedInstanceState);
					BaseFrameworkActivity.this.onInitContent(savedInstanceState);

					BaseFrameworkActivity.this.ready = true;

					BaseFrameworkActivity.this.resumeSite(BaseFrameworkActivity.this, savedInstanceState, true);
				}
			});
		}
	}

	/**
	 * Subclasses return false to skip all init; ready then stays false and no callback is
	 * forwarded to the stack.
	 */
	protected boolean shouldInit(Bundle savedInstanceState)
	{
		return true;
	}

	/**
	 * Runs the task synchronously; an override that delays it leaves ready false until the task
	 * runs.
	 */
	protected void runInit(InitTask task)
	{
		task.run2();
	}

	@Override
	public KeyHandlingPage getSiteManager()
	{
		if(this.ready)
		{
			return this.siteStack.getSiteManager();
		}
		return null;
	}

	public boolean isLauncherTask()
	{
		// True only for an activity that is not the task root and whose intent is the MAIN action
		// with the LAUNCHER category.
		if(!this.isTaskRoot())
		{
			Intent intent = this.getIntent();
			if(intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction()))
			{
				return true;
			}
		}
		return false;
	}

	public T getSite()
	{
		return this.site;
	}

	/** the activity's site, as getSite */
	public T getActivitySite()
	{
		return getSite();
	}

	public PageStack getSiteStack()
	{
		return this.siteStack;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(this.ready)
		{
			this.siteStack.dispatchActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		if(this.ready)
		{
			this.siteStack.dispatchDestroy(this);
			// The stack quits only when the activity was finished through finishWithResult, not on
			// a plain finish() or a configuration-change recreation.
			if(this.finished)
			{
				this.siteStack.quit();
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(this.ready)
		{
			// During a transition, keys such as Back are consumed so the framework does not act on
			// them.
			if(this.touchBlocked || this.siteStack.dispatchKeyDown(keyCode, event))
			{
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(this.ready)
		{
			if(this.touchBlocked || this.siteStack.dispatchKeyUp(keyCode, event))
			{
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		if(this.ready)
		{
			// setIntent makes getIntent return the new intent for resumeSite overrides.
			this.setIntent(intent);
			this.resumeSite(this, null, false);
		}
	}

	@Override
	protected void onPause()
	{
		if(this.ready)
		{
			this.siteStack.dispatchPause(this);
		}
		super.onPause();
	}

	protected PermissionManager permissionHelper = new PermissionManager();

	public synchronized void requestPermissions(boolean checkAll, String[] permissions, final String[] names, final @NonNull PermissionHandler permissionHandler)
	{
		this.permissionHelper.requestPermissions(this, checkAll, permissions, names, permissionHandler);
	}

	public synchronized void requestPermissions(String[] permissions, final @NonNull PermissionHandler permissionHandler)
	{
		this.permissionHelper.requestPermissions(this, permissions, permissionHandler);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		if(this.ready)
		{
			// The stack sees the result first, then the permission manager, then the framework.
			this.siteStack.dispatchPermissionResult(requestCode, permissions, grantResults);
		}
		this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		if(this.ready)
		{
			this.siteStack.dispatchRestart(this);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		if(this.ready)
		{
			this.siteStack.dispatchRestoreState(savedInstanceState);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if(this.ready)
		{
			this.siteStack.dispatchResume(this);
		}
	}

	private static final String KEY_SAVE = "framework2.save.key";
	private static final String KEY_SITE_CLASS = "framework2.site.class";

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		if(this.ready)
		{
			// A fresh random key for each save. The bundle carries only the key, while the live
			// stack object stays in AppRunTracker's static list.
			String key = UUID.randomUUID().toString();
			AppRunTracker.saveStack(key, this.siteStack);
			outState.putString(KEY_SAVE, key);

			this.siteStack.dispatchSaveState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		if(this.ready)
		{
			this.siteStack.dispatchStart(this);
		}
	}

	@Override
	protected void onStop()
	{
		if(this.ready)
		{
			this.siteStack.dispatchStop(this);
		}
		super.onStop();
	}

	protected abstract String getAppPackage(Context context);

	public static final SparseBooleanArray ranTasks = new SparseBooleanArray();

	/**
	 * Runs the task immediately on the calling thread the first time an id is seen in this
	 * process; later calls with the same id do nothing.
	 */
	public static void postOnce(int id, Runnable task)
	{
		if(!ranTasks.get(id))
		{
			ranTasks.put(id, true);
			task.run();
		}
	}

	protected final void postOnce(Runnable task)
	{
		// Keyed by the runtime subclass, so each concrete activity class runs its task once per
		// process.
		postOnce(this.getClass().hashCode(), task);
	}

	protected boolean finishIfLastTask(Context context)
	{
		// Example: at index 0 with a single site, it finishes with RESULT_CANCELED and returns
		// true. With two sites it returns false and the caller goes back inside the stack.
		if(this.siteStack.getCurrentIndex() == 0)
		{
			ArrayList<BaseSite> stack = this.siteStack.getCurrentStack();
			if(stack == null || stack.size() < 2)
			{
				this.finishWithResult(context, RESULT_CANCELED, null);
				return true;
			}
		}
		return false;
	}

	@Override
	public String getSiteName(Context context)
	{
		return this.siteStack.getSiteName(context);
	}
}
