/*
 * Drives the search input screen. Typing sends paged keyword suggestion requests through
 * SearchInputPresenter, and the replies arrive in onKeywordsLoaded, which appends them to a list
 * shared with SearchKeywordAdater. Pressing the keyboard search action or tapping a suggestion
 * hides the suggestions and shows the embedded SearchResultFragment with that keyword. initData
 * must run before initViews, because it creates the presenter, views and adapter that the
 * listeners use. The page, keyword and loading fields together gate paging, and an EventBus
 * subscription lets other screens replace the hint and default headline.
 */
package com.velrivex.common.searchpagever330.SearchInput;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.search.SearchKeywordInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.listener.SelectionListener;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.searchpagever330.SearchResult.SearchResultFragment;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.KeyboardAdjuster;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchInputActivity extends BaseActivity implements SearchInputView {
    /**
     * Launching is delegated to ActivityLoader with a fixed identifier, so callers need only a
     * Context.
     */
    public static void start(Context context){
        ActivityLoader.startActivity(context, "1280027", null, 0);
    }

    @Override
    public Object getLayout(){
        return LayoutRes.activity_search_input;
    }

    /**
     * All of these are filled in initData; keywords is the same list object the adapter draws, so
     * clearing or appending here changes its rows once it is notified.
     */
    SearchInputPresenter presenter;
    LinearLayout inputContainer;
    ImageView backButton;
    EditText searchEdit;
    TextView cancelButton;
    ImageView clearButton;
    LoadMoreRecyclerView keywordList;
    SearchKeywordAdater keywordAdapter;
    ArrayList<SearchKeywordInfo> keywords;
    SearchResultFragment resultFragment;
    /**
     * Set once a result has been shown; while it is true, cancel returns to the result view
     * instead of falling through to onBackPressed.
     */
    boolean showingResult;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        StatusBarUtils.setStatusBarColor(this, 0xFFFAFAFA);
        // Pads the first child of the content frame by the status bar height so the layout starts
        // below the bar; the null check covers an empty content frame.
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        View realRootView = rootView.getChildAt(0);
        if (realRootView != null){
            realRootView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // Dark status bar mode is applied only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarDarkMode(this);
        }
        EventBus.getDefault().register(this);
        // The activity is the presenter's loading view, and that is where onKeywordsLoaded and
        // showMessage are delivered.
        presenter = new SearchInputPresenter(getContext());
        presenter.setLoadingView(this);
        inputContainer = (LinearLayout) findViewById(ViewIds.search_input_container);
        backButton = (ImageView) findViewById(ViewIds.search_input_back);
        searchEdit = (EditText) findViewById(ViewIds.search_input_edittext);
        searchEdit.requestFocus();
        Intent intent = getIntent();
        // An optional input_hint extra replaces the default hint and is shown with a leading space
        // and #, e.g. topic is shown as " #topic".
        if (intent != null) {
            String hint = intent.getStringExtra("input_hint");
            if (!TextUtils.isEmpty(hint)) {
                this.hint = hint;
                searchEdit.setHint(" #" + this.hint);
            }
        }
        cancelButton = (TextView) findViewById(ViewIds.search_input_cancel);
        clearButton = (ImageView) findViewById(ViewIds.search_input_clearText);

        keywordList = (LoadMoreRecyclerView) findViewById(ViewIds.serach_keyword_list);
        keywordList.setLayoutManager(new LinearLayoutManager(getContext()));
        keywords = new ArrayList<>();
        keywordAdapter = new SearchKeywordAdater(getContext(), keywords);
        keywordList.setAdapter(keywordAdapter);
        // The result fragment comes from the layout and stays hidden until showSearchResult shows
        // it.
        resultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentById(ViewIds.search_result_frag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(resultFragment);
        transaction.commit();
        // Posted with a 1 ms delay, so the footer is hidden on a later pass of the main looper,
        // after initData has returned.
        keywordList.postDelayed(new Runnable() {
            @Override
            public void run() {
                keywordList.hideFooter();
            }
        }, 1);
    }

    @Override
    public void initViews() {
        searchEdit.setOnClickListener(clickListener);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; other actions return false so default
                // handling applies. Non-blank trimmed text is searched. Blank text opens the
                // headline received in onMessageEvent through LinkOpener, and if there is neither,
                // nothing happens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(search)) {
                        showSearchResult(search);
                    } else if (!TextUtils.isEmpty(defaultKeyword)) {
                        LinkOpener.getInstance().openUrl(SearchInputActivity.this, defaultKeyword);
                    }
                    return true;
                }
                return false;
            }
        });
        backButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        keywordList.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skips the request while one is in flight or no keyword is typed. Otherwise it
                // advances the page, e.g. from 1 to 2, and requests that page for the current
                // keyword.
                if (loading || TextUtils.isEmpty(keyword))
                    return;
                loading = true;
                page++;
                presenter.loadKeywords(keyword, page);
            }
        });
        // Any scroll state change in the suggestion list hides the soft keyboard.
        keywordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                CommonUtils.hideKeyboard(SearchInputActivity.this);
            }
        });
        keywordAdapter.setOnKeywordClickListener(new SearchKeywordAdater.OnKeywordClickListener() {
            @Override
            public void onKeywordClick(String keyword) {
                if (TextUtils.isEmpty(keyword))
                    return;
                // setText fires the text watcher, which reloads page 1 and shows the list;
                // showSearchResult then hides the list again.
                searchEdit.setText(keyword);
                searchEdit.setSelection(searchEdit.getText().length());
                showSearchResult(keyword);
            }
        });
        // When the adjuster reports onSelect, the cursor is shown, and the clear button too if
        // there is text; onReset hides the cursor again.
        keyboardHelper = new KeyboardAdjuster();
        keyboardHelper.attach(inputContainer);
        keyboardHelper.setCallback(new SelectionListener() {
            @Override
            public void onSelect(int nCount) {
                searchEdit.setCursorVisible(true);
                String text = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReset() {
                searchEdit.setCursorVisible(false);
            }
        });
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastDuration(getContext(), message, Toast.LENGTH_SHORT);
    }

    /**
     * Default hint, replaced by the input_hint extra or by an UPDATE_SEARCH_INPUT_HINT event.
     */
    String hint = "热门话题";
    KeyboardAdjuster keyboardHelper;
    /**
     * Paging state: page is the last page requested, keyword is the current text or empty, and
     * loading blocks overlapping load-more requests.
     */
    private int page = 1;
    private String keyword = "";
    /**
     * Headline from UPDATE_SEARCH_INPUT_HINT, opened when search is pressed with empty text.
     */
    String defaultKeyword;
    boolean loading = false;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel while a result is shown returns to the result view without leaving the
            // screen; cancel otherwise, and back, both reach onBackPressed. Clear empties the box,
            // which the text watcher turns into a full reset. A tap on the edit box switches to
            // input mode and shows the suggestions again when a keyword exists; any other view is
            // ignored.
            if (v == cancelButton) {
                if (showingResult) {
                    setSearchMode(true);
                    CommonUtils.hideKeyboard(SearchInputActivity.this);
                    keywordList.setVisibility(View.GONE);
                    return;
                }
            } else if (v == clearButton) {
                searchEdit.setText("");
                return;
            } else if (v != backButton) {
                if (v == searchEdit) {
                    setSearchMode(false);
                    if (!TextUtils.isEmpty(keyword)) {
                        keywordList.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
            onBackPressed();
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                keyword = "";

                clearButton.setVisibility(View.GONE);

                page = 1;
                keywords.clear();
                keywordList.setHasMore(false);
                keywordList.finishLoading();
                keywordList.hideFooter();
                keywordList.getAdapter().notifyDataSetChanged();

                keywordList.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);

                keyword = s.toString();
                keywordAdapter.setKeyword(keyword);

                keywordList.setVisibility(View.VISIBLE);

                page = 1;
                keywords.clear();
                keywordList.getAdapter().notifyDataSetChanged();

                if (!TextUtils.isEmpty(keyword)) {
                    keywordList.showFooter();
                    keywordList.setHasMore(true);
                    loading = true;
                    presenter.loadKeywords(keyword, page);
                }
            }
        }
    };

    /**
     * Keyboard and suggestions are hidden, the fragment is shown and given the keyword, and the
     * bar switches to result mode with back visible.
     */
    private void showSearchResult(String keyword) {
        CommonUtils.hideKeyboard(this);
        keywordList.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(resultFragment);
        transaction.commit();
        showingResult = true;
        clearButton.setVisibility(View.GONE);
        searchEdit.setCursorVisible(false);
        resultFragment.setKeyword(keyword);
        setSearchMode(true);
    }

    /**
     * true is result mode, showing back and hiding cancel; false is input mode, showing cancel and
     * hiding back.
     */
    private void setSearchMode(boolean mode) {
        if (mode) {
            cancelButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKeywordsLoaded(ArrayList<SearchKeywordInfo> keywords) {
        loading = false;
        keywordList.finishLoading();
        if (keywords != null && keywords.size() > 0) {
            this.keywords.addAll(keywords);
        } else {
            if (page == 1) {
                this.keywords.clear();
            }
            keywordList.setHasMore(false);
            keywordList.hideFooter();
        }
        keywordList.getAdapter().notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message != null) {
            EventId eventId = message.getEventId();
            Object[] args = message.getArgs();
            if (eventId == EventId.UPDATE_SEARCH_INPUT_HINT && args != null && args.length > 0) {
                String hint = (String) args[0];
                if (!TextUtils.isEmpty(hint)) {
                    this.hint = hint;
                    searchEdit.setHint(" #" + this.hint);
                }
                if (args.length > 1) {
                    String headline = (String) args[1];
                    if (!TextUtils.isEmpty(headline)) {
                        defaultKeyword = headline;
                    }
                }
            }
        }
    }

    @Override
    public void showLoading() {
        loading = false;
        keywordList.finishLoading();
    }

    @Override
    public void hideLoading() {

    }
}
