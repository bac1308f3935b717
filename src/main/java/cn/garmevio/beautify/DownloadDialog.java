/*
 * Asks whether to download the font list attached to a text or logo resource, quoting its size,
 * and on confirmation turns the same container into a progress panel while ResourceConfig.loadAll
 * fetches the fonts. The constructor builds the confirm panel, and setResource then computes
 * sizeText and rewrites the info line. Tapping download or continue rebuilds the container as the
 * progress panel and calls startDownload, which hands the loader wrapper to loadAll. The wrapper's
 * batch callbacks drive the progress bar and report completion through DownloadCallback. Each
 * panel switch recreates infoText and the buttons, so those fields always point at the panel built
 * last.
 */
package cn.garmevio.beautify;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garmevio.MaterialMgr2.ThemeMaterialHelper;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FontRes;
import cn.garmevio.resource.MyLogoRes;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.TextRes;
import cn.garmevio.tianutils.BaseDialog;
import cn.garmevio.tianutils.ScreenUtils2;

import java.text.NumberFormat;
import java.util.ArrayList;

public class DownloadDialog extends BaseDialog
{
	protected LinearLayout container;
	protected LinearLayout buttonLayout;
	protected ProgressBar progressBar;
	protected TextView infoText;
	protected TextView cancelButton;

	protected DownloadCallback callback;
	protected BaseRes resource;
	/**
	 * Shown in the confirm text until setResource computes a real figure; it keeps its last value
	 * and is reused whenever the confirm panel is rebuilt.
	 */
	protected String sizeText = "0.0";

	public static int textSize = 14;

	public DownloadDialog(Activity activity, int theme)
	{
		super(activity, theme);
		initDialog(activity);
	}

