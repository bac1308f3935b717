/*
 * Builds, entirely in code, a full-screen, non-cancelable dialog that lists the permission groups
 * about to be requested and waits for Allow or Close. The constructor maps the requested
 * permission names to one row per group. It then lays out a title, a scrolling list of rows and
 * the two buttons, shows itself, and fills in the rows. A touch on either button dismisses the
 * dialog and then calls onAllow or onCancel on the listener. Camera mode changes only the storage
 * row's description.
 */
package com.velrivex.common.permission;

import android.Manifest;
import android.app.Activity;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.StringRes2;
import app.res2.StyleRes;

import cn.garmevio.tianutils.BaseDialog;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultA;

import java.util.HashMap;

/**
 * 应用权限对话框
 * 支持相机专用模式
 */
public class PermissionDialog extends BaseDialog {
    /**
     * Wraps itemContainer; fillItems fixes its height, so a long list scrolls inside it.
     */
    private ScrollView scrollView;
    private LinearLayout itemContainer;
    private TextView allowButton;
    private ImageView closeButton;
    private TextView titleView;

    // 相机模式标识
    private boolean cameraMode = false;

    private PermissionDialogListener listener;

    /**
     * Order matters here. cameraMode is stored before buildItems because buildPermissionMap reads
     * it. initViews runs before fillItems because fillItems uses scrollView and itemContainer.
     * initViews also calls show(), so the rows are added to a dialog that is already showing.
     */
    public PermissionDialog(Activity activity, String[] permissions, boolean isCameraMode, PermissionDialogListener listener) {
        super(activity, StyleRes.permissionDialog);
        this.cameraMode = isCameraMode;
        this.listener = listener;
        initViews();
        fillItems(buildItems(permissions));
    }

    // 构建权限项目列表
    private SparseArray<PermissionItem> buildItems(String[] permissions) {
        // Rows are keyed by type, so several names for the same group collapse into one row.
        // SparseArray keeps keys sorted, so rows always appear as storage, camera, audio,
        // location, whatever the input order. Example: {CAMERA, READ_EXTERNAL_STORAGE,
        // WRITE_EXTERNAL_STORAGE} gives keys 1 and 2, a storage row and then a camera row. Unknown
        // names and a null array add no rows.
        HashMap<String, PermissionItem> items = buildPermissionMap();
        SparseArray<PermissionItem> result = new SparseArray<>();
        if (permissions != null) {
            for (String str : permissions) {
                PermissionItem item = items.get(str);
                if (item != null) {
                    result.put(item.type, item);
                }
            }
        }
        return result;
    }

    // 填充权限项目到界面
    private void fillItems(SparseArray<PermissionItem> items) {
        if (items != null) {
            int count = items.size();
            int height = ScreenUtils2.scaleSize(180);
            int divider = ScreenUtils2.scaleSize(40);
            LinearLayout.LayoutParams sParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            // The scroll view height is an estimate: scaleSize(180) per row plus scaleSize(40)
            // between rows, plus scaleSize(30) if a storage row is present, capped at the screen
            // height minus scaleSize(700). Example: storage and camera rows give 2×scaleSize(180)
            // + 1×scaleSize(40) + scaleSize(30).
            height = height * count + (count - 1) * divider;
            for (int i = 0; i < count; i++) {
                PermissionItem item = items.get(items.keyAt(i));
                // The loop stops at the first storage row, so the extra 30 is added at most once.
                if (item.type == PERMISSION_TYPE_STORAGE)  //存储权限最高
                {
                    height += ScreenUtils2.scaleSize(30);
                    break;
                }
            }

            sParams.height = Math.min(height, ScreenUtils2.screenHeight - ScreenUtils2.scaleSize(700));
            // Needed because the height was changed on the existing params object rather than set
            // anew.
            scrollView.requestLayout();

            for (int i = 0; i < count; i++) {
                PermissionItem item = items.get(items.keyAt(i));
                if (item != null) {
                    // The first row has no top margin; each later row is spaced from the one
                    // before by the divider.
                    addItemView(item, (i > 0) ? divider : 0);
                }
            }

            // Keeps the list showing its first row after all the rows are added.
            scrollView.scrollTo(0, 0);
        }
    }

