/*
 * Screen for searching users by keyword. Each edit of the search box resets paging to page 1,
 * clears the shared user list and asks the presenter for results. Reaching the end of the list
 * asks for the next page. Results come back through onSearchResult, which appends to the same list
 * the adapter renders, so the list is owned here and only read by the adapter. The canLoadMore
 * flag keeps requests from stacking: it is cleared before each search call and set again in
 * onSearchResult or showLoading. initViews uses the views, adapter and presenter that initData
 * assigns, so initData must run first.
 */
package com.velrivex.common.SearchPage;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.search.SearchUserResultInfo;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.utils.ActivityStack;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements SearchView, View.OnClickListener {

    private LinearLayout   titleBar;
    private EditText       searchEdit;
    private ImageView      clearView;
    private TextView cancelView;

    private LoadMoreRecyclerView recyclerView;
    private SearchAdapter adapter;
    /**
     * Shared by reference with SearchAdapter; every change here needs a notifyDataSetChanged on
     * the recycler's adapter to show.
     */
    private ArrayList<SearchUserResultInfo.DetailUserInfo> userList = new ArrayList<>();

    private Context  context;
    private SearchPresenter presenter;
    /**
     * One-based page index: reset to 1 on every text change and raised by one for each load-more
     * request.
     */
    private int      page      = 1;
    private String   keyword   = "";
    /**
     * False while a search request is pending, so repeated load-more callbacks send nothing.
     */
    private boolean canLoadMore = true;

    @Override
    public Object getLayout() {
        return LayoutRes.community_search;
    }

    @Override
    public int getExitAnimOverride() {
        return 0;
    }

    @Override
    public void initData() {
        context = this;
        titleBar    = findViewById(ViewIds.searchTitleBar);
        recyclerView = findViewById(ViewIds.all_info_list);
        searchEdit  = findViewById(ViewIds.searchText);
        clearView   = findViewById(ViewIds.clearText);
        cancelView  = findViewById(ViewIds.cancelBtn);

        searchEdit.setHint("搜索用户");
        CommonUtils.setCursorTint(searchEdit);

        adapter = new SearchAdapter(context, userList);
        // The header row titled "用户" sits above the results, and the recycler gets the wrapper.
        // Refreshes therefore go through recyclerView.getAdapter() rather than adapter.
        HeaderAndFooterWrapper wrapperAdapter = new HeaderAndFooterWrapper(adapter);
        View topView = LayoutInflater.from(context).inflate(LayoutRes.all_info_top, null);
        TextView titleView = topView.findViewById(ViewIds.title_text);
        titleView.setText("用户");
        wrapperAdapter.addHeaderView(topView);

        recyclerView.setLayoutManager(new WrapperLinearLayoutManager(context));
        recyclerView.setAdapter(wrapperAdapter);

        initPresenter();
        startEnterAnimation();
    }

    private void startEnterAnimation() {
        // Slides the title bar down from scaleByScreenWidth(150) above its place to its resting
        // position over 500 ms, with no fill-after.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -CommonUtils.scaleByScreenWidth(150), 0);
        animation.setDuration(500);
        animation.setFillAfter(false);
        titleBar.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The list stays hidden until text is typed; focus and the keyboard come only once
                // the slide ends.
                recyclerView.setVisibility(View.INVISIBLE);
                searchEdit.requestFocus();
                CommonUtils.showKeyboardFor(searchEdit);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void initViews() {
        clearView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        searchEdit.addTextChangedListener(textWatcher);
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the call, so when page 1 is on screen the next request
                // asks for page 2.
                if (canLoadMore && !TextUtils.isEmpty(keyword)) {
                    canLoadMore = false;
                    page++;
                    presenter.search(keyword, page);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state, including the start of a drag, hides the keyboard.
                CommonUtils.hideKeyboard(SearchActivity.this);
            }
        });

        adapter.setOnItemClickListener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                CommonUtils.hideKeyboard(SearchActivity.this);
                // pos is used as a direct index into userList.
                onUserItemClick(userList.get(pos));
            }
        });
    }

    public void onUserItemClick (SearchUserResultInfo.DetailUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        // Only a click on the signed-in user's own entry does anything; other users are ignored.
        if (UserPrefs.getUserId(context).equals(userInfo.user_id)) {
            ActivityStack.openMainPage(4);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit restarts the search. Example: changing "a" to "ab" sets page 1, empties the
            // list, re-enables has-more and calls search("ab", 1).
            page = 1;
            userList.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.setHasMore(true);

            if (s.length() > 0) {
                keyword = s.toString();
                adapter.setKeyword(keyword);

                recyclerView.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(keyword)) {
                    canLoadMore = false;
                    presenter.search(keyword, page);
                }
            } else {
                // An empty box hides the list and re-enables loading without sending a request.
                canLoadMore = true;
                recyclerView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Cancel hides the keyboard and the list before closing the screen.
        if (v.getId() == ViewIds.cancelBtn) {
            CommonUtils.hideKeyboardFromContext(context);
            recyclerView.setVisibility(View.INVISIBLE);
            finish();
        } else if (v.getId() == ViewIds.clearText) {
            // Setting empty text fires afterTextChanged, which empties and hides the list.
            searchEdit.setText("");
        }
    }

    private void initPresenter() {
        presenter = new SearchPresenterImpl(this);
        presenter.setLoadingView(this);
    }

    @Override
    public void onSearchResult(ArrayList<SearchUserResultInfo.DetailUserInfo> resultInfo) {
        // Every response re-enables loading and ends the load-more indicator before the list is
        // touched.
        canLoadMore = true;
        recyclerView.loadMoreComplete();
        // A non-empty page is appended. An empty page 1 leaves the list empty. An empty later
        // page, say page 3, calls setHasMore(false), which ends further load-more for this
        // keyword.
        if (resultInfo != null && resultInfo.size() > 0) {
            userList.addAll(resultInfo);
        } else {
            if (page == 1) {
                userList.clear();
            } else {
                recyclerView.setHasMore(false);
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showMessage(String content) {
        ToastDialogs.showToastText(this, content);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's resources when the screen is destroyed.
        presenter.dispose();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {
        // The presenter calls this from onResult, so it resets the load-more state the same way
        // onSearchResult does.
        canLoadMore = true;
        recyclerView.loadMoreComplete();
    }

}
