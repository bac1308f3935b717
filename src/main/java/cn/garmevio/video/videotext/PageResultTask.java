/*
 * Hands a result back to the text page when run: restores immersive mode, closes the open
 * sub-page, then passes the callback's siteId and the map to onPageResult.
 */
package cn.garmevio.video.videotext;

import java.util.HashMap;

import cn.garmevio.video.videoAlbum.VideoAlbumHelper;

class PageResultTask implements Runnable {
    final TextPageCallback callback;
    final HashMap map;

    PageResultTask(TextPageCallback callback, HashMap map) {
        this.callback = callback;
        this.map = map;
    }

    @Override
    public void run() {
        VideoAlbumHelper.setImmersive(callback.page.getContext());
        callback.page.closeSubPage();
        callback.page.onPageResult(callback.siteId, map);
    }
}