    // 添加权限项目视图
    private void addItemView(PermissionItem item, int topMargin) {
        // 创建权限条目布局
        LinearLayout itemLayout = new LinearLayout(getContext());
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setBackgroundResource(DrawableIds.permission_common_item_bg);

        // Each row spans the screen width minus scaleSize(60) on each side, the same width as the
        // allow button. Storage rows are 180 scaled units tall instead of 130.
        int width = ScreenUtils2.screenWidth - ScreenUtils2.scaleSize(60 * 2);
        int height = ScreenUtils2.scaleSize(130);
        if (item.type == PERMISSION_TYPE_STORAGE) {
            height = ScreenUtils2.scaleSize(180);
        }
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(width, height);
        itemParams.topMargin = topMargin;
        itemLayout.setLayoutParams(itemParams);

        // The row is attached before its children; adding the icon first and then the text block
        // places them left to right.
        itemContainer.addView(itemLayout);

        // 权限图标
        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(item.iconRes);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_VERTICAL;

        iconParams.leftMargin = ScreenUtils2.scaleSize(46);

        itemLayout.addView(iconView, iconParams);

        // 文本容器
        LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;

        textParams.leftMargin = ScreenUtils2.scaleSizeHd(49);

        textLayout.setLayoutParams(textParams);
        itemLayout.addView(textLayout);


        TextView titleView = new TextView(getContext());
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        titleView.setTextColor(0xFFFFFFFF);
        titleView.setText(item.titleRes);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textLayout.addView(titleView);

        // 权限详细说明
        TextView detailView = new TextView(getContext());
        // Caps the description width so longer text wraps inside the row.
        detailView.setMaxWidth(ScreenUtils2.scaleSize(400));
        detailView.getPaint().setFakeBoldText(true);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        detailView.setTextColor(0x4dffffff);
        detailView.setText(item.detailRes);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailParams.topMargin = ScreenUtils2.scaleSizeHd(5);
        detailView.setLayoutParams(detailParams);
        textLayout.addView(detailView);
    }

    // 构建权限映射表（根据相机模式调整存储权限文案）
    private HashMap<String, PermissionItem> buildPermissionMap() {
        // Each item object is shared by every name that maps to it, so buildItems sees one type
        // per group.
        HashMap<String, PermissionItem> items = new HashMap<>();

        // 存储权限（根据相机模式使用不同文案）
        PermissionItem storageItem = new PermissionItem();
        storageItem.type = PERMISSION_TYPE_STORAGE;
        storageItem.iconRes = DrawableIds.permission_common_storage;
        storageItem.titleRes = StringRes2.permission_common_storage_title;
        // 根据cameraMode选择文案
        storageItem.detailRes = cameraMode ?
                StringRes2.permission_common_storage_detail_camera :
                StringRes2.permission_common_storage_detail;
        // Both storage permissions and the storage group name map to the same row.
        items.put(Manifest.permission.READ_EXTERNAL_STORAGE, storageItem);
        items.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, storageItem);
        items.put(Manifest.permission_group.STORAGE, storageItem);

        // 定位权限
        PermissionItem locationItem = new PermissionItem();
        locationItem.type = PERMISSION_TYPE_LOCATION;
        locationItem.iconRes = DrawableIds.permission_common_location;
        locationItem.titleRes = StringRes2.permission_common_location_title;
        locationItem.detailRes = StringRes2.permission_common_location_detail;
        items.put(Manifest.permission.ACCESS_COARSE_LOCATION, locationItem);
        items.put(Manifest.permission.ACCESS_FINE_LOCATION, locationItem);
        items.put(Manifest.permission_group.LOCATION, locationItem);

        // 相机权限
        PermissionItem cameraItem = new PermissionItem();
        cameraItem.type = PERMISSION_TYPE_CAMERA;
        cameraItem.iconRes = DrawableIds.permission_common_camera;
        cameraItem.titleRes = StringRes2.permission_common_camera_title;
        cameraItem.detailRes = StringRes2.permission_common_camera_detail;
        items.put(Manifest.permission.CAMERA, cameraItem);

        // 录音权限
        PermissionItem audioItem = new PermissionItem();
        audioItem.type = PERMISSION_TYPE_AUDIO;
        audioItem.iconRes = DrawableIds.permission_common_audio;
        audioItem.titleRes = StringRes2.permission_common_audio_title;
        audioItem.detailRes = StringRes2.permission_common_audio_detail;
        items.put(Manifest.permission.RECORD_AUDIO, audioItem);

