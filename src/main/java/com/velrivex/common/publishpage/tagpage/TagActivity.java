/*
 * Lets the user pick a tag, either from category pages or from a keyword search, and returns the
 * chosen SearchTopicData to the caller as RESULT_OK under "RESULT_KEY". initData builds the views,
 * the presenter and the keyboard monitor. initViews wires the listeners, and handleIntent asks the
 * presenter for categories. The presenter answers through the TopicView callbacks: showCategories,
 * showSearchTopics, onSearchResult, showLoading and hideLoading. A search overlay sits above the
 * category pager and is driven by the shared fields searchMode, keyword and page. onDestroy
 * disposes the presenter and detaches the monitor.
 */
package com.velrivex.common.publishpage.tagpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.analytics.Analytics;
import app.res2.AnimResources;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.elnenor.communityplayer.util.ToastUtils;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.HotChannelBean;
import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.listener.ItemClickListener;
import com.velrivex.common.listener.SelectionListener;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.publishpage.tagpage.adapter.TagCategoryInfo;
import com.velrivex.common.publishpage.tagpage.adapter.TagCategoryPagerAdapter;
import com.velrivex.common.publishpage.tagpage.adapter.TopicAdapter;
import com.velrivex.common.publishpage.tagpage.fragment.TagCateFragment;
import com.velrivex.common.publishpage.tagpage.presenter.TopicPresenter;
import com.velrivex.common.publishpage.tagpage.presenter.TopicPresenterImpl;
import com.velrivex.common.publishpage.tagpage.presenter.TopicView;
import com.velrivex.ctrls.CustomTabLayout;
import com.velrivex.ctrls.NoScrollViewPager;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.KeyboardAdjuster;
import com.velrivex.utils.ToastDialogs;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagActivity extends BaseActivity implements TopicView {
    public static final String SELECTED_KEY = "SELECTED_KEY";
    private AppBarLayout appBarLayout;
    private NoScrollViewPager categoryPager;
    /**
     * Set by showCategories and null until then; onPageSelected checks for null before indexing
     * it.
     */
    private List<HotChannelBean.CategoryBean> categories;
    private TagCategoryPagerAdapter categoryAdapter;
    /**
     * Handed to categoryAdapter in initData; showCategories appends one entry per category and
     * then notifies the adapter.
     */
    private List<TagCategoryInfo> categoryTabs = new ArrayList<>();
    private TextView cancelButton;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Read from the SELECTED_KEY extra and exposed only through isSelected().
     */
    private boolean isSelected;
    private KeyboardAdjuster keyboardMonitor;
    /**
     * Last non-empty, trimmed search text; null until the first search, and tested by the reset,
     * touch and IME handlers.
     */
    private String keyword;
    private ImageView loadingImage;
    /**
     * Page to request next; reset to 1 for each new search and advanced in showSearchTopics only
     * after a non-empty result.
     */
    private int page = 1;
    private TopicPresenter presenter;
    private RecyclerView searchRecycler;
    private FrameLayout searchResultLayout;
    private AutoCompleteTextView searchInput;
    private ImageView searchLoadingImage;
    private TopicAdapter topicAdapter;
    private CustomTabLayout tabLayout;
    private StatusView statusView;
    /**
     * Backing list of topicAdapter; it is cleared and refilled in place, followed by a notify, so
     * the adapter sees the changes.
     */
    private List<SearchTopicData> searchResults = new ArrayList();
    /**
     * True while the search overlay is shown; set in setSearchLayerVisible(true) and
     * showSearchTopics, cleared when the overlay is hidden.
     */
    private boolean searchMode = false;
    /**
     * The four characters '#', space, '[' and ']', checked with String.contains.
     */
    private String forbiddenChars = "# []";
    // Drops typed input that is one of the forbidden tag characters.
    private InputFilter charFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Example: typing "#" gives source "#", which the set contains, so it is replaced by
            // "". Pasting "a#" is not a substring of the set and passes through whole. Returning
            // null keeps the input unchanged.
            if (source != null && TagActivity.this.forbiddenChars.contains(String.valueOf(source))) {
                return "";
            }
            return null;
        }
    };

    /**
     * Passes the flag under SELECTED_KEY and starts for a result with requestCode; the chosen tag
     * comes back in the result intent.
     */
    public static void start(Context ctx, int requestCode, boolean selected) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("SELECTED_KEY", Boolean.valueOf(selected));
        ActivityLoader.startActivityFrom(ctx, "1280000248", map, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Removes the window's background drawable before the base class sets up the activity.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.categoryTabs.clear();
        // Both objects are created in initData, so this teardown assumes initData ran.
        this.presenter.dispose();
        this.keyboardMonitor.detach();
    }

    @Override
    public Object getLayout() {
        return Integer.valueOf(LayoutRes.activity_tag);
    }

    @Override
    public void handleIntent(Intent data) {
        super.handleIntent(data);
        // Category loading starts here; the list arrives later through showCategories.
        this.presenter.loadHotChannels();
        this.isSelected = data.getBooleanExtra(SELECTED_KEY, false);
    }

    @Override
    public void initViews() {
        this.categoryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (TagActivity.this.categories != null) {
                    // Each page switch clears the presenter's search state for the newly selected
                    // category's id; before categories load there is nothing to index.
                    TagActivity.this.presenter.clearSearch(TagActivity.this.categories.get(position).id);
                }
                TagActivity tagActivity = TagActivity.this;
                tagActivity.getContext();
                Analytics.startPageById(tagActivity, StringRes2.发布_发布最终页_添加标签页_点击顶部树级标签);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.statusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                // A retry from the error view simply reloads the categories.
                TagActivity.this.presenter.loadHotChannels();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In search mode, cancel only closes the overlay and hides the keyboard; otherwise
                // it closes the activity without setting a result.
                if (TagActivity.this.searchMode) {
                    TagActivity.this.hideSearchResults();
                    TagActivity tagActivity = TagActivity.this;
                    tagActivity.getContext();
                    CommonUtils.hideKeyboardFromContext(tagActivity);
                    return;
                }
                TagActivity.this.finish();
            }
        });
        this.keyboardMonitor.setCallback(new SelectionListener() {
            @Override
            public void onReset() {
                // The overlay is dropped on reset only while it is open and no keyword has ever
                // been entered.
                if (TagActivity.this.searchMode && TextUtils.isEmpty(TagActivity.this.keyword)) {
                    TagActivity.this.hideSearchResults();
                }
            }

            @Override
            public void onSelect(int height) {
                if (!TagActivity.this.searchMode) {
                    // A select event with any height opens the overlay unless it is already open.
                    TagActivity.this.setSearchLayerVisible(true);
                }
            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting " ab" passes the filter, because " ab" is not inside the set;
                // here the leading space is deleted, leaving "ab", which is then searched.
                String c = null;
                if (s.length() > 0) {
                    c = String.valueOf(s.charAt(0));
                }
                // A forbidden leading character is removed from the input.
                if (c != null && TagActivity.this.forbiddenChars.contains(c)) {
                    if (s.length() > 1) {
                        s.delete(0, 1);
                    } else {
                        s.clear();
                    }
                }
                String keyword = s.toString().trim();
                // Empty or whitespace-only text starts no search and leaves the stored keyword
                // unchanged.
                if (keyword.length() > 0) {
                    // Every non-empty edit restarts from page 1 with the new keyword.
                    TagActivity.this.page = 1;
                    TagActivity.this.keyword = keyword;
                    TagActivity.this.presenter.searchTopics(TagActivity.this.keyword, TagActivity.this.page);
                    TagActivity.this.searchResultLayout.setBackgroundColor(-1);
                    TagActivity.this.setLoadingVisible(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.topicAdapter.setOnTopicClickListener(new ItemClickListener<SearchTopicData>() {
            @Override
            public void onItemClick(View view, SearchTopicData anObject) {
                // A null item or one with a non-zero topic_id records one analytics page id;
                // topic_id 0 records the other. The result is returned the same way in both cases.
                if (anObject == null || anObject.topic_id != 0) {
                    TagActivity tagActivity = TagActivity.this;
                    tagActivity.getContext();
                    Analytics.startPageById(tagActivity, StringRes2.发布_发布最终页_添加标签页_点击标签名称);
                } else {
                    TagActivity activity = TagActivity.this;
                    activity.getContext();
                    Analytics.startPageById(activity, StringRes2.发布_发布最终页_添加标签页_点击搜索或添加新标签);
                }
                Intent data = new Intent();
                // The whole item is returned, including the keyword placeholder built in
                // showSearchTopics.
                data.putExtra("RESULT_KEY", anObject);
                TagActivity.this.setResult(RESULT_OK, data);
                TagActivity.this.finish();
            }
        });
        this.searchRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                TagActivity tagActivity = TagActivity.this;
                tagActivity.getContext();
                // Any change in the results list's scroll state hides the keyboard.
                CommonUtils.hideKeyboardFromContext(tagActivity);
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is the IME search action
                if (actionId == 3) {
                    // The search is only re-sent when a keyword exists; the action is consumed
                    // either way, so the IME does not handle it further.
                    if (TextUtils.isEmpty(TagActivity.this.keyword)) {
                        return true;
                    }
                    TagActivity.this.page = 1;
                    // Repeats the search from page 1 for the stored keyword, not for the current
                    // text in the box.
                    TagActivity.this.presenter.searchTopics(TagActivity.this.keyword, TagActivity.this.page);
                    return true;
                }
                return false;
            }
        });
        this.searchResultLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the overlay with no keyword fades it out; the touch is always consumed,
                // so views beneath the overlay never receive it.
                if (TextUtils.isEmpty(TagActivity.this.keyword)) {
                    TagActivity.this.setSearchLayerVisible(false);
                }
                TagActivity tagActivity = TagActivity.this;
                tagActivity.getContext();
                CommonUtils.hideKeyboardFromContext(tagActivity);
                return true;
            }
        });
    }

    @Override
    public void initData() {
        this.keyboardMonitor = new KeyboardAdjuster();
        // Watches the content view; detached again in onDestroy.
        this.keyboardMonitor.attach(getContentView());
        this.presenter = new TopicPresenterImpl(this);
        // The presenter reports back to this activity both as its TopicView and as its loading
        // view.
        this.presenter.setLoadingView(this);
        this.searchInput = (AutoCompleteTextView) findViewById(ViewIds.tag_activity_search_input);
        // Replaces any filters already on the input with this single character filter.
        this.searchInput.setFilters(new InputFilter[]{this.charFilter});
        this.cancelButton = (TextView) findViewById(ViewIds.tag_activity_cancel_btn);
        this.tabLayout = (CustomTabLayout) findViewById(ViewIds.tag_activity_tablayout);
        this.tabLayout.setIndicatorSize(CommonUtils.getScreenShortSide(), CommonUtils.scaleByDensity(160));
        this.categoryPager = (NoScrollViewPager) findViewById(ViewIds.tag_activity_cate_view_pager);
        // The pager adapter starts with an empty tab list and grows when showCategories fills
        // categoryTabs.
        this.categoryAdapter = new TagCategoryPagerAdapter(getSupportFragmentManager(), this.categoryTabs);
        this.categoryPager.setAdapter(this.categoryAdapter);
        this.categoryPager.setScroll(false);
        this.searchResultLayout = (FrameLayout) findViewById(ViewIds.tag_activity_search_result_layout);
        // The overlay starts hidden.
        this.searchResultLayout.setVisibility(View.GONE);
        this.searchRecycler = (RecyclerView) findViewById(ViewIds.tag_activity_search_recycler_view);
        this.searchRecycler.setLayoutManager(new WrapperLinearLayoutManager(this));
        this.topicAdapter = new TopicAdapter(this, this.searchResults, false);
        this.searchRecycler.setAdapter(this.topicAdapter);
        this.coordinatorLayout = (CoordinatorLayout) findViewById(ViewIds.tag_activity_coordinator_layout);
        this.appBarLayout = (AppBarLayout) findViewById(ViewIds.tag_activity_app_bar_layout);
        this.statusView = (StatusView) findViewById(ViewIds.status_view);
        // The status view switches between the category pager and centered loading and error
        // views, and it starts in LOADING until categories arrive.
        this.statusView.setDataView(this.categoryPager);
        StatusParams errorParams = this.statusView.getErrorParams();
        errorParams.setCentered(true);
        this.statusView.setErrorView(errorParams);
        StatusParams loadingParams = this.statusView.getLoadingParams();
        loadingParams.setCentered(true);
        this.statusView.setLoadingView(loadingParams);
        this.statusView.setCurrentStatus(Status.LOADING);
        CommonUtils.setImageTint(this, this.loadingImage, -1710619);
        RotateAnimation animation = (RotateAnimation) AnimationUtils.loadAnimation(this, AnimResources.anim_loading_more);
        this.searchLoadingImage = (ImageView) findViewById(ViewIds.tag_activity_search_loading);
        CommonUtils.setImageTint(this, this.searchLoadingImage, -1710619);
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(this, msg);
    }

    @Override
    public void onSearchResult(ArrayList<SearchTopicData> searchTopicDatas, int errorResult, String text) {
        // Only error code 10002 shows the given text as a toast; after every reply, showLoading
        // then sets the status view to ERROR.
        if (errorResult == 10002) {
            getContext();
            ToastUtils.show(this, text, 1, 17);
        }
        showLoading();
    }

    private void setSearchLayerVisible(boolean isVisible) {
        // Showing fades the overlay in over 200 ms and sets searchMode at once. Hiding clears
        // searchMode at once but empties and removes the overlay only when the fade-out ends.
        if (isVisible) {
            this.searchResultLayout.setVisibility(View.VISIBLE);
            this.searchResultLayout.setBackgroundColor(Integer.MIN_VALUE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.searchResultLayout, "alpha", 0.0f, 1.0f);
            animator.setDuration(200L);
            animator.start();
            this.searchMode = true;
            return;
        }
        this.searchMode = false;
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this.searchResultLayout, "alpha", 1.0f, 0.0f);
        animator2.setDuration(200L);
        animator2.start();
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                TagActivity.this.hideSearchResults();
            }
        });
    }

    private void hideSearchResults() {
        // Unlike setSearchLayerVisible(false), this clears the results and removes the overlay
        // instantly, with no animation.
        this.searchResults.clear();
        this.searchRecycler.getAdapter().notifyDataSetChanged();
        this.searchResultLayout.setVisibility(View.GONE);
        this.searchMode = false;
    }

    @Override
    public void showCategories(List<HotChannelBean.CategoryBean> categoryBeans) {
        // Builds one tab and one pager page per category, in the same order, so tab i matches
        // categories.get(i) in onPageSelected.
        this.statusView.setCurrentStatus(Status.COMPLETE);
        this.categories = categoryBeans;
        int len = categoryBeans.size();
        for (int i = 0; i < len; i++) {
            TagCateTabItem tagItem = new TagCateTabItem(this);
            tagItem.setBg(categoryBeans.get(i).cover_img_url);
            tagItem.setText(categoryBeans.get(i).title);
            // Only the first tab gets start padding and only the last gets end padding, 30
            // density-scaled units each. With a single category, the first branch wins, so it gets
            // only start padding.
            if (i == 0) {
                tagItem.setMarginStart(CommonUtils.scaleByDensity(30));
            } else if (i == len - 1) {
                tagItem.setMarginEnd(CommonUtils.scaleByDensity(30));
            } else {
                tagItem.setMarginStart(0);
                tagItem.setMarginEnd(0);
            }
            this.tabLayout.addCustomTab(tagItem, true);
            this.categoryTabs.add(new TagCategoryInfo(TagCateFragment.class, categoryBeans.get(i)));
        }
        // Pages are added before setupWithViewPager so the tab layout can bind to them; the first
        // tab is then selected.
        this.categoryAdapter.notifyDataSetChanged();
        this.tabLayout.setupWithViewPager(this.categoryPager);
        this.tabLayout.setSelectPosition(0);
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    @Override
    public void showSearchTopics(List<SearchTopicData> datum) {
        setLoadingVisible(false);
        // Any reply makes the overlay visible and replaces the list contents; page advances only
        // when results came back.
        if (this.searchResultLayout.getVisibility() != View.VISIBLE) {
            this.searchResultLayout.setVisibility(View.VISIBLE);
        }
        this.searchMode = true;
        this.searchResults.clear();
        if (datum != null && datum.size() > 0) {
            this.page++;
            this.searchResults.addAll(datum);
        } else {
            // No match: show an entry for the typed keyword
            SearchTopicData emptyData = new SearchTopicData();
            emptyData.title = this.keyword;
            emptyData.topic_type = -2;
            this.searchResults.add(emptyData);
        }
        // Guards against the list having no adapter before notifying it.
        if (this.searchRecycler.getAdapter() != null) {
            this.searchRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        // Sets the status view to ERROR; onSearchResult calls this after every search reply.
        this.statusView.setCurrentStatus(Status.ERROR);
        setLoadingVisible(false);
    }

    @Override
    public void hideLoading() {
        // Sets COMPLETE, so the status view returns to the category pager.
        this.statusView.setCurrentStatus(Status.COMPLETE);
        setLoadingVisible(false);
    }

    private void setLoadingVisible(boolean isVisible) {
    }
}
