/*
 * Builds a full-screen publish entry panel that slides its buttons in. It routes each tap to a
 * community event, an external capture app or the app market, depending on AppConfig.appType and
 * publishType. Taps go through clickListener into the open* methods, and the camera paths go
 * through openCameraByType, which starts an activity for result with request code 30, 31 or 32.
 * The host must forward results to onActivityResult_2, which reads tempImagePath or videoPath as
 * set by this same instance and hands the paths to the OnResultListener. OnCloseListener.close()
 * asks the host to hide the panel, and onDone() follows a dispatched community event.
 */
package com.velrivex.common.entrypage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.permission.PermissionUtils;
import com.velrivex.common.publish.OnResultListener;
import com.velrivex.ctrls.ActionSheetDialog;
import com.velrivex.res.R;
import com.velrivex.utils.Utils;
import com.garnefen.circle.AppConfig;
import com.garnefen.circle.StoragePaths;

import java.io.File;
import java.util.List;

public class PublishEntryView extends RelativeLayout {

    Context context;
    LayoutInflater inflater;

    RelativeLayout baseContainer;
    RelativeLayout aniBgk;
    RelativeLayout rootLayout;
    RelativeLayout.LayoutParams rootLayoutParams;
    LinearLayout cancelBtn;
    LinearLayout dynamicSmallItemContainer, dynamicBigItemContainer,baseItemContainer;
    LinearLayout cameraBtn, beautyBtn, photosBtn, dynamicBigItem, titleBar;
    LinearLayout janeBtn, interphotoBtn;
    TextView beautyName, beautyTips;
    TextView dynamicBigItemName;
    TextView janeTips;
    TextView photoName,cameraName;
    ImageView beautyImageBtn;
    ImageView janeImageBtn;
    ImageView beautyShadow;
    ImageView dynamicBigItemImage;
    ImageView photoIcon, cameraIcon;

    ImageView videoGuide;
    View line;

    /**
     * showCameraOptions decides whether openInterphoto offers a photo/video choice, and only
     * updateLayout sets it (appType 1 with publishType 1). janeEnabled gates the janeBtn click and
     * picks its icon in initViews.
     */
    boolean showCameraOptions = false, janeEnabled = false;
    private Fragment fragment;

    /**
     * Callback that the photos button hands off to when the panel does not open a picker itself.
     */
    public interface OnClickBtnListener {
        public void onButtonClick();
    }
    /**
     * close() can be called from several paths, possibly more than once per session; onDone()
     * comes after close() only when a community event was dispatched.
     */
    public interface OnCloseListener {
        public void onDone();
        public void close();
    }
    OnClickBtnListener onClickBtnListener;
    OnCloseListener onCloseListener;
    OnResultListener resultListener;

    long lastClickTime;//双击判断

