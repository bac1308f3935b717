/*
 * Hosts a post editor made of a title plus a mixed list of text and image items, shown through a
 * RecyclerView and RecycleAdapter that both work on the shared mData list, where index 0 is the
 * title and later entries form the body. The adapter reports focus changes and title edits back
 * through focusCallBack, hastitle and textChange. These calls keep the titleIsNull and
 * contentIsNull flags current, and the publish listener is told it can publish only when both are
 * false. Bottom buttons open the keyboard, photo, camera or topic pickers; picked images come back
 * through insertPic at the cursor saved when the button was pressed. Drafts round-trip through
 * getContentByJson and setContentFromJson.
 */
package com.velrivex.common.TextPicView;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.circle.CirclePageModel;
import com.velrivex.common.friendpage.AddTopicpage;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.framework.module.PageLoader;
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

public class FullTextViewV7 extends FullTextBaseView implements FullTextListener.OnEditListener,RecycleAdapter.OnTitleEditListener {
    Context mContext;
    /**
     * Snapshot of the adapter's cursor, taken when the photo or camera button is pressed and read
     * later by insertPic; it is reset to null when the list is dragged.
     */
    EditCursor mCurIndex;
    RecyclerView mRecyclerView;
    LayoutInflater mInflate;
    LinearLayout mListParent;
    LinearLayout.LayoutParams ll_lp;
    RelativeLayout.LayoutParams rl_lp;
    final int MP = LayoutParams.MATCH_PARENT;
    final int WC = LayoutParams.WRAP_CONTENT;
    RecycleAdapter mAdapter;
    LinearLayoutManager mLLManager;
    /**
     * Index 0 holds the title and later items hold the body; the code keeps the last entry a text
     * item so there is always a place to type after images.
     */
    ArrayList<MixItem> mData = new ArrayList<>();
    RelativeLayout mBottomBar;
    ImageView inputBtn, photoBtn, cameraBtn, topicbtn;
    ImageView topicGuideV7;
    TextView topic_tips;
    /**
     * Tracks only what this view last did with the keyboard through afterShowInput and
     * afterHideInput; it drives the input button's toggle.
     */
    boolean isShowSoftKeyboard = false;
    public static int mTouchIndex = -1;
    /**
     * Publishing is allowed only while both this flag and contentIsNull are false.
     */
    boolean titleIsNull = true;
    boolean contentIsNull = true;
    /**
     * Set by focusCallBack; null means no body text field currently has focus.
     */
    EditText lastFocusEdit;
    int curFocusInx;

    FullTextListener.OnBottomItemClickListener mBottomListener;
    FullTextListener.OnPublishIsAbleListener mPublishListener;
    private ArrayList<String>topicList = new ArrayList<>();

