/*
 * Draws a filter group tile: a blurred thumbnail, a second blurred and rounded thumbnail, two
 * tinted masks, a title, a corner icon and a border shown while dragging. Two flags drive the
 * look: selected (set by onOpen, cleared by onClose) and expanded (set by onSelected, cleared by
 * onUnSelected), and reset clears both. Each of those four methods updates the icon and the
 * visibility of the overlay and masks from the pair, so the collapsed look appears only when both
 * are false. setItemInfo resets the tile and then loads the same image path twice through Glide,
 * once for each transform.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapTransform;
import cn.garmevio.utils.BitmapUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.File;

public class FilterGroupItem extends BaseGroup {

    private ImageView imageView;
    private ImageView overlayImage;
    private ClipOverlayView unselectedMask;
    private ClipOverlayView selectedMask;
    private TextView titleView;
    private RoundBorderView progressView;
    private ImageView closeIcon;
    private FilterAdapter.ItemInfo itemInfo;
    /**
     * Read by onClose to pick between the expanded look and the collapsed look.
     */
    private boolean expanded = false;
    /**
     * Read by onSelected and onUnSelected to pick the close icon and to decide whether the tile
     * may collapse.
     */
    private boolean selected = false;
    private FilterConfig config;
    private BitmapTransform blurTransform;
    private GroupThumbTransform thumbTransform;
    private float aspectRatio;

    public FilterGroupItem(@NonNull Context context, LayoutConfig adapter) {
        super(context, adapter);
        // The layout config must be a FilterConfig; its width, height, label height and corner
        // radius size both masks and both transforms.
        config = (FilterConfig) adapter;
        blurTransform = new BitmapTransform(getContext());
        thumbTransform = new GroupThumbTransform(getContext().getApplicationContext(), config);
        blurTransform.setCornerRadius(config.cornerRadius);
        aspectRatio = 1.14F;
        initViews();
    }

    private String getPath() {
        String path = (String) itemInfo.m_logos[0];
        if (path instanceof String && !new File(path).exists()) {
            return "file:///android_asset/" + path;
        }
        return path;
    }

    /**
     * Children are stacked in drawing order: base image, overlay image, full-height selected mask,
     * bottom-strip unselected mask, title, corner icon and, last and on top, the drag border.
     */
    private void initViews() {
        imageView = new ImageView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(imageView, lp);

        overlayImage = new ImageView(getContext());
        overlayImage.setVisibility(GONE);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(overlayImage, lp);

        selectedMask = new ClipOverlayView(getContext());
        selectedMask.setVisibility(GONE);
        selectedMask.setRoundSize(config.cornerRadius);
        // The selected mask covers the whole tile height, while the unselected one covers only the
        // label strip: with height 100 and labelHeight 30 it clips to rows 70 to 100.
        selectedMask.setClipRange(0, config.height);
        addView(selectedMask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        unselectedMask = new ClipOverlayView(getContext());
        // This starting color is replaced by the item's tinted color in setItemInfo.
        unselectedMask.setColor(0xFFFF0000);
        unselectedMask.setRoundSize(config.cornerRadius);
        unselectedMask.setClipRange(config.height - config.labelHeight, config.height);
        addView(unselectedMask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        titleView.setTextColor(Color.WHITE);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, config.labelHeight);
        lp.gravity = Gravity.BOTTOM;
        addView(titleView, lp);

        closeIcon = new ImageView(getContext());
        closeIcon.setImageResource(R.drawable.filter_interplus_group_close);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The corner icon sits centered horizontally, 48 alternate-scale pixels from the top.
        lp.topMargin = ScreenUtils2.getRealPixelAlt(48);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(closeIcon, lp);

        progressView = new RoundBorderView(getContext());
        progressView.setVisibility(GONE);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(progressView, lp);
    }

    @Override
    public void onOpen() {
        selected = true;
        overlayImage.setVisibility(VISIBLE);
        selectedMask.setVisibility(VISIBLE);
        closeIcon.setVisibility(VISIBLE);
        closeIcon.setImageResource(R.drawable.filter_interplus_group_close);
        unselectedMask.setVisibility(GONE);
    }

    @Override
    public void setItemInfo(AbsAdapter.ItemInfo item, int position) {
        if (item instanceof FilterAdapter.ItemInfo) {
            FilterAdapter.ItemInfo ii = (FilterAdapter.ItemInfo) item;
            itemInfo = ii;
            // Reset runs before the new images load so a recycled tile does not keep the open or
            // expanded look of its previous item; anything that is not a FilterAdapter.ItemInfo
            // leaves the tile unchanged.
            reset();
            Object logo = ii.m_logos[0];
            String name = ii.m_names[0];
            int color = ii.m_text_bg_color_out;
            // The base image uses the shared blur transform with the configured corner radius; the
            // overlay uses GroupThumbTransform, and only onOpen, onSelected and the non-collapsing
            // branches make it visible.
            Glide.with(getContext()).load(getPath()).transform(blurTransform).into(imageView);
            Glide.with(getContext()).load(getPath()).transform(thumbTransform).into(overlayImage);
            titleView.setText(name);

            // Both masks take the item's text background color, made 0.5 and 0.4 opaque through
            // BitmapUtils.applyAlpha.
            unselectedMask.setColor(BitmapUtils.applyAlpha(color, 0.5F));
            selectedMask.setColor(BitmapUtils.applyAlpha(color, 0.4F));
        }

    }

    @Override
    public void onClick() {

    }

    @Override
    public void onSelected() {
        // An expanded tile that is not open shows the video_text_selected icon; an open one keeps
        // the close icon.
        expanded = true;
        if (selected) {
            closeIcon.setImageResource(R.drawable.filter_interplus_group_close);
        } else {
            closeIcon.setImageResource(R.drawable.video_text_selected);
        }
        closeIcon.setVisibility(VISIBLE);
        overlayImage.setVisibility(VISIBLE);
        selectedMask.setVisibility(VISIBLE);
        unselectedMask.setVisibility(GONE);
    }

    @Override
    public void onUnSelected() {
        // An open tile keeps its open look after losing focus; only a closed one collapses back to
        // the plain label mask.
        expanded = false;
        if (selected) {
            closeIcon.setImageResource(R.drawable.filter_interplus_group_close);
            closeIcon.setVisibility(VISIBLE);
            overlayImage.setVisibility(VISIBLE);
            selectedMask.setVisibility(VISIBLE);
            unselectedMask.setVisibility(GONE);
        } else {
            closeIcon.setVisibility(GONE);
            overlayImage.setVisibility(GONE);
            selectedMask.setVisibility(GONE);
            unselectedMask.setVisibility(VISIBLE);
        }
    }

    /**
     * Reverses onDragStarted: normal scale, no border, and no image padding.
     */
    @Override
    public void onDragEnded() {
        setScaleX(1.0f);
        setScaleY(1.0f);
        progressView.setVisibility(GONE);
        imageView.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onDragStarted() {
        super.onDragStarted();
        progressView.setVisibility(VISIBLE);
        // The image is inset by half the border stroke on each side, e.g. a 6 px stroke gives 3 px
        // padding, so it stays inside the border; onDragEnded sets the padding back to zero.
        int pad = progressView.getStrokeW() / 2;
        imageView.setPadding(pad, pad, pad, pad);
    }

    /**
     * Clears both flags and shows the collapsed look without changing the icon's drawable.
     */
    public void reset() {
        expanded = false;
        selected = false;
        closeIcon.setVisibility(GONE);
        overlayImage.setVisibility(GONE);
        unselectedMask.setVisibility(VISIBLE);
        selectedMask.setVisibility(GONE);
    }

    @Override
    public void onClose() {
        // If the tile is still expanded it keeps the overlay and selected mask and switches to the
        // video_text_selected icon; otherwise it fully collapses and hides the icon.
        selected = false;
        if (expanded) {
            closeIcon.setImageResource(R.drawable.video_text_selected);
            overlayImage.setVisibility(VISIBLE);
            selectedMask.setVisibility(VISIBLE);
            unselectedMask.setVisibility(GONE);
        } else {
            closeIcon.setImageResource(R.drawable.filter_interplus_group_close);
            overlayImage.setVisibility(GONE);
            selectedMask.setVisibility(GONE);
            unselectedMask.setVisibility(VISIBLE);
            closeIcon.setVisibility(GONE);

        }
    }

    static class GroupThumbTransform extends BitmapTransform {

        private final Context context;
        private final FilterConfig config;

        public GroupThumbTransform(Context context, FilterConfig config) {
            super(context);
            this.context = context;
            this.config = config;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            toTransform = BitmapUtils.blurBitmap(context, toTransform, 8);
            toTransform = BitmapRounder.createRoundBitmap(toTransform, config.width, config.height, config.cornerRadius);
            return toTransform;
        }
    }
}