    /**
     * One listener for every view it is attached to. It tells them apart by identity and branches
     * on AppConfig.appType and publishType, so the same button behaves differently per
     * configuration.
     */
    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cancel button and a tap on the background both only ask the host to close.
            if (v == cancelBtn) {
                dismissOnCloseListener();
            } else if (v == aniBgk) {
                dismissOnCloseListener();
            } else if (v == videoGuide) {
                videoGuide.setVisibility(INVISIBLE);
            } else if (v == interphotoBtn) {
                openInterphoto();
            } else if (v == janeBtn) {
                // With janeEnabled false the tap is ignored, and only the disabled icon set in
                // initViews is shown.
                if (!janeEnabled)
                    return;
                openJane();
            } else if (v == beautyBtn || v == dynamicBigItem) {
                // appType 1 goes through the installed-version check in openPocoCamera; any other
                // type dispatches the video function event.
                if (AppConfig.appType == 1)
                    openPocoCamera();
                else
                    openVideoFunction(getContext());
            } else if (v == photosBtn) {
                // Only appType 4 with publishType 1 opens the album picker here. Every other case
                // is left to onClickBtnListener, and nothing happens if none is set.
                if (AppConfig.appType == 4) {
                    if (publishType == 1) {
                        openAlbumPicker(getContext());
                    } else {
                        if(onClickBtnListener!=null)
                            onClickBtnListener.onButtonClick();
                    }
                }else {
                    if(onClickBtnListener!=null)
                        onClickBtnListener.onButtonClick();
                }
            } else if (v == cameraBtn) {
                // cameraBtn routing by appType: 1 always captures a photo. For 2 and 5,
                // publishType 1 opens the function picker and any other type captures. For 4,
                // publishType 1 opens the video album and any other type opens the function
                // picker. Any other appType opens the function picker.
                if (AppConfig.appType == 1) {    // 美人相机
                    openCameraByType(1);
                } else if (AppConfig.appType == 2) {   // 简拼
                    if (publishType == 1)
                        openFunctionPicker(getContext());
                    else
                        openCameraByType(1);
                } else if (AppConfig.appType == 5) {   // pmix
                    if (publishType == 1)
                        openFunctionPicker(getContext());
                    else
                        openCameraByType(1);
                }else if (AppConfig.appType == 4) {  // 印象
                    if (publishType == 1)
                        openVideoAlbum(getContext());
                    else
                        openFunctionPicker(getContext());
                }  else {
                    openFunctionPicker(getContext());
                }
            }
        }
    };

    /**
     * Views are built and the entry animation is posted right here, so the panel animates in even
     * before setPublishType is called.
     */
    public PublishEntryView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Until setPublishType runs, click routing uses 1 while the layout keeps the state left by
     * initViews.
     */
    int publishType = 1;
    Bitmap backgroundBitmap = null;

    /**
     * Click routing reads publishType on every tap, while the layout is only adjusted when this
     * setter calls updateLayout.
     */
    public void setPublishType(int publishType) {
        this.publishType = publishType;
        updateLayout();
    }
    public void setActivityInfo(ActivityInfo info){

    }
    public void setTopic(String topic){

    }
    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }
    public void setOnClickBtnListener(OnClickBtnListener listener) {
        this.onClickBtnListener = listener;
    }
    public void setOnResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }
    /**
     * A null or recycled bitmap falls back to a solid background, white except black for appType
     * 4. The bitmap stays in backgroundBitmap until resetViews drops the reference.
     */
    public void setGaoSiBgk(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            aniBgk.setBackgroundColor(Color.WHITE);
            if (AppConfig.appType == 4) {
                aniBgk.setBackgroundColor(Color.BLACK);
            }
        } else {
            BitmapDrawable drawableBgk = new BitmapDrawable(backgroundBitmap);
            aniBgk.setBackgroundDrawable(drawableBgk);

        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows or hides containers and relabels buttons for the current appType and publishType.
     * Example: appType 2 with publishType 1 gives cameraBtn the jane name and puzzle icon, and a
     * tap then opens the function picker. With publishType 3 it shows the camera label and icon,
     * and a tap captures a photo.
     */
    private void updateLayout() {
        if (AppConfig.appType == 1) {
            switch (publishType) {
                case 1:
                    dynamicSmallItemContainer.setVisibility(VISIBLE);
                    setBaseItemMargins(true);
                    // Stays true for later calls and enables the photo/video action sheet in
                    // openInterphoto.
                    showCameraOptions = true;
                    break;
                case 2:
                    dynamicSmallItemContainer.setVisibility(INVISIBLE);
                    setBaseItemMargins(false);
                    break;
                case 3:
                    dynamicSmallItemContainer.setVisibility(INVISIBLE);
                    dynamicBigItemContainer.setVisibility(VISIBLE);
                    setBaseItemMargins(true);
                    break;
            }
        } else if (AppConfig.appType == 3) {
            switch (publishType) {
                case 1:

                    cameraName.setText("");
                    dynamicBigItemContainer.setVisibility(INVISIBLE);
                    setBaseItemMargins(false);
                    break;
                case 2:
                    dynamicBigItemContainer.setVisibility(INVISIBLE);
                    setBaseItemMargins(false);
                    break;
                case 3:
                    dynamicBigItemContainer.setVisibility(INVISIBLE);
                    setBaseItemMargins(false);
                    break;
            }
            // Replaces the cancel button content with the close icon and its sizing.
            showCancelButton();
        } else if (AppConfig.appType == 2) {
            dynamicBigItemContainer.setVisibility(INVISIBLE);
            setBaseItemMargins(false);
            switch (publishType) {
                case 1:
                    cameraName.setText(Utils.getString(getContext(),R.string.publish_entry_jane_name, new Object[0]));
                    cameraIcon.setImageResource(R.drawable.publish_entry_jane_puzzle_selector);
                    break;
                case 2:
                    break;
                case 3:
                    cameraName.setText(Utils.getString(getContext(),R.string.publish_entry_page_camera_text, new Object[0]));
                    cameraIcon.setImageResource(R.drawable.publish_entry_camera_selector);
                    break;
            }
            showCancelButton();
        } else if (AppConfig.appType == 5) {
            // 设置文字颜色
            if (Utils.hasCustomTextColor()) {
                photoName.setTextColor(Utils.getThemeTextColor());
                cameraName.setTextColor(Utils.getThemeTextColor());
            }
            dynamicBigItemContainer.setVisibility(INVISIBLE);
            setBaseItemMargins(false);
            switch (publishType) {
                case 1:
                    cameraName.setText(Utils.getString(getContext(),R.string.publish_entry_pmix_name, new Object[0]));
                    cameraIcon.setImageResource(R.drawable.publish_entry_complex_icon);
                    break;
                case 2:
                    break;
                case 3:
                    break;
            }
        }else if (AppConfig.appType == 4) {
            // 设置文字颜色
            if (Utils.hasCustomTextColor()) {
                photoName.setTextColor(Utils.getDarkBgTextColor());
                cameraName.setTextColor(Utils.getDarkBgTextColor());
            }
            dynamicBigItemContainer.setVisibility(INVISIBLE);
            setBaseItemMargins(false);
            switch (publishType) {
                case 1:
                    photoName.setText("");
                    cameraName.setText("");
                    photoIcon.setImageResource(R.drawable.interphoto_photo_icon);
                    cameraIcon.setImageResource(R.drawable.interphoto_video_icon);

                    break;
                case 2:
                    break;
                case 3:
                    cameraName.setText(Utils.getString(getContext(),R.string.publish_entry_page_camera_text, new Object[0]));
                    break;
            }
            showCancelButton();
        } else if (AppConfig.appType == 4) {
            dynamicBigItemContainer.setVisibility(INVISIBLE);
            setBaseItemMargins(false);
            switch (publishType) {
                case 1:

                    cameraName.setText("");
                    break;
                case 2:
                    break;
                case 3:
                    break;
            }
            showCancelButton();
        }else if (AppConfig.appType == 8) {
            dynamicBigItemContainer.setVisibility(INVISIBLE);
            setBaseItemMargins(false);
        }
    }
    /**
     * With add false, it removes the top margin of the container and of each child and centres the
     * children, so the row sits in the middle.
     */
    private void setBaseItemMargins(boolean add) {
        if (!add) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) baseItemContainer.getLayoutParams();
            p.topMargin = 0;
            baseItemContainer.setGravity(Gravity.CENTER);
            for (int i = 0; i < baseItemContainer.getChildCount(); i++) {
                LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) baseItemContainer.getChildAt(i).getLayoutParams();
                itemParams.topMargin = 0;
            }
        }
    }

    /**
     * videoPath is fixed once per instance from the construction time and has no extension, while
     * tempImagePath gets a new timestamped name on every capture. onActivityResult_2 reads both,
     * so a result is found only when it reaches the instance that launched the capture.
     */
    private String tempImagePath = StoragePaths.tempDir + "/avatartemp.jpg", videoPath = StoragePaths.tempDir + "/" + System.currentTimeMillis() + "";

    /**
     * Package and component names used for version checks, market links and explicit intents.
     */
    String pocoCameraActivity = "my.beautyCamera", pocoCameraClassName = "my.beautyCamera.PocoCamera";
    String janePackage = "cn.garmevio.jane";
    String interphotoPackage = "cn.garmevio.interphoto2";
    String interphotoActivity = "cn.garmevio.interphoto2.PocoCamera";

    /**
     * Order is close() first, then OPEN_FUNCTION with the fragment if one was set (otherwise the
     * context) and "video", then onDone().
     */
    private void openVideoFunction(Context context) {
        dismissOnCloseListener();
        //function=video 直接打开视频发布
        CommunityAction event = new CommunityAction("OPEN_FUNCTION", new Object[]{fragment != null ? fragment : context, "video"});
        CommunityManager.getInstance().dispatchEvent(event);
        if(onCloseListener!=null)
            onCloseListener.onDone();
    }

    /**
     * Same close, dispatch and onDone order as openVideoFunction, using OPEN_PHOTO_PICKER with
     * mode "album".
     */
    private void openAlbumPicker(Context context) {
        dismissOnCloseListener();
        CommunityAction event = new CommunityAction("OPEN_PHOTO_PICKER", new Object[]{fragment != null ? fragment : context, "album"});
        CommunityManager.getInstance().dispatchEvent(event);
        if(onCloseListener!=null)
            onCloseListener.onDone();
    }


    /**
     * Same sequence as openAlbumPicker, but with mode "videoAlbum".
     */
    private void openVideoAlbum(Context context) {
        dismissOnCloseListener();
        CommunityAction event = new CommunityAction("OPEN_PHOTO_PICKER", new Object[]{fragment != null ? fragment : context, "videoAlbum"});
        CommunityManager.getInstance().dispatchEvent(event);
        if(onCloseListener!=null)
            onCloseListener.onDone();
    }

    /**
     * Asks only for images when publishType is 3 and otherwise for "all". For example, appType 4
     * with publishType 2 reaches here from cameraBtn and sends "all".
     */
    private void openFunctionPicker(Context context) {
        dismissOnCloseListener();
        String type;
        if (publishType == 3) {
            type = "image";
        } else {
            type = "all";
        }
        CommunityAction event = new CommunityAction("OPEN_FUNCTION", new Object[]{fragment != null ? fragment : context, type});
        CommunityManager.getInstance().dispatchEvent(event);
        if(onCloseListener!=null)
            onCloseListener.onDone();
    }
    /**
     * A versionCode above 160 goes to permission request type 2. An older install shows a toast
     * and opens its market page, and a missing package opens the market directly.
     */
    private void openPocoCamera() {
        PackageInfo appInfo = Utils.getPackageInfo(getContext(), pocoCameraActivity);
        if (appInfo != null) {
            if (appInfo.versionCode > 160) {
                openCameraByType(2);
            } else {
                Toast.makeText(getContext(), "美人相机版本过低", Toast.LENGTH_SHORT).show();
                openMarket(pocoCameraActivity);
            }
        } else {
            openMarket(pocoCameraActivity);
        }
    }
    /**
     * Needs a versionCode above 11. With showCameraOptions, an action sheet lets the user choose
     * photo capture (type 3) or video recording (type 4); otherwise photo capture starts at once.
     */
    private void openInterphoto() {
        PackageInfo appInfo = Utils.getPackageInfo(getContext(), interphotoPackage);
        if (appInfo != null) {
            if (appInfo.versionCode > 11) {
                if (showCameraOptions) {
                    final ActionSheetDialog actionSheet = new ActionSheetDialog(getContext());
                    actionSheet.addItem("", false, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionSheet.dismiss();
                            openCameraByType(3);
                        }
                    });
                    actionSheet.addItem("", false, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionSheet.dismiss();
                            openCameraByType(4);
                        }
                    });
                    actionSheet.show(this);
                } else {
                    openCameraByType(3);
                }
            } else {
                Toast.makeText(getContext(), "印象版本过低", Toast.LENGTH_SHORT).show();
                openMarket(interphotoPackage);
            }
        } else {
            openMarket(interphotoPackage);
        }
    }
    /**
     * Compares versionName as one integer with its dots removed. "2.6.5" becomes 265 and launches
     * the puzzle, while "2.6.4" becomes 264 and leads to the toast and the market page.
     */
    private void openJane() {
        PackageInfo appInfo = Utils.getPackageInfo(getContext(), janePackage);
        if (appInfo != null) {
            String janeVersionStr = appInfo.versionName.replaceAll("\\.", "").trim();
            if (!TextUtils.isEmpty(janeVersionStr) && Integer.parseInt(janeVersionStr) >= 265) {
                launchJanePuzzle();
            } else {
                Toast.makeText(getContext(), "简拼版本过低", Toast.LENGTH_SHORT).show();
                openMarket(janePackage);
            }
        } else {
            openMarket(janePackage);
        }
    }
    /**
     * Only asks the host to hide the panel; onDone() is not called here.
     */
    private void dismissOnCloseListener() {
        if(onCloseListener!=null)
           onCloseListener.close();
    }
    /**
     * When no activity handles market URIs, the ActivityNotFoundException is caught and a toast is
     * shown instead.
     */
    private void openMarket(String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(localIntent);
        } catch (ActivityNotFoundException noMarketException) {
            Toast.makeText(getContext(), "没有安装应用市场", Toast.LENGTH_SHORT).show();
            noMarketException.printStackTrace();
        }
    }
    /**
     * Each button starts from its current offset (40 dp from initViews), rises 20 dp above its
     * slot (25 dp for cameraBtn) and settles at 0. All the animations run together on a
     * decelerating curve over 480 to 560 ms, and the row is made visible just before start so it
     * appears already offset.
     */
    private void playEntryAnimation() {
        ObjectAnimator photoAnim = ObjectAnimator.ofFloat(photosBtn, "translationY", photosBtn.getTranslationY(), -Utils.dpToPx(20), 0);
        photoAnim.setDuration(480);
        ObjectAnimator cameraAnim = ObjectAnimator.ofFloat(cameraBtn, "translationY", cameraBtn.getTranslationY(), -Utils.dpToPx(25), 0);
        cameraAnim.setDuration(520);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator beautyAnim = ObjectAnimator.ofFloat(beautyBtn, "translationY", beautyBtn.getTranslationY(), -Utils.dpToPx(20), 0);
        beautyAnim.setDuration(560);
        ObjectAnimator janeAnim = ObjectAnimator.ofFloat(janeBtn, "translationY", janeBtn.getTranslationY(), -Utils.dpToPx(20), 0);
        janeAnim.setDuration(560);
        ObjectAnimator interphotoanim = ObjectAnimator.ofFloat(interphotoBtn, "translationY", interphotoBtn.getTranslationY(), -Utils.dpToPx(20), 0);
        interphotoanim.setDuration(560);
        ObjectAnimator dynamicBigItemanim = ObjectAnimator.ofFloat(dynamicBigItem, "translationY", dynamicBigItem.getTranslationY(), -Utils.dpToPx(20), 0);
        dynamicBigItemanim.setDuration(560);
        set.play(photoAnim).with(cameraAnim).with(beautyAnim).with(janeAnim).with(interphotoanim).with(dynamicBigItemanim);
        baseItemContainer.setVisibility(VISIBLE);
        set.start();
    }
    /**
     * Inflates the layout without a parent and adds it to fill this view, then looks up the
     * children and wires clicks. Buttons are pushed down 40 dp and the item row is hidden, so
     * nothing sits in its final place until playEntryAnimation runs.
     */
    private void initViews() {
        inflater = LayoutInflater.from(context);
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.publish_entry_layout, null);
        rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(rootLayout, rootLayoutParams);
        // 关闭按钮
        cancelBtn = (LinearLayout) rootLayout.findViewById(R.id.cancelbtn);
        cancelBtn.setOnClickListener(clickListener);
        // 高斯
        aniBgk = (RelativeLayout) rootLayout.findViewById(R.id.aniBGK);
        aniBgk.setOnClickListener(clickListener);

        videoGuide = (ImageView) rootLayout.findViewById(R.id.videoGuide);
        videoGuide.setOnClickListener(clickListener);

        baseItemContainer = (LinearLayout) rootLayout.findViewById(R.id.base_item_container);
        baseItemContainer.setVisibility(INVISIBLE);

        dynamicSmallItemContainer = (LinearLayout) rootLayout.findViewById(R.id.dynamic_small_item_container);
        dynamicSmallItemContainer.setVisibility(INVISIBLE);
        dynamicBigItemContainer = (LinearLayout) rootLayout.findViewById(R.id.dynamic_big_item_container);
        dynamicBigItemContainer.setVisibility(INVISIBLE);

        dynamicBigItemName = (TextView) rootLayout.findViewById(R.id.dynamic_big_item_name);
        dynamicBigItemImage= (ImageView) rootLayout.findViewById(R.id.dynamic_big_item_image);

        //美人相机
        beautyName = (TextView) rootLayout.findViewById(R.id.beauty_name);
        beautyTips = (TextView) rootLayout.findViewById(R.id.beauty_tips);
        beautyShadow = (ImageView) rootLayout.findViewById(R.id.beautyshadow);
        beautyImageBtn = (ImageView) rootLayout.findViewById(R.id.beautyImageBtn);

        //简拼
        janeTips = (TextView) rootLayout.findViewById(R.id.janeTips);
        janeImageBtn = (ImageView) rootLayout.findViewById(R.id.janeImageBtn);
        // janeEnabled is read during construction, so only its value at that moment chooses the
        // text and icon.
        if (janeEnabled) {
            janeTips.setText("");
            janeImageBtn.setBackgroundResource(R.drawable.publish_entry_jane_selector);
        } else {
            janeTips.setText("");
            janeImageBtn.setBackgroundResource(R.drawable.jane_close_icon);
        }
        baseContainer = (RelativeLayout) rootLayout.findViewById(R.id.basecontainer);

        cameraBtn = (LinearLayout) rootLayout.findViewById(R.id.cameraBtn);
        cameraBtn.setTranslationY(Utils.dpToPx(40));
        cameraBtn.setOnClickListener(clickListener);
        cameraIcon = (ImageView) rootLayout.findViewById(R.id.camera_icon);
        cameraName = (TextView) rootLayout.findViewById(R.id.camera_name);

        photosBtn = (LinearLayout) rootLayout.findViewById(R.id.photosBtn);
        photosBtn.setTranslationY(Utils.dpToPx(40));
        photosBtn.setOnClickListener(clickListener);
        photoIcon = (ImageView) rootLayout.findViewById(R.id.photo_icon);
        photoName = (TextView) rootLayout.findViewById(R.id.photo_name);


        beautyBtn = (LinearLayout) rootLayout.findViewById(R.id.beautyBtn);
        beautyBtn.setTranslationY(Utils.dpToPx(40));
        beautyBtn.setOnClickListener(clickListener);

        janeBtn = (LinearLayout) rootLayout.findViewById(R.id.janeBtn);
        janeBtn.setTranslationY(Utils.dpToPx(40));
        janeBtn.setOnClickListener(clickListener);

        interphotoBtn = (LinearLayout) rootLayout.findViewById(R.id.interphotoBtn);
        interphotoBtn.setTranslationY(Utils.dpToPx(40));
        interphotoBtn.setOnClickListener(clickListener);

        dynamicBigItem = (LinearLayout) rootLayout.findViewById(R.id.dynamic_big_item);
        dynamicBigItem.setOnClickListener(clickListener);
        dynamicBigItem.setTranslationY(Utils.dpToPx(40));

        titleBar= (LinearLayout) rootLayout.findViewById(R.id.title_bar);
        line= (View) rootLayout.findViewById(R.id.line);

        // Fades the cancel button in over 100 ms, separately from the item animation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(cancelBtn, "Alpha", 0, 1);
        animator.setDuration(100);
        animator.start();

        // Posting defers the item animation to a later main-thread message instead of running it
        // inside the constructor.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playEntryAnimation();
            }
        }, 10);
    }

    //打开相机控制
    private void openCameraByType(final int type) {
        // After the permission callback, type 1 captures with the system camera and 2 launches the
        // pocoCamera component. Type 3 captures with the interphotoPackage component, and any
        // other value records video with it. A denial does nothing.
        PermissionUtils.requestPermissions(getContext(),
                new String[]{},
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onDenied(int requestCode, @NonNull List<String> permissions) {

                    }

                    @Override
                    public void onGranted(int requestCode, @NonNull List<String> permissions) {
                        if (type == 1) {
                           takePhoto();
                        } else if (type == 2) {
                            launchPocoCamera();
                        } else if (type == 3) {
                            launchInterphotoCamera();
                        } else {
                            recordInterphotoVideo();
                        }
                    }
                });
    }

    //关闭按钮
    private void showCancelButton() {
        // Clears the cancel button's children and adds one close icon; the container gets a 100 dp
        // height and a 14 dp bottom margin.
        cancelBtn.removeAllViews();
        cancelBtn.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams containerLP = (RelativeLayout.LayoutParams) cancelBtn.getLayoutParams();
        containerLP.height = Utils.dpToPx(100);
        containerLP.bottomMargin = Utils.dpToPx(14);

        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.publish_entry_close_icon);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelBtn.addView(iv, lp);
    }

    //-----------------三方接口-----------------//
    /**
     * 拍照
     */
    private void takePhoto() {
        // A fresh timestamped name per capture keeps results from colliding; onActivityResult_2
        // later reads this same field for request code 30.
        this.tempImagePath = StoragePaths.tempDir + "/" + System.currentTimeMillis() + ".jpg";
        File dir = new File(StoragePaths.tempDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(tempImagePath);
        if (f.exists()) {
            Utils.deleteFile(getContext(), f);
        }
        Uri uri = Uri.fromFile(f);
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, Utils.getFileProviderAuthority(getContext()), f);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Starting through the fragment sends the result to the fragment; otherwise the context
        // must be an Activity for the cast. Code 30 is what onActivityResult_2 treats as a photo
        // result.
        if (fragment != null) {
            fragment.startActivityForResult(intent, 30);
        } else {
            ((Activity) getContext()).startActivityForResult(intent, 30);
        }
    }
    /**
     * Same setup as takePhoto, but the explicit component targets one external app; its result
     * also arrives under code 30.
     */
    private void launchCameraActivity(String packageName, String className) {
        tempImagePath = StoragePaths.tempDir + "/" + System.currentTimeMillis() + ".jpg";
        File dir = new File(StoragePaths.tempDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(tempImagePath);
        if (f.exists()) {
            Utils.deleteFile(getContext(), f);
        }
        Uri uri = Uri.fromFile(f);
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, Utils.getFileProviderAuthority(getContext()), f);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.setComponent(new ComponentName(packageName, className));
        if (fragment != null) {
            fragment.startActivityForResult(intent, 30);
        } else {
            ((Activity) getContext()).startActivityForResult(intent, 30);
        }
    }
    /**
     * 美人相机启动
     */
    private void launchPocoCamera() {
        launchCameraActivity(pocoCameraActivity, pocoCameraClassName);
    }
    /**
     * 简拼启动
     */
    private void launchJanePuzzle() {
        // Implicit intent by action string. The result returns under code 32 with the "type" and
        // "path" extras that onActivityResult_2 reads.
        Intent intent = new Intent();
        intent.setAction("cn.garmevio.jane.circleapi.puzzle");
        if (fragment != null) {
            fragment.startActivityForResult(intent, 32);
        } else {
            ((Activity) getContext()).startActivityForResult(intent, 32);
        }
    }

    /**
     * 印象拍照
     */
    private void launchInterphotoCamera() {
        launchCameraActivity(interphotoPackage, interphotoActivity);
    }
    /**
     * Reuses the per-instance videoPath, deleting any old file there first, and requests a
     * recording under code 31. EXTRA_VIDEO_QUALITY 1 asks for high quality, and
     * EXTRA_DURATION_LIMIT is given in seconds.
     */
    private void recordVideo(String packageName, String className) {
        File dir = new File(StoragePaths.tempDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(videoPath);
        if (f.exists()) {
            f.delete();
        }
        Uri uri = Uri.fromFile(f);
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, Utils.getFileProviderAuthority(getContext()), f);
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 2000);
        intent.setComponent(new ComponentName(packageName, className));
        if (fragment != null) {
            fragment.startActivityForResult(intent, 31);
        } else {
            ((Activity) getContext()).startActivityForResult(intent, 31);
        }
    }
    /**
     * 印象视频
     */
    private void recordInterphotoVideo() {
        recordVideo(interphotoPackage, interphotoActivity);
    }

    /**
     * 双击判断
     */
    public  boolean isDoubleClick() {
        // lastClickTime moves only when a tap is accepted. After a tap at 0, taps at 300 and 450
        // ms are both rejected, while one at 600 ms is accepted and becomes the new reference. The
        // first tap always passes because lastClickTime starts at 0, and a negative gap also
        // passes.
        long currentTime = System.currentTimeMillis();
        long timeSpace = (currentTime - lastClickTime);
        if (timeSpace >= 0 && timeSpace <= 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consuming the ACTION_DOWN of a rejected tap keeps that press from reaching any button,
        // so quick repeats cannot launch twice.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    //activity返回值处理
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // The host must forward its activity results here. Nothing is reported without a
        // resultListener or without RESULT_OK, but the panel is still closed at the end, and every
        // path returns false.
        if(resultListener!=null&&resultCode == Activity.RESULT_OK){
            // Codes 1001 to 1003 pass on the publish type, paths and extra string from the intent,
            // with the last argument true.
            if(requestCode == 1002||requestCode == 1001||requestCode == 1003){
                int type = data.getIntExtra("PUT_PUBLISH_TYPE", 1);
                String[] path = data.getStringArrayExtra("PUT_PATH");
                String publishExtra =  data.getStringExtra("PUT_PUBLISH_EXTRA");
                resultListener.onResult(path,type,publishExtra,true);
            }else if (requestCode == 33) {
                // Code 33 maps IS_VIDEO to type 2 and otherwise to 1. The last argument is true
                // only for an image under appType 4.
                boolean isVideo = data.getBooleanExtra("IS_VIDEO", false);
                int backType = isVideo ? 2 : 1;
                String[] resultPath = data.getStringArrayExtra("path");
                if(AppConfig.appType == 4&&backType ==1){
                    resultListener.onResult(resultPath,backType,null,true);
                }else {
                    resultListener.onResult(resultPath,backType,null,false);
                }
            }else if (requestCode == 30) {
                //拍照回调
                File file = new File(tempImagePath);
                // Code 30 comes from takePhoto or launchCameraActivity. With no file at
                // tempImagePath the capture produced nothing, so the panel closes and returns
                // without a result.
                if(!file.exists()){
                    dismissOnCloseListener();
                    return false;
                }
                try {
                    // The file is scanned into the media library before it is reported as type 1;
                    // an exception here is logged and nothing is reported.
                    Utils.scanFile(getContext(), tempImagePath);
                    resultListener.onResult(new String[]{tempImagePath}, 1, null,false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }  else if (requestCode == 31) {
                //视频回调
                File file = new File(videoPath);
                // Code 31 reports videoPath as type 2 only if the recorder wrote the file.
                if(file.exists()){
                    resultListener.onResult(new String[]{videoPath}, 2, null,false);
                }

            } else if (requestCode == 32) {
                // Code 32 comes from launchJanePuzzle. A "type" of "image" is scanned and reported
                // as 1, and any other value, including a missing one, is reported as video type 2.
                // The path is stored into tempImagePath or videoPath to match.
                if (data != null) {
                    String type = data.getStringExtra("type");
                    String path = data.getStringExtra("path");
                    if ("image".equals(type)) {
                        tempImagePath = path;
                        Utils.scanFile(getContext(), tempImagePath);
                        resultListener.onResult(new String[]{tempImagePath}, 1, null,false);
                    } else {
                        videoPath = path;
                        resultListener.onResult(new String[]{path}, 2, null,false);
                    }
                }
            }
        }
        // Runs for every request code, including ones not handled above, so forwarding an
        // unrelated result also asks the host to close.
        dismissOnCloseListener();
        return false;
    }


    /**
     * view回收
     */
    public void resetViews() {
        // Hides the guide and content, clears the background and drops the bitmap reference, then
        // asks the host to close.
        videoGuide.setVisibility(INVISIBLE);
        baseContainer.setVisibility(GONE);
        if(aniBgk!=null){
            aniBgk.setBackgroundDrawable(null);
        }
        if(backgroundBitmap!=null) {
            backgroundBitmap = null;
        }
        if(onCloseListener!=null){
            onCloseListener.close();
        }
    }

}
