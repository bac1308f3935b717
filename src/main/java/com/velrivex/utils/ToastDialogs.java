/*
 * Shows toasts, a one-icon popup and several confirm dialogs through static helpers. showToast and
 * its wrappers reuse one shared Toast built from the application context and restyle its system
 * message view on each call. showSimpleToast and showToastRes build a new long toast each time
 * instead. The dialog helpers build a TextDialog, CustomDialog, CustomNoLevelDialog or
 * CustomManageMemberDialog, set its texts, colors and listeners, and show it at once. showToast
 * and the TextDialog helpers return null or do nothing for a null context.
 */
package com.velrivex.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.res2.DrawableIds;
import app.res2.StringRes2;
import app.res2.StyleRes;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.listener.DialogActionListener;
import com.velrivex.ctrls.CustomDialog;
import com.velrivex.ctrls.CustomManageMemberDialog;
import com.velrivex.ctrls.CustomNoLevelDialog;
import com.velrivex.ctrls.TipsView;
import com.velrivex.ctrls.popupwindow.CustomPopupWindow;
import com.velrivex.utils.dialog.TextDialog;

public class ToastDialogs {


    /**
     * Shared across showToast calls, so repeated messages reuse one toast rather than stacking new
     * ones. It is built from the application context, so the static reference holds no Activity.
     * Its duration is applied only when it is first created.
     */
    private static Toast toast;
    private static TipsView tipsView;

