/*
 * Wraps a CutVideoViewV2 in a full-size panel with a title bar. The finish button turns into a cut
 * request, and the cut result is passed on to a ClipCallback. Two flags make back presses do
 * nothing: compressing, which the cut-state listener sets and completion clears, and
 * dialogShowing, which is set while the discard dialog is open. Otherwise a back press shows one
 * of two dialogs. When CircleSdk is enabled it shows a cancel-publish dialog; if not, it shows a
 * discard dialog that pauses playback and resumes it when dismissed. release nulls the inner view,
 * so pause, resume and setVideoUrl must not be called after it.
 */
package com.velrivex.common.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.LoginInfo;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.share.ShareData;
import com.velrivex.ctrls.CustomManageMemberDialog;
import com.velrivex.utils.ActivityStack;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;
import com.garnefen.circle.CircleSdk;

import java.io.File;

public class CutVideoPanel extends RelativeLayout {
    public static boolean enabled = false;
    /**
     * Values for openType. Only editOpenType changes behaviour, by calling clearState after the
     * user discards.
     */
    public static int defaultOpenType = 0;
    public static int editOpenType = 1;
    LayoutInflater inflater;
    View contentView;
    LinearLayout.LayoutParams layoutParams;
    int matchParent = LayoutParams.MATCH_PARENT;
    /**
     * True from the moment the discard dialog is requested until it is dismissed. While true, back
     * presses are swallowed so a second dialog cannot stack.
     */
    private boolean dialogShowing = false;

    CutVideoViewV2 cutVideoView;


    RelativeLayout titleBar;
    ImageView backButton;
    TextView finishButton;


    Context context;
    ClipCallback callback;
    /**
     * Mirrors the inner view's cut state so that back presses are ignored while a cut is running.
     */
    boolean compressing = false;
    /**
     * Lets the first resume pass without touching the inner view; only later resumes restart its
     * playback.
     */
    boolean firstShow = true;


    int openType = defaultOpenType;

    /**
     * onClose fires after the user confirms a discard. onComplete carries the two paths reported
     * by the inner view's completion listener.
     */
    public interface ClipCallback {
        void onClose();

        void onComplete(String videoPath, String patchPath);
    }

    public void setActivityInfo(ActivityInfo info) {


    }

    public void setLoginInfo(LoginInfo loginInfo) {


    }

    public CutVideoPanel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void updateButtons() {
        CommonUtils.setImageTint(getContext(), backButton, Color.WHITE);
        // Runs after the finish button's background drawable is set in initViews, so the theme
        // tint applies to that drawable.
        CommonUtils.tintViewBackgroundWithColor(finishButton, CommonUtils.getThemeColor());
    }

