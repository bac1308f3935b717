/*
 * Shows community prompts in three forms: a plain centered toast, a toast whose view is a TipsView
 * banner pinned to the top, and CircleDialog confirm dialogs. The show, showTip and showMessage
 * style methods only pick a duration or banner type and funnel into the two showToast overloads,
 * while the dialog helpers funnel into one showDialog. The bind-phone dialog hands its confirm
 * action to the community bridge by reflection.
 */
package com.velrivex.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.velrivex.ctrls.ChatDialogHelper;
import com.velrivex.ctrls.TipsView;
import com.velrivex.utils.dialog.CircleDialog;

/**
 * 社区的提示：普通Toast、顶部提示条(TipsView)与确认框
 */
public class ToastUtils {

	// ---------------- Toast ----------------

	public static Toast showToast(Context context, String text) {
		return showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static Toast showToast(Context context, int resId) {
		return showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static Toast showToast(Context context, String text, int duration) {
		if (context == null) {
			return null;
		}
		// The application context lets the toast outlive the calling screen; a null context
		// returns null instead of showing anything.
		Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		return toast;
	}

	/**
	 * @param type 提示条类型，见 TipsView：0 普通，1 警告，2 成功
	 */
	public static Toast showToast(Context context, String text, int duration, int type) {
		Toast toast = makeToast(context, text, duration, type);
		if (toast != null) {
			toast.show();
		}
		return toast;
	}

	/** 顶部提示条样式的Toast，未显示 */
	public static Toast makeToast(Context context, String text, int duration, int type) {
		if (context == null) {
			return null;
		}
		// The banner view is built on the caller's context, while the Toast itself uses the
		// application context.
		TipsView tips = new TipsView(context);
		tips.setTipsType(type);
		tips.setTipsText(text);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setDuration(duration);
		toast.setView(tips);
		// FILL_HORIZONTAL with TOP stretches the banner across the screen width at the top edge.
		toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
		return toast;
	}

	/**
	 * The show, showTip and showStyled names are plain aliases of the matching showToast
	 * overloads.
	 */
	public static Toast show(Context context, String text) {
		return showToast(context, text);
	}

	public static Toast show(Context context, int resId) {
		return showToast(context, resId);
	}

	public static Toast show(Context context, String text, int duration) {
		return showToast(context, text, duration);
	}

	public static Toast show(Context context, String text, int duration, int type) {
		return showToast(context, text, duration, type);
	}

	public static Toast showTip(Context context, String text, int duration, int type) {
		return showToast(context, text, duration, type);
	}

	public static Toast showStyled(Context context, String text, int duration, int type) {
		return showToast(context, text, duration, type);
	}

	public static Toast showNotice(Context context, String text, int duration) {
		// Fixes the banner type so callers only choose the duration; showTipToast and showMessage
		// below fix both the type and a short duration.
		return showToast(context, text, duration, TipsView.TYPE_NORMAL);
	}

	public static Toast showTipToast(Context context, String text) {
		return showToast(context, text, Toast.LENGTH_SHORT, TipsView.TYPE_WARNING);
	}

	public static Toast showMessage(Context context, String text) {
		return showToast(context, text, Toast.LENGTH_SHORT, TipsView.TYPE_NORMAL);
	}

	// ---------------- 对话框 ----------------

	/**
	 * @param cancel  左按钮（取消）文字
	 * @param confirm 右按钮（确认）文字
	 */
	public static CircleDialog showDialog(Context context, String title, String message, String cancel, String confirm,
										  boolean cancelable, CircleDialog.CircleDialogListener listener) {
		CircleDialog dialog = new CircleDialog(context);
		dialog.setText(title, message, cancel, confirm);
		// One flag drives both back-key and outside-touch dismissal.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setListener(listener);
		dialog.show();
		return dialog;
	}

	public static CircleDialog showDialog(Context context, String title, String message, String cancel, String confirm,
										  int messageColor, int cancelColor, int confirmColor, boolean cancelable,
										  CircleDialog.CircleDialogListener listener) {
		CircleDialog dialog = showDialog(context, title, message, cancel, confirm, cancelable, listener);
		// Colors are applied after show, which has already happened inside the shorter overload.
		dialog.setTextColors(messageColor, cancelColor, confirmColor);
		return dialog;
	}

	/**
	 * 确认框：点确认时调用 onConfirm，点取消时调用 onCancel（可为null）
	 */
	public static CircleDialog showConfirmDialog(Context context, String title, String message, String cancel,
												 final View.OnClickListener onCancel, String confirm,
												 final View.OnClickListener onConfirm) {
		// A null or empty label falls back to the system Cancel and OK strings; this dialog is
		// always cancelable.
		return showDialog(context, title, message,
				cancel == null || cancel.length() == 0 ? context.getString(android.R.string.cancel) : cancel,
				confirm == null || confirm.length() == 0 ? context.getString(android.R.string.ok) : confirm,
				true, new CircleDialog.CircleDialogListener() {
					@Override
					public void onConfirm(CircleDialog dialog) {
						if (onConfirm != null) {
							// The click handlers receive null as their View, since no button view
							// is passed through.
							onConfirm.onClick(null);
						}
					}

					@Override
					public void onCancel(CircleDialog dialog) {
						if (onCancel != null) {
							onCancel.onClick(null);
						}
					}
				});
	}

	/**
	 * 发布前要先绑定手机：点“立即绑定”时请主应用打开绑定手机(OPEN_BIND_PHONE)，
	 * 点“暂不绑定”时调用 listener（View 为 null）
	 */
	public static CircleDialog showBindPhoneDialog(final Context context, final View.OnClickListener listener) {
		// Not cancelable, so the user must choose one of the two buttons.
		return showDialog(context, null, "尚未绑定手机号，账号可能存在\n风险；绑定后可自由发布内容，\n账号资料更安全~",
				"暂不绑定", "立即绑定", false, new CircleDialog.CircleDialogListener() {
					@Override
					public void onConfirm(CircleDialog dialog) {
						// The context travels as the action's argument.
						dispatchCommunityAction("OPEN_BIND_PHONE", context);
					}

					@Override
					public void onCancel(CircleDialog dialog) {
						listener.onClick(null);
					}
				});
	}

	/**
	 * 交给社区与主应用之间的 CommunityImpl.CommunityManager 派发。按类名调用，
	 * 提示工具不直接依赖社区的桥接层
	 */
	private static void dispatchCommunityAction(String action, Object... args) {
		try {
			// Looks up CommunityAction and CommunityManager by name, builds the action from its
			// name and varargs, then calls getInstance().dispatchEvent(action); any missing class
			// or method is only logged.
			Class<?> actionClass = Class.forName("com.velrivex.common.CommunityImpl.CommunityAction");
			// The constructor must take exactly (String, Object[]) for this lookup to match.
			Object communityAction = actionClass.getConstructor(String.class, Object[].class).newInstance(action, args);
			Class<?> managerClass = Class.forName("com.velrivex.common.CommunityImpl.CommunityManager");
			Object manager = managerClass.getMethod("getInstance").invoke(null);
			managerClass.getMethod("dispatchEvent", actionClass).invoke(manager, communityAction);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 私信（打招呼）对话框 */
	public static void showChatDialog(Context context, String myUserId, String userId, ChatDialogHelper.OnChatStateListener listener) {
		// Creates and immediately shows the chat dialog; the helper isn't returned.
		new ChatDialogHelper(context, myUserId, userId, listener).show();
	}
}