        return items;
    }

    // 初始化界面组件
    private void initViews() {
        // parentContainer comes from BaseDialog. Everything below is stacked vertically inside
        // centerLayout, which is centred vertically within it.
        parentContainer.setBackgroundResource(DrawableIds.permission_common_bg);

        LinearLayout centerLayout = new LinearLayout(getContext());
        centerLayout.setGravity(Gravity.CENTER);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams centerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        centerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        centerLayout.setLayoutParams(centerLayoutParams);
        parentContainer.addView(centerLayout);

        // Shared left inset for the title, line, list and allow button, so they line up on one
        // edge.
        int lrOff = ScreenUtils2.scaleSize(60);

        // 对话框标题
        titleView = new TextView(getContext());
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(StringRes2.permission_common_dlg_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        titleParams.topMargin = ScreenUtils2.scaleSize(50);
        titleParams.leftMargin = lrOff;
        titleView.setLayoutParams(titleParams);
        centerLayout.addView(titleView);

        // 分割线
        View line = new View(getContext());
        line.setBackgroundColor(0xFFFFFFFF);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ScreenUtils2.scaleSize(90), ScreenUtils2.scaleSize(6));
        lineParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lineParams.topMargin = ScreenUtils2.scaleSize(50);
        lineParams.leftMargin = lrOff;
        line.setLayoutParams(lineParams);
        centerLayout.addView(line);

        // 滚动容器
        scrollView = new ScrollView(getContext());
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(false);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        scrollParams.topMargin = ScreenUtils2.scaleSizeHd(110);
        scrollParams.leftMargin = lrOff;
        scrollView.setLayoutParams(scrollParams);
        centerLayout.addView(scrollView);

        // 权限项目容器
        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        itemContainer.setGravity(Gravity.TOP);
        // The rows hold no interactive controls; blocking descendant focus stops them from taking
        // focus.
        itemContainer.setDescendantFocusability(LinearLayout.FOCUS_BLOCK_DESCENDANTS);
        // Gives the container a minimum height of scaleSizeHd(888), even when there are only a few
        // rows.
        itemContainer.setMinimumHeight(ScreenUtils2.scaleSizeHd(888));
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.TOP;
        itemContainer.setLayoutParams(containerParams);
        scrollView.addView(itemContainer);

        // 允许按钮
        int btnWidth = ScreenUtils2.screenWidth - ScreenUtils2.scaleSize(60 * 2);
        allowButton = new TextView(getContext());
        allowButton.setGravity(Gravity.CENTER);
        allowButton.setTextColor(0xFF000000);
        allowButton.setBackgroundColor(0xFFFFFFFF);
        allowButton.getPaint().setFakeBoldText(true);
        allowButton.setText(StringRes2.permission_common_allow);
        allowButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        LinearLayout.LayoutParams allowParams = new LinearLayout.LayoutParams(btnWidth, ScreenUtils2.scaleSize(110));
        allowParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        allowParams.topMargin = ScreenUtils2.scaleSize(150);
        allowParams.leftMargin = lrOff;
        allowButton.setLayoutParams(allowParams);
        centerLayout.addView(allowButton);

        // Both buttons share one touch listener, which tells them apart by object identity.
        allowButton.setOnTouchListener(touchListener);

        // 关闭按钮
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(DrawableIds.ad_dialog_close_btn);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.CENTER_HORIZONTAL;
        closeParams.topMargin = ScreenUtils2.scaleSize(50);
        closeButton.setLayoutParams(closeParams);
        centerLayout.addView(closeButton);

        closeButton.setOnTouchListener(touchListener);

        // With cancelable off, back presses and outside taps do not close the dialog, so only the
        // two buttons end it.
        setCancelable(false);
        show();
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * initViews assigns it. The dialog is dismissed before either callback runs.
     */
    private LongPressTouchDefaultA touchListener = new LongPressTouchDefaultA() {
        @Override
        public void onClick(View v) {
            if (v == allowButton) {
                dismiss();
                if (listener != null) {
                    listener.onAllow();
                }
            } else if (v == closeButton) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }
    };

    @Override
    protected void initWindow() {
        // Fills the whole window, lays content out behind the navigation bar and hides that bar;
        // with sticky immersive mode the bar comes back only briefly after a swipe.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    public interface PermissionDialogListener {
        void onAllow();

        void onCancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    // 权限类型常量
    private static final int PERMISSION_TYPE_STORAGE = 1;
    private static final int PERMISSION_TYPE_CAMERA = 2;
    private static final int PERMISSION_TYPE_AUDIO = 3;
    private static final int PERMISSION_TYPE_LOCATION = 4;

    /**
     * Content of one row: its type, which is also its sort key, plus resource ids for the icon,
     * title and description.
     */
    private class PermissionItem {
        public int type;
        public int iconRes;
        public int titleRes;
        public int detailRes;
    }
}
