/*
 * Full-screen activity that shows an album's media in an ImageBrowserView and returns the
 * selection. initData reads its inputs from the map held by ValueHolder, loads the album through
 * the repository, drops GIFs and optionally filters by type before calling setData. onBackPressed
 * and returnSelectedMedia send the selected media back under check_imgs, and onDestroy clears the
 * holder and releases the view.
 */
package com.velrivex.common.photopickerv2.imagebrowser;

import android.content.Intent;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.album.MediaRepository;

import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.albumlibs.model.Media;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.photopickerv2.PhotoPickerLayout;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoPickeBrowserActivity extends BaseActivity{

	ImageBrowserView browserView;

	@Override
	public Object getLayout(){
		// The view is built in code here, so browserView exists by the time initData calls setData
		// on it.
		browserView = new ImageBrowserView(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.START | Gravity.TOP;
		browserView.setLayoutParams(layoutParams);
		return browserView;
	}

	@Override
	public void initViews(){

	}

	@Override
	public void initData(){
		StatusBarUtils.setTransparentStatusBarFull(this);
		StatusBarUtils.setFullScreen(this);

		// Without a map the view is left with no data.
		HashMap map = (HashMap) ValueHolder.getInstance().get();
		if (map == null){
			return;
		}
		MediaRepository mediaRepository = null;
		Album album = null;
		ArrayList<Media> selectedList = null;
		// Defaults used when a key is absent: start at index 0, a maximum of 9, limit false.
		int index = 0;
		int maxCanNum = 9;
		boolean canOveMax = false;
		if (map.containsKey("media")){
			mediaRepository = (MediaRepository) map.get("media");
		}
		if (map.containsKey("album")){
			album = (Album) map.get("album");
		}
		if (map.containsKey("check_imgs")){
			selectedList = (ArrayList<Media>) map.get("check_imgs");
		}
		if (map.containsKey("index")){
			index = (int) map.get("index");
		}
		if (map.containsKey("max")){
			maxCanNum = (int) map.get("max");
		}
		if (map.containsKey("limit")){
			canOveMax = (boolean) map.get("limit");
		}
		ArrayList<Media> list = new ArrayList<>();
		// If the repository or the album is missing, setData gets an empty list.
		if (mediaRepository != null && album != null){
			List<Media> allMedia = mediaRepository.loadAllMedia(album);
			PhotoPickerLayout.removeGifs(allMedia);
			int filter;
			if (map.containsKey("filter")){
				filter = (int) map.get("filter");
			}
			else{
				filter = 100;
			}
			// 101 and 102 call filterByType with true and false; 100 or any other value keeps all
			// media.
			switch (filter){
				case 101:
					list.addAll(PhotoPickerLayout.filterByType((ArrayList) allMedia, true));

					break;

				case 102:
					list.addAll(PhotoPickerLayout.filterByType((ArrayList) allMedia, false));

					break;
				default:
					list.addAll(allMedia);
					break;
			}
		}
		browserView.setData(list, selectedList, index, maxCanNum, canOveMax);
	}

	@Override
	protected void onDestroy(){
		ValueHolder.getInstance().clear();
		if (browserView != null){
			browserView.release();
			browserView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed(){
		Intent intent = new Intent();
		// Back returns RESULT_OK with the view's current selection, while returnSelectedMedia uses
		// result code 546.
		intent.putExtra("check_imgs", browserView.selectedList);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void returnSelectedMedia(ArrayList<Media> selectedList){
		Intent intent = new Intent();
		intent.putExtra("check_imgs", selectedList);
		setResult(546, intent);
		finish();
	}
}
