/*
 * Keeps the wall's media list and rebuilds the given GridLayout from it after every change.
 * setImage loads the list, startLoading or reload marks one cell as uploading and remembers it in
 * mLoadingPosition, and uploadSuccess or uploadFailed finish that upload; delImage removes a cell
 * and shifts the remembered position. Each change calls refresh, which throws away all cells and
 * builds them again, and then notifyChange tells the change listener the position and new state.
 * One upload is tracked at a time.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnenor.socialitylib.bean.mine.MediaData;

import java.util.ArrayList;

/**
 * The photo wall of a social profile: up to maxItemCount photos or videos shown as cells of the
 * given GridLayout, the first being the avatar, then one empty "add" cell. Each media item has an
 * upload state: STATE_LOADING while its upload runs (startLoading, reload), STATE_FAILED when it
 * failed; any other state counts as uploaded. A tap on a cell tells the listener its position and
 * whether it holds a photo; every change of the list is reported too.
 */
public class AvatarView extends FrameLayout {

    /**
     * Values of MediaData.uploadState; any value other than LOADING and FAILED, 0 included, counts
     * as uploaded.
     */
    public static final int STATE_LOADING = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_SUCCESS = 1;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, boolean hasPhoto);
    }

    public interface OnItemChangeListener {
        void onItemChange(int position, int state);
    }

    /**
     * setImage and startLoading keep this list at or below mMaxItemCount.
     */
    private final ArrayList<MediaData> mImageList = new ArrayList<>();
    private int mMaxItemCount = 6;
    private GridLayout mRootView;
    private int mScrollDistance;
    /**
     * Index in mImageList of the upload being tracked, or -1; uploadSuccess and uploadFailed act
     * on this cell.
     */
    private int mLoadingPosition = -1;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChangeListener mOnItemChangeListener;

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
        // Only the cells are rebuilt; items already held beyond a lower limit stay in the list.
        refresh();
    }

    /** The grid whose cells show the wall. */
    public void setRootView(GridLayout rootView) {
        mRootView = rootView;
        refresh();
    }

    /** How far the page around the wall is scrolled. */
    public void setScrollDistance(int scrollDistance) {
        mScrollDistance = scrollDistance;
    }

    public int getScrollDistance() {
        return mScrollDistance;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }

    /** The wall's media as the server sent them. */
    public void setImage(ArrayList<MediaData> images) {
        mImageList.clear();
        if (images != null) {
            for (MediaData data : images) {
                // Items past the limit are dropped: 8 from the server with a limit of 6 keeps the
                // first 6.
                if (mImageList.size() < mMaxItemCount) {
                    mImageList.add(data);
                }
            }
        }
        refresh();
    }

    public ArrayList<MediaData> getImageList() {
        // A copy of the list, so callers can't change the wall's order; the MediaData objects
        // themselves are shared.
        return new ArrayList<>(mImageList);
    }

    public int getAllImageSize() {
        return mImageList.size();
    }

    public MediaData getMediaData(int position) {
        return position >= 0 && position < mImageList.size() ? mImageList.get(position) : null;
    }

    public boolean isUploadSuccess(int position) {
        MediaData data = getMediaData(position);
        // A position with no media counts as uploaded, so the add cell never makes
        // isAllUploadSuccess false.
        return data == null || (data.uploadState != STATE_LOADING && data.uploadState != STATE_FAILED);
    }

    public boolean isAllUploadSuccess() {
        for (int i = 0; i < mImageList.size(); i++) {
            if (!isUploadSuccess(i)) {
                return false;
            }
        }
        return true;
    }

    public void delImage(int position) {
        if (position >= 0 && position < mImageList.size()) {
            mImageList.remove(position);
            // The tracked upload follows its item: loading at 4 and deleting 2 moves it to 3,
            // while deleting the loading item itself forgets it.
            if (mLoadingPosition == position) {
                mLoadingPosition = -1;
            } else if (mLoadingPosition > position) {
                mLoadingPosition--;
            }
            refresh();
            // State 0 reports a removal.
            notifyChange(position, 0);
        }
    }

    /** Shows data in the cell at position (a new cell when position is past the end) while it uploads. */
    public void startLoading(MediaData data, int position) {
        data.uploadState = STATE_LOADING;
        // Inside the list the item replaces that cell; past the end it is appended if room remains
        // and position becomes its index; when the wall is full nothing is shown or reported.
        if (position >= 0 && position < mImageList.size()) {
            mImageList.set(position, data);
        } else if (mImageList.size() < mMaxItemCount) {
            mImageList.add(data);
            position = mImageList.size() - 1;
        } else {
            return;
        }
        mLoadingPosition = position;
        refresh();
        notifyChange(position, STATE_LOADING);
    }

    /** The upload of the cell at position starts again. */
    public void reload(int position) {
        MediaData data = getMediaData(position);
        if (data != null) {
            data.uploadState = STATE_LOADING;
            mLoadingPosition = position;
            refresh();
            notifyChange(position, STATE_LOADING);
        }
    }

    /** The running upload ended well; data (with its net address) takes the cell's place. */
    public void uploadSuccess(MediaData data) {
        // With no tracked upload a success is ignored; otherwise the new data replaces the cell
        // with state SUCCESS.
        if (mLoadingPosition < 0 || mLoadingPosition >= mImageList.size()) {
            return;
        }
        data.uploadState = STATE_SUCCESS;
        mImageList.set(mLoadingPosition, data);
        int position = mLoadingPosition;
        mLoadingPosition = -1;
        refresh();
        notifyChange(position, STATE_SUCCESS);
    }

    public void uploadFailed() {
        // getMediaData returns null for -1, so a failure with no tracked upload is ignored.
        MediaData data = getMediaData(mLoadingPosition);
        if (data == null) {
            return;
        }
        data.uploadState = STATE_FAILED;
        int position = mLoadingPosition;
        mLoadingPosition = -1;
        refresh();
        notifyChange(position, STATE_FAILED);
    }

    /** The picture shown in the cell at position, or null. */
    public Bitmap getBitmapAt(int position) {
        if (mRootView == null || position < 0 || position >= mRootView.getChildCount()) {
            return null;
        }
        View cell = mRootView.getChildAt(position);
        // Relies on refresh making the picture the first child of every cell; the add cell's
        // ImageView has no drawable, which gives null.
        ImageView image = cell instanceof FrameLayout ? (ImageView) ((FrameLayout) cell).getChildAt(0) : null;
        Drawable drawable = image != null ? image.getDrawable() : null;
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn into a new bitmap at their own size; one with no intrinsic
        // size still gets 1 x 1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private void notifyChange(int position, int state) {
        if (mOnItemChangeListener != null) {
            mOnItemChangeListener.onItemChange(position, state);
        }
    }

    private void refresh() {
        if (mRootView == null) {
            return;
        }
        mRootView.removeAllViews();
        // One cell more than the media for the add cell, capped at the limit: 3 items with a limit
        // of 6 give 4 cells, 6 items give 6 and no add cell.
        int cells = Math.min(mMaxItemCount, mImageList.size() + 1);
        int columns = Math.max(1, mRootView.getColumnCount() > 0 ? mRootView.getColumnCount() : 3);
        // Cells are square, the screen width over the column count: 1080 px over 3 columns gives
        // 360. A grid with no column count is taken as 3 columns.
        int size = (getResources().getDisplayMetrics().widthPixels) / columns;
        for (int i = 0; i < cells; i++) {
            final int position = i;
            final MediaData data = getMediaData(i);
            FrameLayout cell = new FrameLayout(getContext());
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFFEEEEEE);
            cell.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (data != null) {
                // While uploading, fake_url is shown when set; otherwise the local file wins over
                // photo_url.
                String url = !TextUtils.isEmpty(data.fake_url) && data.uploadState == STATE_LOADING ? data.fake_url
                        : !TextUtils.isEmpty(data.local_photo_url) ? data.local_photo_url : data.photo_url;
                Glide.with(getContext()).load(url).into(image);
                if (data.uploadState == STATE_LOADING || data.uploadState == STATE_FAILED) {
                    TextView state = new TextView(getContext());
                    state.setGravity(Gravity.CENTER);
                    state.setTextColor(Color.WHITE);
                    state.setBackgroundColor(0x66000000);
                    state.setText(data.uploadState == STATE_LOADING ? "上传中" : "上传失败");
                    cell.addView(state, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            } else {
                TextView add = new TextView(getContext());
                add.setGravity(Gravity.CENTER);
                add.setText("+");
                add.setTextSize(28);
                cell.addView(add, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // position and data are captured for each cell at the last rebuild;
                        // hasPhoto is false only for the add cell.
                        mOnItemClickListener.onItemClick(v, position, data != null);
                    }
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            mRootView.addView(cell, lp);
        }
    }
}
