/*
 * Hosts the photo picker screen: it requests storage permissions before running its init task,
 * builds a PhotoPickerLayout inside a plain FrameLayout, configures it from the launching intent
 * and returns the chosen paths as the activity result. Selection ends either through the layout's
 * onSend callback or through a preview screen that reports back to onActivityResult with request
 * code 273. Both paths drop files that no longer exist and return an Intent with a "path" string
 * array and an "IS_VIDEO" flag. getLayout must supply container before initData adds the layout,
 * and handleIntent relies on pickerLayout already existing.
 */
package com.velrivex.common.photopickerv2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.res2.StringRes2;

import cn.garmevio.albumlibs.model.Media;
import cn.garmevio.framework2.BaseFrameworkActivity;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.permission.PermissionHelper;
import com.velrivex.utils.ToastDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerV2Activity extends BaseActivity {

    /**
     * Created in initData and set to null in onDestroy; the load callback checks it for null
     * because it can run after that.
     */
    private PhotoPickerLayout pickerLayout;
    private FrameLayout container;
    /**
     * Read from the intent; it decides both the pick type and which empty-selection message onSend
     * shows.
     */
    private boolean chooseVideo;

    /**
     * Explains that storage access was refused and offers to open this app's system settings page;
     * either button, or Back, finishes the activity.
     */
    public void showGoSettingDialog(Context context, final String[] permissions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(StringRes2.permission_go_setting_message));
        //  拒绝权限提醒
        builder.setMessage("请到设置开启存储使用权限，用于访问相册的图片或视频");
        builder.setPositiveButton(StringRes2.permission_go_setting, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Opens the app details settings screen for this package in a new task, and the
                // picker finishes right after.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", PhotoPickerV2Activity.this.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                PhotoPickerV2Activity.this.finish();
            }
        });
        builder.setNegativeButton(StringRes2.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                PhotoPickerV2Activity.this.finish();
            }
        });
        AlertDialog dialog = builder.create();
        // Touching outside must not close the dialog; the Back key closes it and finishes the
        // activity as the cancel button does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PhotoPickerV2Activity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Defaults when extras are absent: up to 9 items, mode 1, images plus videos, no size
        // limit and is_back_icon_close false.
        int max = intent.getIntExtra("choose_max_key", 9);
        int model = intent.getIntExtra("choose_model_key", 1);

        boolean limit = intent.getBooleanExtra("isLimit", false);
        intent.getBooleanExtra("isDialogAtQuite", true);
        chooseVideo = intent.getBooleanExtra("choose_video_key", true);
        intent.getBooleanExtra("isContinue", true);
        boolean backIconClose = intent.getBooleanExtra("is_back_icon_close", false);

        pickerLayout.setMode(model);
        pickerLayout.setPickType(chooseVideo ? "media/*" : "image/*");
        pickerLayout.setChooseMax(max);
        pickerLayout.setPhotoLimit(limit);
        pickerLayout.setBackIcon(backIconClose);
        // Preselected paths from "selected_list" are applied only once loading completes, and are
        // skipped if onDestroy has cleared pickerLayout in the meantime.
        pickerLayout.load(new PhotoPickerLayout.LoadCallback() {
            @Override
            public void complete() {
                if (pickerLayout == null) return;
                if (intent.hasExtra("selected_list")) {
                    ArrayList<String> list = intent.getStringArrayListExtra("selected_list");
                    pickerLayout.setSelectList(list);
                }
            }
        });

        pickerLayout.setOnPhotoActionListener(new PhotoPickerLayout.PhotoActionListener() {
            @Override
            public void onBack() {
                PhotoPickerV2Activity.this.finish();
            }

            @Override
            public void onSend(ArrayList<Media> medias) {
                // A null or empty send keeps the picker open and only shows a hint, worded for
                // media or for photos depending on chooseVideo.
                if (medias == null || medias.size() <= 0) {
                    if (chooseVideo) {
                        ToastDialogs.showToastDuration(PhotoPickerV2Activity.this, getResources().getString(StringRes2.photopicker_dialog_select_nothing), Toast.LENGTH_SHORT);
                    } else {
                        ToastDialogs.showToastDuration(PhotoPickerV2Activity.this, getResources().getString(StringRes2.photopicker_dialog_select_no_photo), Toast.LENGTH_SHORT);
                    }
                } else {
                    // A lone video is returned as a one-element path array with IS_VIDEO true, but
                    // only if its file still exists; otherwise a toast is shown and the picker
                    // stays open.
                    if (medias.size() == 1 && medias.get(0).isVideo()) {//检查视频是否存在
                        File videoFile = new File(medias.get(0).path);
                        if (!videoFile.exists()) {
                            ToastDialogs.showToastDuration(PhotoPickerV2Activity.this, getResources().getString(StringRes2.photopicker_delete_video), Toast.LENGTH_SHORT);
                            return;
                        }

                        Intent data = new Intent();
                        data.putExtra("path", new String[]{medias.get(0).path});
                        data.putExtra("IS_VIDEO", true);
                        setResult(RESULT_OK, data);
                    } else {//处理图片
                        boolean isExistsDelete = false;
                        // Removes vanished files in place from the list it was given; i-- after
                        // each removal keeps the next item from being skipped. For example, with
                        // [a, b, c] and b missing, b is removed at i = 1, i drops to 0 and the
                        // loop then checks c at index 1.
                        for (int i = 0; i < medias.size(); i++) {
                            File imgFile = new File(medias.get(i).path);
                            if (!imgFile.exists()) {
                                medias.remove(i);
                                i--;

                                isExistsDelete = true;
                            }
                        }

                        // If every file is gone there is nothing to return, so the picker stays
                        // open.
                        if (medias.size() == 0) {
                            ToastDialogs.showToastDuration(PhotoPickerV2Activity.this, getResources().getString(StringRes2.photopicker_delete_photo), Toast.LENGTH_SHORT);
                            return;
                        }

                        String[] paths = new String[medias.size()];
                        for (int i = 0; i < medias.size(); i++) {
                            paths[i] = medias.get(i).path;
                        }

                        Intent data = new Intent();
                        data.putExtra("path", paths);
                        data.putExtra("IS_VIDEO", false);
                        setResult(RESULT_OK, data);
                        // When some files were dropped the result is still sent with the rest, and
                        // a toast reports the removal.
                        if (isExistsDelete) {
                            ToastDialogs.showToastDuration(PhotoPickerV2Activity.this, getResources().getString(StringRes2.photopicker_delete_part_photos), Toast.LENGTH_SHORT);
                        }
                    }

                    // Reached only after a result was set; the early returns above keep the
                    // activity open instead.
                    PhotoPickerV2Activity.this.finish();
                }
            }
        });
    }

    @Override
    protected void runInitTask(final BaseFrameworkActivity.InitTask task) {
        // Both storage permissions are requested before the init task runs; task.run2 is called
        // only from onGranted.
        final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionHelper.requestPermissions(this, permissions, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> result) {
                task.run2();
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> result) {
                // Request code 1 leads to the settings dialog; any other code finishes the
                // activity, posted to a Handler so that finish runs after this callback returns.
                if (requestCode == 1) {
                    showGoSettingDialog(PhotoPickerV2Activity.this, permissions);
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            PhotoPickerV2Activity.this.finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // Needs container from getLayout; the picker fills it and is anchored at top-start.
        pickerLayout = new PhotoPickerLayout(this);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fp.gravity = Gravity.TOP | Gravity.START;
        container.addView(pickerLayout, fp);
    }

    @Override
    public Object getLayout() {
        // Builds the root view in code instead of from a layout resource; the container is kept so
        // that initData can add the picker to it.
        container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        return container;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 273 is the request code PhotosAdapter uses to start the preview screen. RESULT_OK hands
        // the returned selection back to the layout, and result code 546 sends the returned list
        // directly with the same checks as onSend. Null data or any other result code does
        // nothing.
        if (requestCode == 273) {
            if (data != null && resultCode == RESULT_OK) {
                ArrayList<Media> list = (ArrayList<Media>) data.getSerializableExtra("check_imgs");
                pickerLayout.refreshMedia(list);
            } else if (data != null && resultCode == 546) {
                ArrayList<Media> list = (ArrayList<Media>) data.getSerializableExtra("check_imgs");
                if (list != null && list.size() > 0) {
                    if (list.size() == 1 && list.get(0).isVideo()) {
                        File videoFile = new File(list.get(0).path);
                        if (!videoFile.exists()) {
                            ToastDialogs.showToastDuration(this, getResources().getString(StringRes2.photopicker_delete_video), Toast.LENGTH_SHORT);
                            return;
                        }

                        Intent intent = new Intent();
                        intent.putExtra("path", new String[]{list.get(0).path});
                        intent.putExtra("IS_VIDEO", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        boolean isExistsDelete = false;
                        // Same in-place removal of missing files as in onSend, with i-- keeping
                        // the next item from being skipped.
                        for (int i = 0; i < list.size(); i++) {
                            File imgFile = new File(list.get(i).path);
                            if (!imgFile.exists()) {
                                list.remove(i);
                                i--;

                                isExistsDelete = true;
                            }
                        }

                        if (list.size() == 0) {
                            ToastDialogs.showToastDuration(this, getResources().getString(StringRes2.photopicker_delete_photo), Toast.LENGTH_SHORT);
                            return;
                        }

                        String[] paths = new String[list.size()];

                        for (int i = 0; i < list.size(); i++) {
                            paths[i] = list.get(i).path;
                        }

                        Intent intent = new Intent();
                        intent.putExtra("path", paths);
                        intent.putExtra("IS_VIDEO", false);
                        setResult(RESULT_OK, intent);
                        if (isExistsDelete) {
                            ToastDialogs.showToastDuration(this, getResources().getString(StringRes2.photopicker_delete_part_photos), Toast.LENGTH_SHORT);
                        }
                        finish();
                    }
                } else {
                    // An empty list from the preview only shows a hint; the picker stays open.
                    ToastDialogs.showToastDuration(this, getResources().getString(StringRes2.photopicker_dialog_select_nothing), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The layout gets the first chance at Back; the activity finishes only when it returns
        // true.
        boolean b = pickerLayout.onBackPressed();
        if (b) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the layout and drops the reference, which also makes a pending load callback
        // return early; clearMemory then empties Glide's memory cache.
        super.onDestroy();
        if (pickerLayout != null) {
            pickerLayout.release();
            pickerLayout = null;
        }

        Glide.get(this).clearMemory();
    }
}
