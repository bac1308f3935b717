/*
 * Lets the user filter local music by title as they type and pick a track from the results. A
 * LocalMusicLoader is created with an observer but no initial search, so nothing is listed until
 * the text changes. Each edit restarts a 250 ms delay on a Handler, then scrolls to the top and
 * searches for the trimmed text. The observer switches between the list and a no-result message
 * and submits the list to the adapter. Choosing a track resolves its duration and sends it to the
 * site's local music tabs, while cancel and back return to the local music page.
 */
package cn.garmevio.video.videoMusic.local;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.video.site.MusicLocalSite;
import cn.garmevio.video.utils.VideoUtils;
import cn.garmevio.video.videoAlbum.VideoAlbumHelper;
import cn.garmevio.video.videotext.RoundRectDrawable;
import cn.garmevio.video.videotext.VideoEditView;

import java.util.HashMap;

public class MusicSearchPage extends KeyHandlingPage implements View.OnClickListener {
    private MusicLocalSite videoSite;
    private RecyclerView musicList;
    private TextView emptyView;

    private TextView cancelButton;
    private EditText searchInput;
    private AudioAdapter adapter;

    private LocalMusicLoader musicLoader;
    /**
     * Held in a field because the loader references observers weakly. Unlike the main music page,
     * an empty result shows the no-result message but leaves the search box visible.
     */
    private LocalMusicLoader.ListObserver listListener = new LocalMusicLoader.ListObserver() {
        @Override
        public void onListUpdated(@NonNull PagedList<AudioItem> list) {
            if (list == null || list.size() == 0) {
                musicList.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
            } else {
                musicList.setVisibility(VISIBLE);
                emptyView.setVisibility(GONE);
            }

            if (adapter != null) {
                adapter.submitList(list);
            }
        }
    };
    /**
     * Used only for the typing delay, so removing all its callbacks cancels just the pending
     * search.
     */
    private Handler handler;

    public MusicSearchPage(Context context, BaseSite site) {
        super(context, site);

        videoSite = (MusicLocalSite) site;
        handler = new Handler();
        initViews();

        musicLoader = new LocalMusicLoader(getContext());
        musicLoader.addListener(listListener);
    }

