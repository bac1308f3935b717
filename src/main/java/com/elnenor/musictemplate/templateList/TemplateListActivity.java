/*
 * Shows a horizontal list of templates and a video player that plays the selected template's
 * preview; the author name and head fade in once the video reports its size. The list is filled at
 * once from what InterResManager already holds. A background load later posts to RefreshHandler,
 * which refills the list on the main thread and keeps the current selection. When a preview ends,
 * the next item is selected, wrapping to the first. The choose button pauses playback and either
 * downloads the template or loads its music data and opens AlbumActivity. One result code from
 * that screen is passed back and closes this one.
 */
package com.elnenor.musictemplate.templateList;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.communityplayer.PlayerType;
import com.elnenor.communityplayer.myinterface.IMediaPlayer;
import com.elnenor.musictemplate.album.AlbumActivity;
import com.elnenor.musictemplate.previewEdit.base.BaseActivity;
import com.elnenor.musictemplate.templateList.adapter.TemplateListAdapter;
import com.elnenor.musictemplate.templateList.view.MaskImageView;
import com.elnenor.resource.inter.InterResManager;
import com.elnenor.resource.inter.InterRes;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.utils.MusicTemplateLoader;
import com.bumptech.glide.Glide;

import app.analytics2.AnalyticsReporter;
import app.cache2.CacheCallback;
import app.layout.ScaleUtils;
import app.media2.AudioFocusHelper;
import app.res.callback.ResultListener;
import app.common.res.drawable;
import app.common.res.id;
import app.common.res.layout;
import app.common.res.string;
import app.template.TemplateManager;

import java.util.ArrayList;

public class TemplateListActivity extends BaseActivity implements View.OnClickListener ,TemplateListAdapter.OnItemClickListener{

    private ConstraintLayout rootLayout;
    private ImageView backButton;
    private TemplateVideoPlayer videoController;
    private VideoView videoView;
    private ImageView authorHead;
    private MaskImageView pauseIcon;
    private TextView authorName;
    private TextView chooseButton;
    private TemplateListAdapter templateAdapter;
    private ArrayList<InterRes> templates;
    private CacheCallback templateLoader;
    /**
     * Index of the item being previewed, -1 until the first selection. onItemClick also compares
     * against it to avoid restarting the same item.
     */
    private int selectedIndex = -1;
    private RefreshHandler refreshHandler;
    private AlertDialog tipDialog;
    private ValueAnimator alphaAnimator;
    private RecyclerView recyclerView;
    /**
     * True when the user paused by tapping the video. onPause and onResume then leave playback
     * alone, so it stays paused with the icon shown.
     */
    private boolean userPaused = false;

    /**
     * Set in onPause when playback was released rather than paused. It tells onResume to reload
     * with start(true) instead of calling restart().
     */
    private boolean resumeNeedsStart=false;

