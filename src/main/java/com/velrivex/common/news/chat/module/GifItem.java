/*
 * Shows an animated GIF from a resource id, loading it through a GifLoader tied to the owning
 * ChatActivity. Each call to setImageResource with a new id releases the previous GifResource,
 * clears the view and starts an asynchronous load. The load callback applies a result only if its
 * resId still matches the latest requested id. When the activity reports destruction, the loader
 * releases everything and is dropped; after that, new ids are recorded but never loaded.
 */
package com.velrivex.common.news.chat.module;

import android.content.Context;

import com.velrivex.common.news.chat.ChatActivity;
import com.velrivex.common.news.chat.callback.ActivityDestroyListener;
import com.velrivex.ctrls.gifview.GifView;

/**
 * GIF显示View
 */
public class GifItem extends GifView {

	private com.velrivex.ctrls.gifview.GifLoader gifLoader;
	private com.velrivex.ctrls.gifview.GifResource gifData;
	private ChatActivity chatActivity;
	/**
	 * Starting at -1 makes the first setImageResource call always load; repeating the current id
	 * does nothing.
	 */
	private int currentResId = -1;
	public GifItem(Context context) {
		super(context, null);
		initViews(context);
	}
	
	private void initViews(Context context) {
		// Construction throws IllegalArgumentException unless the context is a ChatActivity,
		// because the destroy hook is registered on that activity.
		if (context instanceof ChatActivity) {
			chatActivity = (ChatActivity)context;
		} else {
			throw new IllegalArgumentException("the context must be ChatActivity");
		}
		gifLoader = new com.velrivex.ctrls.gifview.GifLoader();
		chatActivity.addItemListener(new ActivityDestroyListener() {
			
			@Override
			public void onActivityDestroy() {
				if (gifLoader != null) {
					gifLoader.releaseAll();
					gifLoader = null;
				}
			}
		});
	}

	@Override
	public void setImageResource(int resId) {
		if (currentResId != resId) {
			currentResId = resId;
			if (gifData != null && gifLoader != null) {
				gifLoader.release(gifData);
			}
			// Clearing first keeps the old GIF off screen while the new one loads.
			setGifResource(null);
			if (gifLoader != null) {
				// The returned resource is kept so that the next change of id can release it.
				gifData = gifLoader.load(getResources(), resId, 2, new com.velrivex.ctrls.gifview.GifLoader.LoadListener() {
					
					@Override
					public void onLoaded(com.velrivex.ctrls.gifview.GifResource src) {
						// 只显示与当前资源对应的结果
						if (src != null && src.resId == currentResId) {
							setGifResource(src);
						}
					}
					
					@Override
					public void onFailed(com.velrivex.ctrls.gifview.GifResource src) {
						
					}
				});
			}
		}
	}
}
