/*
 * Static helpers that build, configure and show the app's custom dialog types, one shared
 * top-of-screen toast, and themed system AlertDialog builders. Each show method creates a new
 * dialog, sets its text and buttons, and calls show itself; only showCustomViewDialog hands the
 * dialog back. Several CustomAlertDialog variants pass a DialogRule whose fields adjust sizes and
 * spacing for that layout. The toast helpers here route through showShortToast, which reuses one
 * Toast and TipsView until a Handler-posted Runnable clears them.
 */
package com.velrivex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.garmevio.communitylib.R;

import com.velrivex.ctrls.TipsView;
import com.velrivex.common.listener.DialogActionListener;
import com.velrivex.common.someinterface.OnCustomDialogListener;
import com.velrivex.ctrls.CustomAlertDialog;
import com.velrivex.ctrls.CustomCreateCircleDialog;
import com.velrivex.ctrls.CustomGenericDialog;
import com.velrivex.ctrls.CustomHomeNoticeDialog;
import com.velrivex.ctrls.CustomManageMemberDialog;
import com.velrivex.ctrls.CustomNoLevelDialog;
import com.garnefen.circle.PLog;

import java.lang.reflect.Field;

public class DialogUtils
{
    /**
     * Created when the class loads, so it binds to that thread's Looper; the toast clearing timer
     * runs there.
     */
    private static Handler mHandler = new Handler();
    /**
     * Shared toast and view, reused by every showShortToast call until mToastRunnable clears them.
     */
    private static Toast mToast;
    private static TipsView mTipsView;
    public final static int DEFEAT = 0;
    public final static int SUCCES = 1;
    /**
     * Cancels the shared toast and drops both references, so the next showShortToast builds fresh
     * ones with that call's context and duration.
     */
    private static Runnable mToastRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if(mToast != null)
            {
                mToast.cancel();
                mToast = null;
            }
            if(mTipsView != null)
            {
                mTipsView = null;
            }
        }
    };

    /**
     * With a cancel button, the dialog gets a null rule and a cancel button that only dismisses.
     * Without one, it gets a rule that differs from the DialogRule defaults only in defTop 62 and
     * defBottom 66.
     */
    public static void showSingleLineTextDialog(Context context, String content, boolean isQuestion, boolean hasCancelButton, String text, View.OnClickListener listener)
    {
        CustomAlertDialog dlg;
        DialogRule rule;
        if(hasCancelButton)
        {
            dlg = new CustomAlertDialog(context, null);
            // dlg is assigned in both branches and so is not effectively final; the anonymous
            // listener captures this copy instead.
            final CustomAlertDialog dialog = dlg;
            dlg.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
        }
        else
        {
            rule = new DialogRule();
            rule.defTextSize = 16;
            rule.defOKBtnTextSize = 14;
            rule.defCancelBtnTextSize = 13;
            rule.defTop = 62;
            rule.defBottom = 66;
            rule.defSpace = 30;
            rule.buttonBottomMargin = 60;
            dlg = new CustomAlertDialog(context, rule);
        }

        dlg.setText("", content);
        dlg.setInfomationDialog(!isQuestion);
        dlg.setPositiveButton(text, listener);
        dlg.show();
    }
    /**
     * Both variants add lineSpeace 3. The cancel variant otherwise matches the DialogRule
     * defaults, while the no-cancel variant moves defTop to 66 and defBottom to 70.
     */
    public static void showDoubleLineTextDialog(Context context, String content, boolean isQuestion, boolean hasCancelButton, String text, View.OnClickListener listener)
    {
        CustomAlertDialog dlg;
        DialogRule rule;
        if(hasCancelButton)
        {
            rule = new DialogRule();
            rule.defTextSize = 16;
            rule.defOKBtnTextSize = 14;
            rule.defCancelBtnTextSize = 13;
            rule.defTop = 52;
            rule.defBottom = 43;
            rule.defSpace = 30;
            rule.buttonBottomMargin = 60;
            rule.lineSpeace = 3;

            dlg = new CustomAlertDialog(context, rule);
            final CustomAlertDialog dialog = dlg;
            dlg.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
        }
        else
        {
            rule = new DialogRule();
            rule.defTextSize = 16;
            rule.defOKBtnTextSize = 14;
            rule.defCancelBtnTextSize = 13;
            rule.defTop = 66;
            rule.defBottom = 70;
            rule.defSpace = 30;
            rule.buttonBottomMargin = 60;
            rule.lineSpeace = 3;
            dlg = new CustomAlertDialog(context, rule);
        }

        dlg.setText("", content);
        dlg.setInfomationDialog(!isQuestion);
        dlg.setPositiveButton(text, listener);
        dlg.show();
    }

    /**
     * Uses the same rule as the cancel variant of showDoubleLineTextDialog but takes both button
     * labels from the caller; the cancel button only dismisses.
     */
    public static void showDoubleLineTextDialogWithText(Context context, String content, boolean isQuestion, String canel, String ensure, View.OnClickListener listener)
    {
        DialogRule rule = new DialogRule();
        rule.defTextSize = 16;
        rule.defOKBtnTextSize = 14;
        rule.defCancelBtnTextSize = 13;
        rule.defTop = 52;
        rule.defBottom = 43;
        rule.defSpace = 30;
        rule.buttonBottomMargin = 60;
        rule.lineSpeace = 3;

        final CustomAlertDialog dialog = new CustomAlertDialog(context, rule);
        dialog.setNegativeButton(canel, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.setText("", content);
        dialog.setInfomationDialog(!isQuestion);
        dialog.setPositiveButton(ensure, listener);
        dialog.show();
    }
    /**
     * The positive button is tinted with CommonUtils.getPrimaryColor(), and the negative button
     * only dismisses.
     */
    public static void showDoubleLineTextNoLevelDialog(Context context, String content, boolean isQuestion, String cancel, String ensure, View.OnClickListener listener)
    {

        final CustomNoLevelDialog dialog = new CustomNoLevelDialog(context);
        dialog.setNegativeButton(cancel, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.setMessage(content);
        dialog.setPositiveButton(ensure, CommonUtils.getPrimaryColor(), listener);
        dialog.show();
    }
    /**
     * A literal null last argument matches both overloads and fails to compile, so such callers
     * must cast it to one listener type.
     */
    public static void showDoubleLineTextNoLevelDialog(Context context, String content, boolean isQuestion, String cancel, String ensure, final OnCustomDialogListener listener)
    {
        final CustomNoLevelDialog dialog = new CustomNoLevelDialog(context);
        dialog.setMessage(content);
        dialog.setPositiveButtonText(ensure);
        dialog.setNegativeButtonText(cancel);
        // Confirm and cancel are forwarded only when listener is non-null. Dismissal reaches
        // listener through the OnDismissListener set below rather than through this callback's
        // empty onDismiss.
        dialog.setCallback(new DialogActionListener()
        {
            @Override
            public void onConfirm()
            {
                if(listener != null) {
                    listener.onPositiveClick();
                }
            }

            @Override
            public void onCancel()
            {
                if(listener != null) {
                    listener.onNegativeClick();
                }
            }

            @Override
            public void onDismiss()
            {
            }
        });
        dialog.setDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                if(listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.show();
    }
    /**
     * Always shown as an information dialog with an additional button bound to addtionListener.
     * Both variants use lineSpeace 17, defOKBtnHeight 78 and defCancelBtnHeight 120. The cancel
     * variant uses defTop 52 and defBottom 31; the other uses 66 and 58.
     */
    public static void showSignUpOrSignInDialog(Context context, String content, boolean hasCancelButton, String text, String addtionText, View.OnClickListener listener, View.OnClickListener addtionListener)
    {
        CustomAlertDialog dlg;
        DialogRule rule;
        if(hasCancelButton)
        {

            rule = new DialogRule();
            rule.defTextSize = 16;
            rule.defOKBtnTextSize = 14;
            rule.defCancelBtnTextSize = 13;
            rule.defTop = 52;
            rule.defBottom = 31;
            rule.defSpace = 30;
            rule.buttonBottomMargin = 60;
            rule.lineSpeace = 17;
            rule.defOKBtnHeight = 78;
            rule.defCancelBtnHeight = 120;
            rule.addtionButtonTopMargin = 36;

            dlg = new CustomAlertDialog(context, rule);
            final CustomAlertDialog dialog = dlg;
            dlg.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
        }
        else
        {
            rule = new DialogRule();
            rule.defTextSize = 16;
            rule.defOKBtnTextSize = 14;
            rule.defCancelBtnTextSize = 13;
            rule.defTop = 66;
            rule.defBottom = 58;
            rule.defSpace = 30;
            rule.buttonBottomMargin = 60;
            rule.lineSpeace = 17;
            rule.defOKBtnHeight = 78;
            rule.defCancelBtnHeight = 120;
            rule.addtionButtonTopMargin = 36;

            dlg = new CustomAlertDialog(context, rule);
        }

        dlg.setText("", content);
        dlg.setInfomationDialog(true);
        dlg.setPositiveButton(text, listener);
        dlg.setAddtionButton(addtionText, addtionListener);
        dlg.show();
    }
    /**
     * clickListener serves only as a switch: when it is non-null, a hard-coded 取消 button that just
     * dismisses is added, and clickListener itself is not attached to anything.
     */
    public static void setMixTextStyleDialog(Context context,String title,String content,String button,View.OnClickListener listener,View.OnClickListener clickListener) {
        final CustomHomeNoticeDialog dialog = new CustomHomeNoticeDialog(context);
        dialog.setText(title,content);
        dialog.setPositiveButton(button, listener);
        if(clickListener!=null) {
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Title and message both use size 16, centred horizontally. The confirm and cancel labels come
     * from string resources, and the cancel button only dismisses.
     */
    public static void showAlertDialog(Context context, String title, String content, View.OnClickListener listener)
    {
        final CustomGenericDialog dialog = new CustomGenericDialog(context);
        dialog.showMessage(title, 16, Gravity.CENTER_HORIZONTAL, content, 16, Gravity.CENTER_HORIZONTAL);
        dialog.setConfirmButton(context.getString(R.string.ensure), listener);
        dialog.setCancelButton(context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Like showAlertCustomDialog, but with a non-bold title and a cancel button that only
     * dismisses.
     */
    public static void showCancelAlertDialog(Context context, String title, String content, View.OnClickListener listener)
    {

        final CustomAlertDialog dialog = new CustomAlertDialog(context, null);
        dialog.setTitleTextBold(false);
        dialog.setText(title,content);
        dialog.setInfomationDialog(true);
        dialog.setPositiveButton(context.getString(R.string.ensure), listener);
        dialog.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Both listeners are passed to CustomAlertDialog as given, including null.
     */
    public static void showAlertCustomDialog(Context context,String title,String content,View.OnClickListener positiveListener,View.OnClickListener negativeListener)
    {
        final CustomAlertDialog dialog = new CustomAlertDialog(context, null);
        dialog.setInfomationDialog(true);
        dialog.setText(title,content);
        dialog.setPositiveButton(context.getString(R.string.ensure),positiveListener);
        dialog.setNegativeButton(context.getString(R.string.cancel),negativeListener);
        dialog.show();
    }
    /**
     * A null positiveListener is replaced by one that only dismisses; negativeListener is passed
     * through unchanged, even if null.
     */
    public static void showAlertCustomDialog(Context context, String title, String content, String okText, View.OnClickListener positiveListener, String cancalText, View.OnClickListener negativeListener) {
        final CustomAlertDialog dialog = new CustomAlertDialog(context, null);
        dialog.setInfomationDialog(true);
        dialog.setText(title, content);
        if(positiveListener == null) {
            dialog.setPositiveButton(okText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            dialog.setPositiveButton(okText, positiveListener);
        }

        dialog.setNegativeButton(cancalText, negativeListener);
        dialog.show();
    }

    /**
     * Yes/no dialog with hard-coded 是 and 否 labels instead of string resources; 否 only dismisses.
     */
    public static void showMsgDialog(Context context, String title, String content, View.OnClickListener listener)
    {

        final CustomAlertDialog dialog = new CustomAlertDialog(context, null);
        dialog.setTitleTextBold(false);
        dialog.setInfomationDialog(true);
        dialog.setText(title, content);
        dialog.setPositiveButton("是", listener);
        dialog.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Parameter order differs from the other overload: the button label comes first, then title
     * and content. A null fourth argument matches both showAlertDialog overloads, so it needs a
     * cast.
     */
    public static void showAlertDialog(Context context, String text, String title, String content)
    {
        final CustomCreateCircleDialog dialog = new CustomCreateCircleDialog(context);
        dialog.setText(title,content);
        dialog.setPositiveButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns the shown dialog so the caller can dismiss it later; no DialogRule is given.
     */
    public static CustomAlertDialog showCustomViewDialog(Context context, View view)
    {
        final CustomAlertDialog dialog = new CustomAlertDialog(context, null);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
    /**
     * textButton is shown as the content text, while the confirm label is fixed to 确认.
     */
    public static void setIndexDialog(Context context,String title,String textButton,View.OnClickListener clickListener)
    {
        final CustomHomeNoticeDialog dialog = new CustomHomeNoticeDialog(context);
        dialog.setText(title, textButton);
        dialog.setPositiveButton("确认", clickListener);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Uses CustomManageMemberDialog's home style with resource labels; the cancel button only
     * dismisses.
     */
    public static void showCustomManagerDialog(Context context,String title,String content,View.OnClickListener listener)
    {
        final CustomManageMemberDialog dialog = new CustomManageMemberDialog(context);
        dialog.setHomeStyle(true);
        dialog.setContentText(title,content);
        dialog.setConfirmButton(context.getString(R.string.ensure),listener);
        dialog.setCancelButton(context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same as the four-string showAlertDialog, but with the ensure string resource as the button
     * label.
     */
    public static void showCreateCircleDialog(Context context,String title,String content)
    {
        final CustomCreateCircleDialog dialog = new CustomCreateCircleDialog(context);
        dialog.setText(title,content);
        dialog.setPositiveButton(context.getString(R.string.ensure), new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showToast(Context context, String content, int duration,int type)
    {
        showShortToast(context, content, duration,type);
    }

    /**
     * Builds an independent toast that does not touch the shared one and is not shown; the caller
     * must call show.
     */
    public static Toast makeCustomToast(Context context, String msg, int duration, int type)
    {
        Toast toast = new Toast(context);
        TipsView tipsView = new TipsView(context);
        tipsView.setTipsType(type);
        tipsView.setTipsText(msg);
        toast.setDuration(duration);
        toast.setView(tipsView);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        return toast;
    }

    /**
     * Works only on the shared toast. A second call before the timer fires updates the existing
     * TipsView text and restarts the timer instead of stacking a new toast.
     */
    public static void showShortToast(Context context, String content, int duration, int type)
    {
        if(mTipsView == null)
        {
            mTipsView = new TipsView(context);
        }
        // Type 0 leaves the reused view's previous type in place, so a plain toast after a typed
        // one keeps the typed look until the cache is cleared.
        if(type != 0)
        {
            mTipsView.setTipsType(type);
        }
        mTipsView.setTipsText(content);
        // Removing the pending clear first means only the latest call's timer decides when the
        // toast is torn down.
        mHandler.removeCallbacks(mToastRunnable);
        // Duration and gravity are set only when the toast is created. A later call with another
        // duration keeps the first duration, while its clear timer still follows the new value.
        if(mToast == null)
        {
            mToast = new Toast(context);
            mToast.setDuration(duration);
            mToast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
            mToast.setView(mTipsView);
        }
        // Short toasts are cleared after 2000 ms and long ones after 3500 ms. Any other duration
        // posts no clear, leaving the shared toast cached until a later short or long call.
        if(duration == Toast.LENGTH_SHORT)
        {
            mHandler.postDelayed(mToastRunnable, 2000);
        }
        else if(duration == Toast.LENGTH_LONG)
        {
            mHandler.postDelayed(mToastRunnable, 3500);
        }
        mToast.show();
    }

    public static void showToast(Context context, String content)
    {
        showShortToast(context, content, Toast.LENGTH_SHORT, 0);
    }

    public static void showToast(Context context, String content, int duration)
    {
        showShortToast(context, content, duration, 0);
    }

    /**
     * Colours the shared view after showing it, relying on showShortToast having created
     * mTipsView. The colour stays on that view for later toasts until the cache is cleared.
     */
    public static void showToastWithColor(Context context,String content)
    {
        showShortToast(context, content, Toast.LENGTH_SHORT, 0);
        mTipsView.setBgColor(Utils.GetSecondSkinColor());
    }

    /**
     * Returns an unshown builder whose context is wrapped in the theme from getDialogTheme.
     */
    public static AlertDialog.Builder getAlertDialog(Context context, boolean isDark)
    {
        return new AlertDialog.Builder(new ContextThemeWrapper(context, getDialogTheme(isDark)));
    }

    /**
     * On API 11 and above, looks up the Holo dialog themes by reflection; for example, isDark true
     * yields Theme_Holo_Dialog. If the lookup throws, if either id is not positive, or on older
     * APIs, it falls back to Theme_Dialog.
     */
    public static int getDialogTheme(boolean isDark)
    {
        if(Build.VERSION.SDK_INT >= 11)
        {
            Field field_light = null;
            Field field_dark = null;
            int theme_light = 0;
            int theme_dark = 0;
            try
            {
                field_light = android.R.style.class.getField("Theme_Holo_Light_Dialog");
                field_dark = android.R.style.class.getField("Theme_Holo_Dialog");
                if(field_light != null && field_dark != null)
                {
                    // getInt takes null because these are static fields.
                    theme_light = field_light.getInt(null);
                    theme_dark = field_dark.getInt(null);
                }
            }
            catch(Exception e)
            {
                PLog.out("getDialogTheme Exception in cn.garmevio.utils.DialogUtils");
            }
            if(theme_light > 0 && theme_dark > 0)
            {
                return isDark ? theme_dark : theme_light;
            }

            return android.R.style.Theme_Dialog;
        }
        else
        {
            return android.R.style.Theme_Dialog;
        }
    }

    /**
     * Each show method creates a fresh instance and overrides only some fields, so changes never
     * carry over between dialogs.
     */
    public static class DialogRule
    {
        public int defTextSize = 16;

        public int defOKBtnTextSize = 14;

        public int defCancelBtnTextSize = 13;

        public int defTop = 52;

        public int defBottom = 43;

        public int defSpace = 30;

        public int buttonBottomMargin = 60;

        /**
         * Default 0; the double-line helpers set it to 3 and the sign-up helper sets it to 17.
         */
        public int lineSpeace = 0;

        public int defOKBtnHeight = 78;

        /**
         * Default 90; only showSignUpOrSignInDialog raises it to 120.
         */
        public int defCancelBtnHeight = 90;

        public int addtionButtonTopMargin = 36;
    }
}
