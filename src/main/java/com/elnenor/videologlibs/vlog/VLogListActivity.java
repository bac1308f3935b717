/*
 * Shows a paged, pull-to-refresh list of vlog videos and opens the media picker, either plainly or
 * with a music template taken from a tapped video. A VLogListLoader fetches pages by number, and
 * each callback posts its list and UI work through mainHandler rather than relying on the thread
 * it arrives on. pageIndex holds the next page to request and advances only when a page returns
 * items. Playback, audio focus and the keep-screen-on flag follow onPause and onResume. Closing
 * releases the view's resources, clears MusicSuitImplHelper, and unregisters from EventBus.
 */
package com.elnenor.videologlibs.vlog;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elnenor.videologlibs.album2.MediaActivityV2;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.framework.ArgsHolder;
import com.elnenor.videologlibs.previewedit.MusicSuitImplHelper;
import com.elnenor.videologlibs.previewedit.base.MusicSuitImpl;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.ResourceLoadListener;
import com.elnenor.videologlibs.resource.convert.MusicResourceHelper;
import com.elnenor.videologlibs.utils.AudioFocusManager;
import com.elnenor.videologlibs.vlog.base.VLogBaseActivity;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videologlibs.vlog.bean.VLogListLoader;
import com.elnenor.videologlibs.vlog.bean.VLogVideoItem;
import com.elnenor.videologlibs.vlog.list.VLogListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vlog.res.ids.AnimResources;

/**
 * Registered as the VLogListView callback, so back, refresh, load-more, video taps and the
 * take-video and import buttons all arrive in the methods below.
 */
public class VLogListActivity extends VLogBaseActivity implements VLogListView.VLogListCallback {

    /**
     * Created in initListeners and nulled in onDestroy; every posted UI runnable checks it for
     * null because a load can finish after the activity is destroyed.
     */
    private VLogListView vlogView;
    /**
     * Written from loader callbacks and read when the next request is made, hence volatile; it
     * starts at 1 and grows by one per non-empty page.
     */
    private volatile int pageIndex;
    private VLogListLoader listLoader;
    /**
     * The list object the first load delivered; refresh clears and refills it and load-more
     * appends to it before passing it to the adapter again.
     */
    private ArrayList<VLogVideoItem> vlogItems;
    // 用于切换到主线程
    private Handler mainHandler;

    /**
     * Builds the list view in code, makes it fill the whole content area, and points its callbacks
     * back at this activity.
     */
    @Override
    public void initListeners(){
        vlogView = new VLogListView(this);
        vlogView.setVLogListUICallback(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        setContentView(vlogView, params);
    }

    /**
     * Launch target for the import button and both music-template flows, so overriding it
     * redirects all three startActivity calls.
     */
    public Class getMediaActivityClass() {
        return MediaActivityV2.class;
    }

    /**
     * Releases audio focus, lets the screen sleep and pauses playback; onResume undoes these three
     * steps in the same order.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AudioFocusManager.getInstance(this).release();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (vlogView != null) {
            vlogView.pausePlayback();
        }
    }

    /**
     * Registers with EventBus and creates the main-thread handler; while mainHandler is still
     * null, the loader and suit callbacks skip their UI updates.
     */
    @Override
    public void parseIntent(Intent intent) {
        VlogStatMgr.getInstance().onPageStart(this, 1);
        EventBus.getDefault().register(this);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioFocusManager.getInstance(this).requestFocus();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (vlogView != null) {
            vlogView.resumePlayback();
        }
    }

    @Override
    public void loadData(){}

    @Override
    public void initViews(){}

    /**
     * Starts the first page load; on success the view gets the items, first-item autoplay is
     * armed, the list is made visible and the preview is reset.
     */
    @Override
    public void bindIntentData(Intent intent) {
        // 初始化加载器
        listLoader = new VLogListLoader();

        // 加载第一页数据
        pageIndex = 1;
        listLoader.loadPage(pageIndex, new VLogListLoader.LoadCallback() {
            @Override
            public void onSuccess(String tag, ArrayList<VLogVideoItem> result) {
                // An empty first page leaves pageIndex at 1, so the next load-more asks for page 1
                // again.
                if (result != null && result.size() > 0) {
                    pageIndex++;
                }
                // 使用 Handler 切换到主线程刷新UI
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The assignment happens inside the posted runnable, so vlogItems
                            // stays null until the main thread runs it.
                            vlogItems = result;
                            if (vlogView != null) {
                                vlogView.adapter.autoPlayFirst = true;
                                vlogView.adapter.setItems(vlogItems);
                                vlogView.recyclerView.setVisibility(View.VISIBLE);
                                vlogView.resetPreview();
                            }
                        }
                    });
                }
            }

