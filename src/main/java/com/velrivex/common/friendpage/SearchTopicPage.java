/*
 * Runs a topic search screen that slides in, sends the typed text to the presenter as a paged
 * query, appends matching topics to a list, and offers the typed text itself as a new topic in a
 * header row. The list, the header and the text watcher are only wired once the enter animation
 * ends, so typing before then starts no search. keyword, lastKeyword, loading, page and topics are
 * shared by the watcher, the load-more callback and showSearchResults, which together keep one
 * request in flight and search text typed while it was pending. Choosing a row or the header
 * reports it through OnItemClickListener. Every way out goes through startExitAnimation at most
 * once, guarded by closeOnBack, which ends in onClose and removal from the parent view.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.LayoutRes;
import app.res2.ResDimen;
import app.res2.ViewIds;

import cn.garmevio.framework.BasePage;

import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.friendpage.search.SearchTopicPresenterImpl;
import com.velrivex.common.friendpage.search.SearchTopicView;
import com.velrivex.common.publishpage.OnCloseListener;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.adapter.CompositeAdapter;
import com.velrivex.framework.EventBus2;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;

public class SearchTopicPage extends BasePage implements SearchTopicView {
    private SearchTopicPresenterImpl presenter;
    Context pageContext;
    LayoutInflater inflater;
    RelativeLayout rootView;
    LinearLayout topBar;
    private AutoCompleteTextView inputEdit;
    RelativeLayout searchBarLayout;
    RelativeLayout listBackground;
    OnCloseListener pageContainer;
    PullupRefreshListview listView;
    RelativeLayout topicItemView;
    TextView addText;
    /**
     * True only from the start to the end of the enter animation; onBack ignores back presses
     * while it is set.
     */
    boolean animating = false;
    ImageView clearButton;
    LinearLayout emptyView;
    /**
     * Backing list for TopicAdapter2, whose constructor replaces it with a new empty list;
     * startNewSearch clears it before page 1 so a new keyword's results are not appended to the
     * old ones.
     */
    ArrayList<SearchTopicData> topics = new ArrayList<>();
    /**
     * Carries the delayed focus requests; onClose removes whatever is still queued on it.
     */
    Handler handler = new Handler();
    TextView cancelButton;
    /**
     * Holds the add-topic header view first and TopicAdapter2's rows after it, so the header sits
     * above the results.
     */
    CompositeAdapter mergeAdapter = new CompositeAdapter();
    TopicAdapter2 adapter;
    EventBus2.EventListener eventListener = new EventBus2.EventListener() {
        @Override
        public void onEvent(EventId eventId, Object[] objects) {
            // When the app returns to the front, the input asks for focus again after 500 ms.
            if (eventId == EventId.BACK_TO_FRONT) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputEdit.requestFocus();
                    }
                }, 500);

            }
        }

    };
    /**
     * Next page to request: reset to 1 for each new keyword and advanced only when a page brings
     * at least one topic.
     */
    int page = 1;
    int pageSize = 15;
    /**
     * True while a request is pending; the watcher and load-more start no request until
     * showSearchResults clears it.
     */
    boolean loading = false;
    String keyword = "";
    /**
     * Keyword of the search shown or pending; text equal to it is not searched again, and it is
     * reset to empty whenever the box is cleared.
     */
    String lastKeyword = "";
    /**
     * True until the page starts leaving; each exit path checks and clears it, so
     * startExitAnimation runs only once.
     */
    boolean closeOnBack = true;

    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, SearchTopicData data);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public void setPageCloseListener(OnCloseListener listener) {
        pageContainer = listener;
    }

    /**
     * duration sets the length of the enter slide. The cursor stays hidden until the enter
     * animation ends, and the presenter is created last.
     */
    public SearchTopicPage(Context context, long duration) {
        super(context);
        pageContext = context;
        inflater = LayoutInflater.from(context);
        rootView = (RelativeLayout) inflater.inflate(LayoutRes.search_topic, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addView(rootView, layoutParams);
        topBar = (LinearLayout) findViewById(ViewIds.searchtopicbar);
        RelativeLayout.LayoutParams topBarParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        topBarParams.width = CommonUtils.scaleByScreenWidth(586);
        topBar.setLayoutParams(topBarParams);
        inputEdit = (AutoCompleteTextView) findViewById(ViewIds.input_edittext);
        inputEdit.setCursorVisible(false);
        CommonUtils.setCursorTint(inputEdit);
        searchBarLayout = (RelativeLayout) rootView.findViewById(ViewIds.search_bar_layout);
        listBackground = (RelativeLayout) rootView.findViewById(ViewIds.listbgk);
        clearButton = (ImageView) rootView.findViewById(ViewIds.clearText);
        clearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resetting lastKeyword lets the same text, typed again, start a fresh search
                // instead of being skipped.
                CommonUtils.showKeyboardFor(inputEdit);
                inputEdit.setText("");
                lastKeyword = "";
            }
        });

        emptyView = (LinearLayout) rootView.findViewById(ViewIds.without_info);

        cancelButton = (TextView) rootView.findViewById(ViewIds.btn_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeOnBack) {
                    startExitAnimation();
                    closeOnBack = false;
                }
            }
        });
        startEnterAnimation(duration);
        EventBus2.register(eventListener);
        initPresenter();
    }

    /**
     * Reports the chosen topic only when a listener is set and the title has non-blank text;
     * otherwise it shows a toast. For example, a header click with only spaces typed gets the
     * toast. The page starts closing in either case.
     */
    private void submitTopic(int position,SearchTopicData data) {
        if (listener != null && data.title != null && data.title.trim().length() > 0) {
            listener.onItemClick(position,data);
        } else {
            ToastDialogs.showToastDuration(getContext(), "话题名称不得为空", 0);
        }
        if (closeOnBack) {
            startExitAnimation();
            closeOnBack = false;
        }
    }

    private void startEnterAnimation(long duration) {
        animating = true;
        // Search bar and list background rise from 90 scaled units below into place, while the
        // input slides in from 215 scaled units to the right; with fillAfter false neither keeps
        // its moved state.
        TranslateAnimation animation = new TranslateAnimation(0, 0, CommonUtils.scaleByScreenWidth(90), 0);

        animation.setDuration(duration);
        animation.setFillAfter(false);
        searchBarLayout.startAnimation(animation);
        listBackground.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Views are wired here rather than in the constructor, so the list and the text
                // watcher only appear once the slide-in has ended; a visible cursor and focus
                // follow 500 ms later.
                setupViews();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputEdit.setCursorVisible(true);
                        inputEdit.requestFocus();
                    }
                }, 500);
                animating = false;
            }
        });
        TranslateAnimation inputAnim = new TranslateAnimation(CommonUtils.scaleByScreenWidth(215), 0, 0, 0);

        inputAnim.setDuration(duration);
        inputAnim.setFillAfter(false);
        inputEdit.startAnimation(inputAnim);
    }

    private void initPresenter() {
        presenter = new SearchTopicPresenterImpl(getContext());
        presenter.setLoadingView(this);
    }

    private void setupViews() {
        listView = (PullupRefreshListview) findViewById(ViewIds.inputlist);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyword = s.toString();
                // Empty text empties the list, stops the loading footer, hides the header and
                // list, and dims the background with translucent black.
                if (keyword.length() <= 0) {
                    topics.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    listView.finishLoading();
                    lastKeyword = "";
                    topicItemView.setVisibility(View.GONE);
                    listView.setVisibility(View.INVISIBLE);
                    listBackground.setBackgroundColor(0x4c000000);
                    return;
                }
                listView.setVisibility(View.VISIBLE);
                topicItemView.setVisibility(View.VISIBLE);
                addText.setText("添加：" + keyword);
                // While a request is pending, the new text is only stored in keyword and
                // showSearchResults searches it when that request returns. Example: typing "ab"
                // starts a search for "ab"; typing "abc" before it returns stops here; when the
                // "ab" result arrives, "abc" differs from lastKeyword, so a new search runs.
                if (loading) return;
                if (lastKeyword.equals(keyword)) return;

                startNewSearch();
                listBackground.setBackgroundColor(0xfff0f0f0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        CommonUtils.showKeyboardFor(inputEdit);

        // Creating the adapter replaces topics with a fresh list, before any search has filled it.
        adapter = new TopicAdapter2();
        // Header row that adds the typed text as a new topic
        topicItemView = (RelativeLayout) inflater.inflate(LayoutRes.search_topic_item, null);
        topicItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header stands for the typed text itself, so it builds a topic from keyword
                // and passes -1, not a list row position.
                SearchTopicData data = new SearchTopicData();
                data.title = keyword;
                submitTopic(-1,data);
            }
        });
        addText = (TextView) topicItemView.getChildAt(0);
        // A primary color of 0 counts as unset, and the header text falls back to a fixed
        // blue-grey.
        if (CommonUtils.getPrimaryColor() != 0){
            addText.setTextColor(CommonUtils.getPrimaryColor());
        }else {
            addText.setTextColor(0xff96a8d0);
        }
        topicItemView.setVisibility(View.GONE);
        mergeAdapter.addView(topicItemView);
        mergeAdapter.addAdapter(adapter);
        listView.setAdapter(mergeAdapter);
        listView.setHasMore(false);
        listView.resetLoadText();
        // Until a non-empty page arrives, touching the list area closes the page;
        // showSearchResults removes this listener once results are shown.
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (closeOnBack) {
                    startExitAnimation();
                    closeOnBack = false;
                }
                return false;
            }
        });
        listView.setCustomOnScrollListener(new PullupRefreshListview.ScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any change of scroll state hides the keyboard.
                CommonUtils.hideKeyboardFromContext(pageContext);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        listView.setOnLoadMoreListener(new PullupRefreshListview.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no keyword there is nothing to page, so the footer is stopped and further
                // loading is turned off.
                if (keyword.length() <= 0) {
                    listView.setHasMore(false);

                    listView.finishLoading();
                    return;
                }
                if (loading) return;
                loading = true;
                requestTopics(keyword);
            }
        });

    }

    /**
     * Searches keyword as a new one: a new keyword starts again at page 1 with an empty list;
     * showSearchResults then appends and advances page.
     */
    private void startNewSearch() {
        lastKeyword = keyword;
        topics.clear();
        page = 1;
        // The footer shows loading and loading is set before the request, so the watcher and
        // load-more wait for this result.
        listView.startLoading();
        loading = true;
        requestTopics(keyword);
    }

    private void requestTopics(String keyword) {
        // page is read at call time: 1 for a new keyword, otherwise one past the last page that
        // returned topics.
        presenter.searchTopics(keyword, page, pageSize);
    }

    @Override
    public void showSearchResults(ArrayList<SearchTopicData> topicList) {
        // A non-empty page is appended, advances page and allows more loading; a null or empty
        // page turns load-more off and keeps the rows already shown. Example: page 1 returns 15
        // topics, so page becomes 2 and pulling up asks for page 2.
        listView.finishLoading();
        if (topicList != null && topicList.size() > 0) {
            topics.addAll(topicList);
            page++;
            listView.setHasMore(true);
            listView.setBackgroundColor(0xfff0f0f0);
            emptyView.setVisibility(View.INVISIBLE);
            // Once results are shown, touching the list scrolls it instead of closing the page.
            listView.setOnTouchListener(null);
        } else if (topicList == null || topicList.size() <= 0) {
            listView.setHasMore(false);
        }

        adapter.notifyDataSetChanged();
        // Cleared before the check below so a new keyword or load-more can start a request.
        loading = false;
        // Text typed while the request was pending is searched now.
        if (keyword.length() > 0 && !lastKeyword.equals(keyword)) {
            // startNewSearch has just cleared topics, so the list is refreshed again to drop the
            // previous keyword's rows while the new request runs.
            startNewSearch();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows are read straight from topics by position; getItem and getItemId are not used by the
     * click handling, which passes the topic itself.
     */
    class TopicAdapter2 extends BaseAdapter {
        TopicAdapter2() {
            topics = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return topics.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(LayoutRes.search_topic_item, null);
                holder = new ViewHolder();

                holder.titleView = (TextView) convertView.findViewById(ViewIds.topic_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Java string concatenation turns a null title into the text "null".
            holder.titleView.setText("" + topics.get(position).title);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds check covers a row whose position no longer exists because topics
                    // was cleared after the row was bound.
                    if (topics.size() > 0 && position < topics.size())
                        submitTopic(position,topics.get(position));
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        TextView titleView;
    }

    /**
     * Closes the container first, then clears the text, which also empties the list through the
     * watcher. The search bar and background slide down by the title bar height while the input
     * slides right, each over 300 ms and held at its end. A 100 ms fade of the whole page follows,
     * then onClose and removal from the parent.
     */
    void startExitAnimation() {
        if (pageContainer != null) {
            pageContainer.close(null);
        }
        inputEdit.setText("");
        emptyView.setVisibility(View.INVISIBLE);
        TranslateAnimation endAnim = new TranslateAnimation(0, 0, 0, getResources().
                getDimension(ResDimen.custom_titlebar_height));
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(endAnim);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        searchBarLayout.startAnimation(animationSet);
        listBackground.startAnimation(animationSet);
        TranslateAnimation inputAnim = new TranslateAnimation(0, CommonUtils.scaleByScreenWidth(215), 0, 0);

        inputAnim.setDuration(300);
        inputAnim.setFillAfter(true);
        inputEdit.startAnimation(inputAnim);
        endAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade starts only after the slide ends, and the page is removed only after
                // the fade ends, so it never vanishes mid-motion.
                AlphaAnimation animation2 = new AlphaAnimation(1, 0);
                animation2.setDuration(100);
                animation2.setFillAfter(true);
                startAnimation(animation2);
                animation2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onClose();
                        // With no parent there is nothing to detach from, and onClose has already
                        // run.
                        ViewParent parent = getParent();
                        if (parent != null) {
                            ViewGroup parent2 = ((ViewGroup) parent);
                            parent2.removeView(SearchTopicPage.this);
                        }

                    }
                });
            }
        });

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Always reports the back press as handled: during the enter animation it does nothing, and
     * otherwise it starts the exit once.
     */
    public boolean onBack() {
        if (animating) {
            return true;
        }
        if (closeOnBack) {
            startExitAnimation();
            closeOnBack = false;
        }
        return true;
    }

    @Override
    public void onClose() {
        CommonUtils.hideKeyboardFromContext(getContext());
        // Drops pending focus runnables, so none runs on a page that is closing.
        handler.removeCallbacksAndMessages(null);
        EventBus2.unregister(eventListener);
        if (presenter != null) {
            presenter.dispose();
        }
        super.onClose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested 500 ms after resume, matching the delay used after entering and after
        // returning to the front.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEdit.requestFocus();
            }
        }, 500);
    }
}