    static {
        new Handler();
        new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                if (tipsView != null) {
                    tipsView = null;
                }

            }
        };
    }

    public static class Dimens{
        public int first;
        public int second;
        public int third;

        public int fourth;
        public int fifth;
        public int sixth;

        public int seventh;
        public int eighth;
        public int ninth;

        public int tenth;
        public int eleventh;

    }


    public static Toast showToast(Context context, String text, int duration,int gravity) {
        if(context == null) {
            return null;
        }
        if (toast == null) {
            final Context appcontext = context.getApplicationContext();
            toast = Toast.makeText(appcontext, "", duration);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            View toastView = toast.getView();
            if (toastView != null) {
                toastView.setBackgroundResource(DrawableIds.vip_toast_bg);
                toastView.setPadding(CommonUtils.scaleByDensity(48), CommonUtils.scaleByDensity(32), CommonUtils.scaleByDensity(48), CommonUtils.scaleByDensity(32));
            }
        }

        // The framework's own message TextView is found by the id "message" in the android package
        // and restyled. When getView is null, only setText is applied, and the custom background
        // and text styling are skipped.
        if (toast.getView() != null) {
            int messageid = Resources.getSystem().getIdentifier("message", "id", "android");
            TextView content = (TextView) toast.getView().findViewById(messageid);
            if (content != null) {
                content.setGravity(Gravity.CENTER);
                content.setText(text);
                content.setTextColor(Color.WHITE);
                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                if (lp instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) lp;
                    lp2.leftMargin = 0;
                    lp2.rightMargin = 0;
                    lp2.topMargin = 0;
                    lp2.bottomMargin = 0;
                }
            }
        } else {
            toast.setText(text);
        }
        // Gravity 0 means centre. The position is set again on each call because the shared toast
        // otherwise keeps whatever the previous caller set.
        toast.setGravity(gravity != 0 ? gravity : Gravity.CENTER, 0, 0);
        toast.show();

        return toast;
    }

    /**
     * Shows a single icon as a drop-down below anchor, offset by xoffset and yoffset.
     */
    public static CustomPopupWindow showPopupWindow(final Context context, View anchor,@DrawableRes int iconId,int xoffset,int yoffset) {
        ImageView image = new ImageView(context);
        image.setImageResource(iconId);
        CustomPopupWindow.Builder cpwBuilder = new CustomPopupWindow.Builder();
        cpwBuilder.setContentView(image);
        cpwBuilder.setOutsideTouchable(true);
        cpwBuilder.setAnimStyle(StyleRes.popwin_alpha_anim_style);
        cpwBuilder.setHandler(new Handler(Looper.getMainLooper()), 8000);
        cpwBuilder.setXOffset(xoffset);
        cpwBuilder.setYOffset(yoffset);
        cpwBuilder.setShowType();
        CustomPopupWindow cpWindow = cpwBuilder.build();
        cpWindow.show(anchor);
        return cpWindow;
    }


    public static TextDialog showDialog(Context context, String title, String text, String action, int color, boolean cancelable, View.OnClickListener listener) {
        if (context == null) {
            return null;
        }
        // The message goes in as the first setButtonTexts argument with both button labels null,
        // and setSingleButton then adds the one action button with its color and listener.
        // cancelable applies to touches outside the dialog.
        TextDialog dialog = new TextDialog(context);
        dialog.setButtonTexts(text, null, null);
        dialog.setSubtitle(title);
        dialog.setCanceledOnTouchOutside(cancelable);

        dialog.setSingleButton(action, color, listener);
        dialog.show();

        return dialog;
    }



    public static TextDialog showDialogWithCallback(Context context, String title, String contentText,
                                        String leftText, String rightText, boolean cancelable, TextDialog.ClickListener listener){

        if (context == null) {
            return null;
        }
        // Two-button form: contentText goes in with leftText and rightText as the button labels,
        // and title becomes the subtitle.
        TextDialog dialog = new TextDialog(context);
        dialog.setButtonTexts(contentText, leftText, rightText);
        dialog.setSubtitle(title);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setListener(listener);

        dialog.show();

        return dialog;

    }


    public static void showToastRes(Context context, @StringRes int id) {
        if(context == null) {
            return;
        }
        // Resolves the string resource on the given context and shows it through showSimpleToast,
        // so each call makes a new long toast rather than reusing the shared one.
        showSimpleToast(context,context.getString(id));
    }


    public static void showBindPhoneDialog(final Context context, final View.OnClickListener listener){
        // Nothing is shown for channels that CommonUtils.isSpecialChannel accepts. Otherwise
        // confirm dispatches an OPEN_BIND_PHONE CommunityAction carrying the context through
        // CommunityManager, and cancel calls listener.onClick with a null view. onDismiss, which
        // showNoLevelDialog calls on every dismissal, does nothing.
        if(CommonUtils.isSpecialChannel(context)) {
            return;
        }

        ToastDialogs.showNoLevelDialog(context, "", "尚未绑定手机号，账号可能存在\n风险；绑定后可自由发布内容，\n账号资料更安全~", false, "暂不绑定", "立即绑定", new DialogActionListener() {
            @Override
            public void onConfirm() {
                CommunityManager.getInstance().dispatchEvent(new CommunityAction("OPEN_BIND_PHONE", context));
            }

            @Override
            public void onCancel() {
                listener.onClick(null);
            }

            @Override
            public void onDismiss() {

            }
        });

    }



    public static void showToastText(Context context, String text) {
        // Duration 0 is Toast.LENGTH_SHORT, and gravity 0 makes showToast centre the message.
        showToast(context, text, 0,0);
    }

    public static void showToastDuration(Context context, String text, int duration) {
        // Gravity 0 keeps the toast centred.
        showToast(context, text, duration,0);
    }

    public static void showConfirmDialog(Context mContext, String message, String hint, View.OnClickListener onConfrim){

        // The caller's listener goes on the exit button labelled with the ensure string, and the
        // cancel button only dismisses. message and hint fill the two arguments of setContent,
        // with the content not bold.
        final com.velrivex.ctrls.CustomDialog confirmDialog = new com.velrivex.ctrls.CustomDialog(mContext, null);
        confirmDialog.setBoldContent(false);

        confirmDialog.setContent(message, hint);
        confirmDialog.setConfirmStyle(true);
        confirmDialog.setExitButton(mContext.getString(StringRes2.ensure), onConfrim);
        confirmDialog.setBottomButton(mContext.getString(StringRes2.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();


    }

    public static void showStyledDialog(Context context, String title, String content,
                                         String leftAction, String rightAction,
                                        int titleColor, int leftColor, int rightColor,
                                         boolean cancelable, TextDialog.ClickListener listener){

        if (context == null) {
            return;
        }
        // Works like showDialogWithCallback and also colors the title and both buttons. No dialog
        // is returned, so the caller keeps no handle to dismiss it.
        TextDialog dialog = new TextDialog(context);
        dialog.setButtonTexts(content, leftAction, rightAction);
        dialog.setSubtitle(title);
        dialog.setTextColors(titleColor,leftColor,rightColor);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setListener(listener);

        dialog.show();

    }



    public static void showNoLevelDialog(Context context,String mTitle,String mContent, boolean isCancelable,
                                         String cancel,String confirm, final DialogActionListener callback){

        // The callback gets the confirm and cancel actions through setCallback. The dismiss
        // listener also forwards every dismissal to callback.onDismiss and skips the call when
        // callback is null.
        final CustomNoLevelDialog dialog = new CustomNoLevelDialog(context);
        dialog.setMessage(mContent);
        dialog.setTitle(mTitle);
        dialog.setPositiveButtonText(confirm);
        dialog.setNegativeButtonText(cancel);
        dialog.setCallback(callback);
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(callback != null) {
                    callback.onDismiss();
                }
            }
        });
        dialog.show();
    }


    public static void showSimpleToast(Context context, String text) {
        // Unlike showToast, this makes a fresh LENGTH_LONG toast from the given context on each
        // call, so back-to-back calls queue rather than replace each other. Gravity is fixed at
        // centre, and the message view gets the same styling as in showToast.
        final Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        int messageid = Resources.getSystem().getIdentifier("message", "id", "android");
        View toastView = toast.getView();
        if (toastView != null) {
            toastView.setBackgroundResource(DrawableIds.vip_toast_bg);
            toastView.setPadding(CommonUtils.scaleByDensity(48), CommonUtils.scaleByDensity(32), CommonUtils.scaleByDensity(48), CommonUtils.scaleByDensity(32));
        }
        TextView content = toastView != null ? (TextView) toastView.findViewById(messageid) : null;
        if (content != null) {
            content.setGravity(Gravity.CENTER);
            content.setText(text);
            content.setTextColor(Color.WHITE);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (toastView == null) {
            toast.setText(text);
        }
        toast.show();

    }


    public static void showToastAt(Context context, String text, int duration, int gravity) {
        // Same as showToast, except the toast is not returned.
        showToast(context, text, duration,gravity);
    }


    public static void showManageMemberDialog(Context mContext,String mTitle,String mContent,View.OnClickListener onClickListener){

        // Title and content go to setContentText. The confirm button, labelled with the ensure
        // string, runs the caller's listener, while the cancel button only dismisses the dialog.
        final CustomManageMemberDialog manageMemberDialog = new CustomManageMemberDialog(mContext);
        manageMemberDialog.setHomeStyle(true);
        manageMemberDialog.setContentText(mTitle,mContent);
        manageMemberDialog.setConfirmButton(mContext.getString(StringRes2.ensure), onClickListener);
        manageMemberDialog.setCancelButton(mContext.getString(StringRes2.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageMemberDialog.dismiss();
            }
        });

        manageMemberDialog.show();

    }


    public static void showYesNoDialog(Context mContext,String mTitle,String mContent,View.OnClickListener yesClickListener){

        // Uses the same CustomDialog layout as showConfirmDialog but with fixed labels. 是 goes on
        // the exit button and runs yesClickListener, and 否 goes on the bottom button, which only
        // dismisses. mTitle and mContent fill the two arguments of setContent.
        final CustomDialog dialog = new CustomDialog(mContext, null);
        dialog.setBoldContent(false);
        dialog.setConfirmStyle(true);
        dialog.setContent(mTitle, mContent);
        dialog.setExitButton("是", yesClickListener);
        dialog.setBottomButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }



}
