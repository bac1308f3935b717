/*
 * Turns a downward swipe into a quit callback: it keeps the Y of ACTION_DOWN, and on ACTION_UP a
 * drop of more than 400 pixels calls onQuit.
 */
package com.elnenor.videologlibs.previewedit.view.savePlayer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class QuitView extends View {

    private float downY = 0;
    private QuitListener listener;

    public QuitView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Consuming DOWN is what makes the view receive the matching UP.
                return true;
            case MotionEvent.ACTION_UP:
                if (event.getY() - downY > 400) {
                    // Called without a null check, so setQuitViewListen must run first.
                    listener.onQuit();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setQuitViewListen(QuitListener listen) {
        this.listener = listen;
    }

    public interface QuitListener {

        void onQuit();

    }

}
