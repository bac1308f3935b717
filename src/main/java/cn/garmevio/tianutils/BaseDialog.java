package cn.garmevio.tianutils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The app's dialogs: a full-width window without a title over a transparent background, laid
 * out by {@link #initWindow()} before it is shown. Its content view is parentContainer: a mask
 * (maskView, clear until a dialog colours it) under the views added with addContent.
 */
public class BaseDialog extends Dialog
{
	protected Activity activity;
	protected FrameLayout parentContainer;
	protected View maskView;

	public BaseDialog(Activity activity, int themeResId)
	{
		super(activity, themeResId);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		parentContainer = new FrameLayout(activity);
		maskView = new View(activity);
		parentContainer.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(parentContainer);
	}

	/** puts a view over the mask */
	protected void addContent(View view, FrameLayout.LayoutParams params)
	{
		parentContainer.addView(view, params);
	}

	public BaseDialog(Activity activity)
	{
		this(activity, 0);
	}

	/** the window's size and place: full width, centred */
	protected void initWindow()
	{
		Window window = getWindow();
		if(window != null)
		{
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER;
			window.setAttributes(lp);
		}
	}

	@Override
	public void show()
	{
		if(activity != null && (activity.isFinishing() || activity.isDestroyed()))
		{
			return;
		}
		initWindow();
		super.show();
	}
}
