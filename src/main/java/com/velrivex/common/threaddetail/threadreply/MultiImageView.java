/*
 * Lays out a list of image URLs either as one large image or as a grid of equal squares, three per
 * row, or two per row when there are exactly four. Building waits for a width: onMeasure records
 * the first positive exact width in the static measuredWidth, and until then layoutImages adds
 * only an empty placeholder. setList stores the list, rebuilds the layout params and then the
 * children. A single image is sized from setImageSize if that was called first, otherwise from its
 * downloaded bitmap. Clicks are forwarded with the image's index.
 */
package com.velrivex.common.threaddetail.threadreply;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrivex.common.threaddetail.ColorFilterImageView;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;
import com.velrivex.utils.CommonUtils;

import java.util.List;

public class MultiImageView extends LinearLayout {

    /**
     * Static, so one recorded width unlocks layout for every instance. Within this class its value
     * is only compared with zero.
     */
    public static int measuredWidth = 0;
    private List<String> imageList;
    /**
     * Pixel sizes computed once per instance through CommonUtils scaling. maxImageSize caps a
     * single image's longer side, maxSingleHeight is the floor for its shorter side, itemSize is
     * each grid square, and itemSpacing is the gap between squares and between rows.
     */
    private int maxImageSize = CommonUtils.scaleByDensity(398);
    private int maxSingleHeight = CommonUtils.scaleByDensity(240);
    private int itemSize = CommonUtils.scaleByScreenWidth(188);
    private int itemSpacing = CommonUtils.scaleByDensity(6);
    private LayoutParams singleImageParams;
    private LayoutParams firstItemParams;
    private LayoutParams rowItemParams;
    private LayoutParams rowParams;
    /**
     * Reassigned by layoutImages for each multi-image list; createImageView reads it to find the
     * first column.
     */
    private int columnCount = 3;

    public interface OnItemClickListener {
        void onItemClick(MultiImageView view, ImageView imageView, int position);
    }