    /**
     * Assumes the panel was created with an Activity context; any other context makes this cast
     * throw ClassCastException.
     */
    private void finishActivity() {
        ((Activity) getContext()).finish();
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout takes the match-parent params passed to addView
        // below.
        contentView = inflater.inflate(LayoutRes.cut_video, null);
        layoutParams = new LinearLayout.LayoutParams(matchParent, matchParent);
        addView(contentView, layoutParams);

        titleBar = (RelativeLayout) contentView.findViewById(ViewIds.titleBar);
        RelativeLayout.LayoutParams titleBarParams = (LayoutParams) titleBar.getLayoutParams();
        // Pushes the title bar below the status bar; the cast requires the title bar's parent in
        // the layout to be a RelativeLayout.
        titleBarParams.topMargin = CommonUtils.getStatusBarHeight(getContext());

        // Looked up from the panel itself; this works because contentView has already been added
        // as a child.
        cutVideoView = (CutVideoViewV2) findViewById(ViewIds.cutviedeoview);
        cutVideoView.setOnCompAndClipListener(new CutVideoViewV2.CutStateListener() {
            @Override
            public void onCutState(boolean isClipState) {
                compressing = isClipState;
            }
        });

        cutVideoView.setOnCompleteListener(new CutVideoViewV2.CompleteListener() {
            @Override
            public void onComplete(String newVideoUrl, String newPathUrl) {
                // Cleared before the callback runs, so a back press made from within the callback
                // is no longer swallowed.
                compressing = false;
                if (callback != null) {
                    callback.onComplete(newVideoUrl, newPathUrl);
                }
            }
        });

        backButton = (ImageView) contentView.findViewById(ViewIds.back);
        backButton.setOnTouchListener(CommonUtils.createDimTouchListener());
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        finishButton = (TextView) contentView.findViewById(ViewIds.finish);
        finishButton.setBackgroundResource(DrawableIds.album_next_button_bg);
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only starts the cut; the result arrives later through the completion listener
                // registered above.
                cutVideoView.cutVideo();
            }
        });
        finishButton.setOnTouchListener(CommonUtils.createDimTouchListener());

        updateButtons();
    }

    private void clearState() {

    }

    /**
     * Used in place of the discard dialog when CircleSdk is enabled. Cancelling only dismisses the
     * dialog and leaves the panel as it was.
     */
    private void showCancelDialog() {
        final CustomManageMemberDialog dialog = new CustomManageMemberDialog(getContext());// 创建自定义样式dialog
        dialog.setHomeStyle(true);// 设置自定义dialog的样式
        dialog.setContentText("", "真的要取消这次发布么");// 设置提示内容
        dialog.setConfirmButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the dialog, then finishes every activity in the stack and clears the
                // community cache.
                dialog.dismiss();
                ActivityStack.finishAll();
                CommunityManager.getInstance().clearCache();
            }
        });

        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showDiscardDialog() {
        // Set and playback paused before the dialog appears, so back presses during its display
        // are ignored and the video is frozen behind it.
        dialogShowing = true;
        cutVideoView.pause();
        ToastDialogs.showDialogWithCallback(getContext(), "", "是否放弃编辑视频", "放弃", "保留", true, new TextDialog.ClickListener() {
            @Override
            public void onLeftClick(TextDialog dialog) {
                dialog.dismiss();
                dialogShowing = false;
                // The activity is finished before the callback is told, so onClose runs while the
                // activity is already finishing.
                finishActivity();
                if (callback != null) {
                    callback.onClose();
                }
                if (openType == editOpenType) {
                    clearState();
                }
            }

            @Override
            public void onRightClick(TextDialog dialog) {
                // Only dismisses; the resume and flag reset happen in onDismiss, which covers this
                // button and any other way of dismissing.
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {
                dialogShowing = false;
                // The check is there because release sets cutVideoView to null, and the dialog can
                // be dismissed after that.
                if (cutVideoView != null) {
                    cutVideoView.resume();
                }
            }
        });
    }

    /**
     * Always returns true, so the caller should treat every back press as handled by the panel,
     * even when it does nothing.
     */
    public boolean onBackPressed() {
        if (CircleSdk.enabled) {
            showCancelDialog();
            return true;
        }

        if (compressing || dialogShowing) {
            return true;
        }

        showDiscardDialog();
        return true;
    }

    public void release() {

        cutVideoView.release();
        // Nulled after release; any later call that reaches cutVideoView, other than the dialog's
        // dismiss handler, throws NullPointerException.
        cutVideoView = null;

    }

    public void pause() {
        cutVideoView.pause();
    }


    public void resume() {
        // The first resume is skipped on the assumption that the inner view has not been paused
        // yet.
        if (firstShow) {
            firstShow = false;
        } else {
            cutVideoView.resume();
        }
    }

    public void setVideoUrl(String videoUrl) {
        // Finishes the activity at once for an empty or null path, or for a path with no file
        // behind it; only an existing file reaches the inner view.
        if (TextUtils.isEmpty(videoUrl)) {
            ToastDialogs.showToastDuration(getContext(), "无法裁剪该视频，请检查视频路径", Toast.LENGTH_SHORT);
            finishActivity();
        } else {
            File videoFile = new File(videoUrl);
            if (videoFile.exists()) {
                cutVideoView.setVideoUrl(videoUrl);
            } else {
                ToastDialogs.showToastDuration(getContext(), "该视频，请检查视频路径", Toast.LENGTH_SHORT);
                finishActivity();
            }
        }

    }


    public void setOnCallBackListener(ClipCallback callBack) {
        this.callback = callBack;
    }


    public void setVideoExtraInfo(ShareData.ShareExtraInfo videoExtraInfo) {

    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setTopic(String topic) {

    }


}
