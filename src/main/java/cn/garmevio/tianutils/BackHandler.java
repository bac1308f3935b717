package cn.garmevio.tianutils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard of a page: the page's window shrinks by more than a quarter of the
 * screen while the keyboard is up. The listener hears when it comes up and goes down.
 */
public class BackHandler implements ViewTreeObserver.OnGlobalLayoutListener
{
	/** the keyboard came up / went down; each is handed on along its chain, an implementation overrides the one it answers */
	public interface BackHandlerCallback
	{
		default void onShow(BackHandler helper)
		{
			onBackStart(helper);
		}

		default void onBackStart(BackHandler helper)
		{
			onTaskStart(helper);
		}

		default void onTaskStart(BackHandler helper)
		{
		}

		default void onHide(BackHandler helper)
		{
			onBackEnd(helper);
		}

		default void onBackEnd(BackHandler helper)
		{
			onTaskEnd(helper);
		}

		default void onTaskEnd(BackHandler helper)
		{
		}

	}

	private final Activity activity;
	private View root;
	private BackHandlerCallback listener;
	private boolean shown;
	private int keyboardHeight;

	public BackHandler(Activity activity, View view, BackHandlerCallback listener)
	{
		this.activity = activity;
		this.listener = listener;
		attach(view);
	}

	public void setListener(BackHandlerCallback listener)
	{
		this.listener = listener;
	}

	public void setCallback(BackHandlerCallback listener)
	{
		this.listener = listener;
	}

	/** starts watching the window the view is in (the activity's when null) */
	public void attach(View view)
	{
		detach();
		root = view != null ? view.getRootView() : activity != null ? activity.getWindow().getDecorView() : null;
		if(root != null)
		{
			root.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}

	public void attach()
	{
		attach(root);
	}

	public void detach()
	{
		if(root != null)
		{
			root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}

	public void release()
	{
		detach();
		root = null;
		listener = null;
	}

	public boolean isShown()
	{
		return shown;
	}

	/** height of the keyboard while it is up */
	public int getKeyboardHeight()
	{
		return keyboardHeight;
	}

	public int getHeight()
	{
		return keyboardHeight;
	}

	@Override
	public void onGlobalLayout()
	{
		if(root == null)
		{
			return;
		}
		Rect r = new Rect();
		root.getWindowVisibleDisplayFrame(r);
		int full = root.getHeight();
		int hidden = full - r.bottom;
		boolean up = full > 0 && hidden > full / 4;
		if(up != shown)
		{
			shown = up;
			keyboardHeight = up ? hidden : 0;
			if(listener != null)
			{
				if(up)
				{
					listener.onShow(this);
				}
				else
				{
					listener.onHide(this);
				}
			}
		}
	}
}
