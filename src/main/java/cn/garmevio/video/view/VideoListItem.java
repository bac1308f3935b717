/*
 * Builds a list cell on MyListItem. createViews adds a bottom-aligned vertical column inside the
 * inherited contentLayout, with a thumbnail above a small white title. It also overlays a download
 * badge at the top left and a centered selection mark. The setters only change layout or
 * visibility on those views, which are null until createViews has run, so they must be called
 * after it. In music mode, the bind methods set the inherited editing flag before delegating to
 * MyListItem: true for the default binding and false for the highlighted one.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.draglistview.MyListItem;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class VideoListItem extends MyListItem {
    public VideoListItem(Context context) {
        super(context);
    }
    
    private LinearLayout contentLayout2; //列表内容容器
    private ImageView thumbnail;
    private TextView titleView2;
    private ImageView downloadIcon;
    private ImageView selectedIcon;

    private boolean musicMode = false; //音乐模式，音乐模式下 bindDefault 时把 editing 切换为 true，bindHighlighted 时切换为 false

    public void setTitle(String title) {
        // Uses a 24-unit top margin converted by ScreenUtils2.getScaledPixel.
        int topMargin = ScreenUtils2.getScaledPixel(24);
        setTitleWithMargin(title, topMargin);
    }

    /**
     * The given margin replaces the top margin of ScreenUtils2.getPixel(10) that createViews set.
     */
    public void setTitleWithMargin(String title, int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView2.getLayoutParams();
        params.topMargin = topMargin;
        titleView2.setLayoutParams(params);
        
        // A null or empty title makes the view INVISIBLE rather than GONE, so it keeps its space.
        // The title starts out GONE in createViews, so it takes no space until this method runs.
        if (TextUtils.isEmpty(title)) {
            titleView2.setVisibility(View.INVISIBLE);
        }else {
            titleView2.setText(title);
            titleView2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void animateSlide(boolean bool, boolean pvBar) {
        super.animateSlide(bool, pvBar);
    }

    @Override
    public void createViews() {
        super.createViews();

        contentLayout2 = new LinearLayout(getContext());
        contentLayout2.setOrientation(LinearLayout.VERTICAL);
        contentLayout2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The column takes the item size from MyListItem and sits at the bottom. Its own gravity
        // also stacks its children from the bottom upward, so a short thumbnail ends up just above
        // the title.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        contentLayout.addView(contentLayout2, layoutParams);

        thumbnail = new ImageView(getContext());
        // CENTER draws the bitmap unscaled in the middle of the view, cropping it if it is larger.
        thumbnail.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        contentLayout2.addView(thumbnail, layoutParams1);

        titleView2 = new TextView(getContext());
        titleView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        titleView2.setTextColor(0xFFFFFFFF);
        titleView2.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams2.topMargin = ScreenUtils2.getPixel(10);
        layoutParams2.bottomMargin = ScreenUtils2.getPixel(12);
        contentLayout2.addView(titleView2, layoutParams2);

        downloadIcon = new ImageView(getContext());
        downloadIcon.setImageResource(R.drawable.video_download_icon);
        downloadIcon.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.leftMargin = ScreenUtils2.getPixel(6);
        layoutParams3.topMargin = ScreenUtils2.getPixel(6);
        // The badge is added directly to contentLayout, not to the column, so it overlays the
        // thumbnail with a 6-pixel inset from the top left.
        contentLayout.addView(downloadIcon, layoutParams3);

        selectedIcon = new ImageView(getContext());
        selectedIcon.setImageResource(R.drawable.video_text_selected);
        selectedIcon.setVisibility(View.GONE);
        // Added last, so it draws above the thumbnail, the title and the badge.
        FrameLayout.LayoutParams selectedIconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        contentLayout.addView(selectedIcon, selectedIconParams);
    }

    @Override
    public void bindDefault(Bitmap bitmap) {
        // editing is set before super.bindDefault so the base binding already sees the new value.
        if (musicMode) {
            editing = true;
        }

        super.bindDefault(bitmap);
    }

    @Override
    public void bindHighlighted(Bitmap bitmap) {
        if (musicMode) {
            editing = false;
        }

        super.bindHighlighted(bitmap);
    }

    public void setThumbnail(Bitmap bitmap) {
        // A null bitmap hides the thumbnail with GONE, so the title moves to the bottom of the
        // column.
        thumbnail.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        thumbnail.setImageBitmap(bitmap);
    }

    public void setDownloadIconVisible(boolean visible) {
        downloadIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //选中标记
    public void setSelectedIconVisible(boolean visible) {
        selectedIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMusicMode(boolean musicMode) {
        this.musicMode = musicMode;
    }

}
