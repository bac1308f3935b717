/*
 * Builds a post editor laid out vertically: a ListView whose header holds a 20-character
 * single-line title field, and whose rows alternate text blocks (type 0) and pictures (type 1).
 * The rows are served by MyListAdapter from the shared mData list, and a bottom bar below holds
 * keyboard, topic, photo and camera buttons. Photo and camera clicks snapshot the adapter's cursor
 * so that a later insertPic call can split or extend the focused text block around the new
 * pictures. The title watcher, textChange, focusCallBack, insertPic and setContentFromJson each
 * update titleIsNull and contentIsNull and report canPublish to the registered listener. Drafts
 * round-trip through setContentFromJson and getContentByJson as JSON with title, content and topic
 * keys.
 */
package com.velrivex.common.TextPicView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.circle.CirclePageModel;
import com.velrivex.common.friendpage.AddTopicpage;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.TongJi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子发布全文模式的View
 */
public class FullTextView extends FullTextBaseView implements FullTextListener.OnEditListener {
    /**
     * Static, so the last caret offset is shared by every FullTextView instance; it is written
     * from lastFocusEdit's selection start whenever the list container changes size.
     */
    public static int mTouchIndex = -1;
    final String TAG = "FullTextView";
    final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    RelativeLayout mListParent;
    ListView mListView;
    View mFootView;
    MyListAdapter mAdapter;
    LinearLayout mHeadView;
    EditText mTitleEdit;
    /**
     * The same list object is handed to MyListAdapter, so direct add or clear calls here must be
     * followed by notifyDataSetChanged or mergeUI. The insertion paths and JSON loading keep a
     * type-0 text row at the end, so there is a block to type into after the last picture.
     */
    ArrayList<MixItem> mData = new ArrayList<>();
    /**
     * Scratch layout params: each is reassigned to a fresh instance before every addView in
     * initView rather than mutated after use.
     */
    LinearLayout.LayoutParams ll_lp;
    AbsListView.LayoutParams al_lp;
    RelativeLayout.LayoutParams rl_lp;
    RelativeLayout mBottomBar;
    ImageView inputBtn, cameraBtn, photoBtn;
    ImageView topicbtn;
    FullTextListener.OnBottomItemClickListener mBottomListener;
    FullTextListener.OnPublishIsAbleListener mPublishListener;
    /**
     * Edit that most recently reported focus through focusCallBack; removeFouces and a null
     * callback reset it, and list scrolling clears its focus.
     */
    EditText lastFocusEdit;
    int curFocusInx;

    /**
     * Cursor snapshot taken from the adapter when photo or camera is clicked; insertPic reads
     * position, content and cursorindex from it.
     */
    EditCursor mCurIndex;
    Context mContext;
    /**
     * Keyboard visibility, inferred from container height changes and from inputBtn clicks;
     * inputBtn uses it to choose between hiding and showing.
     */
    boolean isShowSoftKeyboard = false;
    /**
     * Publishing is offered only while both titleIsNull and contentIsNull are false.
     */
    boolean titleIsNull = true;//标题是否为空
    boolean contentIsNull = true;//内容是否为空
    TextView topicTips; //帖子话题数量提示
    /**
     * Chosen topic titles: the topic page callback replaces them wholesale, setContentFromJson
     * appends to them, and their count drives the badge.
     */
    private ArrayList<String> topicList = new ArrayList<>();
    ImageView topicGuide; //话题新手引导