    /**
     * -2 marks an unknown single-image size, which makes createImageView fetch the bitmap to
     * measure it. setImageSize overwrites both fields.
     */
    private int imageWidth = -2;
    private int imageHeight = -2;
    private OnItemClickListener itemClickListener;

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the spec size only for EXACTLY. AT_MOST gives Math.min(0, size), which is 0 for any
     * non-negative size, and UNSPECIFIED gives 0, so onMeasure records a width only under an exact
     * spec.
     */
    private int measureSpecSize(int measureSpec) {
        int specType = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specType != MeasureSpec.EXACTLY) {
            if (specType == MeasureSpec.AT_MOST) {
                specSize = Math.min(0, specSize);
            } else {
                specSize = 0;
            }
        }
        return specSize;
    }

    private ImageView createImageView(final int index, final boolean multiple) {
        String imageItem = this.imageList.get(index);
        ImageView imageView = new ColorFilterImageView(this.getContext());
        imageView.setBackgroundColor(0xfff0f0f0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params;
        // In a grid, an index divisible by columnCount starts a row and gets params without a left
        // margin, while the others carry the itemSpacing margin. With 5 images and 3 columns,
        // indices 0 and 3 start rows.
        if (multiple) {
            if (index % columnCount == 0) {
                params = firstItemParams;
            } else {
                params = rowItemParams;
            }
        } else {
            imageView.setAdjustViewBounds(true);
            imageView.setMaxHeight(this.maxImageSize);
            imageView.setMaxWidth(this.maxImageSize);
            params = singleImageParams;
        }

        // Each params object is shared by every image in the same role, so changing it affects all
        // of them.
        imageView.setLayoutParams(params);
        // The id comes from the URL's hashCode, so two identical URLs get the same id.
        imageView.setId(imageItem.hashCode());
        imageView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MultiImageView.this.itemClickListener != null) {
                    MultiImageView.this.itemClickListener.onItemClick(MultiImageView.this, imageView, index);
                }

            }
        });
        // A single image without a size from setImageSize is loaded as a bitmap first. When it
        // arrives, its width and height feed computeSingleImageParams, and the new params are
        // applied before the bitmap is shown.
        if (!multiple && this.imageWidth == -2) {
            ImageRequestBuilder builder = ImageRequestBuilder.with(this.getContext());
            builder.load2(imageItem);
            builder.asBitmap2();
            builder.into(new SimpleImageCallback<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource) {
                    int height = resource.getHeight();
                    int width = resource.getWidth();
                    MultiImageView.this.computeSingleImageParams(width, height);
                    imageView.setLayoutParams(MultiImageView.this.singleImageParams);
                    imageView.setImageBitmap(resource);
                }
            });
            return imageView;
        } else {
            // Grid images, and single images whose size was supplied, load through Glide with a
            // 10% thumbnail first, caching both the source and the transformed result on disk.
            Glide.with(this.getContext()).load(imageItem).thumbnail(0.1F).centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            return imageView;
        }
    }

    /**
     * Called only from setList when measuredWidth is positive; layoutImages reads these params
     * only when measuredWidth is non-zero, right after this rebuild.
     */
    private void updateLayoutParams() {
        // With both sizes positive, the single-image box is precomputed; otherwise it wraps
        // content, which also covers the -2 default until the bitmap callback replaces it.
        if (this.imageWidth > 0 && this.imageHeight > 0) {
            this.computeSingleImageParams(this.imageWidth, this.imageHeight);
        } else {
            this.singleImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        this.firstItemParams = new LayoutParams(this.itemSize, this.itemSize);
        this.rowItemParams = new LayoutParams(this.itemSize, this.itemSize);
        this.rowItemParams.setMargins(this.itemSpacing, 0, 0, 0);
        this.rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void layoutImages() {
        this.setOrientation(LinearLayout.VERTICAL);
        // All children are dropped first, so every call rebuilds the view from the current list.
        this.removeAllViews();
        // Before any width is known, only an empty placeholder is added. onMeasure calls setList
        // again once a width is recorded and a list is present.
        if (MultiImageView.measuredWidth == 0) {
            View fakeView = new View(this.getContext());
            this.addView(fakeView);
        } else if (this.imageList != null && this.imageList.size() != 0) {
            LinearLayout rowLayout;
            int index;
            if (this.imageList.size() == 1) {
                this.addView(this.createImageView(0, false));
            } else {
                index = this.imageList.size();
                // Four images use a 2x2 grid and any other count uses 3 per row. line is the
                // rounded-up row count: 7 images give 7/3 + 1 = 3 rows.
                this.columnCount = index == 4 ? 2 : 3;
                int line = index / this.columnCount + (index % this.columnCount > 0 ? 1 : 0);

                for (int i = 0; i < line; ++i) {
                    rowLayout = new LinearLayout(this.getContext());
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setLayoutParams(rowParams);
                    if (i != 0) {
                        rowLayout.setPadding(0, this.itemSpacing, 0, 0);
                    }

                    int columns;
                    // The last row holds the remainder, or a full row when the count divides
                    // evenly, and every earlier row is forced back to columnCount. For 7 images
                    // the rows hold 3, 3 and 1; for 6 they hold 3 and 3.
                    if (index % this.columnCount != 0) {
                        columns = index % this.columnCount;
                    } else {
                        columns = this.columnCount;
                    }

                    if (i != line - 1) {
                        columns = this.columnCount;
                    }

                    this.addView(rowLayout);
                    // first is the list index of this row's leftmost image, e.g. 3 for the second
                    // row of a 3-column grid.
                    int first = i * this.columnCount;

                    for (int j = 0; j < columns; ++j) {
                        ImageView iv = this.createImageView(j + first, true);
                        rowLayout.addView(iv);
                    }
                }
            }
        }

    }

    /**
     * Fits a single w by h image. The longer side is scaled with CommonUtils.scaleByDensity; if
     * that exceeds maxImageSize, it is set to maxImageSize, and the shorter side follows the
     * aspect ratio but is raised to at least maxSingleHeight. Smaller images keep their scaled
     * size, and squares get maxImageSize on both sides. E.g. a too-tall portrait with ratio 0.5
     * gets width maxImageSize * 0.5, or maxSingleHeight if that is larger.
     */
    private void computeSingleImageParams(int w, int h) {
        float ratio = (float) w / (float) h;
        LayoutParams params;
        if (h > w) {
            if (CommonUtils.scaleByDensity(h) > this.maxImageSize) {
                int reWidth = (int) ((float) this.maxImageSize * ratio);
                if (reWidth >= this.maxSingleHeight) {
                    params = new LayoutParams(reWidth, this.maxImageSize);
                    this.singleImageParams = params;
                } else {
                    params = new LayoutParams(this.maxSingleHeight, this.maxImageSize);
                    this.singleImageParams = params;
                }
            } else {
                params = new LayoutParams(CommonUtils.scaleByDensity(w), CommonUtils.scaleByDensity(h));
                this.singleImageParams = params;
            }
        } else if (w > h) {
            if (CommonUtils.scaleByDensity(w) > this.maxImageSize) {
                int reHeight = (int) ((float) this.maxImageSize / ratio);
                if (reHeight >= this.maxSingleHeight) {
                    params = new LayoutParams(this.maxImageSize, reHeight);
                    this.singleImageParams = params;
                } else {
                    params = new LayoutParams(this.maxImageSize, this.maxSingleHeight);
                    this.singleImageParams = params;
                }
            } else {
                params = new LayoutParams(CommonUtils.scaleByDensity(w), CommonUtils.scaleByDensity(h));
                this.singleImageParams = params;
            }
        } else {
            this.singleImageParams = new LayoutParams(this.maxImageSize, this.maxImageSize);
        }

    }

    /**
     * Only stores the size. It takes effect on the next setList, where updateLayoutParams reads
     * it.
     */
    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * The width capture runs only while measuredWidth is 0. The first positive exact width is
     * stored, and if a list is already set, setList re-runs to build the real images.
     * super.onMeasure still measures the children in every case.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measuredWidth == 0) {
            int width = this.measureSpecSize(widthMeasureSpec);
            if (width > 0) {
                measuredWidth = width;
                if (this.imageList != null && this.imageList.size() > 0) {
                    this.setList(this.imageList);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy; null is rejected before any state
     * changes.
     */
    public void setList(List<String> lists) throws IllegalArgumentException {
        if (lists == null) {
            throw new IllegalArgumentException("imageList is null...");
        } else {
            this.imageList = lists;
            if (measuredWidth > 0) {
                this.updateLayoutParams();
            }

            this.layoutImages();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
