package cn.garmevio.video.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Closes what an input panel leaves open when it goes away: the soft keyboard of the panel's
 * window, and the focus of the field inside the panel that held it.
 */
public class DismissHelper {
    private View panel;

    public DismissHelper(View panel) {
        this.panel = panel;
    }

    public void onDismiss() {
        View focused = panel.findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) panel.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(panel.getWindowToken(), 0);
        }
    }
}
