/*
 * Shows a popup page where the user types a topic keyword, browses matching topics fetched from
 * the server a page at a time, and picks one or adds the typed text as a new topic. The
 * constructor builds the layout and starts an entry slide; initView runs only when that slide
 * ends, so the text watcher, mListview, headView and the load-more listener exist only after it.
 * Typing or reaching the list bottom calls searchTopic, which queries the server on a worker
 * thread and applies the results on the main thread through mHandler, with isLock allowing one
 * request at a time. A pick, the cancel button, the back key or a touch on the list before results
 * arrive runs doDownAni once, guarded by isFinish; it notifies the close listener and asks
 * CommunityLayout to close the page when its slide ends, after which onClose stops the worker pool
 * and pending callbacks.
 */
package com.velrivex.common.friendbytag;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import cn.garmevio.communitylib.R;

import com.velrivex.common.mergeadapter.MergeAdapter;
import com.velrivex.common.serverapi.PageDataInfo.TopicInfo;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchTopicPage extends BasePage {
    private AutoCompleteTextView mKeywordText;
    ListAdapter mAdapter;
    LayoutInflater mInflate;
    RelativeLayout headView;
    TextView headTitle;
    PullupRefreshListview mListview;
    Context mContext;
    RelativeLayout searchbar;
    LinearLayout searchtopicbar;
    /**
     * True only while the entry slide runs; onBack ignores back presses during that time.
     */
    boolean isDoAni = false;
    RelativeLayout listbgk;
    /**
     * Rows shown by ListAdapter; the ListAdapter constructor assigns a new list to this field when
     * initView creates the adapter.
     */
    ArrayList<TopicInfo> mListData = new ArrayList<>();
    Handler mHandler = new Handler();
    MergeAdapter mergeAdapter = new MergeAdapter();
    /**
     * Runs the server searches; onClose sets it to null, after which searchTopic submits nothing.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(5);
    RelativeLayout layout_2;
    PageCloseListener aniListener;
    OnItemClickListener mClickListener;
    ImageView clearText;
    LinearLayout without_info;
    TextView btn_cancel;

    /**
     * Registered in the constructor and removed in onClose; when the BACK_TO_FRONT event arrives
     * it gives the keyword field focus again after 500 ms.
     */
    Event.OnEventListener mEventListener = new Event.OnEventListener() {
        @Override
        public void onEvent(EventId event_id, Object[] params) {
            if (event_id == EventId.BACK_TO_FRONT) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mKeywordText.requestFocus();
                    }
                }, 500);
            }
        }
    };
    //滚动加载

    int page = 1;
    /**
     * page is the next page number sent to the server and pagesize the rows asked for per page;
     * page goes back to 1 for each new keyword and grows only after a non-empty result.
     */
    int pagesize = 15;
    /**
     * Set when a request is submitted and cleared only after its result is applied, so text
     * changes made meanwhile update the header but start no search.
     */
    boolean isLock = false;
    String KeyWord = "";
    /**
     * Keyword whose results the list currently holds; comparing KeyWord with it tells a new search
     * from a next-page request.
     */
    String LastKeyWord = "";

    //返回键锁
    boolean isFinish = true;

    public SearchTopicPage(Context context) {
        super(context);
        mContext = context;
        mInflate = LayoutInflater.from(mContext);
        layout_2 = (RelativeLayout) mInflate.inflate(R.layout.search_topic, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(layout_2, layoutParams);

        searchtopicbar = (LinearLayout) findViewById(R.id.searchtopicbar);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchtopicbar.getLayoutParams();
        // The search bar width is forced to Utils.getRealPixel2(586) instead of the layout's own
        // width.
        lp.width = Utils.getRealPixel2(586);
        searchtopicbar.setLayoutParams(lp);
        mKeywordText = (AutoCompleteTextView) findViewById(R.id.input_edittext);
        Utils.modifyEditTextCursorWithThemeColor(mKeywordText);    //设置EditText的光标颜色为主题色

        searchbar = (RelativeLayout) layout_2.findViewById(R.id.search_bar_layout);
        listbgk = (RelativeLayout) layout_2.findViewById(R.id.listbgk);
        clearText = (ImageView) layout_2.findViewById(R.id.clearText);
        clearText.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing LastKeyWord as well makes retyping the same keyword count as a
                        // new search; once initView has run, the setText also fires the watcher,
                        // which empties the list.
                        Utils.showInput(mKeywordText);
                        mKeywordText.setText("");
                        LastKeyWord = "";
                    }
                }
        );
        without_info = (LinearLayout) layout_2.findViewById(R.id.without_info);
        btn_cancel = (TextView) layout_2.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFinish makes sure the closing animation starts at most once, whichever close
                // path fires first.
                if(isFinish) {
                    doDownAni();
                    isFinish = false;
                }
            }
        });
        // initView is deferred to the end of this animation.
        doUpAni();
        Event.addListener(mEventListener);
    }

    /**
     * Called once, from the end of the entry animation, to wire the watcher, the header row and
     * the list.
     */
    private void initView() {
        mListview = (PullupRefreshListview) findViewById(R.id.inputlist);

        mKeywordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                KeyWord = s.toString();
                // Empty text empties the rows, hides the header and the list, and dims the
                // background with translucent black; LastKeyWord is left as it was.
                if (KeyWord.length() <= 0) {
                    mListData.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    mListview.finishLoading();
                    headView.setVisibility(View.GONE);

                    mListview.setVisibility(View.INVISIBLE);
                    listbgk.setBackgroundColor(0x4C000000);
                } else {
                    mListview.setVisibility(View.VISIBLE);

                    headView.setVisibility(View.VISIBLE);
                    headTitle.setText("添加：" + KeyWord);
                    // For example, typing "a" starts a search and locks; typing "ab" before it
                    // returns only updates the header, and the next search for "ab" waits for
                    // another text change or a load-more.
                    if (!isLock) {
                        // The list is cleared and reset to page 1 here, before the request, so old
                        // rows never mix with the new keyword's results.
                        if (resetForNewKeyword()) {
                            mListview.startLoading();
                            listbgk.setBackgroundColor(0xfff0f0f0);
                            isLock = true;
                            searchTopic(KeyWord);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Utils.showInput(mKeywordText);
        mAdapter = new ListAdapter();

        // The header reuses the row layout; its first child holds the title, and a click reports
        // the typed keyword as a topic with id "0" at position -1.
        headView = (RelativeLayout) mInflate.inflate(R.layout.search_topic_item, null);
        headView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TopicInfo topicInfo = new TopicInfo();
                topicInfo.title = KeyWord;
                topicInfo.id = "0";
                returnMsg(-1, topicInfo);
            }
        });
        headTitle = (TextView) headView.getChildAt(0);
        // A skin colour of 0 means none is set, so the fixed default colour is used.
        if (Utils.GetSkinColor() != 0) {
            headTitle.setTextColor(Utils.GetSkinColor());
        } else {
            headTitle.setTextColor(0xff96a8d0);
        }
        headView.setVisibility(View.GONE);
        // The header is added before the results adapter, so it always stays the first row.
        mergeAdapter.addView(headView);
        mergeAdapter.addAdapter(mAdapter);
        mListview.setAdapter(mergeAdapter);
        mListview.setHasMore(false);  //宣布是否有够显示"滚动加载更多"的条件
        mListview.resetLoadText();  //移除底部滚动加载时的提示文字
        // Until the first non-empty result arrives, any touch on the list closes the page;
        // returning false still lets the list handle the touch.
        mListview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(isFinish) {
                    doDownAni();
                    isFinish = false;
                }
                return false;
            }
        });
        mListview.setCustomOnScrollListener(new PullupRefreshListview.ScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the soft keyboard.
                Utils.hideInput(mContext);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mListview.setOnLoadMoreListener(new PullupRefreshListview.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no keyword there is nothing to page through, so loading stops at once.
                if (KeyWord.length() <= 0) {
                    mListview.setHasMore(false);  //宣布是否有够显示"滚动加载更多"的条件
                    mListview.finishLoading();
                    return;
                }

                if (!isLock) {
                    // If the keyword changed while a request was locked, the list is cleared and
                    // page 1 fetched; otherwise the next page of the same keyword is fetched.
                    if (resetForNewKeyword()) {
                        mAdapter.notifyDataSetChanged();
                    }
                    isLock = true;
                    searchTopic(KeyWord);
                }
            }

        });

    }

    /**
     * When KeyWord differs from the last keyword searched, makes it the last one, empties the
     * list and goes back to page 1; returns whether it did.
     */
    private boolean resetForNewKeyword() {
        if (LastKeyWord.equals(KeyWord)) {
            return false;
        }
        LastKeyWord = KeyWord;
        mListData.clear();
        page = 1;
        return true;
    }

    /**
     * Builds the request from key_word, page and page_size, calls the server on a worker thread,
     * then posts back to the main thread to append rows and release isLock. For example, page 1
     * returning 15 topics appends them, sets page to 2 and enables load-more; a null or empty
     * reply only disables load-more and leaves page unchanged.
     */
    private void searchTopic(final String keyWord) {
        if (executorService == null) {
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                JSONObject info = new JSONObject();
                try {
                    info.put("key_word", keyWord);
                    info.put("page", page);
                    info.put("page_size", pagesize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final ArrayList<TopicInfo> data = ServiceUtils.searchTopicList(info);
                // View and adapter updates must happen on the main thread, so the result is handed
                // to mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListview.finishLoading();
                        mListview.setLoadTexVisible(true);
                        if (data != null && data.size() > 0) {
                            mListData.addAll(data);

                            page++;
                            mListview.setHasMore(true);  //宣布是否有够显示"滚动加载更多"的条件
                            mListview.setBackgroundColor(0xfff0f0f0);
                            without_info.setVisibility(View.INVISIBLE);
                            // After real results arrive, touching the list no longer closes the
                            // page.
                            mListview.setOnTouchListener(null);
                        } else if (data == null || data.size() <= 0) {
                            mListview.setHasMore(false);  //宣布是否有够显示"滚动加载更多"的条件
                        }
                        mAdapter.notifyDataSetChanged();
                        // Releasing the lock only here keeps a second request from starting while
                        // one is pending.
                        isLock = false;
                    }
                });
            }
        });
    }


    /**
     * pos is the tapped row index, or -1 for the header row. The listener is called only if it is
     * set and the title is not blank; otherwise a toast is shown. The page closes in both cases.
     */
    private void returnMsg(int pos, TopicInfo topic) {
        if (mClickListener != null && topic.title != null && topic.title.trim().length() > 0) {
            mClickListener.onClick(pos, topic);
        } else {
            DialogUtils.showToast(getContext(), "话题名称不得为空", 0);
        }
        if(isFinish) {
            doDownAni();
            isFinish = false;
        }
    }

    /**
     * Slides the search bar and list background up from a scaled 90 px and the keyword field in
     * from a scaled 215 px, both over 300 ms; initView and the delayed focus run when the vertical
     * slide ends.
     */
    private void doUpAni() {
        isDoAni = true;

        int ypos2 = Utils.getRealPixel2(90);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, ypos2, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(false);
        searchbar.startAnimation(translateAnimation);
        listbgk.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initView();
                isDoAni = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mKeywordText.requestFocus();
                    }
                }, 500);
            }
        });
        int xpos2 = Utils.getRealPixel2(215);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(xpos2, 0, 0, 0);
        translateAnimation2.setDuration(300);
        translateAnimation2.setFillAfter(false);
        mKeywordText.startAnimation(translateAnimation2);
    }

    /**
     * Notifies the close listener, clears the text, slides the bars down by the title bar height
     * and the keyword field out to the right; CommunityLayout closes the page when the vertical
     * slide ends.
     */
    void doDownAni() {
        if (aniListener != null) {
            aniListener.close(null);
        }
        mKeywordText.setText("");
        without_info.setVisibility(View.INVISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, getResources().getDimension(R.dimen.custom_titlebar_height));
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        // The set's duration applies to its child translation, so the slide lasts 300 ms.
        animationSet.setDuration(300);
        animationSet.setFillAfter(false);
        searchbar.startAnimation(animationSet);
        listbgk.startAnimation(animationSet);

        int xpos2 = Utils.getRealPixel2(215);
        TranslateAnimation translateAnimation3 = new TranslateAnimation(0, xpos2, 0, 0);
        translateAnimation3.setDuration(300);
        translateAnimation3.setFillAfter(false);
        mKeywordText.startAnimation(translateAnimation3);

        // mListview is null when cancel is pressed before the entry animation has ended and
        // initView has run.
        if (mListview != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(100);
            // Keeping the fade's end state leaves the list invisible for the rest of the slide.
            alphaAnimation.setFillAfter(true);
            mListview.startAnimation(alphaAnimation);
        }
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation1) {
                CommunityLayout.main.closePopupPage(SearchTopicPage.this);
            }
        });
    }

    public void setPageCloseListener(PageCloseListener pageCloseListener) {
        aniListener = pageCloseListener;
    }

    public interface OnItemClickListener {
        public void onClick(int position, TopicInfo member);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Always consumes the back key; during the entry animation it does nothing else.
     */
    @Override
    public boolean onBack() {
        if (isDoAni)
            return true;
            if(isFinish) {
                doDownAni();
                isFinish = false;
            }
        return true;
    }

    @Override
    public void onClose() {
        // Stops the worker pool and drops queued callbacks, such as delayed focus requests and
        // posted search results, so none of them reach the page after it closes.
        Utils.hideInput(CommunityLayout.sContext);
        if (executorService != null) {
            executorService.shutdown();
            executorService.shutdownNow();
            executorService = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        Event.removeListener(mEventListener);
        super.onClose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delay lets the page settle before focus returns to the keyword field.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mKeywordText.requestFocus();
            }
        }, 500);
    }

    class ViewHolder {
        TextView title;
    }

    /**
     * Feeds the search result rows to the merge adapter, below the header row.
     */
    class ListAdapter extends BaseAdapter {
        ListAdapter() {
            mListData = new ArrayList<TopicInfo>();
        }

        @Override
        public int getCount() {
            return mListData.size();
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // holder stored in their tag.
            if (view == null) {
                view = mInflate.inflate(R.layout.search_topic_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.topic_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText("" + mListData.get(position).title);
            // The click listener is set again on every bind, so a recycled row always reports its
            // current position.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The position is captured at bind time, so it is checked against the list's
                    // current size in case the list was cleared or refilled since then.
                    if (mListData.size() > 0 && position < mListData.size()) {
                        returnMsg(position, mListData.get(position));
                    }
                }
            });
            return view;
        }

    }
}
