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

    /**
     * The pull was let go; true when the header starts refreshing.
     */
    boolean onRelease();

    View getHeaderView();

    int getVisibleHeight();
}
