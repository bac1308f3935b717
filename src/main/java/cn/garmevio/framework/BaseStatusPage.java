/*
 * On every resume, applies a status-bar mode chosen by getStatusType, which subclasses override;
 * the page's context must be an Activity because each mode casts it.
 */
package cn.garmevio.framework;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import cn.garmevio.tianutils.ScreenUtils;

public abstract class BaseStatusPage extends IPage
{
    /**
     * Mode 0 sets full screen. Mode 1 calls setStatusBar with true where
     * translucentStatusSupported holds, and otherwise sets full screen. Modes 2 and 3 call it with
     * false, and 2 also pads the top by the status bar height. Other values do nothing.
     */
    protected int getStatusType()
	{
		return 3;
	}
    
    @Override
	public void onPageResume()
	{
		super.onPageResume();
		if(getStatusType() == 0)
		{
			((Activity)getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else if(getStatusType() == 1)
		{
			if(ScreenUtils.translucentStatusSupported) {
                ScreenUtils.setStatusBar((Activity)getContext(), 0, true);
			}
			else {
				((Activity)getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		else if(getStatusType() == 2)
		{
                ScreenUtils.setStatusBar((Activity)getContext(), 0,  false);
                setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
		}
		else if(getStatusType() == 3)
		{
			ScreenUtils.setStatusBar((Activity) getContext(), 0, false);
		}
	}

	protected BaseStatusPage(Context context, BaseSite site)
	{
		super(context, site);
	}
}
