/*
 * Builds a popup page where the user picks up to six topic strings. Topics come from a fetched
 * recommended list, a fetched list of topics the user took part in, or a search page. The
 * constructor calls init, initView, initData and initListener in that order: the lists must exist
 * before the adapters wrap them, and the adapters must exist before listeners are attached to
 * them. mCheckItem is the shared selection that tag clicks, deletes, search results and
 * addCheckTopicsList all edit, and each edit is followed by a visibility refresh and adapter
 * notifications. The complete button hands that list to OnAddTopicCompleteListener, while cancel
 * or back goes through exit, which may ask for confirmation.
 */
package com.velrivex.common.friendpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

import cn.garmevio.communitylib.R;

import com.velrivex.common.friendbytag.PageCloseListener;
import com.velrivex.common.friendbytag.SearchTopicPage;
import com.velrivex.common.friendpage.adapter.TopicTagAdapter;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.framework.BasePage;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.TongJi;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*添加话题页*/
public class AddTopicpage extends BasePage {

    private static final int WC = FrameLayout.LayoutParams.WRAP_CONTENT;
    private static final int MP = FrameLayout.LayoutParams.MATCH_PARENT;
    private Context mContext;
    /**
     * Chooses which list of the fetched result fills mRecommendTopicsList and which stat event a
     * tag click records; starts true to match the default tab and is changed only by the tab
     * listener.
     */
    private boolean mIsRecommend = true;//是否是推荐话题
    private OnAddTopicCompleteListener mOnAddTopicCompleteListener;
    private TagFlowLayout mCheckTopics;//已选择的话题
    private TagFlowLayout mRecommendTopics;//推荐话题
    /**
     * The current selection; the click and search handlers reject duplicate strings and stop
     * adding at 6 entries, the selected adapter shows it and the recommended adapter highlights
     * it.
     */
    private ArrayList<String> mCheckItem;
    /**
     * Backing list of mTopicsAdapter; each AddTopicAsyncTask result clears and refills it in
     * place, so the adapter keeps the same list object.
     */
    private ArrayList<String> mRecommendTopicsList;
    private TopicTagAdapter mTopicsAdapter;
    private TopicTagAdapter mCheckTopicsAdapter;
    private TextView mTip1;//已选择话题的说明
    private TextView mTip2;//还可以添加话题的说明
    private TextView mTip3;//推荐或者参与过暂无话题时候显示
    private TextView mBackBtn; //返回控件
    private TextView mCompleteBtn;//完成控件
    private RadioGroup mRgAddtopicTab;//选项卡按钮
    private RadioButton mRecommendTopic;//推荐话题
    private RadioButton mPartofTopic;//参与过的
    private ImageView mRecommendTopicLine;//点击推荐话题下面的横线
    private ImageView mPartofTopicLine;//点击参与过话题下面的横线
    private TextView title;//添加话题标题
    private RelativeLayout mTitleBar;
    private RelativeLayout mSearchBarContainer;
    /**
     * Starts false so the first onBack goes through exit; both exit paths flip it before calling
     * CommunityLayout.main.onBack.
     */
    private boolean mIsExit;
    /**
     * The list passed to addCheckTopicsList, which exit compares the current selection against; it
     * stays null until that call gets a non-empty list.
     */
    private List<String> mCheckTopicList;
    private String mDefaultTopic;
    private LayoutInflater mInflater;
    RelativeLayout baseView;//整个页面的底层布局，搜索时随动画上移

    public AddTopicpage(Context context) {
        this(context, null);
    }