            // A failed first load shows the loading view and leaves pageIndex at 1; this call is
            // made directly, not through mainHandler.
            @Override
            public void onError() {
                if (vlogView != null) {
                    vlogView.showLoadingView();
                }
            }
        });
    }

    /**
     * Runs on the main thread; an ArgsHolder with code 1 closes the page the same way the back
     * button does, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(ArgsHolder event) {
        if (event.getCode() == 1) {
            closeWithAnimation(true);
        }
    }

    /**
     * Logs the click, then closes with the left-in, right-out transition.
     */
    @Override
    public void onBackClick() {
        VlogStatMgr.getInstance().onClick(this, 81);
        closeWithAnimation(true);
    }

    /**
     * Logs the click and releases the current player.
     */
    @Override
    public void onTakeVideoClick() {
        VlogStatMgr.getInstance().onClick(this, 85);
        vlogView.playerHelper.releaseCurrentPlayer();
    }

    /**
     * Releases the current player before opening the media picker so playback does not keep
     * running behind it; the picker slides in from the right.
     */
    @Override
    public void onImportPicClick() {
        VlogStatMgr.getInstance().onClick(this, 84);
        vlogView.playerHelper.releaseCurrentPlayer();
        Intent intent = new Intent(this, getMediaActivityClass());
        this.startActivity(intent);
        this.overridePendingTransition(AnimResources.translation_right_in, AnimResources.translation_left_out);
    }

    /**
     * Turns a tapped video's URI into a music template. For example, a query with music_id=12
     * gives a bean with id 12 and a duration range parsed from music_begin_time and
     * music_end_time, and port is forwarded as music_port.
     */
    @Override
    public void onVideoSelected(String uri, final int port) {
        VlogStatMgr.getInstance().onClick(this, 83);
        vlogView.playerHelper.releaseCurrentPlayer();
        vlogView.showPopup();
        // An empty URI, a missing or empty music_id, or a failed suit load all fall back to
        // openDefaultSuit; the popup shown above stays up until a suit result arrives.
        if(uri.isEmpty()){
            openDefaultSuit();
            return;
        }

        // 解析 URI
        Uri parsedUri = Uri.parse(uri);

        // 提取参数
        String musicId = parsedUri.getQueryParameter("music_id");
        String startTime = parsedUri.getQueryParameter("music_begin_time");
        String endTime = parsedUri.getQueryParameter("music_end_time");

        if(musicId == null || musicId.isEmpty()){
            openDefaultSuit();
            return;
        }

        // Missing time parameters become empty strings, and parseDuration receives those empty
        // strings.
        if(startTime == null){
            startTime = "";
        }
        if(endTime == null){
            endTime = "";
        }

        // 创建 ParagraphBean 并设置参数
        final ParagraphBean paragraphBean = new ParagraphBean();
        // Integer.valueOf throws NumberFormatException if music_id is not a decimal integer.
        paragraphBean.id = Integer.valueOf(musicId);
        paragraphBean.ex = null;

        if (startTime != null) {
            paragraphBean.defaultDuration.first = MusicResourceHelper.parseDuration(startTime);
        }else {
            paragraphBean.defaultDuration.first = 0L;
        }
        if (endTime != null) {
            paragraphBean.defaultDuration.second = MusicResourceHelper.parseDuration(endTime);
        }else {
            paragraphBean.defaultDuration.second = 15 * 1000L;
        }

        // Loads the suit asynchronously; progress and music-loaded events are ignored and only the
        // final result is used.
        MusicSuitImpl.AsyncSuitInit(this, paragraphBean, new ResourceLoadListener<ParagraphBean>() {
            @Override
            public void onProgress(int progress) {//进度

            }

            @Override
            public void onMusicLoaded(MusicRes musicRes) {//音乐加载完成。

            }

            @Override
            public void onResult(boolean success, @Nullable ParagraphBean bean) {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The popup is dismissed here only on success, because the failure
                            // path calls openDefaultSuit, which dismisses it after its own load
                            // finishes.
                            if(success && bean != null){
                                if (vlogView != null) {
                                    vlogView.dismissPopup();
                                }
                                Intent intent = new Intent(VLogListActivity.this, getMediaActivityClass());
                                intent.putExtra("musicTemplate", bean.ex);
                                intent.putExtra("music_aragraphBean", bean);
                                // Only this launch passes the port; the default-suit launch sends
                                // no music_port extra.
                                intent.putExtra("music_port", port);
                                VLogListActivity.this.startActivity(intent);
                                VLogListActivity.this.overridePendingTransition(AnimResources.translation_right_in, AnimResources.translation_left_out);
                            }else {
                                openDefaultSuit();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads a fixed template id with a zero-to-zero default duration and, on success, opens the
     * media picker with it; on failure it shows a short toast and stays on the list.
     */
    private void openDefaultSuit()
    {
        // 创建 ParagraphBean 并设置参数
        final ParagraphBean paragraphBean = new ParagraphBean();
        paragraphBean.id = 70632;
        paragraphBean.ex = null;
        paragraphBean.defaultDuration.first = 0L;
        paragraphBean.defaultDuration.second = 0L;
        MusicSuitImpl.AsyncSuitInit(this, paragraphBean, new ResourceLoadListener<ParagraphBean>() {
            @Override
            public void onProgress(int progress) {//进度

            }

            @Override
            public void onMusicLoaded(MusicRes musicRes) {//音乐加载完成。

            }

            @Override
            public void onResult(boolean success, @Nullable ParagraphBean bean) {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The popup is closed whatever the result, so a failed fallback does
                            // not leave it on screen.
                            if (vlogView != null) {
                                vlogView.dismissPopup();
                            }
                            if(success && bean != null){
                                Intent intent = new Intent(VLogListActivity.this, getMediaActivityClass());
                                intent.putExtra("musicTemplate", bean.ex);
                                intent.putExtra("music_aragraphBean", bean);
                                VLogListActivity.this.startActivity(intent);
                                VLogListActivity.this.overridePendingTransition(AnimResources.translation_right_in, AnimResources.translation_left_out);
                            }else {
                                Toast toast = Toast.makeText(VLogListActivity.this, "", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Releases the list view's resources before finish(); when enter is true it plays the reverse
     * of the slide used when opening the picker.
     */
    public void closeWithAnimation(boolean enter){
        releaseVlogView();
        finish();
        if(enter){
            overridePendingTransition(
                    AnimResources.translation_left_in,
                    AnimResources.translation_right_out
            );
        }
    }

    /**
     * Clears MusicSuitImplHelper on every finish, so the back key, the back button and the
     * EventBus close all drop its state.
     */
    @Override
    public void finish(){
        super.finish();
        MusicSuitImplHelper.clear();
    }

    public void releaseVlogView(){
        if (vlogView != null) {
           vlogView.releaseResources();
        }
    }

    /**
     * Ends the page statistic, unregisters from EventBus and shuts the loader down; because
     * vlogView is nulled here, late loader callbacks skip their UI work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 结束 Activity 页面
        VlogStatMgr.getInstance().onPageEnd(this, 1);
        // 释放 VlogListView 资源
        if (vlogView != null) {
            vlogView.dismissPopup();
            vlogView = null;
        }
        // 反注册 EventBus
        EventBus.getDefault().unregister(this);
        // 释放加载器资源
        if (listLoader != null) {
            listLoader.shutdown();
            listLoader = null;
        }
    }

    /**
     * The back key is always consumed: while the view reports a pending video it does nothing,
     * otherwise the page closes with animation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!vlogView.hasPendingVideo()){
                closeWithAnimation(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests pageIndex and appends the results. For example, with 10 items shown and 8 returned,
     * it calls updateItems(list, 10, 8) and pageIndex moves on; with 0 returned, setNoMore stops
     * further paging.
     */
    @Override
    public void onLoadMore() {

        listLoader.loadPage(pageIndex, new VLogListLoader.LoadCallback() {
            @Override
            public void onSuccess(String tag, ArrayList<VLogVideoItem> result) {
                // The old size and the append are taken on the callback thread before posting, so
                // the adapter gets exactly the range that was added.
                final int oldDataSize = vlogItems.size();
                final int newAddedString = result.size();
                if (newAddedString > 0) {
                    pageIndex++;
                    vlogItems.addAll(result);
                }
                // 使用 Handler 切换到主线程刷新UI
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (vlogView != null) {
                                if (newAddedString > 0) {
                                    vlogView.adapter.updateItems(vlogItems, oldDataSize, newAddedString);
                                    vlogView.recyclerView.loadMoreComplete();
                                }else {
                                    // 数据加载完毕
                                    vlogView.recyclerView.loadMoreComplete();
                                    vlogView.recyclerView.setNoMore();
                                }
                            }
                        }
                    });
                }
            }

            // A failed page leaves pageIndex unchanged, so the next load-more asks for the same
            // page; loadMoreComplete is still called after the toast.
            @Override
            public void onError() {
                // 数据加载失败
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (vlogView != null) {
                                Toast toast = Toast.makeText(vlogView.getContext(), "", Toast.LENGTH_SHORT);
                                toast.show();
                                if (vlogView.recyclerView != null) {
                                    vlogView.recyclerView.loadMoreComplete();
                                }
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Resets the current player, restarts paging at 1 and replaces the list contents with the
     * first page, arming first-item autoplay again.
     */
    @Override
    public void onRefresh() {
        vlogView.playerHelper.resetCurrentPlayer();

        pageIndex = 1;
        listLoader.loadPage(pageIndex, new VLogListLoader.LoadCallback() {
            @Override
            public void onSuccess(String tag, ArrayList<VLogVideoItem> result) {
                if (result != null && result.size() > 0) {
                    pageIndex++;
                }

                // Clearing and refilling keeps vlogItems the same list object that later load-more
                // calls append to.
                vlogItems.clear();
                vlogItems.addAll(result);
                // 使用 Handler 切换到主线程刷新UI
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (vlogView != null) {
                                vlogView.adapter.autoPlayFirst = true;
                                vlogView.adapter.setItems(vlogItems);
                                vlogView.recyclerView.refreshComplete();
                            }
                        }
                    });
                }
            }

            // The old items stay on screen and pageIndex stays at the 1 set above; refreshComplete
            // is still called.
            @Override
            public void onError() {
                // 数据加载失败
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (vlogView != null) {
                                Toast toast = Toast.makeText(vlogView.getContext(), "", Toast.LENGTH_SHORT);
                                toast.show();
                                if (vlogView.recyclerView != null) {
                                    vlogView.recyclerView.refreshComplete();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

}