    private void initViews() {
        backButton = findViewById(id.template_list_back);
        backButton.setOnClickListener(this);
        // On screens with a top inset, the back button is pushed down by that inset.
        // ScreenUtils2.init in onCreate must run first.
        if (ScreenUtils2.hasTopInset){
            //修改margin
            ConstraintLayout.LayoutParams layoutParams=(ConstraintLayout.LayoutParams) backButton.getLayoutParams();
            layoutParams.topMargin=layoutParams.topMargin+ScreenUtils2.topInset;
            backButton.setLayoutParams(layoutParams);
        }
        videoView = findViewById(id.template_list_video);
        // Looping is off so onComplete fires at the end of each preview and advances to the next
        // item.
        videoView.setLooping(false);
        videoView.getContainer().setBackgroundColor(0xff0d0d0d);
        videoView.setPlayerType(PlayerType.Native);
        videoView.setVideoScalingMode(IMediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        videoController = new TemplateVideoPlayer(this);
        videoController.setBackgroundResource(drawable.template_list_video_bg_mask);
        videoController.setmOnPlayStateChangedListener(playStateListener);
        videoView.setController(videoController);
        videoView.setOnClickListener(this);
        pauseIcon = findViewById(id.template_list_pause_icon);
        // The controller gets the same pause icon view that this activity shows and hides on tap.
        videoController.setAdjustShape(pauseIcon);
        authorHead = findViewById(id.template_list_author_head);
        authorName = findViewById(id.template_list_author_name);
        chooseButton = findViewById(id.template_list_choose);
        chooseButton.setOnClickListener(this);

        recyclerView = findViewById(id.template_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(defaultItemAnimator);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Spacing is scaled from a 720-wide design: 16 between items and 30 at the outer
                // ends. With a single item the position-0 branch wins, giving left 30 and right
                // 16.
                outRect.right = ScaleUtils.scaleToWidth720(16);
                int position = parent.getChildAdapterPosition(view);
                //第一个item left为30
                if (position == 0) {
                    outRect.left = ScaleUtils.scaleToWidth720(30);
                } else if (position == parent.getAdapter().getItemCount() -1) {
                    //最后一个right为30，left为16
                    outRect.right = ScaleUtils.scaleToWidth720(30);
                    outRect.left = ScaleUtils.scaleToWidth720(16);
                } else {
                    outRect.left = ScaleUtils.scaleToWidth720(16);
                    outRect.right = ScaleUtils.scaleToWidth720(16);
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);

            }
        });
        templateAdapter = new TemplateListAdapter(this);
        recyclerView.setAdapter(templateAdapter);
        templateAdapter.setOnItemClickListener(this);
        // Fills the list from data already at hand and previews the first item before the
        // asynchronous load starts.
        loadTemplates(0);
        // The listener is wrapped so onDestroy can detach it with setListener(null).
        templateLoader = new CacheCallback<>(new ResourceLoadListener());
        InterResManager.getInstance().load(this, null, false, templateLoader);
        refreshHandler = new RefreshHandler(getMainLooper());
    }

    private void useTemplate(InterRes interRes) {

        // Highlights the selected item while the download runs; the listener below resets the
        // highlight to -1.
        templateAdapter.setHighlightedPosition(selectedIndex);
        TemplateManager.getInstance(this).download(interRes, new ResourceManager.DownloadListener2() {
            @Override
            public void onProgress(int resType, ResItem res, int percent) {

            }

            @Override
            public void onComplete(int resType, ResItem res) {

            }

            @Override
            public void onError(int resType, ResItem res) {
                if (templateAdapter != null) {
                    if (res instanceof InterRes) {
                        applyTemplate((InterRes) res);
                    }
                    templateAdapter.setHighlightedPosition(-1);
                }
            }
        });
    }

    /**
     * Fades every view from the first view's current alpha to 1 over 500 ms. With show false no
     * animator is created and nothing changes; onItemClick hides the views by setting alpha 0
     * directly.
     */
    private void animateViews(final View views[], boolean show) {
        if(views != null && views.length != 0) {
            float alpha = views[0].getAlpha();
            float targetAlpha = 0 ;
            if (show){
                targetAlpha = 1;
            }
            if (show) {
                alphaAnimator = ValueAnimator.ofFloat(alpha, targetAlpha);
                alphaAnimator.setDuration(500);
                alphaAnimator.start();
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        for(View v : views) {
                            v.setAlpha((float) animation.getAnimatedValue());
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs when the resource load finishes and only posts an empty message, so the reload happens
     * on the main looper. Once onDestroy nulls refreshHandler, nothing is posted.
     */
    class ResourceLoadListener implements ResultListener<ArrayList<InterRes>>{

        @Override
        public void onResult(ArrayList<InterRes> result) {
            if(refreshHandler != null) {
                Message.obtain(refreshHandler).sendToTarget();
            }
        }
    }

    private void applyTemplate(InterRes interRes) {
        AnalyticsReporter.openScreen(this, string.照片视频列表_使用模板);
        String filePath = InterResManager.getInstance().getFileDir(interRes);
        MusicRhythmData musicRhythmData = MusicTemplateLoader.getInstance().loadMusicTemplate(this, interRes.localPath, filePath, true);
        // A null result means the music template could not be loaded, and the album screen is not
        // opened.
        if (musicRhythmData != null) {
            AnalyticsReporter.setPageSelect(interRes.title);
            //传逻辑进去
            Intent intent = new Intent(this, AlbumActivity.class);
            intent.putExtra("musicTemplate", musicRhythmData);
            // The list index travels with the template; the result returns to onActivityResult
            // under request code 1.
            intent.putExtra("musicTemplateIndex",selectedIndex);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 加载模板数据
     */
    private void loadTemplates(int defaultIndex) {
        // Replaces the list on each call and selects defaultIndex when it is in range. On a
        // refresh this is usually the current index, so onItemClick returns early: the list
        // contents change but playback is not restarted.
        templates = InterResManager.getInstance().getInterRes(this);
        templateAdapter.setItems(templates);
        templateAdapter.notifyDataSetChanged();
        if (templates != null && defaultIndex < templates.size()) {
            onItemClick(defaultIndex, templates.get(defaultIndex));
        }
    }

    /**
     * 资源刷新handler
     */
    class RefreshHandler extends Handler {
        public RefreshHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Keeps the current selection on refresh, or falls back to the first item when nothing
            // has been chosen.
            loadTemplates(selectedIndex < 0 ? 0 : selectedIndex);
        }
    }

    /**
     * Scrolls so the given item's centre lines up with the screen centre. It estimates the item's
     * left edge from the first child, assuming every item has that child's width plus a gap of 16.
     * Example: first position 2 at left -20, width 200, gap 16, screen 720, target 4 gives -20 -
     * (2-4)*216 = 412, then 412 - 360 = 52, then 52 + 100 = 152 px to scroll.
     */
    public void scrollToPosition(int position) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPosition = manager.findFirstVisibleItemPosition();
            View firstView = recyclerView.getChildAt(0);
            if (firstView != null) {
                int left = firstView.getLeft();
                left -= (firstPosition - position) * (firstView.getWidth() + ScaleUtils.scaleToWidth720(16));
                //偏移到中心点
                left -= (ScreenUtils2.screenWidth / 2);
                left += firstView.getWidth() / 2;
                recyclerView.smoothScrollBy(left, 0);
            }
        }
    }

    private void initTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(string.template_play_tip_title);
        builder.setMessage(string.template_play_tip_content);
        builder.setPositiveButton(string.template_play_tip_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }
        });
        // Built once in onCreate and reused; onError below shows it only when it exists.
        tipDialog = builder.create();
    }
    private TemplateVideoPlayer.OnPlayStateListener playStateListener = new TemplateVideoPlayer.OnPlayStateListener() {
        @Override
        public void onVideoSizeChanged() {
            // The author views are hidden in onItemClick and fade in once the new video reports
            // its size.
            View views[]={authorName,authorHead};
            animateViews(views,true);
        }

        @Override
        public void onError() {
            if (tipDialog != null) {
                tipDialog.show();
            }
        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onFirstFrameStart() {
            // Restores the normal mask after onItemClick switched to the filled one, so the fill
            // covers the player until the first frame shows.
            videoController.setBackgroundResource(drawable.template_list_video_bg_mask);

        }
        @Override
        public void onComplete() {
            //播放完成，滑动到下一个item并播放
            if (templates == null) {
                return;
            }
            // Wraps to the start: with 5 templates and selectedIndex 4, 5 > 4, so item 0 plays
            // next.
            int nextSelectPosition = selectedIndex + 1 > templates.size() - 1 ? 0 : selectedIndex + 1;
            onItemClick(nextSelectPosition, templates.get(nextSelectPosition));
        }
    };

    @Override
    public void onItemClick(int position, InterRes template) {
        // Ignores negative positions and null templates. The next check also ignores a
        // re-selection of the current item, so it does not restart.
        if (position < 0 || template == null) {
            return;
        }
        if (selectedIndex == position) {
            return;
        }
        selectedIndex = position;
        templateAdapter.setSelectedPosition(position);
        Glide.with(this).load(template.authorHead).centerCrop().into(authorHead);
        String authorStr = getResources().getString(string.template_author_prompt);
        authorName.setText(template.authorName + "  " + authorStr);
        videoController.setBackgroundResource(drawable.template_list_video_bg_mask_fill);
        // A new selection always starts playing, so any user pause and its icon are cleared.
        userPaused = false;
        pauseIcon.setVisibility(View.INVISIBLE);
        // The previous preview is paused and released before the new URL is set and started.
        videoView.pause();
        videoView.release();
        videoView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoUrl(template.path);
        videoView.start(true);
        videoController.setCoverPath(template.url_thumb);
        // Centres the chosen item in the list.
        scrollToPosition(position);
        // Hidden here and faded back in by onVideoSizeChanged.
        authorHead.setAlpha(0);
        authorName.setAlpha(0);
    }

    @Override
    public void loadData(Intent intent) {

    }

    @Override
    public void parseIntent(Intent intent) {
        AnalyticsReporter.reloadScreen(this, string.照片视频列表页);
    }

    @Override
    public void initState() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void onReady() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10111 is acted on: its data is returned to this activity's caller with
        // code 1005 and the screen closes. Any other result leaves the screen open.
        if (resultCode== 10111){
            setResult(1005,data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == chooseButton) {
            // Indexes the list only while the selection is within its current bounds.
            if (templates != null && selectedIndex >= 0 && selectedIndex < templates.size()){
                // If the user already paused, playback is left as it is.
                if (!userPaused){
                    videoView.pause();
                }
                InterRes interRes = templates.get(selectedIndex);
                // Items of type 4 go through useTemplate and TemplateManager's download; all
                // others are loaded straight away.
                if (interRes.m_type == 4) {
                    useTemplate(interRes);
                } else {
                    applyTemplate(interRes);
                }
            }
        } else if (v == videoView) {
            // Tapping the video toggles between pause and resume, counting the buffering states as
            // playing or paused. In any other state a tap does nothing.
            if (videoView.isPlaying() || videoView.isBufferingPlaying()) {
                userPaused = true;
                pauseIcon.setVisibility(View.VISIBLE);
                videoView.pause();
            } else if (videoView.isPaused() || videoView.isBufferingPaused()) {
                userPaused = false;
                pauseIcon.setVisibility(View.INVISIBLE);
                videoView.restart();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Audio focus is requested here and abandoned in onDestroy.
        AudioFocusHelper.getInstance(this).requestFocus();
        // Must run before initViews, which reads the top inset and, later, the screen width from
        // ScreenUtils2.
        ScreenUtils2.init(this);
        rootLayout = (ConstraintLayout) LayoutInflater.from(this).inflate(layout.activity_template_list, null);
        setContentView(rootLayout);
        initViews();
        // Runs after initViews, so an error reported before this point finds tipDialog null and
        // shows nothing.
        initTipDialog();
    }

    @Override
    protected void onDestroy() {
        if (templateLoader != null) {
            // Detaches the load listener and drops the handler, so a load that finishes after
            // destruction does not reload the list.
            templateLoader.setListener(null);
        }
        refreshHandler = null;
        if(videoView != null) {
            videoView.release();
            // Nulling the view makes onPause and onResume skip it.
            videoView = null;
        }
        AnalyticsReporter.openScreen(this, string.照片视频列表_退出照片视频列表);
        AnalyticsReporter.closeScreen(this, string.照片视频列表页);
        AudioFocusHelper.getInstance(this).abandonFocus();
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped when the user paused, so the video stays paused. A playing video is paused and
        // later resumed with restart(). In any other state the video is released and reloaded with
        // start(true) in onResume.
        if (videoView != null && !userPaused) {
            if (videoView.isPlaying()) {
                resumeNeedsStart = false;
                videoView.pause();
            } else {
                videoView.release();//后台时需要释放掉视频
                resumeNeedsStart = true;
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        setLightStatusBar(this);
        if (videoView != null && !userPaused) {
            if (resumeNeedsStart){
                videoView.start(true);
            }else{
                videoView.restart();
            }
        }
    }
}
