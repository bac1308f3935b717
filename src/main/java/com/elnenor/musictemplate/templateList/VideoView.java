package com.elnenor.musictemplate.templateList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.elnenor.communityplayer.BaseVideoPlayerController;
import com.elnenor.communityplayer.CommunityVideoPlayerView;

/**
 * A CommunityVideoPlayerView that centres any controller set on it; its constructors and measuring
 * pass straight through to the parent class.
 */
public class VideoView extends CommunityVideoPlayerView {
    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setController(BaseVideoPlayerController controller) {
        super.setController(controller);
        // Reads the params after super.setController has attached the controller; the cast
        // requires FrameLayout.LayoutParams. Setting gravity to CENTER then places the controller
        // in the middle of the player.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controller.getLayoutParams();
        params.gravity = Gravity.CENTER;
        controller.setLayoutParams(params);
    }
}
