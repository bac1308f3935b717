package common.app.tool.ui;

import android.view.View;

import com.elnenor.videologlibs.resource.data.IBackgroundRes;

/**
 * What the vlog camera's filter and background panels report to the camera screen.
 */
public interface CameraFilterUICallback {

    /**
     * Id of the view that holds the touch lock, 0 when none does.
     */
    int getLockedViewId();

    void lockTouch(View view, boolean lock);

    void onRandomClick();

    void onTabChange(int tab);

    /**
     * resId's strength changed to scale (0 to 100).
     */
    void onFilterRateChanged(int resId, int scale);

    /**
     * The chosen background; null for none.
     */
    void onSelectBackground(IBackgroundRes res);
}
