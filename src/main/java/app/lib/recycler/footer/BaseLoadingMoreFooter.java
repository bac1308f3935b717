package app.lib.recycler.footer;

import android.view.View;

/**
 * The footer a list shows while it loads more items.
 */
public interface BaseLoadingMoreFooter {
    void reset();

    void showLoading();

    void showNoMore();

    void onComplete();

    View getFootView();
}
