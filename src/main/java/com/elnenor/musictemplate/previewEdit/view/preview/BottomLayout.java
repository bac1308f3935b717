/*
 * Builds the bottom panel of the preview screen as three stacked layers: a content layer, a
 * text-editing overlay and a picture-adjust overlay. The content layer holds a background, the
 * music selector, three icon buttons and, in debug builds, one extra button. Icon taps either go
 * to the BottomLayoutCallback or switch the panel into text-edit mode. The edit-text callback and
 * handleBackPressed switch it back. addAdjustEndListener and addAdjustStartListener slide the
 * adjust overlay in and out, and they swap the content layer's visibility at the matching
 * animation moment. Every callback call checks for null, because the callback exists only after
 * setBottomLayoutCallBack.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.SafeClickListener;

import com.elnenor.musictemplate.previewEdit.activity.PreViewActivity;
import com.elnenor.musictemplate.previewEdit.view.adjustPicture.AdjustConfig;
import com.elnenor.musictemplate.previewEdit.view.adjustPicture.AdjustPictureView;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import app.core.res.DrawableRes2;
import app.core.res.PreviewStrings;
import app.core.stat.PreviewAnalyUtils;
import app.core.ui.scale.ScaleUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The only constructor takes an extra PreViewLayout argument, so there is no standard (Context,
 * AttributeSet) constructor and the view cannot be inflated from XML; the lint warning is
 * suppressed for that reason.
 */
@SuppressLint("ViewConstructor")
public class BottomLayout extends FrameLayout {
    /**
     * Stays null until setBottomLayoutCallBack runs, so every use below is guarded.
     */
    private BottomLayoutCallback callback;
    /**
     * Shared parent that gives access to the activity and the special-effect view, which the
     * text-edit transitions drive.
     */
    private PreViewLayout previewLayout;
    /**
     * Holds the normal controls and is hidden while the text overlay or the adjust overlay is in
     * front.
     */
    private RelativeLayout contentLayout;
    private IconView changePicButton;
    private IconView reviseIcon;
    private IconView editTextIcon;
    public MusicSelectAndRandomView musicSelectView;
    public EditTextLayout editTextLayout;
    public AdjustPictureView adjustPictureView;
    private EditTextLayout.EditTextCallback editTextCallback;
    /**
     * Scratch layout params; a fresh instance is assigned before each addView, so no child shares
     * a params object with another.
     */
    private FrameLayout.LayoutParams frameParams;
    private RelativeLayout.LayoutParams relativeParams;
    private SafeClickListener buttonTouchListener;
    private MusicSelectAndRandomView.MusicSelectCallback musicSelectCallback;

    /**
     * initListeners must run before initViews, because initViews attaches the listener and
     * callback fields at creation time; in the reverse order those fields would still be null when
     * passed on.
     */
    public BottomLayout(@NonNull Context context, PreViewLayout previewLayout) {
        super(context);
        this.previewLayout = previewLayout;
        initListeners();
        initViews();
    }

