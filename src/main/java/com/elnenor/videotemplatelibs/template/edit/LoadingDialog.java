/*
 * Modal loading dialog that inflates its layout in onCreate and shows the message, or hides the
 * tips line when there is none. Once a title is set and its view is bound, it starts a one-second
 * tick on a Handler of the thread that ran onCreate. Each tick rewrites the tips text with a
 * suffix that cycles over four steps, and dismiss stops the tick before closing.
 */
package com.elnenor.videotemplatelibs.template.edit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.res4.R;

public class LoadingDialog extends Dialog
{
	private TextView tipsView;
	private int messageResId = 0;
	private String message = null;
	private String title = null;
	private TextView titleView;
	private boolean cancelable = false;

	private Handler handler = null;
	/**
	 * tickCount % 4 picks the suffix: steps 0 and 1 add nothing, steps 2 and 3 add fixed text.
	 */
	int tickCount = 0; // 到计时用，1 秒tick一次

	public LoadingDialog(Context context)
	{
		super(context, R.style.dialog_style);
	}

		private void updateViews()
		{
			// A resource id wins over the string message when both are set.
			if(this.messageResId != 0)
			{
				this.tipsView.setText(this.messageResId);
			}
			else if(this.message != null)
			{
				this.tipsView.setText(this.message);
			}
			if(this.messageResId != 0 || !TextUtils.isEmpty(this.message))
			{
				this.tipsView.setVisibility(View.VISIBLE);
			}
			else
			{
				this.tipsView.setVisibility(View.GONE);
			}
			// The tick only starts when a title exists and the layout has a title view; tickCount
			// is reset so the cycle restarts at step 0.
			if(this.title != null && this.titleView != null)
			{
				this.titleView.setText(this.title);
				tickCount = 0;
				handler = new Handler();
				handler.post(tickRunnable);
			}
		}

	private void bindViews()
	{
		this.tipsView = findViewById(R.id.tipsLoding);
		this.titleView = findViewById(R.id.title);
	}

	public void setMessage(String message) {
		this.message = message;
		// Before onCreate the views are unbound, so the text is only stored and applied later by
		// updateViews.
		if (this.tipsView != null && message != null) {
			this.tipsView.setText(message);
		}
	}

	public void dismiss() {
		// Removing the pending callback stops the self-rescheduling tick; without it the runnable
		// would keep posting itself after the dialog closes.
		if (handler != null)
			handler.removeCallbacks(tickRunnable);
		super.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_loading);
		setCancelable(this.cancelable);
		bindViews();
		updateViews();
	}

	private Runnable tickRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			try {
				// Rescheduling first keeps the tick alive even if setting the text below throws,
				// since the exception is only logged.
				handler.postDelayed(tickRunnable, 1000);
				String text = null;

				switch (tickCount % 4) {
					case 0:
					case 1:
						text = "";
						break;
					case 2:
						text = "build/generated/source/rs";
						break;
					case 3:
						text = "...";
						break;
				}

				tipsView.setText(message + text);
				tickCount++;

			} catch (Exception e) {
				Log.e("倒计时timer", e.toString());
			}
		}
	};
}
