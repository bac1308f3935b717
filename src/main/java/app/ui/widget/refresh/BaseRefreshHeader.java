package app.ui.widget.refresh;

import android.view.View;

/**
 * The header a list shows while it is pulled down to refresh.
 */
public interface BaseRefreshHeader {
    /**
     * The list was pulled by delta; distance is the whole pull so far.
     */
    void onMove(float delta, float distance);

    void startRefreshing();

    View getHeaderView();

    int getVisibleHeight();
}
