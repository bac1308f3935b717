/*
 * Lets the user fill a fixed list of film slots, passed in as "filmMediaList", with picked images
 * or videos. onLayoutReady creates the adapter, so it must run before onPrepare, which loads the
 * slots and chooses the first selected one. Each pick goes through isVideoSupported, which checks
 * it against the selected slot, stores it and moves the selection to the next empty slot.
 * refreshSelection recounts the filled slots to drive the next button and the tip text. The next
 * button transcodes copies of the videos on a background executor, writes them back into the slots
 * and opens the next page.
 */
package cn.garmevio.video.film.album;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.ui.base.ArgsUtils;
import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseAdapter;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.ToastHelper;
import cn.garmevio.video.bitmaploader.TaskExecutor;
import cn.garmevio.video.check.TranscodeHelper;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.film.album.FilmSelectedAdapter.ItemInfo;
import cn.garmevio.video.film.filmEdit.EditImageItem;
import cn.garmevio.video.film.site.AlbumSite;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.site.AlbumListSite;
import cn.garmevio.video.videoAlbum.AbsAlbumPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilmSelectedPage extends AbsAlbumPage
{
	private FilmSelectedAdapter adapter;
	private AlbumSite filmHost;
	private List<EditImageItem> mediaList;
	private LoadingDialog loadingDialog;
	/**
	 * -1 means no index was saved. loadIfReady reads the saved one from the host's extras, and
	 * onPrepare then lets it override the default.
	 */
	private int selectedIndex = -1;

	public FilmSelectedPage(Context context, AlbumListSite host)
	{
		super(context, host);
		filmHost = (AlbumSite) host;
		loadingDialog = new LoadingDialog(getContext(), R.style.waitDialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setMessage(getContext().getResources().getString(R.string.processing));
	}

	@Override
	public void onPrepare(Context context)
	{
		super.onPrepare(context);

		mediaList = (List<EditImageItem>) getGenericArg("filmMediaList");
		// Without a slot list the page keeps an empty adapter.
		if (mediaList == null)
			return;
		int defSelectIndex = getIntArg("filmMediaIndex", -1);

		List<AbsAdapter.ItemInfo> itemInfos = new ArrayList<>();
		ItemInfo info;
		for (int i = 0; i < mediaList.size(); i++)
		{
			// With no "filmMediaIndex" arg, the first empty slot is selected: for [filled, empty,
			// empty] that is 1.
			if (defSelectIndex < 0 && mediaList.get(i).getMedia() == null)
				defSelectIndex = i;
			info = new ItemInfo(mediaList.get(i));
			itemInfos.add(info);
		}
		adapter.setData2(itemInfos);
		int initSelectIndex = selectedIndex == -1 ? defSelectIndex:selectedIndex;
		adapter.selectPosition(initSelectIndex, true, false);

		refreshSelection();
	}

	@Override
	protected BaseAdapter getSelectedAdapter()
	{
		return adapter;
	}

	@Override
	public void hideProgress()
	{
	}

	@Override
	public void showProgress()
	{
	}

	@Override
	public void returnVideos(List<VideoInfo> videos, int alignIndex)
	{

	}

	@Override
	protected boolean isVideoSupported(MediaItem item)
	{
		ArrayList<AbsAdapter.ItemInfo> caps = adapter.getItems();
		// pageInfo is the slot the pick will fill. When no slot is selected, the pick is not
		// stored and only the search below runs.
		ItemInfo pageInfo = (ItemInfo) adapter.getSelectedItem();

		if(pageInfo != null ){
			int targetType = pageInfo.captionMedia.image.type;
			Toast toast;
			// 1 takes images only, 2 videos only, 0 either.
			if( (targetType == 1 && !item.isImage()) || (targetType == 2 && item.isImage())){
				toast = Toast.makeText(getContext(), targetType == 1 ? R.string.photopicker_select_photo_not_video : R.string.photopicker_select_video_not_photo, Toast.LENGTH_SHORT);
				toast.show();
				return false;
			}
			if( item.isImage()){
				// The long side over the short side must not exceed 4: 1000x300 gives 3.33 and
				// passes, while 300x1500 gives 5 and is rejected.
				float ratio = item.width / (float)item.height;
				if(ratio < 1){
					ratio = 1.f / ratio;
				}
				if(ratio > 4){
					toast = Toast.makeText(getContext(), getContext().getString(R.string.video_album_image_ratio_unsupported), Toast.LENGTH_SHORT);
					toast.show();
					return false;
				}
			}
			if( !item.isImage()) {
				// A video must last at least as long as the slot, so a 2500 video for a 3000 slot
				// is rejected.
				if (item.getDuration() < pageInfo.getDuration()) {
					toast = ToastHelper.makeText(context, R.string.video_film_albm_duration_tip);
					toast.show();
					return false;
				}
			}

			// The slot is filled only after every check passes.
			pageInfo.setVideoEntry(item);
			// Redraws the slot that was just filled before the selection moves away.
			adapter.notifyItemChanged(adapter.getSelectedPosition());
		}

		int selPosition = adapter.getSelectedPosition();

		int nextUnsetPosition = -1;
		/**
		 * 首先寻找当前选中图片后的图片是否已被设置预览图，
		 * 如果找不到未被设置的，则搜寻选中图片之前的图片
		 */
		for (int i = selPosition + 1; i < caps.size(); i++)
		{
			if (((ItemInfo) caps.get(i)).getVideoEntry() == null)
			{
				nextUnsetPosition = i;
				break;
			}
		}
		// With 5 slots, slot 2 selected and slots 0 and 4 empty, slot 4 is chosen; with only slot
		// 0 empty, the wrap-around picks 0.
		if (nextUnsetPosition == -1)
		{
			for (int i = 0; i < adapter.getSelectedPosition(); i++)
			{
				if (((ItemInfo) caps.get(i)).getVideoEntry() == null)
				{
					nextUnsetPosition = i;
					break;
				}
			}
		}

		if (nextUnsetPosition > -1)
		{
			adapter.scrollTo(nextUnsetPosition, true);
			adapter.selectPosition(nextUnsetPosition, false, false);

			adapter.notifyItemChanged(nextUnsetPosition);
		}
		else
		{
			// No empty slot remains, and the max-count toast shows only when the pick had no slot
			// to go into.
			if (pageInfo == null)
				ToastHelper.makeText(getContext(), getResources().getString(R.string.video_film_max,mediaList.size())).show();
			adapter.clearSelection();
		}

		refreshSelection();

		// A pick that passed the checks is accepted even when no slot received it.
		return true;
	}

	/**
	 * Counts the slots that hold media. The next button is enabled and true is returned only when
	 * all slots are filled, which an empty list also satisfies since 0 equals 0.
	 */
	private boolean refreshSelection()
	{
		//设置选图完成状态
		int selCount = 0;
		ArrayList<AbsAdapter.ItemInfo> caps = adapter.getItems();
		for (AbsAdapter.ItemInfo info : caps)
		{
			if (((ItemInfo) info).getVideoEntry() != null)
				selCount++;
		}

		setNextBtnState(selCount == caps.size());
		setDate(selCount);

		return selCount == caps.size();
	}

	@Override
	public void onLayoutReady(Context context)
	{
		super.onLayoutReady(context);
		// The bottom panel is 314 scaled pixels high, and the strip sits 18 above its bottom.
		ViewGroup.LayoutParams LP = mBottomFr.getLayoutParams();
		LP.height = ScreenUtils2.getRealPixel(314);
		mBottomFr.setLayoutParams(LP);

		FrameLayout.LayoutParams FLP = (FrameLayout.LayoutParams) mSelectedRecyclerView.getLayoutParams();
		FLP.bottomMargin = ScreenUtils2.getRealPixel(18);
		mSelectedRecyclerView.setLayoutParams(FLP);

		// Turns off cross-fade change animations, so notifyItemChanged redraws a slot in place.
		if (mSelectedRecyclerView.getItemAnimator() != null)
		{
			((SimpleItemAnimator) mSelectedRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		}

		adapter = new FilmSelectedAdapter(new FilmSelectedConfig());
		mSelectedRecyclerView.setDragAdapter(adapter);

		adapter.setOnItemClickListener(new FilmSelectedAdapter.ItemActionListener<ItemInfo>()
		{
			@Override
			public void onItemLongClick(ItemInfo info,  int position)
			{

			}

			@Override
			public void onItemSelected(ItemInfo info,  int position)
			{
				// Tapping an empty slot does nothing here.
				if (info.getVideoEntry() == null)
				{
					return;
				}

				info.getVideoEntry().probeImage();

				// Saves the selected position so it can be restored after returning from the edit
				// page.
				saveState();
				HashMap<String, Object> extras = new HashMap<>();
				extras.put("filmMedia", info.getCaptionMedia());
				filmHost.startMediaEdit(getContext(), extras);
			}

			/**
			 * @param info -----当前点击的数据
			 * @param position -  当前点击的位置
			 */
			@Override
			public void onItemTap(ItemInfo info,  int position)
			{
			}

			@Override
			public void onItemPressed(ItemInfo info, int position)
			{
				// Delete empties the slot and selects it, so the next pick fills the same slot.
				info.setVideoEntry(null);
				adapter.notifyItemChanged(position);
				adapter.selectPosition(position,false,false);
				refreshSelection();
			}
		});
	}

	@Override
	protected void loadIfReady()
	{
		super.loadIfReady();
		selectedIndex = ArgsUtils.getInt(filmHost.extras, "selectedIndex", -1);
	}

	@Override
	protected void saveState()
	{
		super.saveState();
		filmHost.extras.put("selectedIndex", adapter.getSelectedPosition());
	}

	@Override
	public void onViewClicked(View v)
	{
		switch (v.getId())
		{
			case R.id.mNextBtn:
				// Refuses to continue until every slot is filled.
				if( !refreshSelection()) return;

				final List<MediaItem> mediaItems = new ArrayList<>();

				// Only videos are transcoded, and images and empty slots are skipped. The list
				// holds the results of copy, not the slots' own items.
				for(int i = 0; i < mediaList.size(); i++){
					final MediaItem item = mediaList.get(i).getMedia();
					if( item == null || item.isImage()) continue;
					final MediaItem itemCopy = item.copy(item);
					mediaItems.add(itemCopy);
				}

				loadingDialog.show();
				TaskExecutor.getInstance().execute(new Runnable()
				{
					@Override
					public void run()
					{
						TranscodeHelper.transcodeList(getContext(), mediaItems);

						// Results map back in slot order over the same video-only filter. For
						// [video A, image, video B], the copies A' and B' go to slots 0 and 2, and
						// a shorter result list stops the loop early.
						int index = 0;
						for(int i = 0; i < mediaList.size(); i++) {
							final MediaItem item = mediaList.get(i).getMedia();
							if (item == null || item.isImage()) continue;
							if(index >= mediaItems.size()) break;

							mediaList.get(i).setMedia(mediaItems.get(index));
							index++;
						}

						// Dismissing the dialog and opening the next page are posted, not run on
						// the executor thread.
						post(new Runnable()
						{
							@Override
							public void run()
							{
								loadingDialog.dismiss();
								HashMap<String, Object> params = new HashMap<>();
								params.put("filmMediaList", mediaList);
								openPageWithArgs(params);
							}
						});
					}
				});
				break;
			default:
				super.onViewClicked(v);
		}
	}

	public void setDate(int selCount)
	{
		// Builds the label, two spaces, "n/total", a newline, then the tip.
		String selStr = getContext().getString(R.string.video_film_album_selected_tip) + "  ";

		String selCountStr = selCount + "/" + adapter.getItemCount();

		// start is the index of the newline. With an 8-character label, selStr is 10 long and
		// "2/5" makes start 13, so the tip begins at 14.
		int start = selStr.length() + selCountStr.length();
		String tipStr = "\n" + getContext().getString(R.string.video_flim_album_click_cover_tip);

		SpannableString spannable = new SpannableString(selStr + selCountStr + tipStr);

		// Grey covers the label and one trailing space, white the count and dark grey the tip; the
		// first line is 14dp and the tip 10dp.
		spannable.setSpan(new ForegroundColorSpan(0xFFAAAAAA), 0, selStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(0xFFFFFFFF), selStr.length(), start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(0xFF666666), start + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannable.setSpan(new AbsoluteSizeSpan(14, true), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new AbsoluteSizeSpan(10, true), start + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mTipText.setText(spannable);
	}
}
