/*
 * Hosts a vertically paged video player fed by one of two sources, chosen by the "params_type"
 * extra: 0 loads articles for an explicit id list, and any other value loads a recommendation
 * feed. handleIntent reads the extras and asks VideoListPresenter for page 1. The presenter calls
 * back through the VideoListView methods, which replace the play view's list on page 1 or append
 * to it afterwards, then advance the shared page counter. The play view's load-more callback
 * requests the next page from the same source. Device orientation is fanned out to registered
 * listeners, and audio focus follows the pause/resume cycle.
 */
package com.velrivex.common.vidstream;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import androidx.annotation.Nullable;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.elnenor.communityplayer.util.SPUtils;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.RecommendOpusBean;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.vidstream.mvp.VideoListPresenter;
import com.velrivex.common.vidstream.mvp.VideoListView;
import com.velrivex.common.vidstream.video.AlivcVideoPlayView;
import com.velrivex.common.vidstream.video.videolist.AlivcVideoListView;
import com.velrivex.ctrls.listvideocontrol.AudioFocusHelper;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放页面
 */

public class VideoListActivity extends BaseActivity implements VideoListView {

    /**
     * Receives device orientation in degrees (0–359) from the activity's OrientationEventListener;
     * unknown readings are never forwarded.
     */
    public interface OrientationListener {
        public void onOrientationChanged3(int orientation);
    }

