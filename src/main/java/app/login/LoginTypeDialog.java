/*
 * A non-cancelable dialog that inflates the login-type choice layout into the base dialog's parent
 * container and exposes its Google, WeChat and cancel TextViews so the caller can attach click
 * handlers. The context must be an Activity because the constructor casts it.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.BaseDialog;

public class LoginTypeDialog extends BaseDialog {
	private TextView googleButton;
	private TextView wechatButton;
	private TextView cancelButton;

	public LoginTypeDialog(@NonNull Context context) {
		this(context, R.style.waitDialog2);
	}

	/**
	 * Views are bound during construction, so the getters return them as soon as the dialog
	 * exists.
	 */
	public LoginTypeDialog(@NonNull Context context, int themeResId) {
		super((Activity) context, themeResId);
		initViews(context);
	}

	/**
	 * 初始化界面
	 */
	private void initViews(Context context) {
		setCancelable(false);
		View rootView = LayoutInflater.from(context).inflate(R.layout.logon_type_choose_page, parentContainer, true);
		googleButton = rootView.findViewById(R.id.login_type_google);
		wechatButton = rootView.findViewById(R.id.login_type_wechat);
		cancelButton = rootView.findViewById(R.id.login_type_cancel);
	}

	public TextView getCancelButton() {
		return cancelButton;
	}

	public TextView getGoogleButton() {
		return googleButton;
	}

	public TextView getWechatButton() {
		return wechatButton;
	}
}
