/*
 * A full-screen overlay that pages through a media list in a ViewPager, with an add button and a
 * close button. show makes it visible and sets up the adapter and pager at a start position. The
 * page listener keeps currentIndex in step with the visible page and tells the adapter to seek and
 * to follow scroll state. Taps on the background or the close button, the adapter's close signal
 * and back presses all go to hide, which hides the view and calls the adapter's play. The add
 * button reports the current media to the listener and then hides.
 */
package com.elnenor.videologlibs.album2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.res3.DrawableIds;
import app.res3.StringIds;

import cn.garmevio.paging.model.Media;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.album2.view.adapter.PreviewAdapter;
import com.elnenor.videologlibs.widget.BackImageView;

import java.util.List;

public class PreviewView extends FrameLayout {


    private ViewPager viewPager;
    private PreviewAdapter previewAdapter;
    private PreviewAdapter.OnCloseListener closeListener;
    private ViewPager.OnPageChangeListener pageListener;

    private BackImageView closeButton;
    private ImageView addButton;
    private TextView addLabel;

    private TouchClickListener touchListener;
    private View.OnClickListener clickListener;

    private List<Media> mediaList;
    private int currentIndex;

    /**
     * Preview width is the screen width minus a scaled 50-pixel margin.
     */
    private int previewWidth = ScreenUtils2.screenWidth - ScreenUtils2.getScaledPixel(50);
    /**
     * Initial 4:3 height; the constructor recomputes it.
     */
    private int previewHeight = (int) (previewWidth * 4.0f / 3.0f);

    public interface PreviewViewListener{
        void onAddMedia(Media media);
    }

    private PreviewViewListener listener;

    public PreviewView(@NonNull Context context) {
        super(context);
        this.previewHeight = (int)(4.0f * previewWidth / 3.0f);
        // When screenRatio is below 9/16 (0.5625), the height becomes 1.5 times the width instead
        // of 4/3 of it. For a width of 1000 that gives 1500 rather than 1333.
        if(ScreenUtils2.screenRatio < (9f/16)){
            this.previewHeight = (int)(4.5f * this.previewWidth / 3.0f);
        }
        // Clickable so taps on the dimmed background reach clickListener and are consumed here
        // rather than passing to views below.
        this.setClickable(true);
        this.initListeners();
        this.initViews();
    }

    private void hide(){
        this.setVisibility(GONE);
        this.previewAdapter.play();
    }

    private void initListeners(){
        //功能按钮触摸监听
        this.touchListener = new TouchClickListener() {
            @Override
            public void onClick(View v) {
                if(v == addButton){
                    // Uses the currentIndex kept by the page listener; show must have set
                    // mediaList first.
                    if(listener != null) listener.onAddMedia(mediaList.get(currentIndex));
                    hide();
                }
            }
        };

        this.pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                PreviewView.this.currentIndex = position;
                // Keeping currentIndex here makes the add button act on the page that is visible.
                PreviewView.this.previewAdapter.seekTo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                PreviewView.this.previewAdapter.onPageState(state);
            }
        };

        this.clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared by the root view and the close button; a tap on the root itself closes
                // the preview.
                if(v == PreviewView.this || v == closeButton){
                    hide();
                }
            }
        };
        this.setOnClickListener(this.clickListener);

        this.closeListener = new PreviewAdapter.OnCloseListener() {
            @Override
            public void onClose() {
                hide();
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(){
        this.setBackgroundColor(0xE0000000);
        this.setVisibility(GONE);

        this.viewPager = new ViewPager(this.getContext());
        // Keeps two pages on each side of the current one alive.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.addOnPageChangeListener(this.pageListener);
        // Uses the size computed in the constructor, which is why initViews runs after that
        // calculation.
        this.previewAdapter = new PreviewAdapter(this.previewWidth,this.previewHeight);
        this.previewAdapter.setCloseListener(this.closeListener);
        this.viewPager.setAdapter(this.previewAdapter);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Leaves room at the bottom for the add button and its label.
        lp.bottomMargin = ScreenUtils2.getScaledPixel(230);
        this.addView(this.viewPager, lp);
        //添加按钮画面
        {
            this.addLabel = new TextView(this.getContext());
            this.addLabel.setTextColor(0x66FFFFFF);
            this.addLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
            this.addLabel.setText(StringIds.album_add);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
            // With a bottom margin of 79 against the button's 123, the label sits below the
            // button.
            lp.bottomMargin = ScreenUtils2.getScaledPixel(79);
            this.addView(this.addLabel, lp);

            this.addButton = new ImageView(this.getContext());
            // The add button reacts through the press-scaling touch listener, not an
            // OnClickListener.
            this.addButton.setOnTouchListener(this.touchListener);
            this.addButton.setImageResource(DrawableIds.album_add);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
            lp.bottomMargin = ScreenUtils2.getScaledPixel(123);
            this.addView(this.addButton, lp);

            FrameLayout backContainer = new FrameLayout(this.getContext());
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.getScaledPixel(88));
            this.addView(backContainer, lp);

            this.closeButton = new BackImageView(this.getContext());
            this.closeButton.setOnClickListener(this.clickListener);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = ScreenUtils2.getScaledPixel(30);
            backContainer.addView(this.closeButton, lp);
        }
    }

    public void show(List<Media> mediaList,int position){
        this.mediaList = mediaList;
        this.setVisibility(VISIBLE);
        this.previewAdapter.playAt(position);
        this.previewAdapter.setMediaList(mediaList);
        // Set directly as well as through the pager, because setCurrentItem fires onPageSelected
        // only when the page actually changes. position should be a valid index in mediaList.
        this.currentIndex = position;
        this.viewPager.setCurrentItem(position,false);
    }

    /**
     * Returns true when the back press was used to hide the preview.
     */
    public boolean handleBackPress(){
        if(this.getVisibility() == VISIBLE){
            this.hide();
            return true;
        }
        return false;
    }

    public void pauseVideos() {
        previewAdapter.release();
    }

    public void resumeVideos() {
        previewAdapter.pause();
    }

    public void release() {
        // Removes the page listener so later pager events no longer reach the adapter.
        viewPager.clearOnPageChangeListeners();

        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewPager.getChildAt(i);
            // Only children of this type are released.
            if (child instanceof PreviewAdapter.PreviewItemView) {
                ((PreviewAdapter.PreviewItemView) child).release();
            }
        }
    }

    public void setPreviewViewListen(PreviewViewListener listen) {
        this.listener = listen;
    }
}
