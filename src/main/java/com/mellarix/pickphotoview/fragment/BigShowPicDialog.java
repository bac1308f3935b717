/*
 * Shows one image full screen over a PickParentActivity and lets the user toggle it in or out of
 * the activity's selection, whose list is read and changed in place. View lookup, count and icon
 * refresh, the image load and listener binding all wait for the first global layout pass. That way
 * the image view has a measured size when the scale type is chosen, and the layout listener
 * removes itself so this happens only once. The back icon only dismisses; cancel clears the
 * selection and finishes the activity; the upload button finishes it with the selection kept.
 */
package com.mellarix.pickphotoview.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mellarix.pickphotoview.R;
import com.mellarix.pickphotoview.activity.PickParentActivity;

import java.util.ArrayList;

/**
 * 大图预览
 */
public class BigShowPicDialog extends AppCompatDialog implements View.OnClickListener {

    private LinearLayout rootLayout;

    /**
     * Cast to PickParentActivity wherever the selection is read, so any other context fails at the
     * first cast.
     */
    private Context context;

    /**
     * These view fields stay null until the first layout callback fills them.
     */
    private View backButton;

    private View cancelButton;

    private View uploadButton;

    private ImageView selectOptionIcon;

    private TextView selectedCountView;

    private ImageView bigImageView;

    /**
     * Path of the image shown; it is compared by equality against the selected list.
     */
    private String picPath;

    private void bindListeners() {
        //toolbar的返回
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        selectOptionIcon.setOnClickListener(this);
    }


    /**
     * 更新选中图标
     */
    private void updateSelectIcon() {
        // A null list leaves the icon as laid out.
        ArrayList<String> mSelectedPath = ((PickParentActivity) context).getSelectedPaths();
        if (mSelectedPath != null) {
            if (mSelectedPath.contains(picPath)) {
                // 图标更新为已选择
                selectOptionIcon.setImageResource(R.drawable.mh_pp_bigshow_selected);
            } else {
                selectOptionIcon.setImageResource(R.drawable.mh_pick_photo_big_show_unselected);
            }
        }
    }

    //---------------------------------------------------------以下为点击事件处理

    /**
     * 关闭dialog
     */
    private void close() {
        dismiss();
    }

    /**
     * 切换选中/未选中的状态
     */
    private void toggleSelect() {
        // Removes the path if present. Otherwise it adds the path, unless 9 are already selected,
        // in which case a short message appears and nothing changes.
        PickParentActivity parentActivity = (PickParentActivity) context;
        ArrayList<String> mSelectedPath = parentActivity.getSelectedPaths();
        if (mSelectedPath != null) {
            if (mSelectedPath.contains(picPath)) {
                selectOptionIcon.setImageResource(R.drawable.mh_pick_photo_big_show_unselected);
                mSelectedPath.remove(picPath);
                updateSelectedCount();
            } else {
                if (mSelectedPath.size() >= 9) {
                    Toast.makeText(parentActivity, "最多选择9张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selectOptionIcon.setImageResource(R.drawable.mh_pp_bigshow_selected);
                    mSelectedPath.add(picPath);
                    updateSelectedCount();
                }
            }
        }

    }

    /**
     * 取消选择，且清空所有已选中的图片
     */
    private void clearAndExit() {
        // Dismisses, empties the shared selection so the activity finishes with nothing chosen,
        // then finishes it.
        dismiss();
        ((PickParentActivity) context).getSelectedPaths().clear();
        ((PickParentActivity) context).finish();
    }

    /**
     * 确认选择，退出当前页面
     */
    private void confirmAndExit() {
        // Finishing here keeps the selection as it stands.
        dismiss();
        ((PickParentActivity) context).finish();
    }


    /**
     * 图片预览
     */
    private void loadPreview() {
        // The measured size is valid here because this runs from the global layout callback. With
        // a 1080x1920 view, maxSize is 1920: a 4000x3000 bitmap exceeds it and is fit to the view,
        // while an 800x600 one is centred unscaled.
        final int maxSize = Math.max(bigImageView.getMeasuredWidth(), bigImageView.getMeasuredHeight());
        if (!TextUtils.isEmpty(picPath)) {
            // Loading through the application context ties the request to the application rather
            // than to this dialog. An empty path loads nothing and leaves the view blank.
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(picPath)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            if (bitmap != null) {
                                if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSize) {
                                    // 图片大于预览控件时 fitCenter
                                    bigImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                } else {
                                    // 如果小于，尽量高清
                                    bigImageView.setScaleType(ImageView.ScaleType.CENTER);
                                }
                                bigImageView.setImageBitmap(bitmap);
                            }

                        }
                    });
        }

    }

    /**
     * 更新选中图片的数量
     */
    private void updateSelectedCount() {
        // Zero selected disables upload and gives it the pressed-style background; otherwise it is
        // enabled with the selector background.
        ArrayList<String> mSelectedPath = ((PickParentActivity) context).getSelectedPaths();
        if (mSelectedPath != null) {
            selectedCountView.setText("已选择" + mSelectedPath.size() + "张照片");
            if (mSelectedPath.size() == 0) {
                uploadButton.setEnabled(false);
                uploadButton.setBackgroundResource(R.drawable.has_selected_bg_pressed_pickphoto_shape);
            } else {
                uploadButton.setEnabled(true);
                uploadButton.setBackgroundResource(R.drawable.has_selected_bg_pickphoto_selector);
            }
        }

    }


    /**
     * 按控件id分发点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back_toolbar) {
            // toolbar的返回/取消图标
            close();
        } else if (id == R.id.tv_cancel_toolbar) {
            // toolbar的取消文字：不仅仅是取消，而且已选择的图片清空了。
            clearAndExit();
        } else if (id == R.id.btn_upload_pickphoto) {
            // 已选择/上传按钮
            confirmAndExit();
        } else if (id == R.id.iv_big_show_select_options_pick_photo) {
            //已选择/未选择 图标#小圆形
            toggleSelect();
        }
    }


    /**
     * 初始化的代码模块
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the root's own layout params are not applied; the window
        // size is set below instead.
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.mh_pick_photo_big_show_pic, null, false);
        setContentView(rootLayout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        ///全屏显示
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is the display's pixel height rather than MATCH_PARENT; width fills the screen
        // and the window is anchored to the start edge.
        params.height = context.getResources().getDisplayMetrics().heightPixels;
        params.gravity = Gravity.START;
        getWindow().setAttributes(params);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 界面框架初始化完毕，可以加载数据了
                // toolbar处理
                backButton = findViewById(R.id.iv_back_toolbar);
                cancelButton = findViewById(R.id.tv_cancel_toolbar);
                uploadButton = findViewById(R.id.btn_upload_pickphoto);
                selectedCountView = findViewById(R.id.tv_photo_has_select);
                updateSelectedCount();
                selectOptionIcon = findViewById(R.id.iv_big_show_select_options_pick_photo);
                updateSelectIcon();
                bigImageView = findViewById(R.id.iv_big_show_pick_photo_mh);
                loadPreview();
                bindListeners();
                // Removing the listener keeps later layout passes from repeating the lookups,
                // reloading the image and rebinding listeners.
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }


    protected BigShowPicDialog() {
        super(null);
    }

    /**
     * Shows the photo at picPath big over the picker; context must be a PickParentActivity.
     */
    public BigShowPicDialog(Context context, String picPath) {
        super(context);
        this.context = context;
        this.picPath = picPath;
    }
}
