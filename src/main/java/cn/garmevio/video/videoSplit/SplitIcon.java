/*
 * Wraps a centred, wrap-content ImageView whose drawable is a selector built from an unselected
 * and a selected split-point image; the icon's selected state decides which one shows.
 */
package cn.garmevio.video.videoSplit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.video.utils.UiUtil;

public class SplitIcon extends FrameLayout {
    private Context mContext;
    private ImageView mIcon;
    private int key;
    public SplitIcon(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView(){
        mIcon = new ImageView(mContext);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mIcon.setLayoutParams(params);
        addView(mIcon);
        mIcon.setImageDrawable(UiUtil.makeSelector(mContext, R.drawable.video_splitpoint_unselected, R.drawable.video_splitpoint_selected));
    }

    @Override
    public void setSelected(boolean selected) {
        // Passes the state to the image too, so the selector shows the selected drawable whenever
        // the icon is selected.
        super.setSelected(selected);
        mIcon.setSelected(selected);
    }
}
