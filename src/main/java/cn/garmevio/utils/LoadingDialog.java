/*
 * A full-screen, untitled, translucent dialog whose whole view is built in code: a centred
 * vertical panel holding a custom-drawable spinner and a white text line that starts hidden.
 * setMessage fills and reveals that line, but the views exist only once onCreate has run, so a
 * message set before the dialog is first shown is dropped. The back key does not dismiss it.
 */
package cn.garmevio.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class LoadingDialog extends Dialog {
	private TextView messageView;
	public LoadingDialog(Context context, int style)
	{
		super(context, style);
	}
	
	public void setMessage(String message)
	{
		// messageView stays null until onCreate runs, so calls made earlier do nothing rather than
		// throw.
		if(messageView == null)
		{
			return;
		}
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The match-parent FrameLayout fills the window so the wrap-content panel can be centred
		// by gravity.
		FrameLayout container = new FrameLayout(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lp);
		setContentView(container);


		LinearLayout content = new LinearLayout(getContext());
		int padding = ScreenUtils2.scale(32);
		int paddingH = ScreenUtils2.scale(48);
		content.setOrientation(LinearLayout.VERTICAL);
		// Horizontal padding (48 scaled) is wider than vertical (32 scaled), making the panel
		// wider than the spinner.
		content.setPadding(paddingH, padding, paddingH, padding);
		FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentLp.gravity = Gravity.CENTER;
		content.setLayoutParams(contentLp);

        // The spinner is 42*2 units square, passed through ScreenUtils2.scaleSize.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ScreenUtils2.scaleSize(42 * 2), ScreenUtils2.scaleSize(42 * 2));
        // The padding variable is reused: the spinner gets 10 scaled units of inner padding inside
        // its 84-unit square.
        padding = ScreenUtils2.scale(10);
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setPadding(padding, padding, padding, padding);
        progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.photofactory_progress));
        progressBar.setLayoutParams(lp2);
        content.addView(progressBar);

		messageView = new TextView(getContext());
		// GONE rather than INVISIBLE, so the panel holds only the spinner until setMessage makes
		// the text visible.
		messageView.setVisibility(View.GONE);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		messageView.setTextColor(0xFFFFFFFF);

		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp3.topMargin = ScreenUtils2.scale(16);
		messageView.setLayoutParams(lp3);
		content.addView(messageView);
		container.addView(content);

		setCancelable(false);
	}
}
