/*
 * Hosts the video album sites and picks the first one from intent extras. If the site stack
 * already holds sites, they are recreated instead. Otherwise restoreFlag or draftFlag opens the
 * film-restore site, openDraft opens the draft-restore site, and anything else opens the album
 * list. Startup waits for a storage permission request, and Glide's memory cache is cleared on
 * destroy.
 */
package cn.garmevio.video;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.activity_site.VideoAlbumActivitySite;
import cn.garmevio.video.draft.site.DraftRestoreSite;
import cn.garmevio.video.site.AlbumListSite;
import cn.garmevio.video.site.FilmRestoreSite;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoAlbumActivity extends BaseFwActivity<VideoAlbumActivitySite> {


	@Override
	protected void resumeSite(Context context, Bundle savedInstanceState, boolean first) {
		// A non-empty stack is recreated with the saved state, and no new start site is opened.
		ArrayList<BaseSite> sites = this.siteStack.getCurrentStack();
		if (sites != null && sites.size() > 0) {
			this.siteStack.dispatchCreate(context, savedInstanceState);
		} else {

			boolean restoreFlag = false;
			HashMap<String, Object> params = null;
			boolean draftFlag = false;
			boolean openDraft = false;
			Intent intent = getIntent();
			if (intent != null) {
				restoreFlag = intent.getBooleanExtra("restoreFlag", false);
				if (restoreFlag) {
					// params is read only when a flag is set. If draftFlag is also set, it is read
					// a second time from the same extra.
					params = (HashMap<String, Object>) intent.getSerializableExtra("params");
				}
				draftFlag = intent.getBooleanExtra("draftFlag", false);
				if (draftFlag) {
					params = (HashMap<String, Object>) intent.getSerializableExtra("params");
				}
				openDraft = intent.getBooleanExtra("openDraft", false);
			}
			// The non-short-circuit | gives the same result here, since both operands are plain
			// booleans.
			if (restoreFlag | draftFlag) {
				open(context, FilmRestoreSite.class, params, 0);
			} else {
				// On this path neither flag was set, so params is still null when the
				// draft-restore site opens.
				if (openDraft) {
					open(context, DraftRestoreSite.class, params, 0);
				} else {
					openAndClosePopup(context, true, AlbumListSite.class, params, 0);
				}
			}
		}
	}

	@Override
	protected void initSite(@Nullable Bundle savedInstanceState) {
		super.initSite(savedInstanceState);
		// A site is created only if the superclass call left none.
		if (site == null) {
			site = new VideoAlbumActivitySite();
		}
		ScreenUtils2.applyStatusBar((Context) this);
	}

	@Override
	protected void runInit(final BaseFrameworkActivity.InitTask task) {
		String[] mPermissionList = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
		};
		// Initialisation continues only when this callback runs task.run2().
		requestPermissionsWithFallback(mPermissionList, new String[0], true, new Runnable() {
			@Override
			public void run() {
				// Calling run2 continues the framework's startup; until then the task stays
				// pending.
				task.run2();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops Glide's in-memory image cache when the activity goes away.
		Glide.get(this).clearMemory();
	}
}
