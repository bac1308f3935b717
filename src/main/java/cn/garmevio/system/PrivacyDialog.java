/*
 * Shows a centered consent dialog whose body text gets clickable links to five policy documents,
 * each opening its URL through FileUtils2.openUrl. The constructor sets up the window and then
 * builds the view. linkify copies the content view's text into privacyText, and applySpan searches
 * that copy to place spans on a builder made from the same string, so the indices line up.
 * Accepting dismisses the dialog and fires the stored callback once; declining exits the process.
 */
package cn.garmevio.system;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.BaseDialog;
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.ScreenUtils2;

import com.garnefen.circle.UserPrefs;

public class PrivacyDialog extends BaseDialog
{
	/**
	 * Holds the content view's text at link time; applySpan searches it, so linkify must assign it
	 * before any applySpan call.
	 */
	private String privacyText = "";
	private DismissCallback callback;

	/**
	 * Opens its URL on tap using the dialog's context, which it can reach because it is an inner
	 * class.
	 */
	class PrivacyLinkSpan extends ClickableSpan
	{
		String url;
		public PrivacyLinkSpan(String url)
		{
			this.url = url;
		}

		@Override
		public void onClick(@NonNull View view)
		{
			FileUtils2.openUrl(getContext(), url);
		}

		@Override
		public void updateDrawState(@NonNull TextPaint paint)
		{
			// Only the color is set and super is not called, so the link gets none of
			// ClickableSpan's default underline.
			paint.setColor(0xFFD9AD5D);
		}
	}

	public interface DismissCallback
	{
		void onDismiss();
	}

	public PrivacyDialog(@NonNull Activity activity)
	{
		super(activity, R.style.mydialog);
		// The last argument is true only while the named guide key has not been marked shown.
		ScreenUtils2.setupWindow(activity, true, !UserPrefs.isGuideShown(activity, "private_dialog_2.3.20"));

		initView();
	}

	private void setSpanAt(SpannableStringBuilder ssb, int spanStart, String text, String url) {
		// A negative start means indexOf found no match, so a title missing from the text is
		// skipped without error.
		if (spanStart < 0) return;
		PrivacyLinkSpan nospan = new PrivacyLinkSpan(url);
		// The end is start plus title length; exclusive-exclusive keeps text inserted at either
		// edge out of the link.
		ssb.setSpan(nospan, spanStart, spanStart + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	// Links the first occurrence of the text and, if it differs, the last one
	private void applySpan(SpannableStringBuilder ssb, String text, String url) {
		// A title that appears three times gets links on its first and third occurrences only;
		// with one occurrence index equals last, so it is not spanned twice.
		int index = privacyText.indexOf(text);
		setSpanAt(ssb, index, text, url);
		int last = privacyText.lastIndexOf(text);
		if (index != last) setSpanAt(ssb, last, text, url);
	}

	private void linkify(TextView tv)
	{
		privacyText = tv.getText().toString();
		SpannableStringBuilder ssb = new SpannableStringBuilder(privacyText);
		// Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		applySpan(ssb, "《服务协议》", ThemeColors.SERVICE_AGREEMENT_URL);
		applySpan(ssb, "《INTERPHOTO已收集用户信息清单》", ThemeColors.USER_INFO_LIST_URL);
		applySpan(ssb, "《隐私政策》", ThemeColors.PRIVACY_POLICY_URL);
		applySpan(ssb, "《INTERPHOTO第三方信息共享清单》", ThemeColors.THIRD_PARTY_SHARING_URL);
		applySpan(ssb, "《儿童隐私保护声明》", ThemeColors.CHILD_PRIVACY_URL);
		tv.setText(ssb);
	}

	private void initView()
	{
		// Back presses and outside touches can't close the dialog; only the two buttons can.
		setCancelable(false);
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_private, null);
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		rootParams.gravity = Gravity.CENTER;
		rootView.setLayoutParams(rootParams);

		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(ScreenUtils2.scaleSize(30));
		gd.setColor(Color.WHITE);
		rootView.setBackground(gd);

		parentContainer.addView(rootView);

		TextView contentTextView = rootView.findViewById(R.id.dialog_private_contant);
		TextView okButton = rootView.findViewById(R.id.dialog_private_ok_btn);
		TextView cancelButton = rootView.findViewById(R.id.dialog_private_cancel_btn);

		okButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Dims the button while pressed and restores it on up or outside; returning false
				// lets the click listener still run.
				switch (event.getActionMasked())
				{
				case MotionEvent.ACTION_DOWN:
					okButton.setAlpha(0.4f);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
					okButton.setAlpha(1f);
					break;
				}
				return false;
			}
		});

		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				if (callback != null)
				{
					callback.onDismiss();
					// Cleared after the first call so repeated taps fire the callback at most
					// once.
					callback = null;
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				System.exit(0);
				dismiss();
			}
		});

		// A transparent highlight hides the colored flash behind a tapped link.
		contentTextView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
		linkify(contentTextView);
	}

	/**
	 * Must be set before the accept tap; if set later, nothing fires.
	 */
	public void setCallback(DismissCallback callback)
	{
		this.callback = callback;
	}
}
