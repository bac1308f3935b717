/*
 * Detects the soft keyboard by comparing the visible window height of a root view on every global
 * layout. The first layout only records the height. After that, a drop of more than 200 px counts
 * as shown and a rise of more than 200 px counts as hidden, each reporting the difference. Nothing
 * here removes the layout listener, so the watcher lives as long as the view tree keeps it.
 */
package cn.garmevio.video.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher {
    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int height);
    }
    private KeyboardListener listener;

    int previousHeight;
    private View rootView;

    public KeyboardWatcher(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect screenRect = new Rect();
                KeyboardWatcher.this.rootView.getWindowVisibleDisplayFrame(screenRect);
                int currentHeight = screenRect.height();
                // A height of 0 means no layout has been seen yet.
                if(KeyboardWatcher.this.previousHeight == 0) {
                    KeyboardWatcher.this.previousHeight = currentHeight;
                } else if(KeyboardWatcher.this.previousHeight == currentHeight) {
                      //no keyboard visibility change
                } else if(KeyboardWatcher.this.previousHeight - currentHeight > 200) {
                    if(listener != null) {
                        listener.onKeyboardShown(KeyboardWatcher.this.previousHeight - currentHeight);
                    }
                } else if(currentHeight - KeyboardWatcher.this.previousHeight > 200) {
                    if(listener != null) {
                        listener.onKeyboardHidden(currentHeight - KeyboardWatcher.this.previousHeight);
                    }
                } else {
                    // change too small for a keyboard; keep the previous height
                    return;
                }
                KeyboardWatcher.this.previousHeight = currentHeight;
            }
        });
    }

    public static void attach(View root, KeyboardListener listener) {
        new KeyboardWatcher(root).setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

}
