/*
 * A BaseDialog holding an inflated layout with a message, a determinate circular progress bar and
 * one text button whose label and meaning depend on the mode. The views are looked up in the
 * constructor, so the setters work before show. setListener routes a click to onConfirm or
 * onCancel according to the mode at click time. It shares the button's single click listener with
 * setCancelListener and clearCancelListener, so the last of them called wins.
 */
package cn.garmevio.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.BaseDialog;
import cn.garmevio.video.view.CircleProgressBar;

public class WaitDialog extends BaseDialog
{
	/**
	 * Answers of the dialog's button: onConfirm in mode 1 (a message with an OK button), onCancel
	 * in the progress mode (0).
	 */
	public interface WaitDialogListener
	{
		void onConfirm();

		void onCancel();
	}

	private View rootView;
	private TextView contentText;
	private TextView cancelText;
	private CircleProgressBar progressBar;
	/**
	 * Defaults to 0, so a click reaches onCancel until setMode(1) is called.
	 */
	private int mode;

	public WaitDialog(@NonNull Context context)
	{
		this(context, R.style.waitDialog2);
	}

	public WaitDialog(@NonNull Context context, int style)
	{
		// The cast means the context must be an Activity; any other Context throws
		// ClassCastException.
		super((Activity)context, style);
		initViews(context);
	}

	private void initViews(Context context)
	{
		setCancelable(false);

		// With attachToRoot true, inflate returns parentContainer itself, so the lookups below
		// search the whole container.
		rootView = LayoutInflater.from(context).inflate(R.layout.wait_dialog2, parentContainer, true);
		contentText = rootView.findViewById(R.id.wait_dialog2_content);
		cancelText = rootView.findViewById(R.id.wait_dialog2_cancel);
		progressBar = rootView.findViewById(R.id.wait_dialog2_progress);

		// Determinate, so values passed to setProgress are shown.
		progressBar.setIndeterminate(false);
	}

	public void setCancelText(int resId)
	{
		cancelText.setText(resId);
	}
	public void setCancelListener(View.OnClickListener l)
	{
		cancelText.setOnClickListener(l);
	}
	public void clearCancelListener()
	{
		cancelText.setOnClickListener(null);
	}
	public void setContentText(int resId)
	{
		contentText.setText(resId);
	}
	public void setMessage(String message)
	{
		contentText.setText(message);
	}

	/**
	 * 0: progress with a cancel button (the default); 1: a message with an OK button, no progress.
	 */
	public void setMode(int mode)
	{
		// Only 1 hides the progress; any other value shows it with a Cancel label.
		progressBar.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
		if(mode == 1)
		{
			cancelText.setText(R.string.ok);
		}
		else
		{
			cancelText.setText(android.R.string.cancel);
		}
		// Stored for the click handler, which reads it on every click, so setMode may come before
		// or after setListener.
		this.mode = mode;
	}

	public void setListener(final WaitDialogListener listener)
	{
		cancelText.setOnClickListener(listener == null ? null : new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mode == 1)
				{
					listener.onConfirm();
				}
				else
				{
					listener.onCancel();
				}
			}
		});
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogAnim);
	}
}
