/*
 * Stacks, inside a box held to the ratioWidth:ratioHeight aspect, a background image, the
 * EditCanvasView, a foreground image and a selection border, in that order from bottom to top.
 * setEditInfo loads the background and foreground with Glide and passes image and text data to the
 * canvas. Outside preview mode, it also runs initBigBitmap for each image on GlThreadPool and
 * posts a refresh back to the UI thread. Canvas updates are forwarded to this view's own
 * surfaceChangeListener.
 */
package com.elnenor.videotemplatelibs.template.edit;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elnenor.videotemplatelibs.gles.util.GlThreadPool;
import com.bumptech.glide.Glide;

public class EditItemView extends FrameLayout {
    /**
     * Read only inside setEditInfo. The constructor calls setEditInfo while this is still false,
     * so the first bitmap loading always runs.
     */
    protected boolean previewMode = false;

    private ImageView backgroundView;
    private ImageView foregroundView;
    private EditCanvasView coreView;
    private SelectionBorderView selectionBorder;

    private AspectRatioLayout container;

    /**
     * Used both as the container's aspect ratio and as the canvas design size.
     */
    private final int ratioWidth;
    private final int ratioHeight;

    private EditStyleConfig config;

    /**
     * styleConfig must be set before initViews, which reads its stroke width and colors.
     */
    public EditItemView(@NonNull Context context, DrawEditInfo editInfo, int ratioWidth, int ratioHeight, EditStyleConfig styleConfig) {
        super(context);
        config =styleConfig;
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        initViews();
        setEditInfo(editInfo);
    }

    /**
     * The order of addView calls sets the z-order: background, canvas, foreground, then border on
     * top.
     */
    private void initViews() {
        container = new AspectRatioLayout(getContext());
        LayoutParams ratioLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ratioLp.gravity = Gravity.CENTER;
        addView(container, ratioLp);

        backgroundView = new ImageView(getContext());
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams bgLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bgLp.gravity = Gravity.CENTER;
        container.addView(backgroundView, bgLp);

        coreView = new EditCanvasView(getContext(), ratioWidth, ratioHeight);
        // The listener is looked up on each update, so it can be set after construction.
        coreView.setOnSurfaceChange(new EditUpdateListener() {
            @Override
            public void onUpdate() {
                if (surfaceChangeListener!=null){
                    surfaceChangeListener.onUpdate();
                }

            }
        });
        LayoutParams coreViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coreViewLp.gravity = Gravity.CENTER;
        container.addView(coreView, coreViewLp);

        foregroundView = new ImageView(getContext());
        foregroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams fgLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fgLp.gravity = Gravity.CENTER;
        container.addView(foregroundView, fgLp);

        // The border starts in the selected color until setSelected is called.
        selectionBorder = new SelectionBorderView(getContext());
        selectionBorder.setStrokeW(config.strokeWidth);
        selectionBorder.setColor(config.selectedColor);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(selectionBorder, layoutParams);
    }

    public void refresh() {
        if (surfaceChangeListener != null) {
            surfaceChangeListener.onUpdate();
        }
        coreView.invalidate();
    }

    /**
     * limit is not used; this only reapplies the edit info.
     */
    public void applyEditInfo(DrawEditInfo editInfo, int limit) {
        setEditInfo(editInfo);
    }

    public EditCanvasView getCoreView() {
        return coreView;
    }

    /**
     * A null editInfo leaves everything unchanged. Old bitmaps are cleared first so the previous
     * page does not show while Glide loads the new one.
     */
    public void setEditInfo(DrawEditInfo editInfo) {
        if (editInfo != null) {
            backgroundView.setImageBitmap(null);
            foregroundView.setImageBitmap(null);
            if(!previewMode) {
                // initBigBitmap runs off the UI thread for every image. A single refresh is posted
                // back once all of them have finished.
                GlThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < editInfo.drawImageData.size(); i++) {
                            editInfo.drawImageData.get(i).initBigBitmap();
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                refresh();
                            }
                        });
                    }
                });
            }

            if (editInfo.editItem.bg != null) {
                try{
                    // If getBgColor throws, the error is printed and the background color keeps
                    // its previous value.
                    int bgColor = editInfo.editItem.bg.getBgColor();
                    backgroundView.setBackgroundColor(bgColor);
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(editInfo.editItem.bg.file)) {
                    // editInfo.dir is joined directly to the file name, with no separator added.
                    Glide.with(getContext()).load(editInfo.dir + editInfo.editItem.bg.file).into(backgroundView);
                }
            }

            if (editInfo.editItem.fg != null) {
                if (!TextUtils.isEmpty(editInfo.editItem.fg.file)) {
                    Glide.with(getContext()).load(editInfo.dir + editInfo.editItem.fg.file).into(foregroundView);
                }
            }

            // The data is handed over at once, even though bitmaps may still be loading; the
            // posted refresh repaints when they are ready.
            coreView.setDrawData(editInfo.drawImageData, editInfo.textData);
        }
    }

    public void setEditable(boolean editable) {
        coreView.setEditable(editable);
    }

    public void setOnEventListener(EditItemListener l) {
        coreView.setOnEventListener(l);
    }

    private EditUpdateListener surfaceChangeListener;

    public void setOnSurfaceChange(EditUpdateListener l) {
        this.surfaceChangeListener = l;
    }

    public void setPreViewMode(boolean en) {
        this.previewMode = en;
        coreView.setPreViewMode(en);
    }

    /**
     * Only recolors the border; super is not called, so View's own selected flag is left as it
     * was.
     */
    @Override
    public void setSelected(boolean selected) {
        selectionBorder.setColor(selected ? config.selectedColor : config.normalColor);
    }

    /**
     * Fits the largest box of the ratio inside the parent's size. Example: 9:16 in 1080x1080 gives
     * a width of 1080 * 0.5625 = 607 ≤ 1080, so 607x1080. 16:9 in 1080x1920 gives 3413 > 1080, so
     * 1080x607.
     */
    private class AspectRatioLayout extends FrameLayout {
        public AspectRatioLayout(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The first measure pass is replaced by the exact-size measure below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            float ratio = 1.f * ratioWidth / ratioHeight;
            int actualWidth = (int) (parentHeight * ratio);
            if (actualWidth > parentWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (parentWidth / ratio), MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(MeasureSpec.makeMeasureSpec(actualWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
            }
        }
    }
}
