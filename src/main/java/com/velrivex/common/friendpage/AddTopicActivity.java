/*
 * Builds a topic picker screen in code: a title bar with cancel and complete actions, a search
 * bar, a list of chosen topics and a tabbed list of suggestions loaded by a presenter. The chosen
 * list selectedTopics is the single source of truth. It backs one tag adapter directly and is
 * pushed into the other as its selected tags, so every change to it is followed by notifying both
 * adapters. getLayout must create rootLayout before initData builds the views, adapters and
 * presenter, and initViews relies on all of these already existing. After the first layout a
 * search page slides in over the content, and closing it slides the content back; complete returns
 * the chosen titles as the "result" extra with RESULT_OK.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;

import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ResDimen;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.bean.topic.RecommendTopicData;
import com.velrivex.common.friendpage.adapter.TopicTagAdapter;
import com.velrivex.common.friendpage.search.RecommendTopicPresenterImpl;
import com.velrivex.common.friendpage.search.RecommendTopicView;
import com.velrivex.common.publishpage.OnCloseListener;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.CommonUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class AddTopicActivity extends BaseActivity implements RecommendTopicView {
    /**
     * Root container returned by getLayout; the content layer and any search page are added to it
     * as siblings, so the search page is drawn above the content.
     */
    private FrameLayout rootLayout;//基础页面
    private TextView cancelView;
    private TextView titleView;
    private TextView completeView;
    private RadioButton recommendTabButton;
    private ImageView recommendLine;
    private RadioButton partOfTabButton;
    private ImageView partOfLine;
    private RadioGroup tabGroup;
    private TagFlowLayout myTopicsFlow;
    private TagFlowLayout topicsFlow;
    private TextView emptyTip;
    private TextView tipOne;
    private TextView tipTwo;
    private RelativeLayout titleBar;
    private Context context;
    /**
     * Backing list of recommendAdapter; showRecommendTopics clears and refills it in place, so the
     * adapter keeps seeing the same list object.
     */
    private ArrayList<String> recommendTopics;
    /**
     * Topics picked so far, capped at 6 by addSelectedTopic; the same list object backs
     * selectedAdapter and is the list returned on complete.
     */
    private ArrayList<String> selectedTopics;
    /**
     * Stays null unless a non-empty list was passed in; handleCancel compares the current
     * selection against it to decide whether leaving would drop changes.
     */
    private List<String> checkedTopics;//存储传递过来的所有话题
    private RecommendTopicPresenterImpl presenter;
    private TopicTagAdapter recommendAdapter;
    private TopicTagAdapter selectedAdapter;
    /**
     * Read by showRecommendTopics to choose which list from the response to show, so the tab
     * listener sets it before asking for a reload.
     */
    private boolean showRecommend = true;//是否显示推荐话题
    /**
     * Flipped by handleCancel right before finish(); onBackPressed reaches the default back
     * handling only while it is true.
     */
    private boolean exitPending;//退出标记
    private LayoutInflater inflater;
    /**
     * Content layer that the search page animations move and resize; package-private, unlike the
     * other views.
     */
    RelativeLayout contentLayout;
    /**
     * Non-null only while a search page is open; the close listener clears it, and onBackPressed
     * and onResume route to the page while it is set.
     */
    private SearchTopicPage searchPage;
    private RelativeLayout searchBar;

    /**
     * A nonzero primary color tints the complete action, the recommend tab and its underline. A
     * highlight color is applied afterwards and overrides the title bar and text colors, so with
     * both set the complete action ends up in the link color.
     */
    private void applyTheme() {
        if (CommonUtils.getPrimaryColor() != 0) {
            completeView.setTextColor(CommonUtils.getPrimaryColor());
            recommendTabButton.setTextColor(CommonUtils.getPrimaryColor());
            CommonUtils.applyDefaultTint(context,recommendLine);
        }
        if (CommonUtils.hasHighlightColor()) {
            titleBar.setBackgroundColor(CommonUtils.getHighlightColor());
            cancelView.setTextColor(CommonUtils.getLinkColor());
            titleView.setTextColor(CommonUtils.getLinkColor());
            completeView.setTextColor(CommonUtils.getLinkColor());
        }
    }

    /**
     * Reverses slideOutTopBar: moves the content from a scaled 96 above back into place in 300 ms.
     * Only when the move ends is MATCH_PARENT height restored, so the fixed height set on the way
     * out does not linger.
     */
    private void slideInTopBar() {
        TranslateAnimation moveAnim = new TranslateAnimation(0,0,-CommonUtils.scaleByScreenWidth(96),0);
        moveAnim.setDuration(300);
        moveAnim.setFillAfter(true);
        contentLayout.startAnimation(moveAnim);
        moveAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                contentLayout.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Finishes at once when the selection is unchanged and asks for confirmation otherwise.
     * Example: passed [a, b] with selection [b, a] counts as unchanged (same members, same size),
     * while [a] or [a, b, c] shows the dialog. With nothing passed in, only an empty selection
     * counts as unchanged.
     */
    private void handleCancel() {
        boolean isEqual = false;
        // The size check stops a selection that adds extra titles to the passed ones, such as [a,
        // b, c] against [a, b], from counting as unchanged.
        if (checkedTopics != null && selectedTopics.containsAll(checkedTopics) && selectedTopics.size() == checkedTopics.size()) {
            isEqual = true;
        }
        isEqual = isEqual || checkedTopics == null && selectedTopics.size() == 0;
        if (isEqual == false) {
            ToastDialogs.showYesNoDialog(context, "", context.getString(StringRes2.give_up_add_topic), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitPending = !exitPending;
                    AddTopicActivity.this.finish();
                }
            });
        } else {
            exitPending = !exitPending;
            AddTopicActivity.this.finish();
        }
    }

    /**
     * Reads the "checkedTopics" and "defaultTopic" extras; must run after setupAdapters because
     * both setters touch the adapters.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        ArrayList<String> checkedTopics = intent.getStringArrayListExtra("checkedTopics");
        setDefaultTopic(intent.getStringExtra("defaultTopic"));
        if (checkedTopics != null) {
            setCheckedTopics(checkedTopics);
        }
    }

    /**
     * Creates the lists that setupAdapters hands to the adapters; the adapters hold these exact
     * objects, so the lists are only cleared and refilled afterwards, never reassigned.
     */
    private void initState() {
        context = this;
        recommendTopics = new ArrayList<>();
        selectedTopics = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Wires each flow layout to an adapter over its list, gives the chosen tags a topic icon, and
     * sets the tips for the empty starting selection.
     */
    private void setupAdapters() {
        recommendAdapter = new TopicTagAdapter(context, recommendTopics, false);
        topicsFlow.setAdapter(recommendAdapter);
        selectedAdapter = new TopicTagAdapter(context, selectedTopics, true);
        selectedAdapter.setShowTopicIcon(true);
        myTopicsFlow.setAdapter(selectedAdapter);
        updateTipVisibility();
    }

    /**
     * Passes this activity as the view, whose showRecommendTopics fills recommendTopics; that
     * needs recommendAdapter, hence this runs after setupAdapters.
     */
    private void initPresenter() {
        presenter = new RecommendTopicPresenterImpl(this);
        presenter.setLoadingView(this);
        presenter.loadRecommendTopics();
    }

    /**
     * Adds title unless it is already selected or the cap is reached, and redraws both tag lists
     * either way. The cap is 6: a list of 5 still accepts one more, giving 6; past it a toast is
     * shown. A title already selected gets no toast here, the callers show their own.
     */
    private void addSelectedTopic(String title) {
        if (!selectedTopics.contains(title)) {
            if (selectedTopics.size() < 6) {
                selectedTopics.add(title);
                recommendAdapter.setSelectedTags(selectedTopics);
            } else {
                ToastDialogs.showToastDuration(context, "最多添加6个话题", Toast.LENGTH_SHORT);
            }
        }
        // Runs even when nothing was added, so a rejected add still refreshes both lists and the
        // tips.
        updateTipVisibility();
        selectedAdapter.notifyDataChanged();
        recommendAdapter.notifyDataChanged();
    }

    /**
     * An empty selection hides the chosen list and tipOne and shows tipTwo; any selection shows
     * the reverse.
     */
    private void updateTipVisibility() {
        if (selectedTopics.size() == 0) {
            myTopicsFlow.setVisibility(View.GONE);
            tipOne.setVisibility(View.GONE);
            tipTwo.setVisibility(View.VISIBLE);
        } else {
            myTopicsFlow.setVisibility(View.VISIBLE);
            tipOne.setVisibility(View.VISIBLE);
            tipTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Pins the content to a scaled height of 1480 before shifting it up by a scaled 96, and
     * fillAfter keeps it in the shifted place after the animation. The duration is 800 ms for the
     * automatic first opening and 300 ms from the search bar.
     */
    private void slideOutTopBar(long duration) {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        layoutParams.height = CommonUtils.scaleByScreenWidth(1480);
        contentLayout.setLayoutParams(layoutParams);
        TranslateAnimation moveAnim = new TranslateAnimation(0,0,0,-CommonUtils.scaleByScreenWidth(96));
        moveAnim.setDuration(duration);
        moveAnim.setFillAfter(true);
        contentLayout.startAnimation(moveAnim);
    }

    /**
     * Slides the content up, then adds the search page full-size on top in rootLayout. A page is
     * created only when none exists, but both listeners are set again on every call.
     */
    private void openSearchPage(long duration) {
        slideOutTopBar(duration);
        if (searchPage == null) {
            searchPage = new SearchTopicPage(AddTopicActivity.this,duration);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        searchPage.setLayoutParams(lp);
        rootLayout.addView(searchPage);
        searchPage.setPageCloseListener(new OnCloseListener() {
            @Override
            public void close(Object target) {
                slideInTopBar();
                // Clearing the field lets onBackPressed fall back to handleCancel and makes the
                // next opening build a new page.
                searchPage = null;
            }
        });
        searchPage.setOnItemClickListener(new SearchTopicPage.OnItemClickListener() {
            @Override
            public void onItemClick(int position, SearchTopicData searchTopicData) {
                // Duplicate titles get a positioned toast here and return early, whereas
                // addSelectedTopic alone would skip them without a message.
                if (selectedTopics.contains(searchTopicData.title)) {
                    ToastDialogs.showToastAt(AddTopicActivity.this, "同一话题只能添加一次", 0, 0);
                    return;
                }
                addSelectedTopic(searchTopicData.title);
            }
        });
    }

    /**
     * Ignores null or empty input, so checkedTopics stays null in that case. Otherwise it copies
     * the titles into selectedTopics, so later edits to the selection leave checkedTopics as the
     * baseline that handleCancel compares against.
     */
    public void setCheckedTopics(List<String> checkedTopics) {
        if (checkedTopics == null || checkedTopics.size() == 0){
            return;
        }
        this.checkedTopics = checkedTopics;
        // Cleared first so titles from an earlier call do not remain next to the new ones.
        this.selectedTopics.clear();
        this.selectedTopics.addAll(checkedTopics);

        // Resets the recommended tag text color before marking the chosen tags in that list.
        recommendAdapter.setTextColor(context.getResources().getColor(ColorRes.addtopic_tag_txt_color_normal));
        recommendAdapter.setSelectedTags(selectedTopics);
        updateTipVisibility();
        selectedAdapter.notifyDataChanged();

        recommendAdapter.notifyDataChanged();
    }

    /**
     * Refills the suggestion list from the response field that matches the current tab and shows
     * the empty tip when that field has no titles. A null response leaves the list and the tip as
     * they were.
     */
    @Override
    public void showRecommendTopics(RecommendTopicData msg) {
        if (null == msg) return;
        recommendTopics.clear();
        if (showRecommend) {
            recommendTopics.addAll(msg.recommend_topic);
        } else {
            recommendTopics.addAll(msg.user_topic);

        }
        emptyTip.setVisibility(recommendTopics.size() == 0 ? View.VISIBLE : View.GONE);
        recommendAdapter.notifyDataChanged();
    }

    /**
     * Null or empty titles are ignored, and without selectedAdapter the call has no effect; this
     * is why readIntentData runs after setupAdapters.
     */
    public void setDefaultTopic(String defaultTopic) {
        if (TextUtils.isEmpty(defaultTopic)) {
            return;
        }
        if (selectedAdapter != null) {
            selectedAdapter.setFixedTag(defaultTopic);
            selectedAdapter.notifyDataChanged();
        }
    }

    @Override
    public void showMessage(String msg) {
    }

    /**
     * Creates rootLayout as a side effect of returning it; initData adds every other view to it,
     * so this must run first.
     */
    @Override
    public Object getLayout() {
       return rootLayout = new FrameLayout(this);
    }

    /**
     * Back goes first to an open search page, then to the unsaved-changes check, and reaches the
     * default behavior only once exitPending has been flipped.
     */
    @Override
    public void onBackPressed() {
        if (searchPage != null) {
            searchPage.onBack();
        } else if (!exitPending){
            handleCancel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Releases the presenter when the screen is destroyed; it is null if initData never ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.dispose();
        }
    }

    /**
     * Forwards the resume to an open search page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (searchPage != null) {
            searchPage.onResume();
        }
    }

    @Override
    public void showLoading() {

    }

    /**
     * Hooks up user input. Deleting a chosen tag removes it by position and updates the
     * recommended tags, and clicking a suggestion goes through addSelectedTopic, which enforces
     * the cap.
     */
    @Override
    public void initViews() {
        selectedAdapter.setOnTagDeleteListener(new TopicTagAdapter.OnTagDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Guard so a delete callback on an empty list removes nothing; the refresh below
                // still runs.
                if (selectedTopics != null && selectedTopics.size() > 0) {
                    selectedTopics.remove(position);
                    recommendAdapter.setTextColor(context.getResources().getColor(ColorRes.addtopic_tag_txt_color_normal));
                    recommendAdapter.setSelectedTags(selectedTopics);
                }

                updateTipVisibility();
                selectedAdapter.notifyDataChanged();

                recommendAdapter.notifyDataChanged();
            }
        });

        recommendAdapter.setOnTagClickListener(new TopicTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {

                // Shows the duplicate toast here; addSelectedTopic then leaves the list unchanged
                // but still refreshes.
                if (selectedTopics.contains(tag)) {
                    ToastDialogs.showToastDuration(context, "同一话题只能添加一次", Toast.LENGTH_SHORT);
                }
                addSelectedTopic(tag);
            }
        });

        // Switching tabs swaps the underline, recolors both tab labels and reloads. The chosen tab
        // uses the primary color when one is set and the normal tab color otherwise, while the
        // other tab gets the pressed color.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == ViewIds.rb_recommend_topic) {
                    recommendLine.setVisibility(View.VISIBLE);
                    partOfLine.setVisibility(View.GONE);
                    emptyTip.setVisibility(View.GONE);
                    showRecommend = true;
                    if (CommonUtils.getPrimaryColor() != 0) {
                        recommendTabButton.setTextColor(CommonUtils.getPrimaryColor());
                        CommonUtils.applyDefaultTint(context,recommendLine);
                    } else {
                        recommendTabButton.setTextColor(context.getResources().getColor(ColorRes.addtopic_tab_normal));
                    }
                    partOfTabButton.setTextColor(context.getResources().getColor(ColorRes.addtopic_tab_press));
                } else if (checkedId == ViewIds.rb_partof_topic) {
                    recommendLine.setVisibility(View.GONE);
                    partOfLine.setVisibility(View.VISIBLE);
                    showRecommend = false;
                    if (CommonUtils.getPrimaryColor() != 0) {
                        partOfTabButton.setTextColor(CommonUtils.getPrimaryColor());
                        CommonUtils.applyDefaultTint(context,partOfLine);
                    } else {
                        partOfTabButton.setTextColor(context.getResources().getColor(ColorRes.addtopic_tab_normal));
                    }
                    recommendTabButton.setTextColor(context.getResources().getColor(ColorRes.addtopic_tab_press));
                }
                // Runs for any checked id, after showRecommend has been set for the new tab, so
                // the reload fills the matching list.
                presenter.loadRecommendTopics();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCancel();
            }
        });

        // Completing returns the current selection without confirmation and finishes.
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("result", selectedTopics);
                AddTopicActivity.this.setResult(RESULT_OK, intent);
                AddTopicActivity.this.finish();
            }
        });

        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchPage(300);
            }
        });
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Builds the view tree top to bottom: content layer, a vertical column, the title bar with
     * cancel, title and complete, a 1 px divider, the search bar, then the inflated topic layout.
     * The calls at the end are ordered: adapters first, then the load and the intent data that use
     * them.
     */
    @Override
    public void initData() {
        initState();
        /** 外壳 */
        contentLayout = new RelativeLayout(context);
        contentLayout.setBackgroundColor(getResources().getColor(ColorRes.white));
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.addView(contentLayout);

        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(rootView,lp);

        /** 顶部bar */
        titleBar = new RelativeLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(ResDimen.custom_titlebar_height));
        rootView.addView(titleBar, titleBarParams);

        /** 左边 */
        cancelView = new TextView(context);
        cancelView.setText(context.getString(StringRes2.cancel));
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelView.setTextColor(context.getResources().getColor(ColorRes.comment_replay_text));
        cancelParams.leftMargin = CommonUtils.scaleByDensity(28);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        titleBar.addView(cancelView, cancelParams);

        /** 中间 */
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setText(context.getString(StringRes2.addtopic));
        titleView.setTextColor(context.getResources().getColor(ColorRes.addtopic_title));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        titleBar.addView(titleView, titleParams);

        /** 完成 */
        completeView = new TextView(context);
        completeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        completeView.setText(context.getString(StringRes2.complete));
        completeView.setTextColor(context.getResources().getColor(ColorRes.app_main_color));
        RelativeLayout.LayoutParams completeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        completeParams.rightMargin = CommonUtils.scaleByDensity(28);
        completeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        titleBar.addView(completeView, completeParams);

        /** 分割线 */
        View divider = new View(context);
        divider.setBackgroundResource(DrawableIds.line);
        rootView.addView(divider,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));

        /** 搜索条 */
        searchBar = new RelativeLayout(context);
        searchBar.setGravity(Gravity.CENTER);
        rootView.addView(searchBar,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(88)));
        {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setBackgroundResource(DrawableIds.search_bar);
            container.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(CommonUtils.scaleByDensity(28),0,CommonUtils.scaleByDensity(28),0);
            searchBar.addView(container,lp2);

            ImageView iconImg = new ImageView(context);
            iconImg.setImageResource(DrawableIds.topic_search_icon);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(iconImg,lp3);

            TextView hint = new TextView(context);
            hint.setText(StringRes2.addtopic);
            hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
            hint.setTextColor(Color.parseColor("#999999"));
            LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            hintLp.leftMargin = CommonUtils.scaleByDensity(10);
            container.addView(hint,hintLp);
        }

        // Inflated with no parent, so the root element's layout attributes are dropped and
        // rootView's default params apply when it is added.
        View addtopicView = inflater.inflate(LayoutRes.page_addtopic, null);
        myTopicsFlow = (TagFlowLayout) addtopicView.findViewById(ViewIds.my_topics);
        tipTwo = (TextView) addtopicView.findViewById(ViewIds.addtopic_tip2);
        tipOne = (TextView) addtopicView.findViewById(ViewIds.addtopic_tip1);
        recommendTabButton = (RadioButton) addtopicView.findViewById(ViewIds.rb_recommend_topic);
        recommendLine = (ImageView) addtopicView.findViewById(ViewIds.recommend_topic_line);
        partOfTabButton = (RadioButton) addtopicView.findViewById(ViewIds.rb_partof_topic);
        partOfLine = (ImageView) addtopicView.findViewById(ViewIds.partof_topic_line);
        emptyTip = (TextView) addtopicView.findViewById(ViewIds.addtopic_tip3);
        topicsFlow = (TagFlowLayout) addtopicView.findViewById(ViewIds.topics);
        tabGroup = (RadioGroup) addtopicView.findViewById(ViewIds.rg_addtopic_tab);
        tabGroup.getLayoutParams().height = CommonUtils.scaleByDensity(80);
        rootView.addView(addtopicView);

        setupAdapters();
        initPresenter();
        applyTheme();
        readIntentData();
        // Opens the search page automatically once the first layout pass has sized rootLayout; the
        // listener removes itself so later layouts do not reopen it.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                openSearchPage(800);
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
