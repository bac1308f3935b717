/*
 * Static helpers that each build and show one popup dialog. Each method creates a
 * CustomPopupWindow, configures a content view (DialogContentView, CustomDialogView,
 * SingleLineDialogView or another widget) through chained setters for title, text and button
 * handlers, and then shows the window over the caller's anchor view with the dialog_anim_style
 * animation. Each button handler dismisses its window and, where the caller supplied a listener,
 * forwards the click to it; null listeners are skipped. A few methods also record clicks through
 * SocialityShenCeStat or start another activity. The static flag isClickSure is shared by the
 * face-authentication, location-permission and network-state dialogs, so their dismiss listeners
 * can tell a button-driven close from any other close.
 */
package com.elnenor.socialitylib.util;

import android.content.Context;
import android.view.View;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.custominterface.OnDialogDismissListener;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.ConstactDialogView;
import com.elnenor.socialitylib.ui.widget.CustomDialogView;
import com.elnenor.socialitylib.ui.widget.CustomPopupWindow;
import com.elnenor.socialitylib.ui.widget.DialogContentView;
import com.elnenor.socialitylib.ui.widget.FillInfoDialogView;
import com.elnenor.socialitylib.ui.widget.LearningDialogView;
import com.elnenor.socialitylib.ui.widget.LocationDialogView;
import com.elnenor.socialitylib.ui.widget.NormalDialogView;
import com.elnenor.socialitylib.ui.widget.SayHiShareDialogView;
import com.elnenor.socialitylib.ui.widget.SingleLineDialogView;

import java.util.HashMap;

/**
 * The class holds only static methods and one static field. Each call builds a new window and
 * content view, so nothing is reused between dialogs except the isClickSure flag.
 */
public class DialogUtils {

