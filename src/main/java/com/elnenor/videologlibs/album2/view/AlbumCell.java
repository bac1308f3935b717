/*
 * Grid cell that shows a square, center-cropped thumbnail of a Media item with its video duration
 * and, for one configured app name, a preview button. bind stores the media and position and loads
 * the image with Glide. Taps on the thumbnail or the preview button go through one
 * TouchClickListener, which passes them to the AlbumCellListener with the media and position bound
 * last.
 */
package com.elnenor.videologlibs.album2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.paging.model.Media;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.utils.TimeFormatUtils;
import com.bumptech.glide.Glide;

import app.res3.DrawableIds;

public class AlbumCell extends FrameLayout {
    private ImageView thumbView;
    private TextView durationView;
    private ImageView checkView;
    private AlbumCellListener listener;
    private TouchClickListener touchListener;

    private Media media;
    private int position;
    public AlbumCell(Context context) {
        super(context);
        // The touch listener is built first because initViews attaches it to the thumbnail and the
        // preview button.
        initTouchListener();
        initViews();
        // ViewGroups skip their own draw pass by default; this turns it back on.
        setWillNotDraw(false);
    }

    private void initTouchListener() {
        touchListener = new TouchClickListener() {
            @Override
            public void onClick(View view) {
                // checkView is null unless the app-name check in initViews passed, so this branch
                // can match only when the preview button exists.
                if(view == thumbView) {
                    if(listener != null) {
                        listener.onThumbClick(AlbumCell.this, position, media);
                    }
                } else if(view == checkView) {
                    if (listener != null) {
                        listener.onCheckClick(AlbumCell.this, position, media);
                    }
                }
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // 主图片
        thumbView = new ImageView(getContext()) {
            // Height follows the measured width, so a cell 240 pixels wide gets a 240x240
            // thumbnail whatever the height spec is.
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // 设置view宽高一样
                int wid = getMeasuredWidth();
                setMeasuredDimension(wid, wid);
            }
        };
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbView.setOnTouchListener(touchListener);

        LayoutParams frameLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        thumbView.setLayoutParams(frameLayoutParams);
        addView(thumbView);

        // 时长
        durationView = new TextView(getContext());
        // Size 13 in the default scaled-pixel unit.
        durationView.setTextSize(13F);
        durationView.setTextColor(0xffffffff);
        LayoutParams durView = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed bottom-right over the thumbnail, and drawn above it because it is added later.
        durView.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        durView.rightMargin = ScreenUtils2.scaleMargin(9);
        durView.bottomMargin = ScreenUtils2.scaleMargin(4);
        addView(durationView, durView);

        // 特定应用才显示预览按钮
        if(VlogConfigHolder.getAppName().equals("camhomme_android")) {
            checkView = new ImageView(getContext());
            checkView.setImageResource(DrawableIds.album_preview);
            checkView.setOnTouchListener(touchListener);
            LayoutParams checkViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            checkViewLp.gravity = Gravity.RIGHT;
            checkViewLp.rightMargin = ScreenUtils2.scaleMargin(6);
            checkViewLp.topMargin = ScreenUtils2.scaleMargin(6);
            addView(checkView, checkViewLp);
        }
    }


    /**
     * Every branch sets the duration text, so a recycled cell never keeps an old duration; null
     * media also clears the image.
     */
    public void bind(Media media, int pos) {
        this.media = media;
        this.position = pos;
        if (media != null) {
            Glide.with(getContext())
                    .load(media.path)
                    .into(thumbView);
            if (media.isVideo()) {
                durationView.setText(TimeFormatUtils.formatClock(media.duration));
            } else {
                durationView.setText("");
            }
        } else {
            thumbView.setImageDrawable(null);
            durationView.setText("");
        }
    }

    /**
     * Returns the thumbnail's current drawable, which can be null, for example after null media
     * was bound.
     */
    public Drawable getDrawable() {
        return thumbView.getDrawable();
    }

    public void setAlbumCellListen(AlbumCellListener listener) {
        this.listener = listener;
    }

    public interface AlbumCellListener {
        void onThumbClick(AlbumCell view, int pos, Media media);

        void onCheckClick(AlbumCell view, int pos, Media media);
    }
}
