/*
 * Shows a full-screen publish entry popup and, when its button is pressed, starts a picker page
 * with the current selection settings. The constructor builds the view and window first, then
 * wires the close and button listeners. Setters change either those settings or the view, and the
 * host forwards activity results so the view can handle them. The showing flag blocks a second
 * show until the window's dismiss callback clears it.
 */
package com.velrivex.common.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.velrivex.common.loader.ActivityLoader;

import java.util.HashMap;

public class PublishPopup implements PopupController {

    private Context context;
    private Fragment fragment;
    private PopupWindow popupWindow;
    private PublishEntryView publishView;
    private boolean showing = false;
    private String[] selectedList;


    /**
     * These defaults go into the launch map unchanged unless a setter overrides them; selectedList
     * is passed as it stands.
     */
    private int maxChoose = 9;

    private int chooseModel = 1;

    private boolean limit = false;

    private boolean dialogAtQuite = true;

    private boolean chooseVideo = true;

    private boolean continueFlag = true;

    OnPopupDismissListener dismissListener;


    public PublishPopup(Context context) {
        this.context = context;
        initView(context);
        bindListeners();
    }

    private void initView(Context context) {

        publishView = new PublishEntryView(context);
        publishView.setPublishType(1);

        // The window is focusable and outside-touchable with a background drawable set, so an
        // outside touch or the back key can close it and fire the dismiss listener.
        popupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(publishView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                publishView.hide();
                if (dismissListener != null)
                    dismissListener.onDismiss();
                // Clearing the flag here rather than in dismiss() also covers dismissals caused by
                // outside touches.
                showing = false;

            }
        });
        // A null bitmap starts the view with no custom background bitmap until setBackground is
        // called again.
        setBackground((Bitmap) null);
    }

    private void bindListeners() {

        publishView.setOnCloseListener(new PublishEntryView.CloseListener() {
            @Override
            public void onItemSelected() {

            }

            @Override
            public void close() {

                dismiss();
            }
        });

        publishView.setOnClickBtnListener(new PublishEntryView.ClickListener() {
            @Override
            public void onButtonClick() {
                launchPublish();
            }
        });
    }

    public void launchPublish() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("choose_max_key", maxChoose);
        map.put("choose_model_key", chooseModel);
        map.put("choose_video_key", chooseVideo);
        map.put("isContinue", continueFlag);
        map.put("isDialogAtQuite", dialogAtQuite);
        map.put("isLimit", limit);
        map.put("selected_list", selectedList);

        // The fragment is passed when one was set, otherwise the context; the remaining arguments
        // are fixed values handed straight to ActivityLoader.
        ActivityLoader.startActivityFrom(fragment == null ? context : fragment, "1280021111", map, 33, 2);

    }

    public void setMaxChoose(int maxChoose) {
        this.maxChoose = maxChoose;
    }

    public void setBackground(Bitmap bmp) {
        publishView.setGaoSiBgk(bmp);
    }


    public void show(View anchor) {
        // A call is ignored while the popup is showing, so repeated taps do not call
        // showAtLocation twice.
        if (showing)
            return;
        showing = true;
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }


    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
        publishView.setFragment(fragment);

    }

    public void setDismissListener(OnPopupDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setResultListener(OnResultListener listener) {
        publishView.setOnResultListener(listener);
    }

    public void setChooseVideo(boolean chooseVideo) {
        this.chooseVideo = chooseVideo;
    }

    public void setChooseModel(int chooseModel) {
        this.chooseModel = chooseModel;
    }

    public void setPublishType2(int publishType) {
        publishView.setPublishType(publishType);
    }

    @Override
    public void dismiss() {

        // The null check makes repeated dismiss calls harmless; the window is released after its
        // first dismissal.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whatever the view reports, which tells the host whether the result was consumed.
        return publishView.onPageActivityResult(requestCode, resultCode, data);
    }


}