    private void initListeners() {
        // Attached with setOnTouchListener to all three icons, and onViewClick picks the action by
        // comparing the view's identity.
        buttonTouchListener = new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                if (v == changePicButton) {
                    PreviewAnalyUtils.trackEvent(getContext(), PreviewStrings.照片视频编辑_替换照片);
                    if (callback != null) {
                        callback.onReplacePictureClicked(BottomLayout.this);
                    }
                } else if (v == reviseIcon) {
                    PreviewAnalyUtils.trackEvent(getContext(), PreviewStrings.照片视频编辑_调整照片);
                    if (callback != null) {
                        callback.onAdjustPictureClicked(BottomLayout.this);
                    }
                } else if (v == editTextIcon) {
                    // Entering text edit: refresh is turned off, the normal controls and bottom
                    // bar are hidden, the selection is refreshed before the overlay animates in,
                    // and the effect view enters edit mode and is enabled. Refresh is turned back
                    // on 360 ms later.
                    PreviewAnalyUtils.trackEvent(getContext(), PreviewStrings.照片视频编辑_添加标题);
                    previewLayout.activity.onTextEditShow();
                    contentLayout.setVisibility(GONE);
                    previewLayout.specialEffectView.setReflash(false);
                    if (callback != null) {
                        callback.setBottomBarVisible(false, true);
                    }
                    editTextLayout.refreshSelection();
                    editTextLayout.setVisibility(true, true);
                    previewLayout.specialEffectView.enterEditMode();
                    previewLayout.setSpecialEffectViewEnable(true);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            previewLayout.specialEffectView.setReflash(true);
                        }
                    }, 360);
                }
            }
        };
        // Bridges the text overlay back to this panel: confirmed texts go straight to the
        // callback, and finishing reverses the edit-mode switch.
        editTextCallback = new EditTextLayout.EditTextCallback() {
            @Override
            public void onTextsConfirmed(ArrayList<String> texts) {
                if (callback != null) callback.onTextEdited(BottomLayout.this, texts);
            }

            @Override
            public void onFinish() {
                // The visibility check makes a repeated onFinish do nothing once the overlay is
                // already hidden.
                if (editTextLayout.getVisibility() == VISIBLE) {
                    // Unlike handleBackPressed, this path reports onTextEditFinished and does not
                    // call activity.onTextEditCancel or specialEffectView.exitEditMode.
                    previewLayout.specialEffectView.setReflash(false);
                    editTextLayout.setVisibility(false, true);
                    if (callback != null) callback.onTextEditFinished();
                    contentLayout.setVisibility(VISIBLE);
                    previewLayout.setSpecialEffectViewEnable(false);
                    if (callback != null) {
                        callback.setBottomBarVisible(true, true);
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            previewLayout.specialEffectView.setReflash(true);
                        }
                    }, 360);
                }
            }
        };
        // Forwards the music selector's random-pick and selection events to the callback
        // unchanged.
        musicSelectCallback = new MusicSelectAndRandomView.MusicSelectCallback() {
            @Override
            public void onRandomClick() {
                if (callback != null) callback.onRandomMusicRequested();
            }

            @Override
            public void onMusicChanged(MusicRhythmData musicRhythm, Integer playIndex) {
                if (callback != null) callback.onMusicRhythmSelected(musicRhythm, playIndex);
            }
        };
    }

    /**
     * The order of the addView calls sets the z-order: contentLayout is at the bottom,
     * editTextLayout sits above it, and adjustPictureView is on top.
     */
    private void initViews() {
        contentLayout = new RelativeLayout(getContext());
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentLayout, frameParams);
        View bgView = new View(getContext());
        bgView.setBackgroundColor(0xFF1A1A1A);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The background starts below a top band sized marginPx(98) plus the screen's top inset.
        relativeParams.topMargin = ScaleUtils.marginPx(98) + ScreenUtils.topInset;
        contentLayout.addView(bgView, relativeParams);
        musicSelectView = new MusicSelectAndRandomView(getContext(), previewLayout.activity.getMusicData(), previewLayout);
        musicSelectView.setMusicSelectAndRandomViewCallBack(musicSelectCallback);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The music selector uses the same top offset minus offsetPx(84), so it rises above the
        // background's top edge.
        relativeParams.topMargin = ScaleUtils.marginPx(98) + ScreenUtils.topInset - ScaleUtils.offsetPx(84);
        contentLayout.addView(musicSelectView, relativeParams);
        RelativeLayout firstLevelLayout = new RelativeLayout(getContext());
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The icon row is pinned to the bottom, and its three icons are placed left (leftMargin),
        // centered and right (rightMargin).
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeParams.bottomMargin = ScaleUtils.marginPx(56);
        contentLayout.addView(firstLevelLayout, relativeParams);
        changePicButton = new IconView(getContext(), DrawableRes2.ic_preview_change, PreviewStrings.preview_change_pic);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        changePicButton.setOnTouchListener(buttonTouchListener);
        relativeParams.leftMargin = ScaleUtils.sidePx(80);
        firstLevelLayout.addView(changePicButton, relativeParams);
        reviseIcon = new IconView(getContext(), DrawableRes2.ic_preview_revice, PreviewStrings.preview_revice_pic);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        reviseIcon.setOnTouchListener(buttonTouchListener);
        firstLevelLayout.addView(reviseIcon, relativeParams);
        editTextIcon = new IconView(getContext(), DrawableRes2.ic_preview_text, PreviewStrings.preview_edit_text);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.rightMargin = ScaleUtils.sidePx(80);
        editTextIcon.setOnTouchListener(buttonTouchListener);
        firstLevelLayout.addView(editTextIcon, relativeParams);
        // Debug-only button that sits above the icon row (bottom margin 146 scaled) and reports
        // onSkipClicked.
        if (PreViewActivity.isDebug){
            Button btn = new Button(getContext());
            btn.setText("过场");
            relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeParams.bottomMargin = ScaleUtils.marginPx(146);
            contentLayout.addView(btn,relativeParams);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onSkipClicked();
                    }
                }
            });
        }

        editTextLayout = new EditTextLayout(getContext(), previewLayout);
        editTextLayout.setEditTextLayoutCallback(editTextCallback);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(editTextLayout, frameParams);

        // Starts hidden; addAdjustEndListener brings it in.
        adjustPictureView = new AdjustPictureView(getContext());
        adjustPictureView.setVisibility(GONE);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(adjustPictureView, frameParams);
    }

    /**
     * Despite its name, this hides the adjust overlay. At the start of the hide animation the
     * normal controls and the bottom bar are restored, and only then is the caller's listener
     * told. The caller's listener receives only onAnimationStart, because the end callback here is
     * empty.
     */
    public void addAdjustStartListener(final Animator.AnimatorListener adjustStartListener) {
        if (adjustPictureView != null) {
            adjustPictureView.hide(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    contentLayout.setVisibility(View.VISIBLE);
                    if (callback != null) callback.setBottomBarVisible(true, true);

                    if (adjustStartListener != null) {
                        adjustStartListener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }
            });
        }
    }

    /**
     * Returns true when back was consumed. Cases are checked in order: an open keyboard is
     * dismissed first, then the text overlay is closed, then the adjust overlay is handled.
     * Returns false when none of these is showing.
     */
    public boolean handleBackPressed() {
        if (editTextLayout.dismissInputIfShown()) {
            return true;
        }

        // The cancel path mirrors the edit-entry steps in reverse, and also calls onTextEditCancel
        // and exitEditMode.
        if (editTextLayout.getVisibility() == VISIBLE) {
            previewLayout.specialEffectView.setReflash(false);
            editTextLayout.setVisibility(false, true);
            previewLayout.activity.onTextEditCancel();
            previewLayout.specialEffectView.exitEditMode();
            contentLayout.setVisibility(VISIBLE);
            if (callback != null) {
                callback.setBottomBarVisible(true, true);
            }
            previewLayout.setSpecialEffectViewEnable(false);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    previewLayout.specialEffectView.setReflash(true);
                }
            }, 360);
            return true;
        } else if (adjustPictureView.getVisibility() == VISIBLE) {
            // While the picture is rotating, back is swallowed and nothing else happens.
            if (adjustPictureView.isRotating()) {
                return true;
            }
            if (callback != null) {
                callback.onAdjustBack();
            }
            return true;
        }
        return false;
    }

    /**
     * Despite its name, this shows the adjust overlay. The normal controls and the bottom bar are
     * hidden only when the show animation ends, so they stay visible behind the sliding overlay.
     * The caller's listener receives only onAnimationEnd.
     */
    public void addAdjustEndListener(final Animator.AnimatorListener adjustEndListener) {
        if (adjustPictureView != null) {
            adjustPictureView.show(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    contentLayout.setVisibility(View.GONE);
                    if (callback != null) callback.setBottomBarVisible(false, true);
                    if (adjustEndListener != null) {
                        adjustEndListener.onAnimationEnd(animation);
                    }
                }
            });
        }
    }

    /**
     * adjustPictureView gets the same listener. This class itself never calls the
     * onAdjustAnimated, onAdjustDragged or onAdjustIndexChanged methods.
     */
    public void setBottomLayoutCallBack(BottomLayoutCallback listener) {
        this.callback = listener;
        adjustPictureView.setBottomLayoutCallBack(listener);
    }

    /**
     * The map is passed to the adjust view as is, and nothing here reads it.
     */
    public void setData(HashMap<String, Object> mapData){
        if(adjustPictureView != null){
            adjustPictureView.setTemplateFromMap(mapData);
        }
    }

    public interface BottomLayoutCallback {
        void onAdjustAnimated(@AdjustConfig.AnimState int animBiState, boolean init, float progress);

        void onAdjustDragged(@AdjustConfig.AnimState int animBState, float originRotateDegree,
                             float rotateDegree);

        void onAdjustIndexChanged(int index);

        void onTextEdited(BottomLayout bottomLayout, ArrayList<String> texts);

        void onRandomMusicRequested();

        void onMusicRhythmSelected(MusicRhythmData musicRhythm,Integer index);

        /**
         * Every call in this class passes true for force.
         */
        void setBottomBarVisible(boolean visible, boolean force);

        void onAdjustPictureClicked(BottomLayout bottomLayout);

        void onReplacePictureClicked(BottomLayout bottomLayout);

        void onTextEditFinished();

        void onAdjustBack();

        void onSkipClicked();
    }
}