    public AddTopicpage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddTopicpage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        init();
        initView();
        initData();
        initListener();

    }

    private void init() {
        // The context is cast to Activity, so this page must be built with an Activity context or
        // the cast throws ClassCastException.
        Utils.hideInput((Activity) getContext());
        // Both lists are created here, before initData hands them to the adapters, which keep
        // working on these same objects.
        mRecommendTopicsList = new ArrayList<>();
        mCheckItem = new ArrayList<>();
    }

    /*创建UI*/
    private void initView() {
        setBackgroundColor(Color.WHITE);
        baseView = new RelativeLayout(mContext);//整个最底层画面，包含正常的画面，也包含从长的搜索画面
        baseView.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout contentLayout = new LinearLayout(mContext);//正常画面的布局
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(MP, MP);
        baseView.addView(contentLayout, rlp);
        mTitleBar = new RelativeLayout(mContext);
        mTitleBar.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(MP,
                (int) mContext.getResources().getDimension(R.dimen.custom_titlebar_height));
        contentLayout.addView(mTitleBar, rl);

        mBackBtn = new TextView(mContext);
        mBackBtn.setText(mContext.getString(R.string.cancel));
        mBackBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(WC, WC);
        mBackBtn.setTextColor(mContext.getResources().getColor(R.color.comment_replay_text));
        rl2.leftMargin = Utils.getRealPixel(28);
        rl2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mTitleBar.addView(mBackBtn, rl2);

        title = new TextView(mContext);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        title.setText(mContext.getString(R.string.addtopic));
        title.setTextColor(mContext.getResources().getColor(R.color.addtopic_title));
        RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(WC, WC);
        rl4.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mTitleBar.addView(title, rl4);

        mCompleteBtn = new TextView(mContext);
        mCompleteBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mCompleteBtn.setText(mContext.getString(R.string.complete));
        mCompleteBtn.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
        RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(WC, WC);
        rl3.rightMargin = Utils.getRealPixel(28);
        rl3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mTitleBar.addView(mCompleteBtn, rl3);

        View line = new View(mContext);
        line.setBackgroundResource(R.drawable.line);
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(MP, 1);
        contentLayout.addView(line, lllp);

        mSearchBarContainer = new RelativeLayout(mContext);
        mSearchBarContainer.setGravity(Gravity.CENTER);
        // The search row has a fixed height of getRealPixel(88); a tap anywhere in this container
        // opens the search page.
        lllp = new LinearLayout.LayoutParams(MP, Utils.getRealPixel(88));
        contentLayout.addView(mSearchBarContainer, lllp);
        LinearLayout searchBar = new LinearLayout(mContext);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        searchBar.setBackgroundResource(R.drawable.search_bar);
        searchBar.setGravity(Gravity.CENTER);
        rl = new RelativeLayout.LayoutParams(MP, WC);
        rl.setMargins(Utils.getRealPixel(28), 0, Utils.getRealPixel(28), 0);
        mSearchBarContainer.addView(searchBar, rl);
        ImageView search_logo = new ImageView(mContext);
        search_logo.setImageResource(R.drawable.topic_search_icon);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WC, WC);
        searchBar.addView(search_logo, lp);
        TextView hint = new TextView(mContext);
        hint.setText(R.string.addtopic);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        hint.setTextColor(Color.parseColor("#999999"));
        lp = new LinearLayout.LayoutParams(WC, WC);
        lp.leftMargin = Utils.getRealPixel(10);
        searchBar.addView(hint, lp);

        // The tabs, tips and both tag layouts come from page_addtopic, inflated without a parent
        // and appended below the search row.
        View view = mInflater.inflate(R.layout.page_addtopic, null);
        mCheckTopics = (TagFlowLayout) view.findViewById(R.id.my_topics);
        mTip2 = (TextView) view.findViewById(R.id.addtopic_tip2);
        mTip1 = (TextView) view.findViewById(R.id.addtopic_tip1);
        mRecommendTopic = (RadioButton) view.findViewById(R.id.rb_recommend_topic);
        mRecommendTopicLine = (ImageView) view.findViewById(R.id.recommend_topic_line);
        mPartofTopic = (RadioButton) view.findViewById(R.id.rb_partof_topic);
        mPartofTopicLine = (ImageView) view.findViewById(R.id.partof_topic_line);
        mTip3 = (TextView) view.findViewById(R.id.addtopic_tip3);
        mRecommendTopics = (TagFlowLayout) view.findViewById(R.id.topics);
        mRgAddtopicTab = (RadioGroup) view.findViewById(R.id.rg_addtopic_tab);
        mRgAddtopicTab.getLayoutParams().height = Utils.getRealPixel(80);
        contentLayout.addView(view);
        rl = new RelativeLayout.LayoutParams(MP, MP);
        // baseView fills this page, and the search animations move and resize it as one block.
        addView(baseView, rl);

        // Runs after every view above exists, because it recolors the title bar, the buttons, the
        // recommend tab and its underline.
        changeSkin();
    }

    private void changeSkin() {
        // A skin color of 0 means no skin; any other value tints the complete button, the
        // recommend tab text and its underline, matching the tab that is selected at start.
        if (Utils.GetSkinColor() != 0) {
            mCompleteBtn.setTextColor(Utils.GetSkinColor());
            mRecommendTopic.setTextColor(Utils.GetSkinColor());
            Utils.AddSkin(mContext, mRecommendTopicLine);
        }
        // Runs after the skin-color block, so when the title background is also skinned,
        // mCompleteBtn ends with the title text color.
        if (Utils.isTitleBgSkinChanged()) {
            mTitleBar.setBackgroundColor(Utils.GetTitleBgSkinColor());
            mBackBtn.setTextColor(Utils.GetTitleProSkinColor());
            title.setTextColor(Utils.GetTitleProSkinColor());
            mCompleteBtn.setTextColor(Utils.GetTitleProSkinColor());
        }
    }

    private void initData() {
        // The fetch starts before the adapters are created; onPostExecute runs later on the main
        // thread, after this constructor has set mTopicsAdapter, and fills the list that adapter
        // already wraps.
        new AddTopicAsyncTask().execute();
        mTopicsAdapter = new TopicTagAdapter(mContext, mRecommendTopicsList, false);
        mRecommendTopics.setAdapter(mTopicsAdapter);
        // The true flag is passed only to the selected-topic adapter, which is the one given a
        // delete listener in initListener.
        mCheckTopicsAdapter = new TopicTagAdapter(mContext, mCheckItem, true);
        mCheckTopicsAdapter.setShowTopicIcon(true);
        mCheckTopics.setAdapter(mCheckTopicsAdapter);
        // With an empty selection this hides the selected block and shows tip2.
        isCheckTopicsHasData();
    }

    private void initListener() {
        mCheckTopicsAdapter.setOnTagDeleteListener(new TopicTagAdapter.OnTagDeleteListener() {
            @Override
            public void onDelete(int position) {
                // position comes from the selected-topic adapter. After the removal the
                // recommended list is re-highlighted against the shorter selection: removing index
                // 1 from [a, b, c] leaves [a, c], and b is no longer highlighted.
                if (mCheckItem != null && mCheckItem.size() > 0) {
                    TongJi.add_using_count_id(R.integer.添加话题_点击移除话题);
                    CircleShenCeStat.onClickByRes(R.string.添加话题_添加话题页面_点击移除话题);
                    mCheckItem.remove(position);
                    mTopicsAdapter.setTextColor(mContext.getResources()
                            .getColor(R.color.addtopic_tag_txt_color_normal));
                    mTopicsAdapter.setSelectedTags(mCheckItem);//推荐话题列表做高亮处理
                }
                isCheckTopicsHasData();
                mCheckTopicsAdapter.notifyDataChanged();
                mTopicsAdapter.notifyDataChanged();
            }
        });

        mTopicsAdapter.setOnTagClickListener(new TopicTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(String Topic) {
                // Checks run in order, duplicate first, then the limit. With 6 topics chosen,
                // clicking one that is already chosen shows the duplicate toast, not the limit
                // toast.
                if (mCheckItem.contains(Topic)) {
                    DialogUtils.showToast(mContext, "同一话题只能添加一次", Toast.LENGTH_SHORT);
                } else {
                    if (mCheckItem.size() >= 6) {
                        DialogUtils.showToast(mContext, "最多添加6个话题", Toast.LENGTH_SHORT);
                    } else {
                        TongJi.add_using_count_id(R.integer.添加话题_点击添加话题);
                        // The stat event depends on the tab, so mIsRecommend must match the
                        // visible list.
                        if (mIsRecommend) {
                            CircleShenCeStat.onClickByRes(R.string.添加话题_添加话题页面_添加推荐话题);
                        } else {
                            CircleShenCeStat.onClickByRes(R.string.添加话题_添加话题页面_添加参与过的话题);
                        }
                        mCheckItem.add(Topic);
                        mTopicsAdapter.setSelectedTags(mCheckItem);
                    }
                }
                isCheckTopicsHasData();
                mCheckTopicsAdapter.notifyDataChanged();
                mTopicsAdapter.notifyDataChanged();
            }
        });
        mRgAddtopicTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                //推荐话题
                if (checkedId == R.id.rb_recommend_topic) {
                    TongJi.add_using_count_id(R.integer.添加话题_选择推荐话题);
                    mRecommendTopicLine.setVisibility(View.VISIBLE);
                    mPartofTopicLine.setVisibility(View.GONE);
                    // Only this branch hides tip3 right away; for the other tab, the fetch result
                    // decides whether tip3 shows.
                    mTip3.setVisibility(View.GONE);
                    mIsRecommend = true;
                    // The selected tab gets the skin color, or addtopic_tab_normal without a skin,
                    // and the other tab gets addtopic_tab_press.
                    if (Utils.GetSkinColor() != 0) {
                        mRecommendTopic.setTextColor(Utils.GetSkinColor());
                        Utils.AddSkin(mContext, mRecommendTopicLine);
                    } else {
                        mRecommendTopic.setTextColor(mContext.getResources()
                                .getColor(R.color.addtopic_tab_normal));
                    }
                    mPartofTopic.setTextColor(mContext.getResources()
                            .getColor(R.color.addtopic_tab_press));
                } else if (checkedId == R.id.rb_partof_topic) {
                    //参与过的话题
                    TongJi.add_using_count_id(R.integer.添加话题_选择参与过的话题);
                    mRecommendTopicLine.setVisibility(View.GONE);
                    mPartofTopicLine.setVisibility(View.VISIBLE);
                    mIsRecommend = false;
                    if (Utils.GetSkinColor() != 0) {
                        mPartofTopic.setTextColor(Utils.GetSkinColor());
                        Utils.AddSkin(mContext, mPartofTopicLine);
                    } else {
                        mPartofTopic.setTextColor(mContext.getResources()
                                .getColor(R.color.addtopic_tab_normal));
                    }
                    mRecommendTopic.setTextColor(mContext.getResources()
                            .getColor(R.color.addtopic_tab_press));
                }
                // Every tab change starts a new fetch. The result is routed by the value of
                // mIsRecommend when it arrives, so an earlier, slower request fills the list for
                // the tab that is current at that moment.
                new AddTopicAsyncTask().execute();
            }
        });

        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleShenCeStat.onClickByRes(R.string.添加话题_添加话题页面_点击取消);
                exit();
            }
        });

        mCompleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleShenCeStat.onClickByRes(R.string.添加话题_添加话题页面_点击完成);
                TongJi.add_using_count_id(R.integer.添加话题_点击完成);
                // Closes the page first, then passes the mCheckItem field itself to the listener.
                CommunityLayout.main.closePopupPage(AddTopicpage.this);
                if (mOnAddTopicCompleteListener != null) {
                    mOnAddTopicCompleteListener.TagSelected(mCheckItem);
                }
            }
        });

        mSearchBarContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //激活搜索界面
                CircleShenCeStat.onClickByRes(R.string.添加话题_添加话题页面_点击添加话题_搜索栏);
                // Raises this page before the search page is pushed; the close listener below
                // lowers it again.
                doCurPageAniUp();

                SearchTopicPage page = new SearchTopicPage(getContext());
                page.setPageCloseListener(new PageCloseListener() {
                    @Override
                    public void close(Object s) {
                        doCurPageAniDown();
                    }
                });
                page.setOnItemClickListener(new SearchTopicPage.OnItemClickListener() {
                    @Override
                    public void onClick(int selectedPositon, PageDataInfo.TopicInfo data) {
                        // Applies the same duplicate-then-limit checks as a tag click, using the
                        // search result's title string.
                        if (mCheckItem.contains(data.title)) {
                            DialogUtils.showToast(getContext(), "同一话题只能添加一次", Toast.LENGTH_SHORT, 0);
                            return;
                        } else {
                            if (mCheckItem.size() >= 6) {
                                DialogUtils.showToast(mContext, "最多添加6个话题", Toast.LENGTH_SHORT);
                            } else {
                                mCheckItem.add(data.title);
                            }
                        }
                        isCheckTopicsHasData();
                        mCheckTopicsAdapter.notifyDataChanged();
                    }
                });

                CommunityLayout.main.popupPage(page, false, false);
            }
        });
    }

    private class AddTopicAsyncTask extends AsyncTask<Void, Void, PageDataInfo.RecommendTopic> {
        @Override
        protected PageDataInfo.RecommendTopic doInBackground(Void... params) {
            // One request with an empty JSON body returns both the recommended and the user topic
            // lists; doInBackground runs off the main thread.
            JSONObject jsonObject = new JSONObject();
            return ServiceUtils.getRecommendTopicInfo(jsonObject);
        }

        @Override
        protected void onPostExecute(PageDataInfo.RecommendTopic result) {
            // A null result leaves the current list and tip3 as they were.
            if (result == null) {
                return;
            }
            mRecommendTopicsList.clear();
            // mIsRecommend is read when the result arrives, not when the task started.
            if (mIsRecommend) {
                mRecommendTopicsList.addAll(result.recommend_topic);
            } else {
                mRecommendTopicsList.addAll(result.user_topic);
            }
            // tip3 is shown when the list chosen for the current tab is empty.
            if (mRecommendTopicsList.size() == 0) {
                mTip3.setVisibility(View.VISIBLE);
            } else {
                mTip3.setVisibility(View.GONE);
            }
            mTopicsAdapter.notifyDataChanged();
            super.onPostExecute(result);
        }
    }

    /**
     * 设置当前默认选择的话题
     *
     * @param text 默认话题
     */
    public void setDefaultTopic(String text) {
        mDefaultTopic = text;
        // The adapter is left untouched when text is null or empty, or before mCheckTopicsAdapter
        // exists; the constructor creates it, so after construction only the text check matters.
        if (!TextUtils.isEmpty(mDefaultTopic) && mCheckTopicsAdapter != null) {
            mCheckTopicsAdapter.setFixedTag(mDefaultTopic);
            mCheckTopicsAdapter.notifyDataChanged();
        }
    }

    //打开搜索页时，整个页面加高并向上平移
    private void doCurPageAniUp() {
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) baseView.getLayoutParams();
        // Replaces the match-parent height with a fixed getRealPixel2(1480) before sliding.
        rl.height = Utils.getRealPixel2(1480);
        baseView.setLayoutParams(rl);
        // Slides up by getRealPixel2(96) over 300 ms, and setFillAfter keeps the view at the
        // raised position afterwards.
        TranslateAnimation trans = new TranslateAnimation(0, 0, 0, -Utils.getRealPixel2(96));
        trans.setDuration(300);
        trans.setFillAfter(true);
        baseView.startAnimation(trans);
    }

    private void doCurPageAniDown() {
        // Reverses the shift from -getRealPixel2(96) back to 0. Match-parent height is restored
        // only when the slide ends, so the view does not resize partway through.
        TranslateAnimation trans = new TranslateAnimation(0, 0, -Utils.getRealPixel2(96), 0);
        trans.setDuration(300);
        trans.setFillAfter(true);
        baseView.startAnimation(trans);
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(MP, MP);
                baseView.setLayoutParams(rl);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    /*判断已选择话题是否由数据*/
    private void isCheckTopicsHasData() {
        // An empty selection shows tip2 and hides the list and tip1; any entry reverses all three.
        if (mCheckItem.size() == 0) {
            mCheckTopics.setVisibility(GONE);
            mTip1.setVisibility(GONE);
            mTip2.setVisibility(VISIBLE);
        } else {
            mCheckTopics.setVisibility(VISIBLE);
            mTip1.setVisibility(VISIBLE);
            mTip2.setVisibility(GONE);
        }
    }

    /*点击取消按钮，如果话题有增减，提示是否放弃*/
    private void exit() {
        // A change means no starting list was given, or an original topic is missing, or the count
        // differs. With original [a, b], current [a, c] fails containsAll and counts as a change,
        // while [b, a] counts as unchanged.
        boolean isChange = (mCheckTopicList == null || !mCheckItem.containsAll(mCheckTopicList) ||
                mCheckItem.size() != mCheckTopicList.size());
        // With no starting list and nothing picked, isChange is true, but isEmpty skips the
        // dialog.
        boolean isEmpty = (mCheckTopicList == null && mCheckItem.size() == 0);

        if (isChange && !isEmpty) {
            DialogUtils.showMsgDialog(mContext
                    , "", mContext.getString(R.string.give_up_add_topic), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TongJi.add_using_count_id(R.integer.添加话题_点击取消);
                    // mIsExit is flipped before CommunityLayout.main.onBack, so a later call into
                    // onBack falls through to super.onBack instead of entering exit again.
                    mIsExit = !mIsExit;
                    CommunityLayout.main.onBack();
                }
            });
        } else {
            TongJi.add_using_count_id(R.integer.添加话题_点击取消);
            mIsExit = !mIsExit;
            CommunityLayout.main.onBack();

        }
    }

    /**
     * 设置已经选择过的话题
     */
    public void addCheckTopicsList(List<String> checkTopicsList) {
        // Null or empty input returns early and leaves mCheckTopicList null, so exit then treats
        // any selection as a change.
        if (checkTopicsList == null || checkTopicsList.size() == 0) {
            return;
        }
        // Keeps the caller's list for later comparison, while mCheckItem gets the entries added
        // into its own list.
        mCheckTopicList = checkTopicsList;
        mCheckItem.clear();
        mCheckItem.addAll(checkTopicsList);
        mTopicsAdapter.setTextColor(mContext.getResources()
                .getColor(R.color.addtopic_tag_txt_color_normal));
        mTopicsAdapter.setSelectedTags(mCheckItem);//推荐话题列表做高亮处理
        isCheckTopicsHasData();
        mCheckTopicsAdapter.notifyDataChanged();
        mTopicsAdapter.notifyDataChanged();
    }

    @Override
    public boolean onBack() {
        // The first back press is consumed and routed to exit, which may show the discard dialog;
        // once mIsExit is true, back goes to the base page handling.
        if (!mIsExit) {
            exit();
            return true;
        }
        return super.onBack();
    }

    @Override
    public void onClose() {
        super.onClose();
    }


    public void setOnAddTopicCompleteListener(OnAddTopicCompleteListener onAddTopicCompleteListener) {
        mOnAddTopicCompleteListener = onAddTopicCompleteListener;
    }

    /**
     * Receives the selection when the complete button is tapped.
     */
    public interface OnAddTopicCompleteListener {
        public void TagSelected(List<String> checkItem);
    }
}