    public FullTextView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public FullTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    public FullTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // The list container takes all remaining height (zero height with weight 1) and the
        // 88-unit bottom bar sits beneath it.
        setOrientation(LinearLayout.VERTICAL);
        // The container shrinks when the soft keyboard pushes the layout up, so its size change
        // serves as the keyboard signal.
        mListParent = new RelativeLayout(mContext) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                // Captures the caret offset of the focused edit into the static mTouchIndex on
                // every resize.
                if (lastFocusEdit != null) //第一次拉起键盘,lastfocusedit切换了
                    mTouchIndex = lastFocusEdit.getSelectionStart();
                // Only a smaller new height counts as keyboard shown; any other change, including
                // the first layout where oldh is 0, counts as hidden and resets the icon.
                if (oldh > h) //弹起键盘
                {
                    afterShowInput();
                } else {
                    afterHideInput();
                }
            }
        };
        ll_lp = new LinearLayout.LayoutParams(MP, 0);
        ll_lp.weight = 1;
        addView(mListParent, ll_lp);
        mListView = new ListView(mContext);
        rl_lp = new RelativeLayout.LayoutParams(MP, MP);
        mListParent.addView(mListView, rl_lp);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, final int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        break;
                    // Starting a drag or fling removes focus from both this view's and the
                    // adapter's last focused edits and resets the adapter's touched row to -1, so
                    // no row keeps focus while the list moves; the idle state does nothing.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  //列表滑动
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                        if (lastFocusEdit != null) {
                            lastFocusEdit.clearFocus();//在滑动列表前清楚上一个焦点，滑动后也会动态适配，第一行问题解决
                        }
                        EditText lastTagEdit = mAdapter.getLastFocusEdit(); //获取头部焦点listtext
                        if (lastTagEdit != null) {
                            lastTagEdit.clearFocus();//只要有滑动就清除焦点
                        }
                        mAdapter.mTouchItem = -1;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        //加个mheadView
        mHeadView = new LinearLayout(mContext);
        mHeadView.setOrientation(LinearLayout.VERTICAL);
        al_lp = new AbsListView.LayoutParams(MP, WC);
        mHeadView.setLayoutParams(al_lp);
        // The header takes list position 0, so list positions equal adapter indices plus one; the
        // setSelection calls below depend on this.
        mListView.addHeaderView(mHeadView);

        ll_lp = new LinearLayout.LayoutParams(MP, WC);
        mTitleEdit = new EditText(mContext);
        mTitleEdit.setBackgroundResource(0);
        mTitleEdit.setHintTextColor(0XFFB2B2B2);
        mTitleEdit.setTextColor(0xFF333333);
        mTitleEdit.setHint("标题");
        mTitleEdit.setLineSpacing(Utils.getRealPixel(18), 1.0f);
        // Caps the raw title at 20 characters; the watcher below toasts once the trimmed length
        // reaches that cap.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        mTitleEdit.setFilters(filters);
        mTitleEdit.setPadding(Utils.getRealPixel(28), Utils.getRealPixel(26), Utils.getRealPixel(28), Utils.getRealPixel(26));
        mTitleEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
        mTitleEdit.setSingleLine();
        mTitleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on the title disables photo, camera and topic buttons, so they cannot be
                // used while the title is being edited.
                if (hasFocus) {
                    setBottomBtn(false);
                } else {
                    v.clearFocus();
                }
            }
        });

        mTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A whitespace-only title counts as empty. A non-blank title enables publish only
                // when the body has content, while an empty one sends canPublish(false)
                // unconditionally; typing "  " leaves titleIsNull true.
                if (s.toString().trim().length() > 0) {
                    titleIsNull = false;
                    if (!contentIsNull) {
                        if (mPublishListener != null)
                            mPublishListener.canPublish(true);
                    }
                } else {
                    titleIsNull = true;
                    if (mPublishListener != null) {
                        mPublishListener.canPublish(false);
                    }
                }
                //达到20个字，toast提示
                if (s.toString().trim().length() >= 20) {
                    DialogUtils.showToast(mContext, "字数控制在20个字以内", 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mHeadView.addView(mTitleEdit, ll_lp);
        // A 1-pixel grey divider under the title, inset 28 units on each side and 10 units above
        // the first row.
        ll_lp = new LinearLayout.LayoutParams(MP, 1);
        View line = new View(mContext);
        ll_lp.leftMargin = Utils.getRealPixel(28);
        ll_lp.rightMargin = Utils.getRealPixel(28);
        ll_lp.bottomMargin = Utils.getRealPixel(10);
        line.setBackgroundColor(0xFFDBDBDB);
        mHeadView.addView(line, ll_lp);
        //end mHeadView
        mFootView = new View(mContext);
        al_lp = new AbsListView.LayoutParams(MP, Utils.getRealPixel(24));
        mFootView.setLayoutParams(al_lp);
        mListView.addFooterView(mFootView);

        mBottomBar = new RelativeLayout(mContext);
        mBottomBar.setId(R.id.fulltext_bottombar);
        ll_lp = new LinearLayout.LayoutParams(MP, Utils.getRealPixel(88));
        this.addView(mBottomBar, ll_lp);

        inputBtn = new ImageView(mContext);
        rl_lp = new RelativeLayout.LayoutParams(WC, WC);
        rl_lp.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_lp.leftMargin = Utils.getRealPixel(26);
        inputBtn.setImageResource(R.drawable.fulltext_input_up);
        inputBtn.setOnClickListener(mOnClickListener);
        mBottomBar.addView(inputBtn, rl_lp);

        // The topic button sits in its own 88-wide box, 190 units from the right edge, so the
        // count badge can be pinned to the box's top-right corner over the icon.
        RelativeLayout topicBtnRL = new RelativeLayout(mContext);
        rl_lp = new RelativeLayout.LayoutParams(Utils.getRealPixel(88), MP);
        rl_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_lp.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_lp.rightMargin = Utils.getRealPixel(190);
        mBottomBar.addView(topicBtnRL, rl_lp);

        topicbtn = new ImageView(mContext);
        topicbtn.setBackgroundResource(R.drawable.fulltext_topic);
        topicbtn.setOnClickListener(mOnClickListener);
        // Press-dimming listener shared by topic, photo and camera; inputBtn does not get it.
        topicbtn.setOnTouchListener(mTouchListener);
        rl_lp = new RelativeLayout.LayoutParams(WC, WC);
        rl_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        topicBtnRL.addView(topicbtn, rl_lp);

        topicTips = new TextView(mContext);
        topicTips.setBackgroundResource(R.drawable.topic_count_tips);
        topicTips.setGravity(Gravity.CENTER);
        topicTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        topicTips.setTextColor(Color.WHITE);
        // INVISIBLE rather than GONE keeps the badge's space reserved; refreshTopicLabel toggles
        // it.
        topicTips.setVisibility(View.INVISIBLE);
        rl_lp = new RelativeLayout.LayoutParams(WC, WC);
        rl_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_lp.topMargin = Utils.getRealPixel(2);
        topicBtnRL.addView(topicTips, rl_lp);

        photoBtn = new ImageView(mContext);
        rl_lp = new RelativeLayout.LayoutParams(WC, WC);
        rl_lp.rightMargin = Utils.getRealPixel(120);
        rl_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_lp.addRule(RelativeLayout.CENTER_VERTICAL);
        photoBtn.setImageResource(R.drawable.fulltext_photo);
        photoBtn.setOnClickListener(mOnClickListener);
        photoBtn.setOnTouchListener(mTouchListener);
        mBottomBar.addView(photoBtn, rl_lp);

        cameraBtn = new ImageView(mContext);
        rl_lp = new RelativeLayout.LayoutParams(WC, WC);
        rl_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_lp.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_lp.rightMargin = Utils.getRealPixel(26);
        cameraBtn.setImageResource(R.drawable.fulltext_camera);
        cameraBtn.setOnClickListener(mOnClickListener);
        cameraBtn.setOnTouchListener(mTouchListener);
        mBottomBar.addView(cameraBtn, rl_lp);

        //话题按钮的新手引导
        topicGuide = new ImageView(mContext);
        topicGuide.setBackgroundResource(R.drawable.fulltext_topic_guide);
        topicGuide.setOnClickListener(mOnClickListener);
        topicGuide.setVisibility(View.GONE);
        rl_lp = new RelativeLayout.LayoutParams(WC, WC);
        rl_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_lp.rightMargin = Utils.getRealPixel(175);
        mListParent.addView(topicGuide, rl_lp);

        mAdapter = new MyListAdapter(mContext, mData);
        // The adapter reports focus and body text changes back through this view's focusCallBack
        // and textChange.
        mAdapter.setOnFocusListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);
        mListView.setSelector(new ColorDrawable(0x00000000));  //去的listview的焦点
        // Order matters: initData creates the first empty text row, removeFouces starts with the
        // insertion buttons disabled, and then the keyboard opens on the title.
        initData();
        removeFouces();
        Utils.showInput(mTitleEdit);
    }

    /**
     * 显示话题按钮的新手引导
     */
    private void showGuide() {
        // Called on every setBottomBtn(true), so while the help flag stays set the guide is shown
        // and animated again each time a body block gains focus; clicking the guide or release()
        // clears the flag.
        boolean f = Configure.queryHelpFlag("fulltext_topic_guide");
        if(f){
            topicGuide.setVisibility(VISIBLE);
            CirclePageModel.translateDownAnimationView(topicGuide);
        }
    }

    /**
     * Swaps the toggle icon and records the keyboard state; afterHideInput below is its mirror.
     */
    private void afterShowInput() {
        inputBtn.setImageResource(R.drawable.fulltext_input_down);
        isShowSoftKeyboard = true;
    }

    private void afterHideInput() {
        inputBtn.setImageResource(R.drawable.fulltext_input_up);
        isShowSoftKeyboard = false;
    }

    /**
     * Appends one empty text row; used at startup and by clearContent, so the body has a row to
     * type into.
     */
    private void initData() {
        MixItem item = new MixItem();
        item.text = "";
        item.type = 0;
        mAdapter.insert(item, mData.size());
    }


    @Override
    public void setOnBottomItemClickListener(FullTextListener.OnBottomItemClickListener listener) {
        this.mBottomListener = listener;
    }

    @Override
    public void setOnPublishIsAbleListener(FullTextListener.OnPublishIsAbleListener listener) {
        this.mPublishListener = listener;
    }

    /**
     * 刷新话题标签数量
     */
    private void refreshTopicLabel() {
        // Shows the topic count on the badge, or hides it when no topic is chosen.
        if (topicList.size() > 0) {
            topicTips.setVisibility(View.VISIBLE);
            topicTips.setText(topicList.size() + "");
        } else {
            topicTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 插入图片
     *
     */
    public void insertPic(String[] pic) {
        // The converted list is cast to a raw ArrayList, so Utils.arrayToList must return an
        // ArrayList for this overload to work.
        insertPic((ArrayList) Utils.arrayToList(pic));
    }

    /**
     * 插入图片
     *
     */
    @Override
    public void insertPic(ArrayList<String> list) {
        // A snapshot with a non-negative position means a body block had focus at click time;
        // without one, pictures go before the last row.
        if (mCurIndex != null && mCurIndex.position >= 0)//有焦点
        {
            if (mCurIndex.content.length() > 0) //焦点中有文字需要处理
            {
                int cursorindex = mCurIndex.cursorindex;
                // The branch depends on where the snapshot's caret sits within the snapshot's
                // text.
                if (cursorindex == mCurIndex.content.length()) {
                    //光标在末尾
                    if (mCurIndex.position == mData.size() - 1) {
                        for (int i = 0; i < list.size(); i++) {
                            MixItem item = new MixItem();
                            item.type = 1;
                            item.src = list.get(i);
                            mData.add(item);
                        }
                        MixItem item = new MixItem();
                        item.type = 0;
                        item.text = "";
                        mData.add(item);
                    } else {
                        // Otherwise the pictures go right after the block, ahead of the existing
                        // next row.
                        for (int i = 0; i < list.size(); i++) {
                            MixItem item = new MixItem();
                            item.type = 1;
                            item.src = list.get(i);
                            mData.add(mCurIndex.position + 1 + i, item);
                        }
                    }
                } else if (cursorindex == 0) {
                    // With the caret at 0, the pictures are inserted at the block's own index,
                    // pushing the text after them: [text "hi"] becomes [pic, pic, text "hi"].
                    for (int i = 0; i < list.size(); i++) {
                        MixItem item = new MixItem();
                        item.type = 1;
                        item.src = list.get(i);
                        mData.add(mCurIndex.position + i, item);
                    }
                } else {//有文字且光标在中间
                    // Splits the block at the caret. Example: position 0, content "abcd", caret 1
                    // and two pictures: row 0 becomes "a", the pictures land at 1 and 2, and "bcd"
                    // is inserted at 0+2+2-1 = 3.
                    mData.get(mCurIndex.position).text = mCurIndex.content.substring(0, cursorindex);
                    for (int i = 0; i < list.size(); i++) {
                        MixItem item = new MixItem();
                        item.type = 1;
                        item.src = list.get(i);
                        mData.add(mCurIndex.position + 1 + i, item);
                    }
                    MixItem item = new MixItem();
                    item.type = 0;
                    item.text = mCurIndex.content.subSequence(cursorindex, mCurIndex.content.length()).toString();
                    mData.add(mCurIndex.position + 2 + list.size() - 1, item);
                }
            } else {
                // For an empty focused block, the pictures are placed in front of it, so the empty
                // block stays after them and keeps the caret.
                for (int i = 0; i < list.size(); i++) {
                    MixItem item = new MixItem();
                    item.type = 1;
                    item.src = list.get(i);
                    mData.add(mCurIndex.position + i, item);
                }
            }
            mAdapter.notifyDataSetChanged();
            // The +1 skips the header: the selection lands on adapter index position+list.size(),
            // the focused row in the caret-0 and empty cases and the last inserted picture
            // otherwise.
            mListView.setSelection(mCurIndex.position + list.size() + 1);
        } else {
            // Each picture goes at size-1, before the last row, so the order is kept and the last
            // row stays last: [T] plus A, B becomes [A, T] and then [A, B, T].
            for (int i = 0; i < list.size(); i++) {
                MixItem item = new MixItem();
                item.type = 1;
                item.src = list.get(i);
                mData.add(mData.size() - 1, item);
            }
            mAdapter.notifyDataSetChanged();
            // With the header counted, list position mData.size() is the last adapter row.
            mListView.setSelection(mData.size());
        }

        //插入图片后可以发帖
        contentIsNull = false;
        if (!titleIsNull) {
            if (mPublishListener != null)
                mPublishListener.canPublish(true);
        }
    }

    /**
     * Forgets the focused edit and disables the insertion buttons; within this class only initView
     * calls it.
     */
    private void removeFouces() {
        lastFocusEdit = null;
        curFocusInx = 0;
        setBottomBtn(false);
    }


    /**
     * Enabling also triggers showGuide. inputBtn is never touched here, so the keyboard toggle
     * stays usable, and disabled buttons are dimmed to 0.3 alpha.
     */
    private void setBottomBtn(boolean isEnable) {
        if (isEnable) {
            showGuide();
            photoBtn.setEnabled(true);
            cameraBtn.setEnabled(true);
            topicbtn.setEnabled(true);
            photoBtn.setAlpha(1.0f);
            topicbtn.setAlpha(1.0f);
            cameraBtn.setAlpha(1.0f);
        } else {
            photoBtn.setEnabled(false);
            cameraBtn.setEnabled(false);
            topicbtn.setEnabled(false);
            photoBtn.setAlpha(0.3f);
            topicbtn.setAlpha(0.3f);
            cameraBtn.setAlpha(0.3f);
        }
    }

    @Override
    public void textChange(boolean isNull) {
        // A true argument marks the body as having content and then lets the title decide publish;
        // false marks the body empty and disables publish.
        if (isNull) {
            contentIsNull = false;
            if (!titleIsNull) {
                if (mPublishListener != null)
                    mPublishListener.canPublish(true);
            } else {
                if (mPublishListener != null)
                    mPublishListener.canPublish(false);
            }
        } else {
            contentIsNull = true;
            if (mPublishListener != null)
                mPublishListener.canPublish(false);
        }
    }

    @Override
    public void focusCallBack(EditText edit, int index) {
        lastFocusEdit = edit;
        curFocusInx = index;
        // A non-null edit enables the insertion buttons. A null edit leaves the buttons as they
        // are and recomputes contentIsNull from mData: a single row counts as content only if it
        // is a picture or has non-blank text, and any other row count is treated as content. So
        // [text "  "] sends canPublish(false), while [pic, text ""] counts as content.
        if (lastFocusEdit != null) {
            setBottomBtn(true);
        } else {

            if (mData.size() == 1) {
                if (mData.get(0).type != 0 || mData.get(0).text.trim().length() > 0) {
                    contentIsNull = false;
                    // Only ever sends true; with a blank title nothing is sent, so the listener
                    // keeps its previous state.
                    if (mPublishListener != null && !titleIsNull) {
                        mPublishListener.canPublish(true);
                    }
                } else {
                    contentIsNull = true;
                    if (mPublishListener != null)
                        mPublishListener.canPublish(false);
                }
            } else {
                contentIsNull = false;
                if (mPublishListener != null && !titleIsNull) {
                    mPublishListener.canPublish(true);
                }
            }
        }
    }

    private View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles on isShowSoftKeyboard and updates the icon immediately, rather than waiting
            // for the container's resize.
            if (v == inputBtn) {
                if (mBottomListener != null)
                    mBottomListener.clickinput();
                if (isShowSoftKeyboard) {
                    Utils.hideInput((Activity) mContext);
                    afterHideInput();
                } else {
                    // Scrolls toward the end before opening the keyboard: on API level 24 the
                    // target is mData.size(), the last adapter row once the header is counted, and
                    // other versions select one position earlier.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N)
                        mListView.setSelection(mData.size());
                    else
                        mListView.setSelection(mData.size() - 1);
                    // The keyboard opens on the adapter's last focused edit, not on the title.
                    Utils.showInput(mAdapter.getLastFocusEdit());
                    afterShowInput();
                }
            } else if (v == photoBtn) {
                // The cursor is snapshotted before the listener runs and before the keyboard
                // hides; insertPic later reads this snapshot. The camera branch below does the
                // same.
                mCurIndex = mAdapter.getCursorPosition();
                if (mBottomListener != null)
                    mBottomListener.clickphoto();
                Utils.hideInput((Activity) mContext);
                TongJi.add_using_count_id(R.integer.帖子发布_点击添加图片);
                afterHideInput();
            } else if (v == cameraBtn) {
                mCurIndex = mAdapter.getCursorPosition();
                if (mBottomListener != null)
                    mBottomListener.clickcamera();
                Utils.hideInput((Activity) mContext);
                afterHideInput();
                TongJi.add_using_count_id(R.integer.帖子发布_点击拍照);
            } else if (v == topicbtn) {

                CircleShenCeStat.onClickByRes(R.string.帖子发布_帖子发布页面_点击添加话题标签);
                // The page is loaded by numeric id and cast to AddTopicpage; the current topics
                // are passed in as already checked.
                AddTopicpage topicpage = (AddTopicpage) PageLoader.loadPage(128248, getContext());
                topicpage.addCheckTopicsList(topicList);
                topicpage.setOnAddTopicCompleteListener(new AddTopicpage.OnAddTopicCompleteListener() {
                    @Override
                    public void TagSelected(List<String> selected) {
                        // A null selection leaves the topics untouched; any other result replaces
                        // them and refreshes the badge.
                        if (selected != null) {
                            topicList.clear();
                            topicList.addAll(selected);
                            refreshTopicLabel();
                        }
                    }
                });
                CommunityLayout.main.popupPageAnim(topicpage, 3);
            } else if (v == topicGuide) {
                // Hides the guide, then clears and saves the help flag that showGuide queries.
                topicGuide.setVisibility(INVISIBLE);
                Configure.clearHelpFlag("fulltext_topic_guide");
                Configure.saveConfig(getContext());
            }
        }
    };

    /**
     * Set while loading a draft that references a missing picture file, and used to choose mergeUI
     * over a plain refresh; nothing in this class sets it back to false.
     */
    boolean isFileNotFound = false;

    @Override
    public void setContentFromJson(String json) {
        // An empty string loads nothing and leaves the editor as it is.
        if (json.length() <= 0)
            return;
        try {
            JSONObject content = new JSONObject(json);
            if (content.has("title"))
                mTitleEdit.setText(content.getString("title"));
            if (content.has("content")) {
                JSONArray array = content.getJSONArray("content");
                // Only a non-empty array replaces the current rows; an empty array keeps the
                // existing rows and leaves contentIsNull unchanged.
                if (array.length() > 0) {
                    mData.clear();
                    contentIsNull = false;
                }
                for (int i = 0; i < array.length(); i++) {
                    // Every item needs src, text and type. A missing key throws JSONException,
                    // which is caught below and stops loading, keeping the rows added so far.
                    JSONObject itemJson = array.getJSONObject(i);
                    MixItem item = new MixItem();
                    item.src = itemJson.getString("src");
                    item.text = itemJson.getString("text");
                    item.type = itemJson.getInt("type");
                    // A picture whose file is missing becomes an empty text placeholder in its
                    // slot: [text "a", pic missing, text "b"] loads as [text "a", text "", text
                    // "b"].
                    if (item.type == 1){
                        File f = new File(item.src);
                        if (null != f && f.exists()){
                            mData.add(item);
                        }else {
                            isFileNotFound = true;
                            MixItem empty = new MixItem();
                            empty.src = "";
                            empty.text = "";
                            empty.type = 0;
                            mData.add(empty);
                        }

                    }else {
                        mData.add(item);
                    }
                }
                //保证最后一个是text
                if (mData.get(mData.size() - 1).type == 1) {
                    MixItem item = new MixItem();
                    item.src = "";
                    item.text = "";
                    item.type = 0;
                    mData.add(item);
                }
            }
            // Loaded topics are appended to any already in topicList rather than replacing them.
            if (content.has("topic")) {
                JSONArray array = content.getJSONArray("topic");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJson = array.getJSONObject(i);
                    String title = itemJson.getString("thread_title");
                    topicList.add(title);
                }
                refreshTopicLabel();
            }

            // mergeUI is used when placeholders were inserted; otherwise a plain refresh.
            if (isFileNotFound){
                mAdapter.mergeUI();
            }else {
                mAdapter.notifyDataSetChanged();
            }


            // Publish is recomputed from both flags after the title and body are loaded.
            if (mPublishListener != null) {
                if (!contentIsNull && !titleIsNull)
                    mPublishListener.canPublish(true);
                else
                    mPublishListener.canPublish(false);
            }
            mListView.setSelection(mData.size() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getContentByJson() {
        // No rows yields null instead of a JSON string.
        if (mData == null || mData.size() <= 0)
            return null;
        JSONObject content = new JSONObject();
        String title = "";
        if (mTitleEdit != null)
            title = mTitleEdit.getText().toString();
        try {
            content.put("title", title);
            JSONArray array = new JSONArray();
            for (int i = 0; i < mData.size(); i++) {
                // Rows with both src and text empty, such as blank text blocks, are left out of
                // the saved content array.
                if (mData.get(i).src.length() > 0 || mData.get(i).text.length() > 0) {
                    JSONObject item = new JSONObject();
                    item.put("src", mData.get(i).src);
                    item.put("text", mData.get(i).text);
                    item.put("type", mData.get(i).type);
                    array.put(item);
                }
            }
            content.put("content", array);

            // Topics are written as objects with a thread_title key, the same shape
            // setContentFromJson reads back.
            JSONArray topicArray = new JSONArray();
            for (int i = 0; i < topicList.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("thread_title", topicList.get(i));
                topicArray.put(item);
            }
            content.put("topic", topicArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed put yields null, the same as having no rows.
            return null;
        }
        return content.toString();
    }

    public String[] getPictureArray() {
        // Picture paths are returned in row order, converted to an array.
        ArrayList<String> pList = getPictureList();
        return pList.toArray(new String[pList.size()]);
    }

    @Override
    public ArrayList<String> getPictureList() {
        ArrayList<String> pList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            // Only picture rows with a non-empty path are collected, so placeholders and text rows
            // are excluded.
            if (mData.get(i).type == 1) {
                if (mData.get(i).src.length() > 0)
                    pList.add(mData.get(i).src);
            }
        }
        return pList;
    }

    @Override
    public ArrayList<String> getTopicList() {
        // Returns the live list itself, so a caller's edits show up in getContentByJson, but the
        // badge changes only on refreshTopicLabel.
        return topicList;
    }

    @Override
    public void clearContent() {
        // Clearing the title runs the watcher, which sends canPublish(false). The rows are then
        // reset to a single empty text block, and both flags are set to empty explicitly.
        mTitleEdit.setText("");
        mData.clear();
        topicList.clear();
        initData();
        titleIsNull = true;
        contentIsNull = true;
        refreshTopicLabel();
    }

    private View.OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dims the button to 0.5 alpha on press and restores full alpha on release, cancel or
            // outside. It returns false so the click is still delivered.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    v.setAlpha(1.0f);
                    break;
            }
            return false;
        }
    };

    @Override
    public void release() {
        // Clears and saves the guide help flag, then releases the adapter's resources.
        Configure.clearHelpFlag("fulltext_topic_guide");
        Configure.saveConfig(getContext());
        mAdapter.releaseResource();
    }
}
