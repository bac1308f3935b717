/*
 * A FrameLayout subclass whose constructor and setCallBack add no behavior; its callback interface
 * declares no methods.
 */
package cn.garmevio.video.videotext.turnCation;

import android.widget.FrameLayout;

public class TurnCaptionTipLayout extends FrameLayout {
    protected TurnCaptionTipLayout() {
        super(null);
    }

    public void setCallBack(TurnCaptionTipCallback callBack) {
    }


    interface TurnCaptionTipCallback {

    }
}
