package app.camera.filter.callback;

import android.view.View;

/**
 * What the camera's filter panel asks of its host: the touch lock that lets one control at a time
 * take a gesture, and the random and tab actions.
 */
public interface CameraFilterUICallback
{
	/**
	 * The id of the view that holds the touch lock; 0 when nobody holds it.
	 */
	int getLockedViewId();

	/**
	 * Takes (lock true) or releases (lock false) the touch lock for this view.
	 */
	void lockTouch(View view, boolean lock);

	void onRandomClick();

	void onTabChange(int tab);
}
