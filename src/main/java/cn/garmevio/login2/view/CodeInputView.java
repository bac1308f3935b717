/*
 * Drives an SMS verification-code screen whose code is typed into a row of single-character
 * EditText boxes held by editParent. Typing moves focus to the first empty box, and the delete key
 * clears the last filled box. The next button joins the boxes and posts a check request. The
 * success and failure callbacks, chosen by request tag, either store the code in loginInfo and
 * notify resultListener or show an error tip. A resend countdown on codeTip blocks resending, and
 * its state lives in static fields so a newly built view can resume it.
 */
package cn.garmevio.login2.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.login2.util.PhoneInfo;
import cn.garmevio.loginlibs.data.CheckResult2;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.BackHandler;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;

import app.util.AppUtils;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;
import com.velrivex.utils.ToastDialogs;

public class CodeInputView extends BaseLoginView implements View.OnFocusChangeListener, TextWatcher, View.OnKeyListener, CallbackListener
{
	protected TextView subTitle;
	private TextView accountText;
	protected TextView errorTip;
	protected TextView codeTip;
	private CountDownTimer countDownTimer;

	protected LinearLayout editParent;
	protected ArrowImageView nextButton;

	private String pendingCode;

	/**
	 * Static, so they are shared by every instance. onTick writes them and bindViews reads them to
	 * resume a running countdown.
	 */
	private static long lastTickTime;
	private static long remainingMillis;

	private String loginMode = "bind_mobile";
	/**
	 * Replaced in bindViews by the number of boxes in editParent.
	 */
	private int codeLength = 6;

	// 是否可以重新获取验证码
	protected boolean canResend = true;

	/**
	 * Lets clearLastDigit clear at most one box per 100 ms.
	 */
	private long lastDeleteTime; // 上一次删除时间

	public CodeInputView(Context context, ViewGroup rootView, String loginMode)
	{
		super(context, rootView);
		this.loginMode = loginMode;
		bindViews(this.rootView);
	}

