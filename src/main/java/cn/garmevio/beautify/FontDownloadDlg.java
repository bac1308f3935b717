/*
 * Shows a prompt with OK and Cancel buttons for the fonts of a text. OK switches the prompt to a
 * downloading message and hands every font of the TextRes given by setData to ResourceConfig as
 * one batch, keeping its id in m_taskId. The batch's success or failure is posted to the main
 * thread and reported as onComplete or onCancel. Cancel cancels a started batch first. No call
 * here dismisses the dialog; the callback's owner has to.
 */
package cn.garmevio.beautify;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.FontRes;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.resource.TextRes;

/**
 * Asks to download the fonts a text needs; the download runs while it shows and ends in
 * onComplete (every font loaded) or onCancel (the user cancelled, or a font failed).
 */
public class FontDownloadDlg extends Dialog
{
	public interface OnDlgClickCallback
	{
		void onComplete();

		void onCancel();
	}

	protected TextRes m_res;
	protected OnDlgClickCallback m_cb;
	protected TextView m_text;
	/**
	 * -1 until download starts a batch; Cancel passes this to cancelTask only when it is 0 or
	 * more.
	 */
	protected int m_taskId = -1;
	/**
	 * Bound to the main looper, so batch results that arrive on another thread reach the callback
	 * on the UI thread.
	 */
	protected Handler m_handler = new Handler(Looper.getMainLooper());

	public FontDownloadDlg(Activity ac, int theme)
	{
		super(ac, theme);
		LinearLayout box = new LinearLayout(ac);
		box.setOrientation(LinearLayout.VERTICAL);
		m_text = new TextView(ac);
		m_text.setText(R.string.beautify_font_download);
		box.addView(m_text);
		Button ok = new Button(ac);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Disabled before starting, so a second tap can't start a second batch over
				// m_taskId.
				v.setEnabled(false);
				download();
			}
		});
		box.addView(ok);
		Button cancel = new Button(ac);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Before OK has started a batch, nothing is cancelled, but the callback is still
				// told.
				if(m_taskId >= 0) ResourceConfig.getInstance().cancelTask(m_taskId);
				if(m_cb != null) m_cb.onCancel();
			}
		});
		box.addView(cancel);
		setContentView(box);
		// Back presses and outside taps don't close it, so the user can leave only through the two
		// buttons.
		setCancelable(false);
	}

	public void setData(TextRes res)
	{
		m_res = res;
	}

	public void setOnDlgClickCallback(OnDlgClickCallback cb)
	{
		m_cb = cb;
	}

	protected void download()
	{
		// With no text set, or no font list, nothing is loaded and m_taskId stays -1.
		if(m_res == null || m_res.m_resArr == null)
		{
			return;
		}
		m_text.setText(R.string.beautify_font_downloading);
		// toArray into a FontRes array requires each item of m_resArr to be a FontRes, or it
		// throws ArrayStoreException.
		ResItem[] fonts = m_res.m_resArr.toArray(new FontRes[0]);
		// The batchId of the returned task is the id that the Cancel button later passes to
		// cancelTask.
		m_taskId = ResourceConfig.getInstance().loadAll(fonts, true, new ResourceManager.BatchCallback()
		{
			@Override
			public void onBatchProgress(int taskId, ResItem[] items, int progress)
			{
			}

			@Override
			public void onBatchComplete(int taskId, ResItem[] items)
			{
				m_handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(m_cb != null) m_cb.onComplete();
					}
				});
			}

			@Override
			public void onBatchFailed(int taskId, ResItem[] items)
			{
				// A failed batch is reported through onCancel, the same as the user cancelling.
				m_handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(m_cb != null) m_cb.onCancel();
					}
				});
			}

			// Per-item results and progress are ignored; only the batch outcome reaches the
			// callback.
			@Override
			public void onComplete(int taskId, ResItem item)
			{
			}

			@Override
			public void onProgress(int taskId, ResItem item, int progress)
			{
			}

			@Override
			public void onError(int taskId, ResItem item)
			{
			}
		}).batchId;
	}

	public void clear()
	{
		// Any result still in flight then reaches no listener; the batch itself is not cancelled
		// here.
		m_cb = null;
		m_res = null;
	}
}
