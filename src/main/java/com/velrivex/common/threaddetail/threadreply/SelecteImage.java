/*
 * Builds an image selection page in code: a header with a back button above a 4-column grid with
 * one tile per chosen image and a trailing add tile. The add tile stays the grid's last child, so
 * the image count is childCount - 1, new tiles are inserted just before it, and it hides once nine
 * images are present. Tapping it opens a picker seeded with the current paths, and
 * handlePickedImages replaces the grid with the picker's result. addImages appends paths, a
 * confirmed tap deletes a tile, and finishSelection reports the remaining paths to the
 * ArrayCallback.
 */
package com.velrivex.common.threaddetail.threadreply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.listener.ArrayCallback;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.ctrls.BottomDialog;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelecteImage extends RelativeLayout {
    private ImageView backButton;
    private TextView rightButton;
    private GridLayout imageGrid;
    private FrameLayout addButtonContainer;
    private ImageView addButton;
    /**
     * Receives the paths from finishSelection; when unset, finishSelection reports nothing.
     */
    private ArrayCallback imageChangeListener;

    /**
     * Registered only on addButton, so the identity check passes for every click this listener
     * receives.
     */
    private OnClickListener addClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (v == SelecteImage.this.addButton) {
                SelecteImage.this.openImagePicker();
            }
        }
    };

    /**
     * One grid tile: a padded frame holding a centre-cropped square image of scaleByDensity(156)
     * and a delete icon pinned top-right, plus the file path it shows.
     */
    private class ImageItemView extends FrameLayout {
        private ImageView imageView;
        private ImageView deleteButton;
        private String imagePath;

        public ImageItemView(Context context) {
            super(context);
            this.initView(context);
        }

        /**
         * After removal, the child count decides the add tile's state. More than 9 children means
         * nine images and hides the tile; otherwise it is shown, with the added-photo icon while
         * at least one image remains and the empty add icon when only the add tile is left.
         */
        public void removeSelf() {
            SelecteImage.this.imageGrid.removeView(this);
            if (SelecteImage.this.imageGrid.getChildCount() > 9) {
                SelecteImage.this.addButtonContainer.setVisibility(View.GONE);
            } else {
                SelecteImage.this.addButtonContainer.setVisibility(View.VISIBLE);
                if (SelecteImage.this.imageGrid.getChildCount() > 1) {
                    SelecteImage.this.addButton.setImageResource(DrawableIds.create_post_page_added_photo_icon);
                } else {
                    SelecteImage.this.addButton.setImageResource(DrawableIds.create_post_page_add_photo_icon);
                }
            }
        }

        public void initView(Context context) {
            FrameLayout view = new FrameLayout(context);
            // The right and bottom padding form the gap between neighbouring tiles.
            view.setPadding(0, 0, CommonUtils.scaleByDensity(12), CommonUtils.scaleByDensity(12));
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            this.addView(view);
            this.imageView = new ImageView(context);
            this.imageView.setBackgroundColor(0xff888888);
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CommonUtils.scaleByDensity(156), CommonUtils.scaleByDensity(156));
            lp.gravity = 17;
            this.imageView.setLayoutParams(lp);
            view.addView(this.imageView);
            this.deleteButton = new ImageView(context);
            this.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelecteImage.this.imageGrid.removeView(ImageItemView.this);
                    if (SelecteImage.this.imageGrid.getChildCount() > 9) {
                        SelecteImage.this.addButtonContainer.setVisibility(View.GONE);
                    } else {
                        SelecteImage.this.addButtonContainer.setVisibility(View.VISIBLE);
                        if (SelecteImage.this.imageGrid.getChildCount() > 1) {
                            SelecteImage.this.addButton.setImageResource(DrawableIds.create_post_page_added_photo_icon);
                        } else {
                            SelecteImage.this.addButton.setImageResource(DrawableIds.create_post_page_add_photo_icon);
                        }
                    }
                }
            });
            // The delete icon starts hidden; deletion through bind goes via an image tap and a
            // confirmation dialog.
            this.deleteButton.setVisibility(GONE);
            this.deleteButton.setImageResource(DrawableIds.imagelayout_btn_puzzle_choose_close);
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT | Gravity.TOP;
            this.deleteButton.setLayoutParams(lp);
            view.addView(this.deleteButton);
        }

        /**
         * Decodes the file at a scaleByDensity(200) target directly on the calling thread. A tap
         * on the image then asks for confirmation before removeSelf runs.
         */
        public void bind(String path, int index) {
            this.imagePath = path;
            this.imageView.setImageBitmap(CommonUtils.loadBitmapFromFile(path, CommonUtils.scaleByDensity(200)));
            this.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BottomDialog dialog = new BottomDialog(getContext());
                    dialog.addTitle("确认要删除这张照片");
                    dialog.addItem("确认", true, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            removeSelf();
                        }
                    });
                    dialog.show(SelecteImage.this);
                }
            });
        }
    }

    /**
     * Inserts at childCount - 1, the add tile's slot, which pushes the add tile one step right and
     * keeps it last. The add tile gets fresh default GridLayout params on each call, and an index
     * of -1 passes the insertion slot to bind instead.
     */
    private void addImageView(String path, int index) {
        ImageItemView view = new ImageItemView(this.getContext());
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        this.addButtonContainer.setLayoutParams(lp);
        int addButtonIndex = this.imageGrid.getChildCount() - 1;
        if (index == -1) {
            view.bind(path, addButtonIndex);
        } else {
            view.bind(path, index);
        }
        this.imageGrid.addView(view, addButtonIndex);
    }

    /**
     * Visible while fewer than nine images are present. E.g. 4 images plus the add tile give 5
     * children, so it shows the added-photo icon; 9 images give 10 children and hide it.
     */
    private void updateAddButton() {
        if (this.imageGrid.getChildCount() > 9) {
            this.addButtonContainer.setVisibility(View.GONE);
        } else {
            this.addButtonContainer.setVisibility(View.VISIBLE);
            if (this.imageGrid.getChildCount() > 1) {
                this.addButton.setImageResource(DrawableIds.create_post_page_added_photo_icon);
            } else {
                this.addButton.setImageResource(DrawableIds.create_post_page_add_photo_icon);
            }
        }

    }

    public SelecteImage(Context context) {
        super(context);
        this.init(context);
    }

    public SelecteImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        this.buildLayout(context);
    }

    /**
     * Tiles are collected first and removed afterwards, because removing inside the index loop
     * would shift later children and skip some. Each removeSelf also updates the add tile, and the
     * final updateAddButton leaves it in the empty state.
     */
    private void clearImages() {
        int childCount = this.imageGrid.getChildCount();
        ArrayList<ImageItemView> children = new ArrayList<>();

        int i;
        View child;
        for(i = 0; i < childCount; ++i) {
            child = this.imageGrid.getChildAt(i);
            if (child != null && child instanceof ImageItemView) {
                children.add((ImageItemView)child);
            }
        }

        for(i = 0; i < children.size(); ++i) {
            children.get(i).removeSelf();
        }

        this.updateAddButton();
    }

    /**
     * Gathers the paths of every child except the last, which is the add tile. They are passed to
     * the picker as selected_list, and the picker's answer reaches handlePickedImages through the
     * host activity's onActivityResult.
     */
    private void openImagePicker() {
        ArrayList<String> selectDetails = new ArrayList<>();
        int count = this.imageGrid.getChildCount() - 1;

        for(int index = 0; index < count; ++index) {
            View v = this.imageGrid.getChildAt(index);
            if (v != null && v instanceof ImageItemView) {
                selectDetails.add(((ImageItemView)v).imagePath);
            }
        }

        HashMap<String, Object> values = new HashMap<>();
        values.put("choose_max_key", 9);
        values.put("choose_model_key", 1);
        values.put("choose_video_key", false);
        values.put("isContinue", false);
        values.put("isDialogAtQuite", true);
        values.put("isLimit", false);
        values.put("selected_list", selectDetails);
        ActivityLoader.startActivityFrom(this.getContext(), "1280021111", values, 1, 0);
    }

    public void handlePickedImages(int requestCode, int resultCode, @Nullable Intent data) {
        // Acts only on request code 1 with RESULT_OK. Other results leave the grid unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // A missing intent or an empty array counts as a failed pick and leaves the current
            // tiles untouched.
            String[] images = data != null ? data.getStringArrayExtra("path") : null;
            if (images == null || images.length == 0) {
                ToastDialogs.showToastAt(this.getContext(), "选图异常！", 0, 0);
                return;
            }

            // Only the first returned path is checked for an existing, non-empty file. If it
            // passes, every current tile is cleared and the whole returned list is added in order,
            // so the result replaces the selection rather than extending it.
            File file = new File(images[0]);
            if (file.exists() && file.length() != 0L) {
                this.clearImages();

                for(int i = 0; i < images.length; ++i) {
                    this.addImageView(images[i], i);
                }

                this.updateAddButton();
            } else {
                ToastDialogs.showToastAt(this.getContext(), "无法加载此图！", 0, 0);
            }
        }

    }

    /**
     * Only the header's back view stays visible; its title and right button are hidden, and back
     * runs finishSelection.
     */
    public void buildLayout(Context context) {
        this.setBackgroundColor(0xffffffff);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(lp);
        this.addView(rootView);
        FrameLayout header = (FrameLayout)LayoutInflater.from(context).inflate(LayoutRes.action_bar, null);
        rootView.addView(header);
        FrameLayout centerLayout = new FrameLayout(context);
        rootView.addView(centerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View line = new View(context);
        line.setBackgroundColor(0xfff0f0f0);
        centerLayout.addView(line, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(1)));
        TextView actionBarTitle = (TextView)header.findViewById(ViewIds.action_bar_title);
        actionBarTitle.setVisibility(View.GONE);
        this.rightButton = (TextView)header.findViewById(ViewIds.action_bar_btn);
        this.rightButton.setVisibility(View.GONE);
        this.backButton = (ImageView)header.findViewById(ViewIds.action_bar_back);
        CommonUtils.applyDefaultTint(context, backButton);
        this.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelection();
            }
        });

        // The grid is 4 columns by 3 rows, 12 cells, enough for nine images plus the add tile.
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageLp.topMargin = CommonUtils.scaleByDensity(40);
        LinearLayout gridLayout = new LinearLayout(context);
        gridLayout.setOrientation(LinearLayout.VERTICAL);
        gridLayout.setLayoutParams(imageLp);
        rootView.addView(gridLayout);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lps.setMargins(CommonUtils.scaleByScreenWidth(30), CommonUtils.scaleByScreenWidth(10), CommonUtils.scaleByScreenWidth(30), 0);
        this.imageGrid = new GridLayout(context);
        this.imageGrid.setColumnCount(4);
        this.imageGrid.setRowCount(3);
        this.imageGrid.setLayoutParams(lps);
        gridLayout.addView(this.imageGrid);
        // The add tile is the first and, at this point, only child, so every later insert at
        // childCount - 1 lands before it.
        this.addButtonContainer = new FrameLayout(context);
        this.addButtonContainer.setBackgroundColor(0xffffffff);
        GridLayout.LayoutParams gridlp = new GridLayout.LayoutParams();
        this.addButtonContainer.setLayoutParams(gridlp);
        this.imageGrid.addView(this.addButtonContainer);
        this.addButton = new ImageView(context);
        this.addButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(CommonUtils.scaleByDensity(156), CommonUtils.scaleByDensity(156));
        this.addButton.setImageResource(DrawableIds.create_post_page_add_photo_icon);
        this.addButton.setOnClickListener(this.addClickListener);
        this.addButtonContainer.addView(this.addButton, lp2);
    }
    /**
     * Appends the given paths after any existing tiles without clearing them or capping the count,
     * then refreshes the add tile. The list must not be null.
     */
    public void addImages(List<String> images) {
        int size = images.size();

        for(int i = 0; i < size; ++i) {
            ImageItemView view = new ImageItemView(this.getContext());
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            this.addButtonContainer.setLayoutParams(lp);
            // Recomputed on each pass because every insert grows the child count; with two
            // existing images, the first new tile goes to index 2.
            int addButtonIndex = this.imageGrid.getChildCount() - 1;
            view.bind(images.get(i), i);
            this.imageGrid.addView(view, addButtonIndex);
        }

        if (this.imageGrid.getChildCount() > 9) {
            this.addButtonContainer.setVisibility(View.GONE);
        } else {
            this.addButtonContainer.setVisibility(View.VISIBLE);
            if (this.imageGrid.getChildCount() > 1) {
                this.addButton.setImageResource(DrawableIds.create_post_page_added_photo_icon);
            } else {
                this.addButton.setImageResource(DrawableIds.create_post_page_add_photo_icon);
            }
        }

    }

    /**
     * Collects the paths of every child except the trailing add tile and hands them to the
     * listener as an array, which may be empty.
     */
    public boolean finishSelection() {
        int size = this.imageGrid.getChildCount() - 1;
        List<String> imagePaths = new ArrayList<>();

        for(int i = 0; i < size; ++i) {
            View view = this.imageGrid.getChildAt(i);
            if (view != null && view instanceof ImageItemView) {
                imagePaths.add(((ImageItemView)view).imagePath);
            }
        }

        if (this.imageChangeListener != null) {
            String[] result = new String[imagePaths.size()];
            imagePaths.toArray(result);
            this.imageChangeListener.onResult(result);
        }

        return true;
    }

    public void setOnImageChangeListener(ArrayCallback listener) {
        this.imageChangeListener = listener;
    }
}