    /**
     * Starts this screen through ActivityLoader under route "1000064"; the keys put here are the
     * ones handleIntent reads back.
     */
    public static void launch(Context context, ArticleDetailInfo data, int paramsType, boolean continuePosition) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("article", data);
        params.put("params_type", paramsType);
        params.put("continue_position", continuePosition);
        ActivityLoader.startActivity(context, "1000064", params);
    }

    /**
     * Same as launch, but also passes the id list that drives the paramsType 0 source.
     */
    public static void launchWithIdList(Context context, ArticleDetailInfo data, List<String> artIdList, int paramsType, boolean continuePosition) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("article", data);
        params.put("art_id_list", artIdList);
        params.put("params_type", paramsType);
        params.put("continue_position", continuePosition);
        ActivityLoader.startActivity(context, "1000064", params);
    }

    private final static String ART_ID_LIST = "art_id_list";
    private final static String ASSIST_ID = "assist_id";
    private final static String LAST_ID = "last_id";
    private final static String ASSIST_CHARACTER = "assist_character";
    private final static String CHANNEL = "channel";
    private AlivcVideoPlayView videoPlayView;
    /**
     * Ids sent with paramsType 0 requests; stays empty unless the intent carries "art_id_list".
     */
    private ArrayList<String> artIdList = new ArrayList<>();
    private VideoListPresenter presenter;
    private String artId;
    /**
     * Paging cursor for the recommendation feed, seeded from intent extras and then replaced by
     * the server's help block on every successful page.
     */
    private RecommendOpusBean.HelpBean helpBean = new RecommendOpusBean.HelpBean();
    private int paramsType = 1;
    /**
     * Next page to request; page 1 means the list is replaced, and later pages append.
     */
    private int page = 1;
    private String assistId;
    private String assistCharacter;
    private String lastId;
    private String targetUserId;
    private String channel;
    private String start;

    /**
     * Uses videoPlayView and presenter, so initData must have run before this is called.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Resets the stored "voice_mute" flag to false each time an intent is handled.
        SPUtils.put(this, "voice_mute", false);
        if (intent.hasExtra(ART_ID_LIST)) {
            artIdList = intent.getStringArrayListExtra(ART_ID_LIST);
            if (!artIdList.isEmpty())
                artId = artIdList.get(0);
        }
        // A passed article is put into the play view's cache as a one-item list, and its id
        // overrides any id taken from the list above.
        Object object = intent.getSerializableExtra("article");
        if (object instanceof ArticleDetailInfo) {
            ArticleDetailInfo info = (ArticleDetailInfo) intent.getSerializableExtra("article");
            List<ArticleDetailInfo> list = new ArrayList<>();
            list.add(info);
            artId = info.art_id;
            videoPlayView.refreshVideoCache(list);
        } else if (!TextUtils.isEmpty(intent.getStringExtra("art_id"))) {
            artId = intent.getStringExtra("art_id");
        }
        // Tells the play view whether to continue from a saved position; the default is false.
        continuePosition = intent.getBooleanExtra("continue_position", false);
        videoPlayView.setContinuePostion(continuePosition);
        assistId = intent.getStringExtra(ASSIST_ID);
        assistCharacter = intent.getStringExtra(ASSIST_CHARACTER);
        lastId = intent.getStringExtra(LAST_ID);
        targetUserId = intent.getStringExtra("target_user_id");
        channel = intent.getStringExtra(CHANNEL);
        start = intent.getStringExtra(ASSIST_ID);
        paramsType = intent.getIntExtra("params_type", 1);
        // Both branches request page 1, because page starts at 1 and is only advanced by
        // successful responses.
        if (paramsType == 0) {
            presenter.loadArticleList(page, artIdList);
        } else {
            // An empty channel falls back to "12" here; the presenter always sends a channel
            // field.
            channel = TextUtils.isEmpty(channel) ?
                    "12" : channel;
            helpBean.setArt_id(artId);
            helpBean.setTarget_user_id(targetUserId);
            helpBean.setChannel(String.valueOf(channel));
            helpBean.setAssist_id(assistId);
            helpBean.setAssist_character(assistCharacter);
            helpBean.setStart(start);
            helpBean.setLast_id(lastId);
            presenter.loadRecommendOpus(artId, lastId, targetUserId, channel, start, assistId, assistCharacter, page);
        }
    }

    private boolean continuePosition;
    /**
     * Registers a listener once; a duplicate add is ignored. The lock and lazy list creation are
     * shared with dispatchOrientation.
     */
    public void addOrientationListener(OrientationListener listener) {
        synchronized (this) {
            if (orientationListeners == null) {
                orientationListeners = new ArrayList<OrientationListener>();
            }
            if (!orientationListeners.contains(listener)) {
                orientationListeners.add(listener);
            }
        }
    }

    @Override
    public void showErrorView() {
        videoPlayView.showErrorView();
    }

    @Override
    public void showRecommend(RecommendOpusBean recommend) {
        // A null body or null list leaves page unchanged, so the next load-more asks for the same
        // page again.
        if (recommend == null || recommend.getList() == null) {
            return;
        }
        List<ArticleDetailInfo> list = recommend.getList();
        if (page == 1) {
            videoPlayView.refreshVideoList(list);
        } else {
            videoPlayView.addMoreData(list);
        }
        // The server's help block becomes the cursor for the next onLoadMore request.
        helpBean = recommend.getHelp();
        reportVisitCounts();
        // Example: page 1 replaces the list and page becomes 2, so the next load-more appends page
        // 2.
        page++;
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(this, message);
    }

    @Override
    public Object getLayout() {
        return LayoutRes.activity_video_list;
    }

    private AudioManager audioManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Starts orientation tracking as soon as the activity is created; onDestroy disables it.
        enableOrientationListener();
        CommonUtils.setKeepScreenOn(this, true);
    }

    private OrientationEventListener orientationListener;
    private void enableOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientationInDegrees) {
                    // OrientationEventListener reports ORIENTATION_UNKNOWN when it cannot
                    // determine an angle, such as when the device lies flat; those readings are
                    // dropped.
                    if (orientationInDegrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        return;
                    }
                    dispatchOrientation(orientationInDegrees);
                }
            };
        }
        orientationListener.enable();
    }

    private List<OrientationListener> orientationListeners;

    /**
     * Copies the listeners under the lock and then calls them outside it. A listener that adds
     * another listener during the callback therefore neither changes the list being iterated nor
     * runs while the lock is held.
     */
    private void dispatchOrientation(int orientationInDegrees) {
        List<OrientationListener> temp = null;
        synchronized (this) {
            if (orientationListeners != null) {
                temp = new ArrayList<>(orientationListeners);
            }
        }
        if (temp != null) {
            int size = temp.size();
            for (int i = 0; i < size; i++) {
                temp.get(i).onOrientationChanged3(orientationInDegrees);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes the presenter's requests, stops the sensor listener, drops all orientation
        // listeners and lets the screen turn off again.
        super.onDestroy();
        if (presenter != null) {
            presenter.dispose();
        }
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (orientationListeners != null) {
            orientationListeners.clear();
        }
        CommonUtils.setKeepScreenOn(this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (audioManager != null) {
            // Gives up audio focus while the screen is paused; onResume asks for it again.
            AudioFocusHelper.abandonAudioFocus(audioManager);
        }
        videoPlayView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (audioManager != null) {
            AudioFocusHelper.requestAudioFocusIfMusicActive(audioManager);
        }
        videoPlayView.onResume();
    }

    @Override
    public void showLoading() {
        // The presenter calls this when a request's onResult runs, so it shows a retry message
        // instead of a spinner.
        videoPlayView.setLoadResult("加载失败，请重试");
    }

    @Override
    public void initViews() {
        // Pull-to-refresh does nothing; only load-more triggers a request.
        videoPlayView.setOnRefreshDataListener(new AlivcVideoListView.OnRefreshDataListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Every paramsType other than 0 pages the recommendation feed, using the cursor
                // fields the server returned in helpBean. paramsType 0 pages the id list.
                if (paramsType != 0) {
                    // helpBean becomes null when a response carries no help block, and paging then
                    // stops.
                    if (helpBean == null) {
                        return;
                    }
                    // Each cursor field is converted with String.valueOf before it is sent;
                    // assist_character is passed as it is.
                    presenter.loadRecommendOpus(String.valueOf(helpBean.getArt_id()),
                            String.valueOf(helpBean.getLast_id()),
                            String.valueOf(helpBean.getTarget_user_id()),
                            String.valueOf(helpBean.getChannel()),
                            String.valueOf(helpBean.getStart()),
                            String.valueOf(helpBean.getAssist_id()),
                            helpBean.getAssist_character(), page);
                } else {
                    presenter.loadArticleList(page, artIdList);
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        // The presenter calls this when a recommendation page comes back empty; it marks the list
        // as having no more data and clears the load message.
        videoPlayView.setHasMore(false);
        videoPlayView.setLoadResult("");
    }

    @Override
    public void initData() {
        StatusBarUtils.setImmersiveFlags(this);
        StatusBarUtils.setTransparentStatusBarFull(this);
        StatusBarUtils.setLightStatusBar(this);
        StatusBarUtils.setStatusBarPadding(this, false);
        StatusBarUtils.setStatusBarColor(this, 0);
        // The play view and presenter are created here, and every later callback relies on them.
        videoPlayView = findViewById(ViewIds.video_play);
        presenter = new VideoListPresenter(this);
        presenter.setLoadingView(this);
    }

    @Override
    public void showArticles(List<ArticleDetailInfo> artList) {
        if (artList == null || artList.isEmpty())
            return;
        if (page == 1) {
            videoPlayView.refreshVideoList(artList);
        } else {
            videoPlayView.addMoreData(artList);
        }
        // Each id-list batch marks the list as having no more data after it is shown.
        videoPlayView.setHasMore(false);
        reportVisitCounts();
        page++;
    }

    /**
     * Copies the play view's per-article visit counts into a JSON object, sends them through the
     * presenter, then clears the view's map so the same counts are not sent again with the next
     * page.
     */
    private void reportVisitCounts() {
        Map<String, Integer> map = videoPlayView.getVisitCountMap();
        try {
            if (map != null && map.size() > 0) {
                JSONObject object = new JSONObject();
                Iterator<String> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    object.put(key, map.get(key));
                }
                if (presenter != null) {
                    presenter.reportVisitCount(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.clear();
    }
}
