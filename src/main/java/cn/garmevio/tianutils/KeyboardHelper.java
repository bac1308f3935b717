package cn.garmevio.tianutils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard of a page: the page's window shrinks by more than a quarter of the
 * screen while the keyboard is up. The listener hears when it comes up and goes down.
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener
{
	/** the keyboard came up / went down; each is handed on along its chain, an implementation overrides the one it answers */
	public interface KeyboardListener
	{
		default void onKeyboardShow(KeyboardHelper helper)
		{
			onKeyboardShown(helper);
		}

		default void onKeyboardShown(KeyboardHelper helper)
		{
		}

		default void onKeyboardHide(KeyboardHelper helper)
		{
			onKeyboardHidden(helper);
		}

		default void onKeyboardHidden(KeyboardHelper helper)
		{
		}

	}

	private final Activity activity;
	private View root;
	private KeyboardListener listener;
	private boolean shown;
	private int keyboardHeight;

	public KeyboardHelper(Activity activity, View view, KeyboardListener listener)
	{
		this.activity = activity;
		this.listener = listener;
		attach(view);
	}

	public void setListener(KeyboardListener listener)
	{
		this.listener = listener;
	}

	public void setCallback(KeyboardListener listener)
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
					listener.onKeyboardShow(this);
				}
				else
				{
					listener.onKeyboardHide(this);
				}
			}
		}
	}
}
