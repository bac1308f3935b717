/*
 * Builds a strip with a right-aligned random button above a horizontal list of music items, and
 * reports user choices to a MusicSelectCallback. A tap on the random button logs a stat event and
 * calls onRandomClick, and the host switches the button's icon with showLoading and hideLoading.
 * Picking a ready item loads its rhythm data and calls onMusicChanged. Picking one that still
 * needs a download runs it through MusicDownloader behind a loading dialog, and reports the same
 * way once it completes. A selection from the list, a finished download or setCurMusic scrolls the
 * chosen item to the screen centre.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.resource.Resource;
import cn.garmevio.resource.ResourceDownloader.ResourceListener;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.SafeClickListener;

import com.elnenor.resource.inter.InterRes;
import com.elnenor.resource.inter.InterResManager;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.utils.MusicRhythmUtils;

import core.app.download.MusicDownloader;
import core.app.res.AnimRes;
import core.app.res.DrawableRes;
import core.app.res.PreviewStrings;
import core.app.stat.StatUtils;
import core.app.utils.size.SizeUtil;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class MusicSelectAndRandomView extends RelativeLayout
{
	/**
	 * The list and preview layout are stored before initViews, which hands both to the adapter.
	 * initListeners must also run first because initViews attaches clickListener to the random
	 * button, and a null listener there would leave the button inert. adapterCallback is a field
	 * initializer, so it is already set when initViews registers it.
	 */
	public MusicSelectAndRandomView(Context context, ArrayList<InterRes> musicResList, PreViewLayout previewLayout)
	{
		super(context);
		this.musicResList = musicResList;
		this.previewLayout = previewLayout;
		initListeners();
		initViews();
	}

	/**
	 * Scratch params reused for each child: a fresh instance is assigned here just before each
	 * addView, so earlier views keep their own.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	private RelativeLayout randomButton;
	private ImageView randomIcon;
	private RecyclerView recyclerView;
	private MusicSelectAdapter adapter;
	private ArrayList<InterRes> musicResList;
	private MusicSelectCallback callback;
	private PreViewLayout previewLayout;
	private SafeClickListener clickListener;

	private void initListeners()
	{
		clickListener = new SafeClickListener()
		{
			@Override
			public void onSafeClick(View v)
			{
				// Only the random button carries this listener, but the check still keeps any
				// other view from firing the random action.
				if(v == randomButton)
				{
					StatUtils.track(getContext(), PreviewStrings.照片视频编辑_换换效果);
					// The callback is optional; with none set, the tap is only logged.
					if(callback != null)
					{
						callback.onRandomClick();
					}
				}
			}
		};
	}

	private void initViews()
	{
		randomButton = new RelativeLayout(getContext());
		randomButton.setBackgroundResource(DrawableRes.bg_preview_random_bn);
		randomButton.setOnTouchListener(clickListener);
		layoutParams = new RelativeLayout.LayoutParams(SizeUtil.widthPx(176), SizeUtil.heightPx(60));
		layoutParams.rightMargin = SizeUtil.widthPx(24);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(randomButton, layoutParams);

		// The icon and label sit in a wrap-content row centred inside the button, so the pair
		// stays centred whatever the text width.
		LinearLayout randomLayout = new LinearLayout(getContext());
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		randomButton.addView(randomLayout, layoutParams);

		randomIcon = new ImageView(getContext());
		randomIcon.setImageResource(DrawableRes.ic_preview_random);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.gravity = Gravity.CENTER_VERTICAL;
		randomLayout.addView(randomIcon, layoutParams2);

		TextView randomText = new TextView(getContext());
		randomText.setText(PreviewStrings.preview_random);
		randomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F);
		randomText.setTextColor(0xFFFFFFFF);
		layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.gravity = Gravity.CENTER_VERTICAL;
		layoutParams2.leftMargin = SizeUtil.widthPx(12);
		randomLayout.addView(randomText, layoutParams2);

		RelativeLayout recyclerViewLayout = new RelativeLayout(getContext());
		// The list container is placed SizeUtil.heightPx(114) below the top, which is below the
		// 60-high random button.
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.toPx(196));
		layoutParams.topMargin = SizeUtil.heightPx(114);
		addView(recyclerViewLayout, layoutParams);

		recyclerView = new RecyclerView(getContext());
		adapter = new MusicSelectAdapter(musicResList, getContext(), previewLayout);
		adapter.setOnItemSelectListener(adapterCallback);
		recyclerView.setAdapter(adapter);
		// Every item gets a 16-unit gap on its right, and the first item also gets one on its
		// left, which gives equal spacing between items and at both ends; centerItem relies on
		// this same 16-unit step between neighbours.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
		{
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
			{
				super.getItemOffsets(outRect, view, parent, state);
				outRect.right = SizeUtil.widthPx(16);
				if(parent.getChildLayoutPosition(view) == 0)
				{
					outRect.left = SizeUtil.widthPx(16);
				}
			}

			@Override
			public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
			{
				super.onDraw(c, parent, state);
			}
		});

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(RecyclerView.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		recyclerViewLayout.addView(recyclerView, layoutParams);

		// The two 24-wide edge masks are added after the list, so they draw over its left and
		// right ends.
		ImageView maskView = new ImageView(getContext());
		maskView.setImageResource(DrawableRes.ic_preview_edit_mask_l);
		maskView.setScaleType(ImageView.ScaleType.FIT_XY);
		layoutParams = new RelativeLayout.LayoutParams(SizeUtil.widthPx(24), LayoutParams.MATCH_PARENT);
		recyclerViewLayout.addView(maskView, layoutParams);

		ImageView maskView2 = new ImageView(getContext());
		maskView2.setImageResource(DrawableRes.ic_preview_edit_mask_r);
		maskView2.setScaleType(ImageView.ScaleType.FIT_XY);
		layoutParams = new RelativeLayout.LayoutParams(SizeUtil.widthPx(24), LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		recyclerViewLayout.addView(maskView2, layoutParams);

		// Created here, so it exists before the adapter can trigger downloadMusic.
		loadingDialog = new LoadingDialog(getContext());
	}

	/**
	 * Swaps to the loading icon and starts the loading animation, and hideLoading reverses both;
	 * the null checks skip the work if the icon was never built.
	 */
	public void showLoading()
	{
		if(randomIcon != null)
		{
			randomIcon.setImageResource(DrawableRes.ic_preview_random_loading);
		}
		Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.anim_preview_dlg_loading);
		if(randomIcon != null)
		{
			randomIcon.startAnimation(animation);
		}
	}

	public void hideLoading()
	{
		// The animation is cleared only if one is set, and the normal icon is restored either way.
		if(randomIcon != null && randomIcon.getAnimation() != null)
		{
			randomIcon.clearAnimation();
		}
		if(randomIcon != null)
		{
			randomIcon.setImageResource(DrawableRes.ic_preview_random);
		}
	}

	public String getCurMusicTitle()
	{
		return adapter.getCurMusicTitle();
	}

	/**
	 * The adapter is updated first, and the list then centres on the adapter's curIndex, so
	 * whatever index the adapter keeps is the one scrolled to.
	 */
	public void setCurMusic(int pos)
	{
		adapter.setCurIndex(pos);
		centerItem(adapter.curIndex);
	}

	/**
	 * A ready item is reported at once, while an item that needs a download goes through
	 * downloadMusic, which reports later.
	 */
	private MusicSelectAdapter.OnItemSelectListener adapterCallback = new MusicSelectAdapter.OnItemSelectListener()
	{
		@Override
		public void onSelect(InterRes res, int position)
		{
			// Rhythm data is read from the item's local file and the output directory that
			// InterResManager gives for it; the final false is passed through unchanged.
			String output_dir = InterResManager.getInstance().getOutputDir(res);
			MusicRhythmData musicRhythmData = MusicRhythmUtils.getInstance().getRhythmData(getContext(), res.localPath, output_dir, false);
			if(callback != null)
			{
				callback.onMusicChanged(musicRhythmData, position);
			}
			// Centring runs after the callback and does nothing if the list has no laid-out child.
			centerItem(position);
		}

		@Override
		public void onDownload(InterRes res, int position)
		{
			downloadMusic(res, position);
		}
	};

	private LoadingDialog loadingDialog;

	// Scrolls the list so that the item at the given position ends up in the horizontal centre of the screen
	private void centerItem(int position)
	{
		if(recyclerView != null)
		{
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			// This treats getChildAt(0) as the item at findFirstVisibleItemPosition and assumes
			// every item shares its width. Its left edge minus (firstVisible - position) steps of
			// width plus gap gives the target's left edge; subtracting half the screen and adding
			// half an item gives the scroll that centres it. Example: firstVisible 3 at left -40,
			// width 200, gap 16 px, target 5, screen 1080: -40 + 2*216 = 392, and 392 - 540 + 100
			// = -48, so the list scrolls 48 px toward its start.
			int firstVisible = layoutManager.findFirstVisibleItemPosition();
			View firstVisibleView = recyclerView.getChildAt(0);
			if(firstVisibleView != null)
			{
				int d = firstVisibleView.getLeft() - (firstVisible - position) * (firstVisibleView.getWidth() + SizeUtil.widthPx(16));
				d -= ScreenUtils.screenWidth / 2;
				d += firstVisibleView.getWidth() / 2;
				recyclerView.smoothScrollBy(d, 0);
			}
		}
	}

	private void downloadMusic(InterRes res, final int position)
	{
		// The dialog stays up while the download runs, and both the failure and the completion
		// handler dismiss it.
		loadingDialog.show();
		MusicDownloader.getInstance(getContext()).download(res, new ResourceListener()
		{
			// Progress is ignored; only the dialog shows that work is going on.
			@Override
			public void onProgress(int downloadedSize, Resource resource, int progress)
			{

			}

			@Override
			public void onFailed(int errorCode, Resource resource)
			{
				if(loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
				// A failure only shows a toast; the selection and callback are left unchanged.
				Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(int allSize, Resource resource)
			{
				// On success the item is centred and the dialog closed before the rhythm data is
				// built.
				centerItem(position);
				if(loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
				// Rhythm data and the callback need an InterRes; for any other Resource type the
				// selection is not applied.
				if(resource instanceof InterRes)
				{
					String output_dir = InterResManager.getInstance().getOutputDir((InterRes) resource);
					MusicRhythmData musicRhythmData = MusicRhythmUtils.getInstance().getRhythmData(getContext(), res.localPath, output_dir, false);
					if(callback != null)
					{
						callback.onMusicChanged(musicRhythmData, position);
					}
					// The adapter's current index is set only after the host is notified, which
					// marks the downloaded item as selected.
					adapter.setCurIndex(position);
				}
			}
		});
	}

	public void setMusicSelectAndRandomViewCallBack(MusicSelectCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * Host hooks: onRandomClick for the random button, and onMusicChanged with the new rhythm data
	 * and list position after a pick or a finished download.
	 */
	public interface MusicSelectCallback
	{
		void onRandomClick();

		void onMusicChanged(MusicRhythmData musicRhythmData, Integer position);
	}
}
