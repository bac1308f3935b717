/*
 * Helpers for PopupWindows inflated from a layout. getNormalPopupWindow builds the window and
 * hands its content view to the callback; showAtLocation or showAsDropDown then darkens the page
 * through Utils.darkenBackground and shows the window. The callback is kept as a tag on the
 * content view, so the dismiss listener installed by dim can find it, set the page back to alpha 1
 * and call its onDismiss.
 */
package com.elnenor.socialitylib.ui.widget;

import com.elnenor.socialitylib.R;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnenor.socialitylib.util.Utils;

/**
 * Builds pop-up windows from a layout and shows them over a page dimmed to a given alpha; the
 * page's alpha comes back to 1 when the window closes.
 */
public class PopupWindowUtils {
    /** The animation of a pop-up that drops down from its anchor. */
    public static final int CUSTOM_UP_TO_DOWN_ANIMATION = android.R.style.Animation_Dialog;

    public interface PopupWindowCallBack {
        /** The window's content, for its views to be set up. */
        void disposePopView(View view);

        /** The window was closed. */
        default void onDismiss() {
        }
    }

    public static PopupWindow getNormalPopupWindow(Activity activity, int layoutId, boolean outsideTouchable, int animationStyle, PopupWindowCallBack callBack) {
        View contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus follows outsideTouchable, so a window that closes on outside touches also takes
        // focus, and one that doesn't leaves focus with the page.
        popupWindow.setFocusable(outsideTouchable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        // An empty ColorDrawable gives the window a transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(animationStyle);
        if (callBack != null) {
            callBack.disposePopView(contentView);
            // The callback is stored under R.id.social_popup_callback so that dim's listener can
            // read it back when the window closes.
            contentView.setTag(R.id.social_popup_callback, callBack);
        }
        return popupWindow;
    }

    public static void showAtLocation(final Activity activity, PopupWindow popupWindow, int gravity, float alpha) {
        // A null or already-showing window is skipped, so the page is not darkened again without a
        // matching restore.
        if (popupWindow == null || popupWindow.isShowing()) {
            return;
        }
        dim(activity, popupWindow, alpha);
        // Anchoring to the decor view makes gravity place the window relative to the whole
        // activity window.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
    }

    public static void showAsDropDown(final Activity activity, PopupWindow popupWindow, View anchor, float alpha, int xoff, int yoff) {
        if (popupWindow == null || popupWindow.isShowing()) {
            return;
        }
        dim(activity, popupWindow, alpha);
        // The offsets are measured from the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor, xoff, yoff, Gravity.NO_GRAVITY);
    }

    private static void dim(final Activity activity, final PopupWindow popupWindow, float alpha) {
        Utils.darkenBackground(alpha, activity);
        // This replaces any dismiss listener set on the window earlier.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The page's alpha is restored before the caller's onDismiss runs.
                Utils.darkenBackground(1f, activity);
                Object callBack = popupWindow.getContentView().getTag(R.id.social_popup_callback);
                if (callBack instanceof PopupWindowCallBack) {
                    ((PopupWindowCallBack) callBack).onDismiss();
                }
            }
        });
    }
}
