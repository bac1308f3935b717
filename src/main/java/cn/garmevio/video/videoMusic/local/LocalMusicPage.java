/*
 * Shows the device's local music as a scrollable list under a title bar with a back button and a
 * search box. The constructor shows a loading dialog, builds the views, registers an observer on a
 * LocalMusicLoader and starts an unfiltered search; the first delivered list dismisses the dialog
 * and switches between the list and an empty message. Tapping a track resolves its duration and
 * hands it to the site under the key "music". Tapping the search box opens the separate search
 * page. Pause, resume and close are forwarded to the loader and the adapter's preview playback.
 */
package cn.garmevio.video.videoMusic.local;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.video.site.VideoMusicSite;
import cn.garmevio.video.utils.VideoUtils;
import cn.garmevio.video.videoAlbum.VideoAlbumHelper;
import cn.garmevio.video.videotext.RoundRectDrawable;

import java.util.HashMap;

/**
 * 本地音乐选择界面
 */
public class LocalMusicPage extends KeyHandlingPage implements View.OnClickListener {
    private VideoMusicSite videoSite;
    private LoadingDialog loadingDialog;
    private RecyclerView musicList;
    private TextView emptyView;

    private ImageView backButton;
    private TextView searchBox;
    private AudioAdapter adapter;

    private LocalMusicLoader musicLoader;
    /**
     * Kept in a field because the loader holds observers only weakly. It runs on the main thread,
     * after the holder reports the list up to date.
     */
    private LocalMusicLoader.ListObserver listListener = new LocalMusicLoader.ListObserver() {
        @Override
        public void onListUpdated(@NonNull PagedList<AudioItem> list) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // With no tracks the search box is hidden along with the list, since there is nothing
            // to search.
            if (list == null || list.size() == 0) {
                musicList.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
                searchBox.setVisibility(GONE);
            } else {
                musicList.setVisibility(VISIBLE);
                emptyView.setVisibility(GONE);
                searchBox.setVisibility(VISIBLE);
            }

            if (adapter != null) {
                adapter.submitList(list);
            }
        }
    };

    private FrameLayout titleBar;

    public LocalMusicPage(Context context, BaseSite site) {
        super(context, site);

        videoSite = (VideoMusicSite) site;
        new Handler();

        // Shown until the first list arrives; being cancelable lets the user dismiss it with back,
        // which onBack also handles.
        loadingDialog = new LoadingDialog(context, R.style.waitDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage("");
        loadingDialog.show();

        initViews();

        musicLoader = new LocalMusicLoader(getContext());
        // The observer is registered before search starts, so the first result is not missed.
        musicLoader.addListener(listListener);
        musicLoader.search(0, null);
    }

    private void initViews() {
        setBackgroundColor(0xff000000);

        titleBar = new FrameLayout(getContext());
        // When the status bar is translucent, the title bar grows by its height and pads its
        // content down, keeping the back button below the status bar.
        int titleHeight = ScreenUtils2.scaleSize(80);
        if (ScreenUtils2.isTranslucentStatus) {
            titleBar.setPadding(0, ScreenUtils2.statusBarHeight, 0, 0);
            titleHeight = titleHeight + ScreenUtils2.statusBarHeight;
        }
        addView(titleBar, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                titleHeight
        ));

        backButton = new ImageView(getContext());
        backButton.setOnClickListener(this);
        backButton.setImageResource(R.drawable.framework_back_btn);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        backButton.setLayoutParams(params);
        titleBar.addView(backButton);

        TextView titleText = new TextView(getContext());
        titleText.setText(getContext().getResources().getString(R.string.select_music));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        titleText.setLayoutParams(params);
        titleBar.addView(titleText, params);

        int searchBoxHeight = ScreenUtils2.scaleSize(80);
        searchBox = new TextView(getContext());
        searchBox.setGravity(Gravity.CENTER_VERTICAL);
        searchBox.setPadding(ScreenUtils2.scaleWidth(45), 0, ScreenUtils2.scaleWidth(63), 0);
        searchBox.setSingleLine();
        // Stays hidden until a non-empty list arrives.
        searchBox.setVisibility(GONE);

        Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_search));
        // The search icon is shifted left by 18 scaled units from its normal slot, moving it into
        // the 45-unit left padding.
        drawable.setBounds(ScreenUtils2.scaleWidth(-18), 0, drawable.getMinimumWidth() + ScreenUtils2.scaleWidth(-18), drawable.getMinimumHeight());
        searchBox.setCompoundDrawables(drawable, null, null, null);
        // Corner radius is half the height, giving fully rounded ends.
        searchBox.setBackground(new RoundRectDrawable(0x1affffff, searchBoxHeight / 2));
        searchBox.setHint(R.string.video_music_name);
        searchBox.setHintTextColor(0x3fffffff);
        searchBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, searchBoxHeight);
        params.leftMargin = ScreenUtils2.scaleSize(30);
        params.rightMargin = ScreenUtils2.scaleSize(30);
        params.topMargin = titleHeight;
        addView(searchBox, params);
        // The box is only a button: preview playback is stopped before the search page opens.
        searchBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.stopPreview();
                videoSite.openNextMusicSite(getContext());
            }
        });

        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        BitmapDrawable textIcon = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_local_music_icon));
        emptyView = new TextView(getContext());
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, textIcon, null, null);
        emptyView.setCompoundDrawablePadding(ScreenUtils2.scaleSize(30));
        emptyView.setVisibility(GONE);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(0xff999999);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        emptyView.getPaint().setFakeBoldText(true);
        emptyView.setText(R.string.undetectable_music);
        params.gravity = Gravity.CENTER;
        addView(emptyView, params);

        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The list starts below the title bar and the search box, with a 20-unit gap.
        params.topMargin = titleHeight + searchBoxHeight + ScreenUtils2.scaleSize(20);
        musicList = new RecyclerView(getContext());
        musicList.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new AudioAdapter(getContext());
        adapter.setOnItemClickListener(new AudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, AudioItem item) {
                if (item != null) {
                    long duration = item.getDuration();
                    // A stored duration of 0 means unknown, so it is read from the file. If it is
                    // still 0, the track is refused with a message instead of being passed on.
                    if (duration == 0) {
                        duration = (int) VideoUtils.getDuration(item.getPath());
                    }

                    if (duration == 0) {
                        Toast.makeText(getContext(), R.string.music_mistake, Toast.LENGTH_SHORT).show();
                    } else {
                        // The resolved duration is written back to the item, so later readers of
                        // this item get it without reading the file.
                        item.setDuration(duration);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("music", item);
                        videoSite.startWithParams(map, getContext());
                    }
                }
            }
        });
        musicList.setAdapter(adapter);
        addView(musicList, params);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {

    }

    @Override
    public void onBack() {
        // With the loading dialog open, back only closes the dialog; a second back leaves the
        // page.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        } else {
            videoSite.startWithParams(null, getContext());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button leaves this way; other views routed here do nothing.
        if (view == backButton) {
            videoSite.startWithParams(null, getContext());
        }
    }

    @Override
    public void onClose() {
        // The observer is removed before destroy, and destroy clears every observer and shuts down
        // the shared pools.
        super.onClose();
        adapter.clear();
        musicLoader.removeListener(listListener);
        musicLoader.destroy();

        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Recycles the bitmaps of the views after the loader is torn down.
        BitmapUtils2.recycleViews(getRootView());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing deactivates the loader's holder, so a result it finishes while paused is not
        // delivered; resuming queues another compute pass.
        musicLoader.stopLoading();
        adapter.pausePreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        musicLoader.resumeLoading();
        adapter.resumePreview();
        VideoAlbumHelper.setImmersive(getContext());
    }
}