    //显示放松弹框
    public static void showRelaxDialog(Context context, View anchorView, int alarmTimeType, int alarmStatus, int alarmTime, View.OnClickListener onClickListener) {
        // This is declared final so the anonymous click handlers below can capture it and dismiss
        // this particular window.
        final CustomPopupWindow relaxdWindow = new CustomPopupWindow(context);
        DialogContentView dialogContentView = new DialogContentView(context);
        dialogContentView
                .setHeadIcon(R.drawable.match_time_icon)
                .setTitle("歇一歇")
                .setConfirmButtonBgk(0xFF60A0FF)
                .setTimer(alarmTimeType, alarmStatus)
                .setFirstContent("别把时间全花在配对上，和已配对的人聊聊天吧\n还没成功配对？完善个人资料可收获更多匹配哦", 17)
                .setSecondContent("邀请朋友们一起来，即可解除等待时间...");
        // Buttons are attached in a second chain after the text setup. Both chains act on the same
        // content view before it is handed to the window.
        dialogContentView
                .setPositiveButton("缩减时间", new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The window is dismissed before the caller's listener runs, and the
                        // listener receives the clicked button view. Anything the listener opens
                        // from here is shown after this window has been told to close.
                        relaxdWindow.dismiss();
                        if (onClickListener != null) {
                            onClickListener.onClick(view);
                        }
                    }
                })
                .setNegativeButton("暂时不用", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The negative button only closes the window; it never reaches
                        // onClickListener.
                        relaxdWindow.dismiss();
                    }
                });
        // Showing is the last step, after every text and handler has been set on the content view.
        relaxdWindow.show(anchorView, dialogContentView, R.style.dialog_anim_style);
    }

    //显示禁止进入弹框
    public static void showForbiddenDialog(Context context, View anchorView, View.OnClickListener onClickListener) {
        final CustomPopupWindow forbiddenWindow = new CustomPopupWindow(context);
        DialogContentView dialogContentView = new DialogContentView(context);
        // A tinted head background with no description replaces the icon head used by the relax
        // dialog. The head height is taken from Utils.getRealPixel with the argument 248.
        dialogContentView
                .setConfirmButtonBgk(0xFFFF9854)
                .setHeadDesc(null)
                .setHeadHeight(Utils.getRealPixel(248))
                .setHeadBackgroudResource(R.drawable.shape_dialog_head_ban_bgk)
                .setTitle("Whoops！来错了地方")
                .setFirstContent("“约会”是专门为单身小伙伴们提供的服务，\n您的情感状况已是“有对象”，请好好享受您\n的爱情，顺便去多交几个新朋友吧！");
        dialogContentView
                .setPositiveButton("好的，继续寻找“朋友”", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The window closes before the caller's listener is told, as in the relax
                        // dialog.
                        forbiddenWindow.dismiss();
                        if (onClickListener != null) {
                            onClickListener.onClick(view);
                        }
                    }
                })
                .setNegativeButton(null);
        // The negative button is given null, so in this method only the positive button has a
        // handler.
        forbiddenWindow.show(anchorView, dialogContentView, R.style.dialog_anim_style);
    }

    /**
     * 显示补全社交弹框
     * @param context
     * @param anchorView
     */
    public static void showFillInfoDialog(final Context context, View anchorView) {
        // A click statistic is recorded as soon as the method is called, before the window is
        // built. It is counted once per showing, whichever button is pressed later.
        SocialityShenCeStat.onClickByRes(context, R.string.社交模块_配对页_配对主页_补全信息提示_关闭提示弹框);
        // The window is final so both handlers can dismiss it.
        final CustomPopupWindow customPopupWindow = new CustomPopupWindow(context);
        FillInfoDialogView content = new FillInfoDialogView(context);
        content
                .setConfirmButtonBgk(context.getResources().getColor(R.color.social_app_main_color))
                .setTitle("很高兴认识你，\n向我们介绍一下你自己吧")
                .setContent("补全社交资料后继续使用体验会更好哦")
                .setPositiveButton("补全社交资料", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive button records its own statistic before it launches the
                        // follow-up screen.
                        SocialityShenCeStat.onClickByRes(context, R.string.社交模块_配对页_配对主页_补全信息提示_完善资料);
                        HashMap<String, Object> data = new HashMap<>();
                        // The "thumb" extra is a bitmap that Utils.getFakeGlassBgBitmap builds
                        // from the context with the argument 0x7f000000; Utils.scaleBitmap then
                        // processes it with 500. The bitmap is rebuilt on every press of the
                        // button.
                        data.put("thumb", Utils.scaleBitmap(Utils.getFakeGlassBgBitmap(context, 0x7f000000), 500));
                        // The activity is started for a result through ActivityStartUtils with the
                        // Acticity_CompletionInfo table entry, the data map and the values 12 and
                        // 1. Nothing in this class handles the result.
                        ActivityStartUtils.startActivityForResult(context, ActivityTables.Acticity_CompletionInfo, data, 12, 1);
                        // Dismissal comes after the launch. If creating the bitmap or starting the
                        // activity throws, this line is never reached and the dialog stays open.
                        customPopupWindow.dismiss();
                    }
                })
                .setNegativeButton(new View.OnClickListener() {
                    // This uses the setNegativeButton overload that takes only a listener and no
                    // label text.
                    @Override
                    public void onClick(View v) {
                        customPopupWindow.dismiss();
                    }
                });
        customPopupWindow.show(anchorView, content, R.style.dialog_anim_style);


    }


    /**
     * 显示主图非法弹框
     * @param context
     * @param anchorView
     */
    public static void showMainImageIllegalDialog(final Context context, View anchorView) {
        // This is a single-button notice with no caller callback; the window only closes.
        final CustomPopupWindow customPopupWindow = new CustomPopupWindow(context);
        SingleLineDialogView content = new SingleLineDialogView(context);
        content
                .setConfirmButtonBgk(context.getResources().getColor(R.color.social_app_main_color))
                .setTitle("请完善真实清晰的第一张头像资料后\n继续使用")
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing is the only effect, so the caller learns nothing about when the
                        // user acknowledged the notice.
                        customPopupWindow.dismiss();

                    }
                });
        customPopupWindow.show(anchorView, content, R.style.dialog_anim_style);

    }

    /**
     * This flag is shared by showFaceAuthenticationDialog, showLocationTipsDialog and
     * showNetStateTipsDialog. Each resets it to false when it opens and may set it to true from a
     * button, and their dismiss listeners read it. Because there is one flag, opening another of
     * these dialogs before the first closes resets the value the first one's dismiss listener will
     * read.
     */
    static boolean isClickSure = false;

    /**
     * 显示约会交友tip弹框
     * @param context
     * @param anchorView
     */
    public static void showConstactTipsDialog(final Context context, View anchorView, final View.OnClickListener onClickListener){
        // The method goes on only when Configure.queryHelpFlag reports the "constactFlag" key as
        // set; otherwise it returns without showing anything or calling onClickListener.
        if (!Configure.queryHelpFlag(context, "constactFlag")) {
            return;
        }
        // The key is cleared immediately, before the window is built or shown. The gate is
        // therefore used up on this call even if showing fails later.
        Configure.clearHelpFlag(context, "constactFlag");
        final CustomPopupWindow customPopupWindow = new CustomPopupWindow(context);
        final ConstactDialogView content = new ConstactDialogView(context);
        content
                .setConfirmButtonBgk(context.getResources().getColor(R.color.social_app_main_color))
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The OK button only dismisses; the caller is notified through the dismiss
                        // listener below instead.
                        customPopupWindow.dismiss();
                    }
                });
        // The caller's listener is tied to the window's dismiss callback, not to the button. It
        // fires from that callback, not from the OK click itself.
        customPopupWindow.setOnDismissListener(new OnDialogDismissListener() {
            @Override
            public void onDismiss() {
                if (onClickListener != null) {
                    // The listener receives the ConstactDialogView content as the "clicked" view,
                    // since no button view is available in a dismiss callback.
                    onClickListener.onClick(content);
                }
            }
        });
        customPopupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }

    /**
     * 显示形象认证弹框
     * @param context
     * @param anchorView
     */
    public static void showIdentifyTipsDialog(final Context context, View anchorView, final View.OnClickListener onClickListener, final View.OnClickListener onCancelClickListener){
        // This is a two-button dialog with separate confirm and cancel callbacks, both optional.
        final CustomPopupWindow customPopupWindow = new CustomPopupWindow(context);
        DialogContentView content = new DialogContentView(context);
        content
                .setHeadIcon(R.drawable.dialog_head_identify_icon)
                .setBottomTips("*认证产生的所有资料只作为认证使用，不会出现在个人资料中")
                .setConfirmButtonBgk(0xFF69D040)
                .setHeadDesc(null)
                .setHeadHeight(Utils.getRealPixel(248))
                .setHeadBackgroudResource(R.drawable.shape_dialog_head_identify_bgk)
                .setTitle("认证头像很重要")
                .setFirstContent("平台上的小伙伴对资料的真实性和安全性非\n常重视。仅需1分钟，认证你的头像：")
                .setSecondContent(" * 获得更多推荐\n * 赠送一个月VIP1")
                .setPositiveButton("马上认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive path dismisses first and then notifies. The negative path
                        // below notifies first and then dismisses, so an exception in
                        // onCancelClickListener leaves that window open.
                        customPopupWindow.dismiss();
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                    }
                })
                .setNegativeButton("之后再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel callback receives the negative button view before the window
                        // closes.
                        if (onCancelClickListener != null) {
                            onCancelClickListener.onClick(v);
                        }
                        customPopupWindow.dismiss();
                    }
                });
        customPopupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }

    /**
     * 显示清空缓存弹框
     * @param context
     * @param anchorView
     */
    public static void showClearCacheDialog(Context context, View anchorView, final View.OnClickListener onClickListener){
        // This is a confirm/cancel prompt in which only the confirm button reaches the caller.
        final CustomPopupWindow clearcacheWindow = new CustomPopupWindow(context);
        CustomDialogView dialogContentView = new CustomDialogView(context);
        dialogContentView.setTitle("是否确定清除［交友］功能相关\n的全部缓存？");
        dialogContentView.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so if it throws, the window stays open.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                clearcacheWindow.dismiss();
            }
        });
        dialogContentView.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the window and reports nothing to the caller.
                clearcacheWindow.dismiss();
            }
        });
        clearcacheWindow.show(anchorView, dialogContentView, R.style.dialog_anim_style);
    }

    /**
     * 登出
     * @param context
     * @param anchorView
     */
    public static void showLogoutDialog(Context context, View anchorView, final View.OnClickListener onClickListener){
        final CustomPopupWindow logoutWindow = new CustomPopupWindow(context);
        CustomDialogView dialogContentView = new CustomDialogView(context);
        dialogContentView.setTitle("是否确定退出登录?");
        // This setPositiveButton overload takes an extra boolean, true here; what it changes is
        // decided inside CustomDialogView.
        dialogContentView.setPositiveButton("确定", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                // The dismiss follows the caller's callback, in the same order as the clear-cache
                // dialog.
                logoutWindow.dismiss();
            }
        });
        dialogContentView.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutWindow.dismiss();
            }
        });
        logoutWindow.show(anchorView,dialogContentView, R.style.dialog_anim_style);
    }

    /**
     * Only a positive button is configured, so the optional callback is reached only through that
     * button.
     */
    public static void showLearingDialog(final Context context, View anchorView, final View.OnClickListener onClickListener){
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        LearningDialogView content = new LearningDialogView(context);
        // The three numbered items are joined with explicit newlines into one string, so the line
        // breaks are fixed here rather than left to the view's wrapping.
        String firstContent = "1.上传真实的头像是必须的\n" +
                "2.上传多张头像更多角度的展示自己会加分哦\n" +
                "3.完善更多个人资料可大幅度提升可信度";
        String secondContent = "当然，提升自己的生活品味才是最本质的。快来学习更\n多搭配攻略吧！";
        content
                .setConfirmButtonBgk(context.getResources().getColor(R.color.social_app_main_color))
                .setTitle("如何让更多人喜欢我？")
                .setFirstContent(firstContent)
                .setSecondContent(secondContent)
                .setPositiveButton("我要学习", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The window closes before the caller's listener runs.
                        popupWindow.dismiss();
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                    }
                });
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }

    /**
     * In this overload, the continue-editing button only closes the dialog and records a
     * statistic. onKeepLlickListener is invoked by the discard button, not by continue-editing.
     */
    public static void showEditConfirmDialog(final Context context, View anchorView, final View.OnClickListener onKeepLlickListener){
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        CustomDialogView content = new CustomDialogView(context);
        content
                .setTitle("修改的内容未保存, 确认放弃?")
                .setPositiveButton("继续编辑", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // This statistic is recorded after the dismiss call, so it still runs once
                        // the window is closing.
                        SocialityShenCeStat.onClickByRes(context, R.string.社交模块_个人中心_资料编辑页_昵称修改页_继续编辑);
                    }
                })
                .setNegativeButton("放弃保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller's callback runs before the statistic and the dismissal, so an
                        // exception thrown from it skips both.
                        if (onKeepLlickListener != null) {
                            onKeepLlickListener.onClick(v);
                        }
                        SocialityShenCeStat.onClickByRes(context, R.string.社交模块_个人中心_资料编辑页_昵称修改页_放弃保存);
                        popupWindow.dismiss();

                    }
                });
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }
    /**
     * This builds the same dialog as the overload above, adding onEditLlickListener to the
     * continue-editing button. Both overloads record the same two statistics.
     */
    public static void showEditConfirmDialog(final Context context, View anchorView, final View.OnClickListener onKeepLlickListener,
                                             final View.OnClickListener onEditLlickListener){
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        CustomDialogView content = new CustomDialogView(context);
        content
                .setTitle("修改的内容未保存, 确认放弃?")
                .setPositiveButton("继续编辑", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here the order is dismiss, then the edit callback, then the statistic.
                        popupWindow.dismiss();
                        if (onEditLlickListener != null) {
                            onEditLlickListener.onClick(v);
                        }
                        SocialityShenCeStat.onClickByRes(context, R.string.社交模块_个人中心_资料编辑页_昵称修改页_继续编辑);
                    }
                })
                .setNegativeButton("放弃保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onKeepLlickListener != null) {
                            onKeepLlickListener.onClick(v);
                        }
                        SocialityShenCeStat.onClickByRes(context, R.string.社交模块_个人中心_资料编辑页_昵称修改页_放弃保存);
                        popupWindow.dismiss();
                    }
                });
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }

    //显示心仪对象弹框
    public static void showFavoriteObjectDialog(Context context, View anchorView, final View.OnClickListener onClickListener){
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        CustomDialogView content = new CustomDialogView(context);
        // The title is two fixed lines joined by a newline. The confirm handler calls the caller's
        // listener before closing.
        content.setTitle("“主要性取向”每月只能修改一次\n确认现在的设置吗?")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm callback runs before the window is dismissed. Going back
                        // only closes the window.
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                        popupWindow.dismiss();
                    }
                })
                .setNegativeButton("返回", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }

    //显示倒计时弹框
    public static void showCountDownDialog(Context context, View anchorView, final View.OnClickListener onRetryListener,
                                           final View.OnClickListener onQuitListener){
        // There are two optional callbacks, retry and quit, each followed by a dismiss.
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        DialogContentView content = new DialogContentView(context);
        // setHeadHeight(0) is used here in place of a head icon, as in the certify-timeout,
        // location and swipe-tip dialogs.
        content
                .setHeadHeight(0)
                .setTitle("操作超时")
                .setFirstContent("正对屏幕更容易成功")
                .setPositiveButton("再试一次", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry callback runs while the window is still showing, and dismissal
                        // follows it.
                        if (onRetryListener != null) {
                            onRetryListener.onClick(v);
                        }
                        popupWindow.dismiss();
                    }
                })
                .setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onQuitListener != null) {
                            onQuitListener.onClick(v);
                        }
                        popupWindow.dismiss();
                    }
                });
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }

    //显示认证超时弹框
    public static void showCertifyTimeOverDialog(Context context, View anchorView){
        // This is an information-only dialog with no callback parameters; its single button just
        // closes it.
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        DialogContentView content = new DialogContentView(context);
        content
                .setHeadHeight(0)
                .setTitle("操作超时")
                .setFirstContent("当前网络不是很好")
                .setSecondContent("请检查后再试")
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                })
                .setNegativeButton(null);
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }
    //显示认证完成弹框
    public static void showCertifySuccessDialog(Context context, View anchorView){
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        // NormalDialogView is used here, while the otherwise similar timeout dialog above uses
        // DialogContentView. Both accept the same chain of setters in this file.
        NormalDialogView content = new NormalDialogView(context);
        content
                .setHeadHeight(0)
                .setTitle("操作完成")
                .setFirstContent("审核结果将会在1小时内")
                .setSecondContent("通过官方消息通知你")
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                })
                .setNegativeButton(null);
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }

    //显示刷脸认证弹框
    public static void showFaceAuthenticationDialog(Context context, View anchorView,OnDialogDismissListener listener){
        // The shared flag is reset on every showing, so a true value left by an earlier dialog
        // does not suppress this dialog's dismiss notification.
        isClickSure = false;
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        CustomDialogView content = new CustomDialogView(context);
        content.setTitle("你的第一张头像貌似没有出现\n清晰的人像, 请重新上传后\n继续使用")
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set only when a listener exists. With a null listener,
                        // neither this handler nor the dismiss listener calls anything.
                        if (listener != null) {
                            isClickSure = true;
                            // The listener is told here, before dismiss. The dismiss listener
                            // below skips its call while the flag is true, which limits a
                            // button-driven close to this one notification.
                            listener.onDismiss();
                        }
                        popupWindow.dismiss();
                    }
                });
        // Closes that do not go through the button reach the listener here. Example: with a
        // listener supplied, tapping the button sets the flag to true and calls onDismiss once;
        // this check then sees true and does not call it again.
        popupWindow.setOnDismissListener(new OnDialogDismissListener() {
            @Override
            public void onDismiss() {
                if (!isClickSure && listener != null) {
                    isClickSure = false;
                    listener.onDismiss();
                }
            }
        });
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }

    //显示图像库上传失败弹框
    public static void showAvatarUploadFailedDialog(Context context, View anchorView){
        // This is a one-button notice with no callback. The caller must stop the save itself; this
        // method only informs the user.
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        CustomDialogView content = new CustomDialogView(context);
        content
                .setTitle("有部分头像未上传成功\n请上传成功后再保存")
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }

    //性别修改提示弹框
    public static void showSexChoiceDialog(Context context, View anchorView){
        // This only warns; it neither records nor blocks a gender choice, and its single button
        // just closes the window.
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        CustomDialogView content = new CustomDialogView(context);
        content
                .setTitle("选择性别后不可修改\n请谨慎修改")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }
    //显示图像库选择上限弹框
    public static void showChooseMaxTipsDialog(Context context, View anchorView){
        // The title states a limit of nine images. This method only informs and does not enforce
        // the limit.
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        SingleLineDialogView content = new SingleLineDialogView(context);
        content
                .setConfirmButtonBgk(context.getResources().getColor(R.color.social_app_main_color))
                .setTitle("最多只能选择9张图片哦")
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                })
                .setNegativeButton("", null);
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }

    //say hi补充提示弹框
    public static void showSayHiShareTipsDialog(final Context context, View anchorView, final View.OnClickListener onClickListener){
        // The positive button ("不够用") reaches the caller, while the negative button ("够用") only
        // closes the window.
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        DialogContentView content = new DialogContentView(context);
        content
                .setConfirmButtonBgk(context.getResources().getColor(R.color.social_app_main_color))
                .setHeadHeight(0)
                .setTitle("“Say Hi”不够用？")
                .setFirstContent("把我们推荐给1个好友即可额外获得1次\n“Say Hi”使用次数哦（最多3次/天）")
                .setSecondContent("好友成功注册后，你与TA还可获得VIP特\n权哦")
                .setPositiveButton("不够用", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller's callback runs before dismiss.
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                        popupWindow.dismiss();

                    }
                })
                .setNegativeButton("够用", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }
    //say hi限额提示弹框
    public static void showSayHiCountTipsDialog(final Context context, View anchorView){
        // This method has no callback parameter; the dialog is purely informational and closes on
        // its one button.
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        DialogContentView content = new DialogContentView(context);
        content
                .setConfirmButtonBgk(context.getResources().getColor(R.color.social_app_main_color))
                .setHeadHeight(0)
                .setTitle("“Say Hi”每日限额用完了")
                .setFirstContent("每日无条件可使用5次\n每日推荐好友可使用3次", 17)
                .setSecondContent("明天即可全部刷新限额，记得再来哦")
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();

                    }
                })
                .setNegativeButton("", null);
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }

    //分享弹框
    public static void showSayHiShareDialog(Context context, View anchorView, final View.OnClickListener onWXListener, final View.OnClickListener onQQListener){
        // Two share targets each have their own optional listener; the dialog has no separate
        // cancel button configured here.
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        SayHiShareDialogView content = new SayHiShareDialogView(context);
        content.setTitle("推荐给好友")
                .setWXClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each share button forwards to its own listener and then dismisses, so a
                        // null listener still closes the window.
                        if (onWXListener != null) {
                            onWXListener.onClick(v);
                        }
                        popupWindow.dismiss();
                    }
                }).setQQClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onQQListener != null) {
                    onQQListener.onClick(v);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }

    //定位关闭弹框
    public static void showLocationDialog(Context context, View anchorView, final View.OnClickListener onClickListener){
        // This is a two-button prompt in which only "去设置" reaches the caller; "暂不" just closes.
        final CustomPopupWindow invitationWDialog = new CustomPopupWindow(context);
        DialogContentView contentView = new DialogContentView(context);
        contentView.setHeadHeight(0)
                .setTitle("定位服务未开启")
                .setFirstContent("请在系统设置中打开定位服务")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The settings callback runs before the window is dismissed.
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                        invitationWDialog.dismiss();
                    }
                })
                .setNegativeButton("暂不", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invitationWDialog.dismiss();
                    }
                });
        invitationWDialog.show(anchorView, contentView, R.style.dialog_anim_style);
    }

    //say hi首次提示弹框
    public static void showFirstSayHiTipsDialog(Context context, View anchorView, final View.OnClickListener onClickListener){
        // This is a one-time-style tip whose callback fires after the window closes.
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        SingleLineDialogView content = new SingleLineDialogView(context);
        content
                .setConfirmButtonBgk(context.getResources().getColor(R.color.social_app_main_color))
                .setTitle("点此按钮即可直接与对方聊天\n每天有五次与对方“Say Hi的机会”")
                .setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismiss comes first, so the callback runs with this window already
                        // closing.
                        popupWindow.dismiss();
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                    }
                })
                .setNegativeButton("", null);
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }

    //位置信息权限设置弹框
    public static void showLocationTipsDialog(Context context, View anchorView, String appName, final View.OnClickListener onClickListener, final View.OnClickListener onCancelClickListener){
        // The shared flag is reset so this dialog's dismiss listener starts from a known state.
        isClickSure = false;
        final CustomPopupWindow popupWindow = new CustomPopupWindow(context);
        LocationDialogView content = new LocationDialogView(context);
        // appName is concatenated into the text as is. By Java string concatenation, a null
        // appName appears as the text "null".
        content
                .setConfirmButtonBgk(context.getResources().getColor(R.color.social_app_main_color))
                .setFirstContent("为了准确找到附近的用户\n你需要在手机的 系统设置>隐私>定位服务 中\n允许“" + appName + "”进行定位")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set only when onClickListener is non-null. Otherwise, when
                        // the dismiss listener runs, it treats the close as a cancel.
                        if (onClickListener != null) {
                            isClickSure = true;
                            onClickListener.onClick(v);
                        }
                        popupWindow.dismiss();

                    }
                });
        // If the window's dismiss listener runs while the flag is still false,
        // onCancelClickListener is called with a null view, so that listener must not dereference
        // its argument.
        popupWindow.setOnDismissListener(new OnDialogDismissListener() {
            @Override
            public void onDismiss() {
                if (onCancelClickListener != null && !isClickSure) {
                    // Null is passed because no view is available when the window closes without
                    // the settings button.
                    onCancelClickListener.onClick(null);
                }
            }
        });
        popupWindow.show(anchorView, content, R.style.dialog_anim_style);
    }

    //网络状态提示弹框
    public static void showNetStateTipsDialog(Context context, View anchorView, final View.OnClickListener onClickListener, final View.OnClickListener onCancelClickListener){
        // The reset keeps a true left over from another dialog from suppressing this dialog's
        // cancel notification.
        isClickSure = false;
        final CustomPopupWindow badNetDialog = new CustomPopupWindow(context);
        DialogContentView contentView = new DialogContentView(context);
        contentView
                .setHeadHeight(0)
                .setConfirmButtonBgk(context.getResources().getColor(R.color.social_app_main_color))
                .setTitle("自动播放视频")
                .setFirstContent("当前为非wifi环境，是否使用流量\n观看视频", 17)
                .setPositiveButton("继续播放", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button sets the flag only if its own listener is non-null. Example:
                        // with onClickListener null and onCancelClickListener set, tapping "继续播放"
                        // leaves the flag false. If the dismiss listener runs afterwards, it calls
                        // onCancelClickListener with null.
                        if (onClickListener != null) {
                            isClickSure = true;
                            onClickListener.onClick(v);
                        }
                        badNetDialog.dismiss();

                    }
                })
                .setNegativeButton("暂停播放", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCancelClickListener != null) {
                            // The negative button also sets the flag. The cancel listener is
                            // called once here with the button view, and the dismiss listener does
                            // not call it again with null.
                            isClickSure = true;
                            onCancelClickListener.onClick(v);
                        }
                        badNetDialog.dismiss();
                    }
                });
        // Any close that left the flag false is reported as a cancel with a null view, matching
        // the location-permission dialog.
        badNetDialog.setOnDismissListener(new OnDialogDismissListener() {
            @Override
            public void onDismiss() {
                if (onCancelClickListener != null && !isClickSure) {
                    onCancelClickListener.onClick(null);
                }
            }
        });
        badNetDialog.show(anchorView, contentView, R.style.dialog_anim_style);
    }

    //录音退出提示弹框
    public static void showQuitRecordTipsDialog(Context context, View anchorView, final View.OnClickListener onClickListener){
        // The caller's callback fires only on confirm; cancel just closes.
        final CustomPopupWindow defaultWindow = new CustomPopupWindow(context);
        SingleLineDialogView contentView = new SingleLineDialogView(context);
        contentView.setTitle("是否退出语音编辑？")
                .setConfirmButtonBgk(context.getResources().getColor(R.color.social_app_main_color))
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The window is dismissed before the caller is told to quit editing.
                        defaultWindow.dismiss();
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultWindow.dismiss();
            }
        });
        defaultWindow.show(anchorView, contentView, R.style.dialog_anim_style);
    }

    //左滑提示弹框
    public static void showDislikeTipsDialog(final Context context, View anchorView){
        // Both buttons only close the window. The method takes no listener, so which button was
        // chosen is not reported to the caller.
        final CustomPopupWindow dislikeWindow = new CustomPopupWindow(context);
        DialogContentView dialogContentView = new DialogContentView(context);
        dialogContentView.setHeadHeight(0)
                .setTitle("左滑表示无感")
                .setFirstContent("你的世界TA将不再出现！")
                .setPositiveButton("无感", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dislikeWindow.dismiss();

                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dislikeWindow.dismiss();
                    }
                });
        dislikeWindow.show(anchorView, dialogContentView, R.style.dialog_anim_style);

    }

    //右滑提示弹框
    public static void showLikeTipsDialog(final Context context, View anchorView){
        // This mirrors the dislike tip: both buttons only close the window and nothing is reported
        // back.
        final CustomPopupWindow likeWindow = new CustomPopupWindow(context);
        DialogContentView dialogContentView = new DialogContentView(context);
        dialogContentView.setHeadHeight(0)
                .setTitle("右滑表示喜欢")
                .setFirstContent("相互喜欢即可配对聊天！")
                .setPositiveButton("喜欢", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likeWindow.dismiss();

                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        likeWindow.dismiss();
                    }
                });
        likeWindow.show(anchorView, dialogContentView, R.style.dialog_anim_style);

    }

    //无匹配用户提示弹框
    public static void showNoMatchUserTipsDialog(final Context context, View anchorView){
        // This is an informational dialog with an icon head and one acknowledging button. It uses
        // the same button colour value as the relax dialog.
        final CustomPopupWindow noMatchUserWindow = new CustomPopupWindow(context);
        DialogContentView dialogContentView = new DialogContentView(context);
        dialogContentView.setHeadIcon(R.drawable.match_no_user_icon)
                .setTitle("明日再来")
                .setHeadDesc(null)
                .setConfirmButtonBgk(0xFF60A0FF)
                .setFirstContent("今日，你的匹配名单已全部用完\n明天的名单正在准备的路上，记得明天再来哦", 17)
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noMatchUserWindow.dismiss();
                    }
                })
                .setNegativeButton(null);
        // The window is shown with the shared animation style, like every dialog in this class.
        noMatchUserWindow.show(anchorView, dialogContentView, R.style.dialog_anim_style);
    }

}
