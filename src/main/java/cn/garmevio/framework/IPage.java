/*
 * Turns a back-key press into a single onBack call: the down event on back is consumed and
 * remembered, and the matching up event fires onBack.
 */
package cn.garmevio.framework;

import android.content.Context;
import android.view.KeyEvent;

import java.util.HashMap;

public abstract class IPage extends KeyHandlingPage {

	protected boolean backKeyDown;

	public abstract void SetData(HashMap<String, Object> params);

	public abstract void onBack();

	public IPage(Context context, BaseSite site)
	{
		super(context, site);
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			backKeyDown = true;
			return true;
		}
		// Any other key clears the flag, so a back up event that follows a different key goes to
		// the base handler instead of calling onBack.
		backKeyDown = false;
		return super.onActivityKeyDown(keyCode, event);
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
		if(backKeyDown && keyCode == KeyEvent.KEYCODE_BACK)
		{
			backKeyDown = false;
			onBack();
			return true;
		}
		backKeyDown = false;
		return super.onActivityKeyUp(keyCode, event);
	}

	public void onPageResult(int ID, HashMap<String, Object> params)
	{
	}

	public void onBackResult(int ID, HashMap<String, Object> params)
	{
	}
}