	protected void initProgressView(Context context)
	{
		// Replacing the container's children swaps out the confirm panel; the old infoText is
		// dropped and the field now points at the label created below.
		container.removeAllViews();

		FrameLayout layout = new FrameLayout(context);
		LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params0.gravity = Gravity.CENTER_HORIZONTAL;
		// Chained assignment gives equal top and bottom margins, and the next line equal side
		// margins.
		params0.topMargin = params0.bottomMargin = ScreenUtils2.toPx(20);
		params0.leftMargin = params0.rightMargin = ScreenUtils2.toPx(30);
		layout.setLayoutParams(params0);
		container.addView(layout);

		infoText = new TextView(context);
		infoText.setText(context.getResources().getString(R.string.Downloading));
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		infoText.setTextColor(0xffffffff);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER_VERTICAL;
		infoText.setLayoutParams(params1);
		layout.addView(infoText);

		cancelButton = new TextView(context);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		cancelButton.setTextColor(0xffa6a6a6);
		cancelButton.setText(context.getString(R.string.Cancel));
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Right gravity inside the FrameLayout pins cancel to the right end of the same row as the
		// left-aligned label.
		params3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		cancelButton.setLayoutParams(params3);
		layout.addView(cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onCancel();
				}
			}
		});

		// The horizontal style gives a determinate bar; with max 100, a batch progress value of 45
		// fills 45 of 100 steps.
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		//progressbar外框
		progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.text_net_import_progressbar));
		progressBar.setProgress(0);
		progressBar.setMax(100);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(30));
		params2.gravity = Gravity.CENTER_HORIZONTAL;
		progressBar.setLayoutParams(params2);
		container.addView(progressBar);
	}

	protected void initConfirmView(Context context, boolean resume)
	{
		container.removeAllViews();

		infoText = new TextView(context);
		infoText.setGravity(Gravity.LEFT);
		// The size sits between two string resources, so with sizeText "1.5" the line reads
		// needDownedTips1 + "1.5" + needDownedTips2.
		infoText.setText(getContext().getResources().getString(R.string.needDownedTips1) + sizeText + getContext().getResources().getString(R.string.needDownedTips2));
		infoText.setLineSpacing(1.0f, 1.5f);
		infoText.setPadding(ScreenUtils2.toPx(30), ScreenUtils2.toPx(50), ScreenUtils2.toPx(30), ScreenUtils2.toPx(50));
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		infoText.setTextColor(0xffffffff);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		infoText.setLayoutParams(params1);
		container.addView(infoText);

		buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.CENTER_HORIZONTAL;
		buttonLayout.setLayoutParams(params2);
		container.addView(buttonLayout);

		TextView cancelView = new TextView(context);
		cancelView.setPadding(0, ScreenUtils2.toPx(20), 0, ScreenUtils2.toPx(20));
		cancelView.setBackgroundColor(0xff272727);
		cancelView.setGravity(Gravity.CENTER);
		cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		cancelView.setTextColor(0xffa6a6a6);
		cancelView.setText(context.getString(R.string.Cancel));
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params3.weight = 1.0f;
		cancelView.setLayoutParams(params3);
		buttonLayout.addView(cancelView);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onCancel();
				}
			}
		});

		ImageView imageView = new ImageView(context);
		imageView.setBackgroundColor(0xff595959);
		// A 1 px wide, full-height view draws the divider between the two weighted buttons.
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
		params4.gravity = Gravity.CENTER_HORIZONTAL;
		imageView.setLayoutParams(params4);
		buttonLayout.addView(imageView);

		TextView textView = new TextView(context);
		textView.setPadding(0, ScreenUtils2.toPx(20), 0, ScreenUtils2.toPx(20));
		textView.setBackgroundColor(0xff272727);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		textView.setTextColor(0xffffce54);
		// resume only changes the label; both labels lead to the same click handler below.
		textView.setText(context.getResources().getString(resume ? R.string.continuetext : R.string.download));
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params5.weight = 1.0f;
		textView.setLayoutParams(params5);
		buttonLayout.addView(textView);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress panel is built before the download starts, so progressBar exists
				// when the loader reports batch progress, and onItemAdded finds it attached and
				// leaves the panel alone.
				initProgressView(getContext());
				startDownload();
			}
		});
	}

	public void setCallback(DownloadCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * Only TextRes and MyLogoRes provide a font list; for any other type, or an empty list, only
	 * the resource field changes.
	 */
	public void setResource(BaseRes res)
	{
		resource = res;
		ArrayList<FontRes> resourceList = null;
		boolean hasText = false;
		if(resource instanceof TextRes) {
			hasText = true;
			TextRes textRes = (TextRes)resource;
			resourceList = textRes.m_resArr;
		} else if(resource instanceof MyLogoRes) {
			MyLogoRes myLogoRes = (MyLogoRes)resource;
			resourceList = myLogoRes.m_resArr;
		}

		if(resourceList != null && resourceList.size() > 0) {
			// Sizes of non-null entries are summed, divided by 1024 twice and formatted in the
			// default locale with at most two decimals: entries of 1048576 and 524288 give
			// 1572864, then 1536, then 1.5, shown as "1.5".
			float size = 0.0f;
			int n = resourceList.size();
			FontRes fontRes;
			for(int i=0;i<n;i++) {
				fontRes = resourceList.get(i);
				if(fontRes != null) {
					size += fontRes.m_size;
				}
			}
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			numberFormat.setMaximumFractionDigits(2);
			float kb = size / 1024.0f ;
			float mb = kb / 1024.0f ;
			sizeText = numberFormat.format(mb);

			// infoText is whichever label was built last, so a call made while the progress panel
			// shows rewrites the progress label.
			if(infoText != null) {
				if(hasText) {
					infoText.setText(getContext().getResources().getString(R.string.needDownedTips1) + sizeText + getContext().getResources().getString(R.string.needDownedTips2));
				} else {
					// Logo resources get a fixed message without the size.
					infoText.setText(R.string.needFontDownedTips3);
				}
			}
		}
	}

	public void cancelDownload()
	{
		// Releasing and then nulling the field turns a second call into a no-op.
		if(loader != null) {
			loader.release();
			loader = null;
		}
	}

	/**
	 * Field initializers run before the constructor body, so the wrapper already exists when
	 * initDialog runs. Of the six callbacks, only the single-item add, batch add and batch
	 * progress do anything.
	 */
	protected ThemeMaterialHelper.ResListenerWrapper loader = new ThemeMaterialHelper.ResListenerWrapper(
			new ThemeMaterialHelper.ResListener() {
				@Override
				public void onItemAdded(int key, ResItem item)
				{
					// A single-item callback puts the confirm view back with the "continue" label,
					// but only when no progress view is showing.
					if(progressBar == null || progressBar.getParent() == null) {
						initConfirmView(getContext(), true);
					}
				}

				@Override
				public void onItemRemoved(int key, ResItem item)
				{}

				@Override
				public void onItemProgress(int key, ResItem item, int progress)
				{}

				@Override
				public void onItemsAdded(int key, ResItem[] items)
				{
					if (callback != null) {
						// Completion is reported once the whole batch has been added; this
						// listener does not close the dialog.
						callback.onComplete();
					}
				}

				@Override
				public void onItemsRemoved(int key, ResItem[] items)
				{}

				@Override
				public void onItemsProgress(int key, ResItem[] items, int progress)
				{
					// The batch progress value goes straight to the bar, whose max is 100.
					progressBar.setProgress(progress);
				}
			});

	public void initDialog(Activity activity)
	{
		ScreenUtils2.init(activity);

		maskView.setBackgroundColor(0x77000000);

		int width = ScreenUtils2.toPx(620);
		container = new LinearLayout(activity);
		container.setBackgroundColor(0xff3f3f3f);
		container.setOrientation(LinearLayout.VERTICAL);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addContent(container, params);

		// Starts on the confirm panel with the download label; the continue label appears only
		// when onItemAdded rebuilds the panel.
		initConfirmView(activity, false);

		setCancelable(false);
	}

	protected void startDownload()
	{
		ArrayList<FontRes> resourceList = null;
		// Same type dispatch as setResource, so the font list is read as it stands when the
		// download starts.
		if(resource instanceof TextRes) {
			TextRes textRes = (TextRes)resource;
			resourceList = textRes.m_resArr;
		} else if(resource instanceof MyLogoRes) {
			MyLogoRes myLogoRes = (MyLogoRes)resource;
			resourceList = myLogoRes.m_resArr;
		}

		if(resourceList != null && resourceList.size()>0) {
			// The list is copied into a ResItem array of the same length and passed to loadAll
			// with the shared loader wrapper.
			ResItem[] resources = resourceList.toArray(new ResItem[resourceList.size()]);
			ResourceConfig.getInstance().loadAll(resources, false, loader);
		}
	}

	/**
	 * onCancel comes from the cancel label on either panel, onComplete from the batch-added
	 * callback.
	 */
	public interface DownloadCallback
	{
		abstract void onCancel();

		abstract void onComplete();
	}
}
