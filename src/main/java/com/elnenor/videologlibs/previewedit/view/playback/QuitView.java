/*
 * A touch area that reports a downward swipe: it records the y of each press and, on release,
 * calls onQuit when the finger ends more than 400 pixels lower.
 */
package com.elnenor.videologlibs.previewedit.view.playback;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class QuitView extends View {
    private float startY = 0;
    private QuitListener quitListener;

    public QuitView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                // Returning true for the down event keeps the following up event coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
                if (event.getY() - startY > 400) {
                    quitListener.onQuit();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
    public interface QuitListener {
        void onQuit();
    }
    public void setQuitViewListen(QuitListener quitListener) {
        this.quitListener = quitListener;
    }
}
