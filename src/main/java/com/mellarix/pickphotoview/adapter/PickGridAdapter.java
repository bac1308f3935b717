/*
 * Feeds a RecyclerView grid of square image cells, optionally preceded by a camera cell, and
 * tracks which image paths the user has selected. Cell size is computed once in the constructor
 * from the screen width, the column count and a 4dp margin. Each image holder stores its path as a
 * view tag, so the shared click listeners can read it back. The selection listeners add or remove
 * that path in selectedPaths, capped at maxSelect, and report the new count to the owning
 * PickPhotoActivity. The camera cell writes a photo into a fresh file from PickUtil, and the
 * result returns through the activity's result callback.
 */
package com.mellarix.pickphotoview.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.mellarix.pickphotoview.R;
import com.mellarix.pickphotoview.activity.PickPhotoActivity;
import com.mellarix.pickphotoview.util.PickUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PickGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor casts its context to this type, so the adapter can only be built from a
     * PickPhotoActivity; that activity receives count updates and the camera result.
     */
    private PickPhotoActivity activity;
    private List<String> imagePaths;
    /**
     * Paths currently chosen; every holder shares this list and checks it on each bind to draw the
     * select icon.
     */
    private List<String> selectedPaths;
    private View.OnClickListener imageClickListener;
    private RequestManager glideManager;
    /**
     * Bound to the main looper, so posted image loads run on the UI thread after the current bind
     * returns.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean showCamera;
    private int columns;
    private int maxSelect;
    /**
     * Side length in pixels of every square cell, set once by calculateItemWidth.
     */
    private int itemWidth;

    public PickGridAdapter(Context context, RequestManager glideManager, List<String> images, boolean showCamera, int columns, int maxSelect, View.OnClickListener imageClickListener) {
        activity = (PickPhotoActivity) context;
        this.glideManager = glideManager;
        imagePaths = images;
        this.showCamera = showCamera;
        this.columns = columns;
        this.maxSelect = maxSelect;
        this.imageClickListener = imageClickListener;
        selectedPaths = new ArrayList<>();
        calculateItemWidth();
    }

    /**
     * Splits the screen width into equal columns, with a margin at both outer edges and between
     * cells, which gives columns + 1 gaps. If dp2px(4) gave 12 on a 1080px screen with 4 columns:
     * (1080 - 12*5) / 4 = 255. Integer division drops any remainder.
     */
    private void calculateItemWidth() {
        int screenWidth = PickUtil.getInstance(activity).getScreenWidth();
        int margin = PickUtil.getInstance(activity).dp2px(4.0f);
        itemWidth = (screenWidth - margin * (columns +
                1)) / columns;
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Keeps the given list itself rather than a copy, so later adds, removes and the clear in
     * updateImages act on the caller's list.
     */
    public void setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    /**
     * Swaps in a new list and, before redrawing, empties the selection; that also empties any list
     * handed in through setSelectedPaths.
     */
    public void updateImages(List<String> images) {
        imagePaths = images;
        // 更新图片后，重置所有已选择的图片
        selectedPaths.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // The camera cell adds one slot at the front.
        return showCamera ? imagePaths.size() + 1 : imagePaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // -1 marks the camera cell and every other position returns itself; onCreateViewHolder
        // treats any value other than -1 as an image cell.
        if (showCamera && position == 0) {
            return -1;
        } else {
            return position;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            // With the camera cell at 0, grid position 1 maps to imagePaths[0], so the index is
            // shifted down by one.
            String image = showCamera ? imagePaths.get(position - 1) : imagePaths.get(position);
            ((ImageViewHolder) holder).bind(image);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == -1) {
            holder = new CameraViewHolder(LayoutInflater.from(activity).inflate(R.layout.pick_item_camera_layout, parent, false));
        } else {
            holder = new ImageViewHolder(LayoutInflater.from(activity).inflate(R.layout.pick_item_grid_layout, parent, false));
        }
        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder view = (ImageViewHolder) holder;
        }
        super.onViewRecycled(holder);
    }

    private class CameraViewHolder extends RecyclerView.ViewHolder {

        /**
         * Sizes the camera cell to the same square as the image cells, using the layout params
         * that inflating with a parent supplies.
         */
        CameraViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            itemView.setOnClickListener(cameraClickListener);
        }

        View.OnClickListener cameraClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The old file is deleted and recreated empty so the capture writes into a new
                    // file; if creation fails, no camera is launched.
                    File outfile = PickUtil.getInstance(activity).getCameraFile();
                    if(outfile.exists()) outfile.delete();
                    if(!outfile.createNewFile()) return;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, PickUtil.getInstance(activity).getUriForFile(outfile));
                    // The captured photo comes back through the activity's onActivityResult under
                    // this request code.
                    activity.startActivityForResult(intent, 39241);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };

    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private FrameLayout selectLayout;
        private ImageView selectIcon;

        /**
         * Only the image view is resized; the select overlay keeps its layout size.
         */
        ImageViewHolder(View itemView) {
            super(itemView);
            ImageView image = itemView.findViewById(R.id.iv_grid);
            selectIcon = itemView.findViewById(R.id.iv_select);
            selectLayout = itemView.findViewById(R.id.frame_select_layout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            this.imageView = new WeakReference<>(image).get();
        }

        /**
         * Sets the icon state before attaching listeners, because those listeners read the
         * pick_is_select tag as a boolean and would fail on a missing tag.
         */
        void bind(final String path) {
            if (selectedPaths.contains(path)) {
                markSelected();
            } else {
                markUnselected();
            }
            if (imageView != null) {
                // The Glide load is posted to run after binding finishes instead of running
                // inline.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        glideManager.load(Uri.parse("file://" + path)).into(imageView);
                    }
                });
                // The path rides on the views as tags, so one listener instance per holder works
                // for whichever path the holder currently shows.
                selectLayout.setTag(R.id.pick_image_path, path);
                // With a single-pick limit the overlay uses previewClickListener. Its body applies
                // the same toggle, so a second pick is refused while one is held.
                if (maxSelect == 1) {
                    selectLayout.setOnClickListener(previewClickListener);
                } else {
                    selectLayout.setOnClickListener(selectClickListener);
                }
                imageView.setTag(R.id.pick_image_path, path);
                // Taps on the image itself go to the listener passed to the constructor, which can
                // read the path from the same tag.
                imageView.setOnClickListener(imageClickListener);
            }
        }

        void markSelected() {
            selectIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.pick_ic_select));
            selectIcon.setTag(R.id.pick_is_select, true);
        }

        void markUnselected() {
            selectIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.pick_ic_un_select));
            selectIcon.setTag(R.id.pick_is_select, false);
        }

        /**
         * Toggles one path: it deselects only if the path is in the list, and selects only when
         * under maxSelect and not already present. With maxSelect 3 and three paths held, a fourth
         * tap shows the limit message and changes nothing.
         */
        View.OnClickListener selectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = (String) v.getTag(R.id.pick_image_path);
                boolean isSelected = (boolean) selectIcon.getTag(R.id.pick_is_select);
                if (isSelected) {
                    if (selectedPaths.contains(path)) {
                        markUnselected();
                        removeSelected(path);
                    }
                } else {
                    if (selectedPaths.size() < maxSelect) {
                        if (!selectedPaths.contains(path)) {
                            markSelected();
                            addSelected(path);
                        }
                    } else {
                        Toast.makeText(activity, String.format(activity.getString(R.string.pick_photo_size_limit), String.valueOf(maxSelect)), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        /**
         * 图片选择数量为1的时候使用的点击监听
         */
        View.OnClickListener previewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = (String) v.getTag(R.id.pick_image_path);
                boolean isSelected = (boolean) selectIcon.getTag(R.id.pick_is_select);
                if (isSelected) {
                    if (selectedPaths.contains(path)) {
                        markUnselected();
                        removeSelected(path);
                    }
                } else {
                    if (selectedPaths.size() < maxSelect) {
                        if (!selectedPaths.contains(path)) {
                            markSelected();
                            addSelected(path);
                        }
                    } else {
                        Toast.makeText(activity, String.format(activity.getString(R.string.pick_photo_size_limit), String.valueOf(maxSelect)), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        /**
         * Every change to selectedPaths goes through these two methods, so the activity's counter
         * stays in step.
         */
        void addSelected(String path) {
            selectedPaths.add(path);
            activity.updateSelectCount(String.valueOf(selectedPaths.size()));
        }

        void removeSelected(String path) {
            selectedPaths.remove(path);
            activity.updateSelectCount(String.valueOf(selectedPaths.size()));
        }
    }
}
