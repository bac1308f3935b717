/*
 * A full-screen local music search page: a top bar holds a search field, a clear button and a
 * cancel button, and below it sit a result list and a message for no matches. Each edit of the
 * field restarts a 250 ms delay on the shared Handler. When the delay ends, the list scrolls to
 * the top and MusicLoader is asked to load the trimmed query. The loader reports to listObserver,
 * which switches between the list and the message and hands the PagedList to AudioAdapter. Pause,
 * resume and close are passed on to the loader and adapter.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.video.site.SearchMusicPageSite;
import cn.garmevio.video.utils.VideoInfoUtils;
import cn.garmevio.video.videoAlbum.DurationFormatter;
import cn.garmevio.video.videotext.RoundRectDrawable;
import cn.garmevio.video.videotext.VideoEditView;

import java.util.HashMap;

public class SearchMusicPage extends IPage implements View.OnClickListener{

    /**
     * Holds the constructor's BaseSite cast to SearchMusicPageSite, so any other site type makes
     * construction throw ClassCastException. Going back and choosing a track both go through it.
     */
    private SearchMusicPageSite site;

    private EditText searchInput;
    private TextView cancelButton;
    private RecyclerView resultList;
    private TextView emptyView;
    private AudioAdapter adapter;
    /**
     * Handler() binds to the constructing thread's Looper. It only debounces searches, and
     * removeCallbacksAndMessages(null) drops every pending search at once.
     */
    private Handler handler;

    private MusicLoader loader;

    /**
     * Registered in the constructor and removed in onClose. A null or empty list hides resultList
     * and shows emptyView, and any other list does the reverse.
     */
    private MusicLoader.Callback listObserver = new MusicLoader.Callback() {
        @Override
        public void onListChanged(@NonNull PagedList<AudioInfo> datas) {
            if(datas == null || datas.size() == 0){
                resultList.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
            }else{
                resultList.setVisibility(VISIBLE);
                emptyView.setVisibility(GONE);
            }
            // submitList runs even for an empty list, so rows from the previous query are cleared.
            if(adapter != null){
                adapter.submitList(datas);
            }
        }
    };

    public SearchMusicPage(@NonNull Context context, BaseSite site) {
        super(context, site);
        this.site = (SearchMusicPageSite) site;
        handler = new Handler();
        // Views are built before the loader exists and before listObserver is registered, because
        // the observer touches resultList, emptyView and adapter.
        initViews();
        loader = new MusicLoader(getContext());
        loader.addCallback(listObserver);
    }

    private void initViews(){
        setBackgroundColor(0xFF000000);
        int topBarHeight;
        // 70 dp, plus the status bar height when the status bar is translucent. The same value
        // sets the search field's corner radius (half of it) and the list's top margin.
        topBarHeight = ScreenUtils.toPx(70);
        if(ScreenUtils.isTranslucentStatusBar){
            topBarHeight += ScreenUtils.statusBarHeight;
        }

        LayoutParams params;
        RelativeLayout topBar = new RelativeLayout(getContext());
        // The top padding equals the height added above, so the bar's content stays the same size
        // and sits below a translucent status bar.
        topBar.setPadding(0, ScreenUtils.isTranslucentStatusBar ? ScreenUtils.statusBarHeight : 0, 0, 0);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, topBarHeight);
        params.topMargin = ScreenUtils.toPx(20);
        addView(topBar, params);
        // 返回按钮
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
        cancelButton.setPadding(ScreenUtils.toPx(27), 0, ScreenUtils.toPx(15), 0);
        // A generated id is needed so that the search field and the clear button can be placed
        // LEFT_OF this button.
        cancelButton.setId(generateViewId());
        RelativeLayout.LayoutParams params1;
        params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topBar.addView(cancelButton, params1);
        // 搜索框
        searchInput = (VideoEditView) LayoutInflater.from(getContext()).inflate(R.layout.video_edittext, null);
        searchInput.setGravity(Gravity.CENTER_VERTICAL);
        searchInput.setPadding(ScreenUtils.toPxHd(63), 0, ScreenUtils.toPxHd(45), 0);
        searchInput.setSingleLine();
        Drawable searchIcon = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_search));
        // Bounds start at -18 HD px, which shifts the icon left into the field's 63 HD px left
        // padding.
        searchIcon.setBounds(ScreenUtils.toPxHd(-18), 0, ScreenUtils.toPxHd(-18) + searchIcon.getMinimumWidth(), searchIcon.getMinimumHeight());
        searchInput.setCompoundDrawables(searchIcon, null, null, null);
        searchInput.setBackground(new RoundRectDrawable(0x1affffff, topBarHeight / 2));
        searchInput.setHint(R.string.video_music_name);
        searchInput.setHintTextColor(0x3fffffff);
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        params1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params1.leftMargin = ScreenUtils.toPx(30);
        params1.addRule(RelativeLayout.LEFT_OF, cancelButton.getId());
        topBar.addView(searchInput, params1);
        //弹出键盘
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager)searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        // 清空按钮
        ImageView clearButton = new ImageView(getContext());
        clearButton.setPadding(ScreenUtils.toPx(20), 0, ScreenUtils.toPx(21), 0);
        clearButton.setScaleType(ImageView.ScaleType.CENTER);
        clearButton.setImageResource(R.drawable.login_delete_logo);
        params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Same LEFT_OF rule as the field, so the button sits over the field's right end. It is
        // added later, so it draws above the field.
        params1.addRule(RelativeLayout.LEFT_OF, cancelButton.getId());
        topBar.addView(clearButton, params1);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text still fires afterTextChanged, so a search for the empty query
                // is scheduled as well.
                searchInput.setText("");
            }
        });
        // 搜索事件监听
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Dropping the earlier pending search is what debounces typing. For example, "a"
                // posts a search for +250 ms; "b" typed at +100 ms removes it and posts one for
                // +350 ms, so only "ab" is loaded.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resultList.scrollToPosition(0);
                        // s is the live Editable, so reading it when the runnable runs gives the
                        // text at that moment rather than at the keystroke.
                        loader.load(0, s.toString().trim());
                    }
                }, 250);
            }
        });

        // 无搜索结果时显示
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Drawable noResultIcon = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_local_music_search));
        emptyView = new TextView(getContext());
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, noResultIcon, null, null);
        emptyView.setCompoundDrawablePadding(ScreenUtils.toPx(30));
        // Hidden at first, so the empty message appears only after the loader reports an empty or
        // null list.
        emptyView.setVisibility(GONE);
        emptyView.setText(R.string.video_local_music_no_result);
        emptyView.setTextColor(0xff999999);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        emptyView.getPaint().setFakeBoldText(true);
        emptyView.setGravity(Gravity.CENTER);
        params.gravity = Gravity.CENTER;
        addView(emptyView, params);
        // 搜索结果列表
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The extra 20 dp matches the top bar's top margin, so the list starts just below the bar.
        params.topMargin = topBarHeight + ScreenUtils.toPx(20);
        resultList = new RecyclerView(getContext());
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AudioAdapter(getContext());
        adapter.setOnItemClickListener(new AudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, AudioInfo info) {
                if(info != null){
                    // The stored duration is used if non-zero. Otherwise it is read from the file
                    // at info.getPath(). If both are zero, a toast is shown and nothing is
                    // selected.
                    long id = info.getDuration();
                    if(id == 0){
                        id = (int) VideoInfoUtils.getDuration(info.getPath());
                    }
                    if(id == 0){
                        Toast.makeText(getContext(), R.string.music_mistake, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The resolved duration is written back to info, so the track handed to the
                    // site carries a non-zero value.
                    info.setDuration(id);
                }else{
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                // The chosen AudioInfo travels to the site under the key "music".
                map.put("music", info);
                site.onMusicSelected(map, getContext());
            }
        });
        resultList.setAdapter(adapter);
        addView(resultList, params);
    }

    @Override
    public void SetData(@Nullable HashMap<String, Object> params) {

    }

    @Override
    public void onBack() {
        site.onBack(null, getContext());
    }

    @Override
    public void onClick(View v) {
        // Any click delivered to this listener leaves the page, just as onBack does.
        site.onBack(null, getContext());
    }

    @Override
    public void onClose() {
        super.onClose();
        // Pending searches are removed first, so a delayed runnable cannot call the loader after
        // it is released. The callback is also removed before release.
        handler.removeCallbacksAndMessages(null);
        adapter.clear();
        loader.removeCallback(listObserver);
        loader.release();
        // Bitmap recycling comes last, once the adapter is cleared and the loader is released.
        BitmapLoader.recycleBitmaps(getRootView());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Loader and adapter are paused and resumed together with the page.
        loader.pause();
        adapter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        loader.resume();
        adapter.onResume();
        DurationFormatter.init(getContext());
    }
}