    public FullTextViewV7(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FullTextViewV7(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mInflate = LayoutInflater.from(mContext);
        View main = mInflate.inflate(R.layout.fulltext_content, null);
        ll_lp = new LinearLayout.LayoutParams(MP, MP);
        addView(main, ll_lp);

        mRecyclerView = (RecyclerView) main.findViewById(R.id.recyclerview);
        mLLManager = new LinearLayoutManager(mContext);
        mLLManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLLManager);
        mAdapter = new RecycleAdapter(mContext, mData);
        mAdapter.setOnFocusListener(this);
        mAdapter.setOnTitleEditListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Dragging clears focus from both the locally tracked field and the adapter's field, and
        // drops mCurIndex, so an insert after scrolling falls back to placing images before the
        // last item.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //触摸滑动，需要清除焦点
                    if(lastFocusEdit!=null){
                        lastFocusEdit.clearFocus();
                    }
                    MyEditText myEditText = (MyEditText) mAdapter.getLastFocusEdit();
                    if (myEditText != null) {
                        myEditText.clearFocus();
                    }
                    mAdapter.mTouchItem=-1;
                    mCurIndex = null;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        inputBtn = (ImageView) main.findViewById(R.id.inputbtn);
        inputBtn.setBackgroundResource(R.drawable.fulltext_input_up);
        inputBtn.setOnClickListener(mOnClickListener);
        inputBtn.setOnTouchListener(mTouchListener);
        topicbtn = (ImageView) main.findViewById(R.id.topicbtn);
        topicbtn.setOnClickListener(mOnClickListener);
        topicbtn.setOnTouchListener(mTouchListener);
        photoBtn = (ImageView) main.findViewById(R.id.photosbtn);
        photoBtn.setBackgroundResource(R.drawable.fulltext_photo);
        photoBtn.setOnClickListener(mOnClickListener);
        photoBtn.setOnTouchListener(mTouchListener);
        cameraBtn = (ImageView) main.findViewById(R.id.camerabtn);
        cameraBtn.setBackgroundResource(R.drawable.fulltext_camera);
        cameraBtn.setOnClickListener(mOnClickListener);
        cameraBtn.setOnTouchListener(mTouchListener);
        topicGuideV7 = (ImageView) main.findViewById(R.id.topicGuideV7);
        topicGuideV7.setOnClickListener(mOnClickListener);
        topic_tips = (TextView)main.findViewById(R.id.topic_tips);
        initData();
        // The title's view holder exists only after the RecyclerView has laid out, so the keyboard
        // is requested after a short delay; if position 0 is still not bound, nothing happens.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecycleAdapter.HeadViewHolder holder = (RecycleAdapter.HeadViewHolder) mRecyclerView.findViewHolderForAdapterPosition(0);
                if (holder != null) {
                    Utils.showInput(holder.titleText);
                }
            }
        }, 10);

    }

    /**
     * Seeds an empty title (index 0) and one empty body text item; clearContent calls this after
     * emptying the list, to restore the same two-item start.
     */
    private void initData() {
        // item type 0 is text, type 1 is an image
        MixItem item = new MixItem();
        item.type = 0;
        item.text = "";
        mData.add(item);
        item = new MixItem();
        item.text="";
        item.type = 0;
        mData.add(item);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Field initializers run before the constructor body, so this listener and mTouchListener
     * already exist when initView attaches them.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == inputBtn) {
                // input editText
                if(mBottomListener!=null){
                    mBottomListener.clickinput();
                }
                // Toggles the keyboard; when opening, it scrolls to the last item first so the
                // adapter's last-focused field is on screen.
                if (isShowSoftKeyboard) {
                    Utils.hideInput((Activity) mContext);
                    afterHideInput();
                } else {
                    mRecyclerView.scrollToPosition(mData.size() - 1);
                    Utils.showInput(mAdapter.getLastFocusEdit());
                    afterShowInput();
                }
            } else if (v == photoBtn) { // choose photos

                // The cursor has to be captured now, because the picker result reaches insertPic
                // later, after focus may have moved.
                mCurIndex = mAdapter.getCursorPosition();
                // open album
                if(mBottomListener!=null){
                    mBottomListener.clickphoto();
                }
                Utils.hideInput((Activity) mContext);
                afterHideInput();

                TongJi.add_using_count_id(R.integer.帖子发布_点击添加图片);

            } else if (v == cameraBtn) { // choose camera
                mCurIndex = mAdapter.getCursorPosition();
                if(mBottomListener!=null){
                    mBottomListener.clickcamera();
                }
                Utils.hideInput((Activity) mContext);
                afterHideInput();
                TongJi.add_using_count_id(R.integer.帖子发布_点击拍照);

            } else if (v == topicbtn) { // choose topic
                CircleShenCeStat.onClickByRes(R.string.帖子发布_帖子发布页面_点击添加话题标签);
                // The returned page gets the current topics, and its callback replaces topicList
                // with the new selection; a null result leaves the list unchanged.
                final AddTopicpage page = (AddTopicpage) PageLoader.loadPage(128248,getContext());
                page.addCheckTopicsList(topicList);
                page.setOnAddTopicCompleteListener(new AddTopicpage.OnAddTopicCompleteListener() {
                    @Override
                    public void TagSelected(List<String> title) {
                        if (title != null) {
                            topicList.clear();
                            topicList.addAll(title);
                            refreshTopicLabel();
                        }
                    }
                });
                CommunityLayout.main.popupPageAnim(page, 3);

            }else if (v == topicGuideV7){
                // Clears the same help flag that showGuide checks and saves the config, so the
                // guide does not come back.
                topicGuideV7.setVisibility(INVISIBLE);
                Configure.clearHelpFlag("fulltext_topic_guide");
                Configure.saveConfig(getContext());
            }
        }
    };

    private OnTouchListener mTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.setAlpha(1.0f);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Shown only while the help flag is set; setBottomBtn(true) calls this whenever a field gains
     * focus.
     */
    private void showGuide(){
        if (Configure.queryHelpFlag("fulltext_topic_guide")){
            topicGuideV7.setVisibility(VISIBLE);
            CirclePageModel.translateDownAnimationView(topicGuideV7);
        }
    }

    @Override
    public void setOnBottomItemClickListener(FullTextListener.OnBottomItemClickListener listener) {
        mBottomListener = listener;
    }

    @Override
    public void setOnPublishIsAbleListener(FullTextListener.OnPublishIsAbleListener listener) {
        mPublishListener = listener;
    }

    /**
     * Shows the number of chosen topics as a badge, for example "3"; INVISIBLE keeps the badge's
     * layout space when the list is empty.
     */
    private void refreshTopicLabel(){
        if (topicList.size()>0){
            topic_tips.setVisibility(View.VISIBLE);
            topic_tips.setText(topicList.size()+"");
        }else {
            topic_tips.setVisibility(View.INVISIBLE);
        }
    }

    private void afterShowInput() {
        inputBtn.setBackgroundResource(R.drawable.fulltext_input_down);
        isShowSoftKeyboard = true;
    }

    private void afterHideInput() {
        inputBtn.setBackgroundResource(R.drawable.fulltext_input_up);
        isShowSoftKeyboard = false;
    }

    @Override
    public void insertPic(ArrayList<String> selectList) {
        if (mCurIndex != null && mCurIndex.position >= 0) {
            if (mCurIndex.content.length() > 0) {
                int inx = mCurIndex.cursorindex;
                if (inx == mCurIndex.content.length()) {
                    if (mCurIndex.position == mData.size() - 1) {
                        for (int i = 0; i < selectList.size(); i++) {
                            MixItem item = new MixItem();
                            item.type = 1;
                            item.src = selectList.get(i);
                            mData.add(item);
                        }
                        MixItem item = new MixItem();
                        item.type = 0;
                        item.text = "";
                        mData.add(item);
                    } else {
                        for (int i = 0; i < selectList.size(); i++) {
                            MixItem item = new MixItem();
                            item.type = 1;
                            item.src = selectList.get(i);
                            mData.add(mCurIndex.position + 1 + i, item);
                        }
                    }
                } else {
                    if (inx == 0) {
                        for (int i = 0; i < selectList.size(); i++) {
                            MixItem item = new MixItem();
                            item.type = 1;
                            item.src = selectList.get(i);
                            mData.add(mCurIndex.position + i, item);
                        }
                    } else {
                        // The text before the cursor stays in the current item; the tail moves
                        // into a new text item after the images.
                        mData.get(mCurIndex.position).text = mCurIndex.content.substring(0, inx);
                        for (int i = 0; i < selectList.size(); i++) {
                            MixItem item = new MixItem();
                            item.type = 1;
                            item.src = selectList.get(i);
                            mData.add(mCurIndex.position + 1 + i, item);
                        }
                        MixItem newItem = new MixItem();
                        newItem.type = 0;
                        newItem.text = mCurIndex.content.subSequence(inx, mCurIndex.content.length()).toString();
                        mData.add(mCurIndex.position + 2 + selectList.size() - 1, newItem);
                    }
                }
            } else {
                for (int i = 0; i < selectList.size(); i++) {
                    MixItem item = new MixItem();
                    item.type = 1;
                    item.src = selectList.get(i);
                    mData.add(mCurIndex.position + i, item);
                }
            }
            mAdapter.notifyDataSetChanged();

        } else {
            // With no saved cursor, each image goes in just before the last item. Example: [title,
            // text] plus two images becomes [title, img1, img2, text].
            for (int i = 0; i < selectList.size(); i++) {
                MixItem item = new MixItem();
                item.type = 1;
                item.src = selectList.get(i);
                mData.add(mData.size()-1,item);
            }
            mAdapter.notifyDataSetChanged();
        }

        // Any inserted image counts as content, so publishing turns on at once if a title exists.
        contentIsNull = false;
        if (titleIsNull == false) {
            if (mPublishListener != null) {
                mPublishListener.canPublish(true);
            }
        }

    }

    private void removeFouces() {
        lastFocusEdit = null;
        curFocusInx = 0;
        setBottomBtn(false);
    }

    /**
     * Enabled buttons are fully opaque and also trigger the topic guide; disabled ones are drawn
     * at 0.3 alpha.
     */
    private void setBottomBtn(boolean canClick) {
        if (canClick) {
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
    public void focusCallBack(EditText ed, int index) {
        lastFocusEdit = ed;
        curFocusInx = index;
        if (lastFocusEdit != null) {
            setBottomBtn(true);

        } else {
            if (index == -1) {
                setBottomBtn(false);
            }
            // With only the title and one body item, content counts as empty when that item is
            // text whose trimmed text is blank; any longer list counts as content.
            if (mData.size() == 2) {
                MixItem newItem = mData.get(1);
                String t = mData.get(1).text;
                if (newItem.type == 0 && t.trim().length() <= 0) {
                    contentIsNull = true;
                    // 默认titleIsNull是true
                    if (mPublishListener != null) {
                        // Publishing is turned off here without checking the title, since the body
                        // is empty.
                        mPublishListener.canPublish(false);
                    }
                } else {
                    contentIsNull = false;
                    if (mPublishListener != null  && titleIsNull == false) {
                        mPublishListener.canPublish(true);
                    }
                }
            } else {
                contentIsNull = false;
                if (mPublishListener != null  && titleIsNull == false) {
                    mPublishListener.canPublish(true);
                }
            }
        }
    }

    @Override
    public void release() {
        Configure.clearHelpFlag("fulltext_topic_guide");
        Configure.saveConfig(getContext());
        mAdapter.releaseResource();
    }

    /**
     * Set when a restored image file is missing; it then makes setContentFromJson refresh through
     * mergeUI instead of notifyDataSetChanged.
     */
    boolean isFileNotFound = false;

    @Override
    public void setContentFromJson(String json) {
        // An empty string is ignored and leaves the current content in place.
        if (json.length() <= 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // mData is cleared only when a "title" key is present; an empty title leaves
            // titleIsNull as it was.
            if (jsonObject.has("title")) {
                String title = jsonObject.getString("title");
                MixItem headItem = new MixItem();
                headItem.src = "";
                headItem.text = title;
                headItem.type = 0;
                mData.clear();
                mData.add(headItem);
                if (title.length() > 0) {
                    titleIsNull = false;
                }
            }
            if (jsonObject.has("content")) {
                JSONArray jsonArray = jsonObject.getJSONArray("content");
                // A non-empty content array marks content present, even if its entries later turn
                // into empty placeholders.
                if (jsonArray.length() > 0) {
                    contentIsNull = false;
                }
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject itemJson = jsonArray.getJSONObject(j);
                    MixItem item = new MixItem();
                    // getString and getInt throw JSONException on a missing key; the catch below
                    // then stops the restore, and items added before it stay in mData.
                    item.src = itemJson.getString("src");
                    item.text = itemJson.getString("text");
                    item.type = itemJson.getInt("type");
                    if (item.type == 1) {
                        File file = new File(item.src);
                        // An image whose file no longer exists is replaced by an empty text item,
                        // so positions after it are kept.
                        if (file != null && file.exists()) {
                            mData.add(item);
                        } else {
                            isFileNotFound = true;
                            item = new MixItem();
                            item.src = "";
                            item.text = "";
                            item.type = 0;
                            mData.add(item);
                        }
                    } else {
                        mData.add(item);
                    }

                }
                // Keeps the list ending in a text item: a trailing image gets an empty text item
                // after it, and a title-only list gets one empty body item.
                if (mData.get(mData.size() - 1).type == 1) {
                    MixItem item = new MixItem();
                    item.src = "";
                    item.text = "";
                    item.type = 0;
                    mData.add(item);
                } else {
                    if (mData.size() == 1) {
                        MixItem item = new MixItem();
                        item.src = "";
                        item.text = "";
                        item.type = 0;
                        mData.add(item);
                    }

                }

            }
            // Restored topics are appended to topicList; the list is not cleared first.
            if (jsonObject.has("topic")){
                JSONArray jsonArray = jsonObject.getJSONArray("topic");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject topic = jsonArray.getJSONObject(i);
                    String title = topic.getString("thread_title");
                    topicList.add(title);
                }
                refreshTopicLabel();
            }
            if (isFileNotFound) {
                mAdapter.mergeUI();
            } else {
                mAdapter.notifyDataSetChanged();
            }

            if (mPublishListener != null) {
                if (!contentIsNull && !titleIsNull) {
                    mPublishListener.canPublish(true);
                } else {
                    mPublishListener.canPublish(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public String getContentByJson() {
        if (mData != null && mData.size() > 0) {
            JSONObject obj = new JSONObject();
            String header = mData.get(0).text;

            String jsonContent = null;
            try {
                obj.put("title", header);
                JSONArray jsonArray = new JSONArray();
                for (int i = 1; i < mData.size(); i++) {
                    if (mData.get(i).src.length() > 0 || mData.get(i).text.length() > 0) {
                        JSONObject item = new JSONObject();
                        item.put("src", mData.get(i).src);
                        item.put("text", mData.get(i).text);
                        item.put("type", mData.get(i).type);
                        jsonArray.put(item);
                    }
                }
                obj.put("content", jsonArray);

                JSONArray topic = new JSONArray();
                for (int i = 0; i < topicList.size(); i++) {
                    JSONObject topict = new JSONObject();
                    topict.put("thread_title", topicList.get(i));
                    topic.put(topict);
                }
                obj.put("topic", topic);

                jsonContent = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonContent;
        }
        return null;
    }

    @Override
    public void clearContent() {
        mData.clear();
        topicList.clear();
        initData();
        refreshTopicLabel();
        titleIsNull = true;
        contentIsNull = true;
        if (mPublishListener != null) {
            mPublishListener.canPublish(false);
        }
    }

    @Override
    public void hastitle(boolean hasTitle) {
        if (hasTitle) {
            titleIsNull = false;
            if (!contentIsNull) {
                if (mPublishListener != null) {
                    mPublishListener.canPublish(true);
                }
            }
        } else {
            titleIsNull = true;
            if (mPublishListener != null) {
                mPublishListener.canPublish(false);
            }
        }
    }

    @Override
    public void textChange(boolean hasText) {
        if (hasText) {
            contentIsNull = false;
            if (!titleIsNull) {
                if (mPublishListener != null) {
                    mPublishListener.canPublish(true);
                }
            } else {
                if (mPublishListener != null) {
                    mPublishListener.canPublish(false);
                }
            }
        } else {
            contentIsNull = true;
            if (mPublishListener != null) {
                mPublishListener.canPublish(false);
            }
        }

    }

    @Override
    public ArrayList<String> getPictureList() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == 1 && mData.get(i).src.length() > 0) {
                list.add(mData.get(i).src);
            }
        }
        return list;
    }

    @Override
    public  ArrayList<String> getTopicList() {
        return topicList;
    }
}