    private void initViews() {
        setBackgroundColor(0xff000000);

        // The title bar height adds the status bar height when it is translucent, and the same
        // amount is used as top padding.
        int titleHeight = ScreenUtils2.scaleSize(70) + (ScreenUtils2.isTranslucentStatus ? ScreenUtils2.statusBarHeight : 0);
        RelativeLayout titleBar = new RelativeLayout(getContext());
        titleBar.setPadding(0, ScreenUtils2.isTranslucentStatus ? ScreenUtils2.statusBarHeight : 0, 0, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
        params.topMargin = ScreenUtils2.scaleSize(20);
        addView(titleBar, params);

        cancelButton = new TextView(getContext());
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        cancelButton.setTextColor(0x66ffffff);
        cancelButton.setText(R.string.Cancel);
        cancelButton.setPadding(ScreenUtils2.scaleSize(27), 0, ScreenUtils2.scaleSize(15), 0);
        // A generated id lets the input and the clear button be laid out to the left of the cancel
        // button.
        cancelButton.setId(View.generateViewId());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(cancelButton, titleParams);

        // The inflated view is cast to VideoEditView, so the layout's root must be that type.
        searchInput = (VideoEditView) LayoutInflater.from(getContext()).inflate(R.layout.video_edittext, null);
        searchInput.setGravity(Gravity.CENTER_VERTICAL);
        // The wide left padding leaves room for the search icon, which is shifted 18 units left of
        // its normal slot.
        searchInput.setPadding(ScreenUtils2.scaleWidth(63), 0, ScreenUtils2.scaleWidth(45), 0);
        searchInput.setSingleLine();

        Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_search));
        drawable.setBounds(ScreenUtils2.scaleWidth(-18), 0, drawable.getMinimumWidth() + ScreenUtils2.scaleWidth(-18), drawable.getMinimumHeight());
        searchInput.setCompoundDrawables(drawable, null, null, null);
        searchInput.setBackground(new RoundRectDrawable(0x1affffff, titleHeight / 2));
        searchInput.setHint(R.string.video_music_name);
        searchInput.setHintTextColor(0x3fffffff);
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleParams.leftMargin = ScreenUtils2.scaleSize(30);
        titleParams.addRule(RelativeLayout.LEFT_OF, cancelButton.getId());
        titleBar.addView(searchInput, titleParams);
        // Focus is taken before the keyboard is toggled, so it opens on the search input.
        searchInput.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        ImageView clearButton = new ImageView(getContext());
        clearButton.setPadding(ScreenUtils2.scaleSize(20), 0, ScreenUtils2.scaleSize(21), 0);
        clearButton.setScaleType(ImageView.ScaleType.CENTER);
        clearButton.setImageResource(R.drawable.login_delete_logo);
        titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Both the input and this button sit left of the cancel button, so the button overlays the
        // input's right end.
        titleParams.addRule(RelativeLayout.LEFT_OF, cancelButton.getId());
        titleBar.addView(clearButton, titleParams);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires afterTextChanged, which runs a search with an empty keyword after
                // the delay.
                searchInput.setText("");
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Dropping the previous pending search debounces typing: with keystrokes 100 ms
                // apart only the last one searches, 250 ms after it.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Results for a new keyword are shown from the top, and the search itself
                        // also starts at position 0.
                        musicList.scrollToPosition(0);
                        musicLoader.search(0, editable.toString().trim());
                    }
                }, 250);
            }
        });

        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Drawable textIcon = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_local_music_search));
        emptyView = new TextView(getContext());
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, textIcon, null, null);
        emptyView.setCompoundDrawablePadding(ScreenUtils2.scaleSize(30));
        emptyView.setVisibility(GONE);
        emptyView.setText(R.string.video_local_music_no_result);
        emptyView.setTextColor(0xff999999);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        emptyView.getPaint().setFakeBoldText(true);
        emptyView.setGravity(Gravity.CENTER);
        params.gravity = Gravity.CENTER;
        addView(emptyView, params);

        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = titleHeight + ScreenUtils2.scaleSize(20);
        musicList = new RecyclerView(getContext());
        musicList.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new AudioAdapter(getContext());
        adapter.setOnItemClickListener(new AudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, AudioItem item) {
                if (item != null) {
                    long duration = item.getDuration();
                    // A stored duration of 0 means unknown, so it is read from the file. If it is
                    // still 0, the track is refused with a message.
                    if (duration == 0) {
                        duration = (int) VideoUtils.getDuration(item.getPath());
                    }

                    if (duration == 0) {
                        Toast.makeText(getContext(), R.string.music_mistake, Toast.LENGTH_SHORT).show();
                    } else {
                        item.setDuration(duration);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("music", item);
                        // The chosen track goes to the local music tabs, not back to the page that
                        // opened search.
                        videoSite.openLocalMusicTabs(map, getContext());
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
        videoSite.openLocalMusic(null, getContext());
    }

    @Override
    public void onClick(View view) {
        // Every click routed to this listener returns to the local music page, whichever view was
        // clicked.
        videoSite.openLocalMusic(null, getContext());
    }

    @Override
    public void onClose() {
        super.onClose();
        // A search still waiting on the handler would otherwise run after the loader is destroyed.
        handler.removeCallbacksAndMessages(null);
        adapter.clear();
        musicLoader.removeListener(listListener);
        // Also clears the observers and shuts down the shared pools.
        musicLoader.destroy();

        BitmapUtils2.recycleViews(getRootView());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The holder is deactivated while paused, and resume queues another compute pass for the
        // current keyword.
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