	private void bindViews(View rootView)
	{
		subTitle = (TextView)rootView.findViewById(R.id.subTitle);
		codeTip = (TextView)rootView.findViewById(R.id.codeTip);
		accountText = (TextView)rootView.findViewById(R.id.account);
		errorTip = (TextView)rootView.findViewById(R.id.errorTip);
		editParent = (LinearLayout)rootView.findViewById(R.id.editParent);

		nextButton = (ArrowImageView)rootView.findViewById(R.id.next);
		nextButton.setOnTouchListener(nextClickListener);

		// Only dims codeTip while a resend is allowed. It always returns false, so the click
		// listener below still receives the click.
		codeTip.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(canResend)
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						v.setAlpha(0.5f);
					}
					else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
					{
						v.setAlpha(1.0f);
					}
					else
					{
						return false;
					}
				}
				return false;
			}
		});

		codeTip.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 冷却时，不响应点击事件
				if(!canResend) { return; }

				if(loginMode.equals("bind_mobile")) // 绑定手机
				{
					// Long.parseLong throws NumberFormatException if userId is null or not
					// numeric.
					String param = RequestParam.bindPhoneSendSmsParam(loginInfo.countryCode, loginInfo.phone, "bind_mobile", Long.parseLong(loginInfo.userId));
					HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE_FOR_BIND_PHONE, param, CodeInputView.this, LoginConstant.SEND_SMS_VERIFYCODE_FOR_BIND_PHONE);
				}
				else // 登录、找回密码
				{
					MyBeautyStat.startPageById(context, R.string.手机登录页_重新获取验证码);

					String param = RequestParam.sendSmsParam(loginInfo.countryCode, loginInfo.phone, loginMode);
					HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, param, CodeInputView.this, LoginConstant.SEND_SMS_VERIFYCODE);
				}
			}
		});

		// Every child of editParent is cast to EditText, so the layout must hold only EditText
		// boxes.
		codeLength = editParent.getChildCount();

		for(int i = 0; i < codeLength; i++)
		{
			EditText textEdit = (EditText)editParent.getChildAt(i);
			textEdit.addTextChangedListener(this);
			textEdit.setOnFocusChangeListener(this);
			textEdit.setOnKeyListener(this);
			textEdit.setLongClickable(false);
			if(i == 0) { textEdit.requestFocus(); }
		}

		/** 重入开启倒计时 */
		int remain = (int)(remainingMillis - (System.currentTimeMillis() - lastTickTime));

		// remain is the stored time left minus the time since the last tick. Example: 45300 stored
		// and 2000 ms elapsed gives 43300. On a first build both statics are 0, so remain is
		// negative and the else branch runs.
		if(remain > 1000) // 如果剩余少于一秒钟，就不要显示一秒钟了
		{
			// Drops leftover milliseconds, e.g. 43300 becomes 43000, and then caps the value at
			// 60000.
			remain = remain / 1000 * 1000; // 去掉剩余毫秒的梳理

			remain = remain > (60 * 1000) ? 60 * 1000 : remain;

			startCountDown(remain);
			countDownTimer.start();
		}
		else
		{
			// Builds a 60 s timer but does not start it. setCountDownSeconds, onSendCodeSuccess
			// and onCodeError start it later.
			startCountDown(60 * 1000);
		}
	}

	@Override
	protected int getLayoutRes()
	{
		return R.layout.login_code_view;
	}

	private LongPressTouchDefaultB nextClickListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View v)
		{
			if(v == nextButton)
			{
				// Appends the boxes in order and skips empty ones, so a gap makes the code shorter
				// rather than misaligned.
				StringBuilder code = new StringBuilder();
				for(int i = 0; i < codeLength; i++)
				{
					EditText textEdit = (EditText)editParent.getChildAt(i);
					if(textEdit.getText().length() >= 1)
					{
						code.append(textEdit.getText().toString());
					}
				}
				String strCode = code.toString();
				if(strCode.length() < 6)
				{
					showTip(errorTip, context.getString(R.string.login2_enter_code), codeTip);
				}
				else
				{
					MyBeautyStat.startPageById(context, loginMode.equals("bind_mobile") ? R.string.微信登录绑定手机_验证码下一步 : R.string.手机登录页_填写验证码下一步);

					if(AppUtils.isNetworkAvailable(context))
					{
						// Kept because success only receives the server reply and copies this code
						// into loginInfo.
						pendingCode = strCode;
						nextButton.startLoading();
						String param = RequestParam.checkSmsParam(loginInfo.countryCode, loginInfo.phone, strCode, loginMode);
						HttpRequest.getInstance().postRequest(LoginConstant.CHECK_SMS_VERIFYCODE, param, CodeInputView.this, LoginConstant.CHECK_SMS_VERIFYCODE);
					}
					else
					{
						ToastDialogs.showToastRes(context, R.string.login2_netword_error);
					}
				}
			}
		}
	};

	@Override
	public void setLoginInfo(PhoneInfo info)
	{
		super.setLoginInfo(info);
		if(info.phone != null)
		{
			// Renders as "+<countryCode>  <phone>" and is appended to the code-sent text.
			String beautyId = "+" + info.countryCode + "  " + info.phone;
			String accountStr = context.getResources().getString(R.string.login2_code_sent) + beautyId;
			accountText.setText(accountStr);
		}
		if(info.password != null)
		{
			// Prefills one character per box. Characters past codeLength are ignored.
			for(int i = 0; i < info.password.length(); i++)
			{
				if(i < codeLength)
				{
					EditText textEdit = (EditText)editParent.getChildAt(i);
					textEdit.setText(String.valueOf(info.password.charAt(i)));
				}
			}
		}
	}

	// 重设倒计时，单位：秒
	public void setCountDownSeconds(int s)
	{
		// Values outside 1–60 seconds are silently ignored.
		if(s > 0 && s <= 60)
		{
			countDownTimer.cancel();
			startCountDown(s * 1000);
			countDownTimer.start();

			// 倒计时期间不可点击重新获取
			codeTip.setEnabled(false);
		}
	}

	private void startCountDown(int millis)
	{
		// Each call replaces countDownTimer with a new timer that is not started. It ticks once
		// per second.
		countDownTimer = new CountDownTimer(millis, 1000)
		{
			public void onTick(long millisUntilFinished)
			{
				canResend = false;
				// For example, 42000 ms left gives "42s". The spans below colour that part black
				// and the text around it grey.
				String beautyId = millisUntilFinished / 1000 + "s";
				String accountStr = context.getResources().getString(R.string.login2_count_down, beautyId);

				int index = accountStr.indexOf(beautyId);
				int idLen = beautyId.length();

				SpannableString span = new SpannableString(accountStr);
				span.setSpan(new ForegroundColorSpan(0xff999999), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(0xff000000), index, index + idLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(0xff999999), index + idLen, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				codeTip.setText(span);

				// Saved after every tick so a later bindViews can compute how much time is left.
				remainingMillis = millisUntilFinished;
				lastTickTime = System.currentTimeMillis();
			}

			public void onFinish()
			{
				// Rebuilds a fresh 60 s timer, so the next start() runs a full minute. It then
				// re-enables resending.
				startCountDown(60 * 1000);
				canResend = true;
				codeTip.setEnabled(true);
				codeTip.setTextColor(0xff333333);
				codeTip.setText(R.string.login2_get_code);
			}
		};
	}

	@Override
	public void failure(int netResult, String retJson, String tag)
	{
		super.failure(netResult, retJson, tag);

		// Only the check request is handled here. Failures of the send requests are left to the
		// superclass.
		if(tag.equals(LoginConstant.CHECK_SMS_VERIFYCODE))
		{
			showTip(errorTip, retJson, codeTip);
			nextButton.stopLoading();
		}
	}

	@Override
	public void success(JSONObject retJson, String tag)
	{
		super.success(retJson, tag);

		if(tag.equals(LoginConstant.CHECK_SMS_VERIFYCODE))
		{
			CheckResult2 result = new CheckResult2();
			result.parseCheckResult(retJson.toJSONString());
			nextButton.stopLoading();
			if(result.checkPassed)
			{
				// Runs only when the server reports the code as passed. The timer is cancelled
				// after resultListener has been notified.
				loginInfo.password = pendingCode;
				// The password step sends the checked code as verifyCode.
				loginInfo.verifyCode = pendingCode;
				if(resultListener != null)
				{
					resultListener.onResult(null);
				}
				countDownTimer.cancel();
			}
			else
			{
				showTip(errorTip, context.getResources().getString(R.string.toast_code_error), codeTip);
			}
		}
	}

	@Override
	protected void onSendCodeSuccess()
	{
		super.onSendCodeSuccess();
		codeTip.setEnabled(false);
		// Cancelling and then starting the same timer restarts it from its full length.
		countDownTimer.cancel();
		countDownTimer.start();

		nextButton.stopLoading();
	}

	@Override
	protected void onSendCodeError(String errMsg)
	{
		nextButton.stopLoading();
		showTip(errorTip, errMsg, codeTip);
	}

	@Override
	protected void onCodeError(int errCode)
	{
		super.onCodeError(errCode);
		codeTip.setEnabled(false);
		countDownTimer.cancel();
		countDownTimer.start();

		nextButton.stopLoading();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if(hasFocus)
		{
			focusFirstEmpty();
		}
	}

	/**
	 * Walks the boxes from the left and hides the cursor in each filled one. It focuses the first
	 * empty box and shows its cursor. If every box is filled, no box is focused.
	 */
	private void focusFirstEmpty()
	{
		int count = editParent.getChildCount();
		for(int i = 0; i < count; i++)
		{
			EditText sub = (EditText)editParent.getChildAt(i);
			if(sub.getText().length() < 1)
			{
				sub.setCursorVisible(true);
				sub.requestFocus();
				break;
			}
			else
			{
				sub.setCursorVisible(false);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Empty text means a box was just cleared by clearLastDigit, so focus is left where that
		// method put it.
		if(s.length() != 0)
		{ // 按下非delete键
			focusFirstEmpty();

			EditText lastEdit = (EditText)editParent.getChildAt(codeLength - 1);
			lastEdit.getText().length();
		}
	}

	private void clearLastDigit()
	{
		long now = System.currentTimeMillis();
		// Scans from the right and clears only the rightmost filled box, then gives it focus.
		// Within 100 ms of the last deletion nothing is cleared.
		for(int i = codeLength - 1; i >= 0; i--)
		{
			EditText textEdit = (EditText)editParent.getChildAt(i);
			if(textEdit.getText().length() >= 1 && (now - lastDeleteTime > 100))
			{
				textEdit.setText("");
				textEdit.setCursorVisible(true);
				textEdit.requestFocus();
				lastDeleteTime = now;
				break;
			}
		}
	}

	@Override
	public boolean canExit()
	{
		// Both branches are empty, so every mode falls through to the superclass.
		if(loginMode.equals("bind_mobile"))
		{
		}
		else if(loginMode.equals("find"))
		{
		}

		return super.canExit();
	}

	@Override
	public void refresh()
	{
		nextButton.stopLoading();
		// Cancels without rebuilding, so a later start() reuses the current timer.
		countDownTimer.cancel();
	}

	@Override
	public void onTaskStart(BackHandler handler)
	{
	}

	@Override
	public void onTaskEnd(BackHandler handler)
	{
	}

	@Override
	public int getAvailableHeight()
	{
		int[] location = new int[2];
		nextButton.getLocationInWindow(location);
		// Space below the button: screen height minus the button's top in the window minus its
		// height. Example: 1920 − 1500 − 120 = 300.
		int availableHeight = ScreenUtils2.screenHeight - location[1] - nextButton.getHeight();
		return availableHeight;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Delete is consumed on both key down and key up, so the EditText never deletes by itself.
		// Only key down clears a digit. Other keys return false and are handled normally.
		if(keyCode == KeyEvent.KEYCODE_DEL)
		{
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				clearLastDigit();
			}
			return true;
		}

		return false;
	}
}
