/*
 * Builds a post editor as a vertical layout: a ListView whose header holds a title field capped at
 * 20 characters and whose rows come from a TextPicAdapter over the entries list, above a fixed bar
 * with input, photo, camera and topic buttons. The adapter reports focus and content changes
 * through the FullTextCallback methods. Those reports and the title watcher keep hasText and
 * contentEmpty current and tell the PublishIsAbleListener whether publishing is allowed.
 * getContentByJson and setContentFromJson turn the title, entries and topics into one JSON object
 * and back. Photo and camera clicks save the adapter state in pendingState before handing off to
 * the PicActionCallback.
 */
package com.velrivex.ctrls.TextPicView;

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
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res2.DrawableIds;
import app.res2.ViewIds;

import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullTextView extends FullTextBaseView implements FullTextCallback {

    // 键盘弹出前输入框的光标位置
    public static int selectionStart = -1;

    Context context;
    ListView listView;
    TextPicAdapter adapter;
    /**
     * Editor rows; handed to the adapter at construction and read directly by the JSON, picture
     * and focus-check methods here.
     */
    ArrayList<TextPicItem> entries = new ArrayList<TextPicItem>();

    LinearLayout headerLayout;


    EditText titleEdit;
    /**
     * Scratch layout params, each reassigned to a new object before the next addView, so no two
     * views share one.
     */
    LinearLayout.LayoutParams contentParams;
    RelativeLayout.LayoutParams rowParams;
    AbsListView.LayoutParams headerParams;

    /**
     * 底部功能条：左侧切换按键
     */
    ImageView inputButton;

    /**
     * 列表底部留白
     */
    View footerView;

    /**
     * Takes all height left above the bottom bar and holds the list plus the topic guide image;
     * its size changes drive the panel state.
     */
    RelativeLayout listContainer;

    RelativeLayout.LayoutParams barParams;
    RelativeLayout bottomBar;

    //功能表按钮
    ImageView photoButton, cameraButton, topicButton;
    //话题公告图片
    ImageView topicGuideView;

    TextView topicCountView;

    //true 展开，false 折叠
    boolean panelOpen = false;
    /**
     * Publishing is offered only when this is false and contentEmpty is false.
     */
    boolean hasText = true;//标题为空时为true
    boolean contentEmpty = true;//判断item是否为空
    /**
     * Topic titles written as the "topic" array; filled only by setContentFromJson and returned as
     * is by getTopicList.
     */
    private ArrayList<String> topics = new ArrayList<>();

    /**
     * Row edit text the adapter last reported as focused, or null; a non-null report enables the
     * photo, camera and topic buttons.
     */
    EditText focusedEditText;

    /**
     * The click handler reads panelOpen to choose between opening the panel and closing it.
     */
    private void setPanelClosed() {
        inputButton.setImageResource(DrawableIds.fulltext_input_up);
        panelOpen = false;
    }

    private void setPanelOpen() {
        inputButton.setImageResource(DrawableIds.fulltext_input_down);
        panelOpen = true;
    }

    PicActionCallback bottomItemListener;

    PublishIsAbleListener publishListener;

    /**
     * Adapter state captured just before a photo or camera click notifies the PicActionCallback.
     */
    TextPicState pendingState;


    public FullTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // The whole view tree is built here, so every field is set once construction returns.
        initViews();
    }

    /**
     * Inserts at index entries.size(), i.e. appends; needs the adapter to exist already.
     */
    private void addEmptyEntry() {
        TextPicItem emptyItem = new TextPicItem();
        emptyItem.text = "";
        emptyItem.type = 0;
        adapter.insertItem(emptyItem, entries.size());
    }

    /**
     * Order matters: the buttons must exist before resetSelection disables them, and the adapter
     * before addEmptyEntry uses it.
     */
    private void initViews() {

        this.setOrientation(LinearLayout.VERTICAL);

        //列表占满的容器
        listContainer = new RelativeLayout(context) {

            // Any drop in height marks the panel open and any growth or equal size marks it
            // closed; on the first layout oldh is 0, so for example 0 to 1200 closes it. The
            // focused row's caret is saved first.
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);

                if (focusedEditText != null) {
                    selectionStart = focusedEditText.getSelectionStart();
                }
                if (oldh > h) {
                    setPanelOpen();
                } else {
                    setPanelClosed();
                }
            }
        };
        // Zero height with weight 1 gives the container all the height the 88 dp bottom bar
        // leaves.
        contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        contentParams.weight = 1;
        this.addView(listContainer, contentParams);

        listView = new ListView(context);
        rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        listContainer.addView(listView, rowParams);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Dragging or flinging drops focus from the focused row and from the row the
                // adapter returns, and resets the adapter's selected position to -1.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                    if (focusedEditText != null) {
                        focusedEditText.clearFocus();
                    }
                    EditText editText = adapter.focusLastEditText();
                    if (editText != null) {
                        editText.clearFocus();
                    }

                    adapter.selectedPosition = -1;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The title and divider sit in a list header, so they scroll together with the entries.
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(headerParams);

        listView.addHeaderView(headerLayout);

        //标题
        contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleEdit = new EditText(context);
        titleEdit.setBackgroundResource(0);
        titleEdit.setHintTextColor(0xffb2b2b2);
        titleEdit.setTextColor(0xff333333);
        titleEdit.setHint("标题");
        titleEdit.setLineSpacing(CommonUtils.scaleByDensity(18), 1.f);
        // Input stops at 20 characters; the watcher below warns once the trimmed text reaches that
        // count.
        titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        titleEdit.setPadding(CommonUtils.scaleByDensity(28), CommonUtils.scaleByDensity(26),
                CommonUtils.scaleByDensity(28), CommonUtils.scaleByDensity(26));
        titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
        titleEdit.setSingleLine();
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the title disables the photo, camera and topic buttons;
                // onFocusedEditTextChanged enables them again when a row gains focus.
                if (hasFocus)
                    setBottomBtn(false);
                else
                    v.clearFocus();
            }
        });
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-blank title clears hasText and enables publishing only when content is
                // present; a blank one sets hasText and disables it. When the title fills while
                // content is empty, no call is made.
                if (s.toString().trim().length() > 0) {
                    hasText = false;
                    if(!contentEmpty) {
                        if (publishListener != null)
                            publishListener.onPublishIsAble(true);
                    }
                } else {
                    hasText = true;

                    if (publishListener != null)
                        publishListener.onPublishIsAble(false);
                }
                // Fires on every change while the trimmed title has 20 or more characters, for
                // example on each further key at the cap.
                if (s.toString().trim().length() >= 20) {
                    ToastDialogs.showToastDuration(context, "字数控制在20个字以内", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        headerLayout.addView(titleEdit, contentParams);

        //分割线
        contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        View splitView = new View(context);
        contentParams.leftMargin = CommonUtils.scaleByDensity(28);
        contentParams.rightMargin = CommonUtils.scaleByDensity(28);
        contentParams.bottomMargin = CommonUtils.scaleByDensity(10);
        splitView.setBackgroundColor(0xffdbdbdb);
        headerLayout.addView(splitView, contentParams);

        footerView = new View(context);
        // Adds 24 dp of empty space after the last row.
        headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(24));
        footerView.setLayoutParams(headerParams);
        listView.addFooterView(footerView);

        bottomBar = new RelativeLayout(context);
        bottomBar.setId(ViewIds.fulltext_bottombar);
        contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(88));
        this.addView(bottomBar, contentParams);

        inputButton = new ImageView(context);
        rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rowParams.leftMargin = CommonUtils.scaleByDensity(26);
        inputButton.setImageResource(DrawableIds.fulltext_input_up);
        inputButton.setOnClickListener(clickListener);
        bottomBar.addView(inputButton, rowParams);

        // The topic button and its count badge share an 88 dp wide container 190 dp from the right
        // edge, with the badge pinned to the container's top right.
        final RelativeLayout topicButtonContainer = new RelativeLayout(context);
        rowParams = new RelativeLayout.LayoutParams(CommonUtils.scaleByDensity(88),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rowParams.rightMargin = CommonUtils.scaleByDensity(190);
        bottomBar.addView(topicButtonContainer, rowParams);

        topicButton = new ImageView(context);
        topicButton.setBackgroundResource(DrawableIds.fulltext_topic);
        topicButton.setOnClickListener(clickListener);
        topicButton.setOnTouchListener(touchAlphaListener);
        rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topicButtonContainer.addView(topicButton, rowParams);

        topicCountView = new TextView(context);
        topicCountView.setBackgroundResource(DrawableIds.topic_count_tips);
        topicCountView.setGravity(Gravity.CENTER);
        topicCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.f);
        topicCountView.setTextColor(0xffffffff);
        // Hidden until updateTopicCount finds at least one topic.
        topicCountView.setVisibility(INVISIBLE);
        rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rowParams.topMargin = CommonUtils.scaleByDensity(2);
        topicButtonContainer.addView(topicCountView, rowParams);

        photoButton = new ImageView(context);
        rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Right margins of 120 dp and 26 dp place photo and camera next to each other at the
        // right, camera outermost.
        rowParams.rightMargin = CommonUtils.scaleByDensity(120);
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        photoButton.setImageResource(DrawableIds.fulltext_photo);
        photoButton.setOnClickListener(clickListener);
        photoButton.setOnTouchListener(touchAlphaListener);
        bottomBar.addView(photoButton, rowParams);

        cameraButton = new ImageView(context);
        rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rowParams.rightMargin = CommonUtils.scaleByDensity(26);
        cameraButton.setImageResource(DrawableIds.fulltext_camera);
        cameraButton.setOnClickListener(clickListener);
        cameraButton.setOnTouchListener(touchAlphaListener);
        bottomBar.addView(cameraButton, rowParams);

        topicGuideView = new ImageView(context);
        topicGuideView.setBackgroundResource(DrawableIds.fulltext_topic_guide);
        topicGuideView.setOnClickListener(clickListener);
        // Starts GONE; a click on it sets it INVISIBLE.
        topicGuideView.setVisibility(GONE);
        rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rowParams.rightMargin = CommonUtils.scaleByDensity(175);
        listContainer.addView(topicGuideView, rowParams);

        adapter = new TextPicAdapter(context, entries);
        // The adapter reports focus and content changes back to this view through
        // FullTextCallback.
        adapter.setListener(this);

        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        //添加第一个空Item
        addEmptyEntry();
        // Starts with no focused row and the three action buttons disabled, then gives the title
        // the keyboard.
        resetSelection();

        CommonUtils.showKeyboardFor(titleEdit);
    }

    /**
     * Three topics, for example, show "3" on the badge; with none the badge is hidden but keeps
     * its space.
     */
    private void updateTopicCount() {
        if (topics.size() > 0) {
            topicCountView.setVisibility(VISIBLE);
            topicCountView.setText(topics.size() + "");
        } else {
            topicCountView.setVisibility(INVISIBLE);
        }
    }

    // 初始化无焦点
    private void resetSelection() {
        focusedEditText = null;
        setBottomBtn(false);
    }

    /**
     * Enabled buttons get full opacity and disabled ones 0.3; all three always change together.
     */
    private void setBottomBtn(boolean isEnable) {
        float alpha = 0.3f;

        if (isEnable) {
            photoButton.setEnabled(true);
            cameraButton.setEnabled(true);
            topicButton.setEnabled(true);
            alpha = 1.f;
        } else {
            photoButton.setEnabled(false);
            cameraButton.setEnabled(false);
            topicButton.setEnabled(false);
            alpha = 0.3f;
        }
        photoButton.setAlpha(alpha);
        topicButton.setAlpha(alpha);
        cameraButton.setAlpha(alpha);
    }

    @Override
    public void onFocusedEditTextChanged(EditText editText, int position) {
        focusedEditText = editText;

        if (focusedEditText != null) {
            setBottomBtn(true);
        } else {
            if (entries.size() == 1) {
                if (entries.get(0).type == 0) {
                    if (entries.get(0).text.trim().length() <= 0) {
                        contentEmpty = true;
                        if (publishListener != null)
                            publishListener.onPublishIsAble(false);
                        return;
                    }
                }
            }
            contentEmpty = false;
            if (publishListener != null) {
                if(!hasText)
                    publishListener.onPublishIsAble(true);
            }
        }
    }

    @Override
    public void onContentStateChanged(boolean hasContent) {
        if (hasContent) {
            contentEmpty = false;
            if(!hasText) {
                if (publishListener != null)
                    publishListener.onPublishIsAble(true);
            }
            else {
                if (publishListener == null)
                    return;
                publishListener.onPublishIsAble(false);
            }
        } else {
            contentEmpty = true;
            if (publishListener == null)
                return;
            publishListener.onPublishIsAble(false);
        }
    }

    /**
     * Set by setContentFromJson when a stored picture file does not exist; the adapter is then
     * asked to normalize its items instead of just refreshing.
     */
    boolean hasMissingFile = false;

    @Override
    public String getContentByJson() {
        String output = null;
        if (entries == null || entries.size() <= 0) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();

        String title = "";
        if (titleEdit != null) {
            title = titleEdit.getText().toString();
        }
        try {
            jsonObject.put("title", title);

            JSONArray content = new JSONArray();
            for (int i = 0; i < entries.size(); i++) {
                // Skips entries with both imagePath and text empty: a "hi" row plus a blank row
                // give one content object. Both fields must be non-null.
                if (entries.get(i).imagePath.length() > 0 || entries.get(i).text.length() > 0) {
                    JSONObject obj = new JSONObject();
                    obj.put("src", entries.get(i).imagePath);
                    obj.put("text", entries.get(i).text);
                    obj.put("type", entries.get(i).type);
                    content.put(obj);
                }
            }
            jsonObject.put("content", content);

            JSONArray topic = new JSONArray();
            JSONObject thread_title;
            for (int i = 0; i < topics.size(); i++) {
                thread_title = new JSONObject();
                thread_title.put("thread_title", topics.get(i));
                topic.put(thread_title);
            }
            jsonObject.put("topic", topic);

            output = jsonObject.toString();


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return output;

    }

    /**
     * Same paths as getPictureList, in entry order, as an array.
     */
    public String[] getPictureArray() {
        ArrayList<String> pictureList = getPictureList();
        String[] pictures;
        pictures = pictureList.toArray(new String[pictureList.size()]);
        return pictures;
    }

    @Override
    public ArrayList<String> getPictureList() {
        ArrayList<String> picturelist = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).type == 1 && entries.get(i).imagePath.length() > 0)
                picturelist.add(entries.get(i).imagePath);
        }
        return picturelist;
    }

    @Override
    public ArrayList<String> getTopicList() {
        return topics;
    }

    @Override
    public void setContentFromJson(String content) {
        if (content.length() <= 0)
            return;
        TextPicItem textPicItem;
        try {
            JSONObject object = new JSONObject(content);
            if (object.has("title")) {
                // setText runs the title watcher, which updates hasText and may notify the publish
                // listener.
                titleEdit.setText(object.getString("title"));
            }
            if (object.has("content")) {
                JSONArray jArray = object.getJSONArray("content");
                // Entries are replaced only when the stored array has items; an empty array keeps
                // the current rows.
                if (jArray.length() > 0) {
                    entries.clear();
                    contentEmpty = false;
                }
                for(int i = 0; i < jArray.length(); i ++){

                    JSONObject jobject = jArray.getJSONObject(i);
                    textPicItem = new TextPicItem();
                    textPicItem.imagePath = jobject.getString("src");
                    textPicItem.text = jobject.getString("text");
                    textPicItem.type = jobject.getInt("type");
                    // A type 1 entry whose file does not exist becomes a blank type 0 entry, so
                    // the entry count and order match the stored array.
                    if (textPicItem.type == 1) {
                        File f = new File(textPicItem.imagePath);
                        if (f.exists()) {
                            entries.add(textPicItem);
                        } else {
                            hasMissingFile = true;

                            textPicItem = new TextPicItem();
                            textPicItem.imagePath = "";
                            textPicItem.text = "";
                            textPicItem.type = 0;
                            entries.add(textPicItem);
                        }
                    } else {
                        entries.add(textPicItem);
                    }
                }
                // After a final type 1 entry a blank type 0 entry is appended: [text, picture]
                // becomes [text, picture, blank]. The list must not be empty here.
                if (entries.get(entries.size() - 1).type == 1) {
                    textPicItem = new TextPicItem();
                    textPicItem.imagePath = "";
                    textPicItem.text = "";
                    textPicItem.type = 0;
                    entries.add(textPicItem);
                }

            }

            if(object.has("topic")){
                JSONArray topic = object.getJSONArray("topic");

                // Stored topics are added after those already held, not in their place.
                for(int i = 0; i < topic.length(); i ++){
                    JSONObject jobject = topic.getJSONObject(i);
                    String json = jobject.getString("thread_title");
                    topics.add(json);
                }
                updateTopicCount();
            }
            if (hasMissingFile) {
                adapter.normalizeItems();
            } else {
                adapter.notifyDataSetChanged();
            }

            // Publishing is offered only when content is present and the title is not blank.
            if (publishListener != null) {
                if(contentEmpty||hasText)
                    publishListener.onPublishIsAble(false);
                else
                    publishListener.onPublishIsAble(true);
            }

            // Header rows count in ListView positions, so entry i sits at position i + 1.
            listView.setSelection(entries.size() -1 );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnBottomItemClickListener(PicActionCallback listener) {
        this.bottomItemListener = listener;
    }

    @Override
    public void setOnPublishIsAbleListener(PublishIsAbleListener listener) {
        this.publishListener = listener;
    }

    private OnClickListener clickListener=new OnClickListener() {
        // Cases that return skip the shared tail. A click on the input button while the panel is
        // open, and any photo or camera click, fall through to hiding the keyboard and closing the
        // panel.
        @Override
        public void onClick(View v) {
            if (v == inputButton) {
                if (bottomItemListener != null) {
                    bottomItemListener.onSecondary();
                }

                if (!panelOpen) {
                    // Positions count the header as 0, so with 3 entries API level 24 selects
                    // position 3 and other levels position 2, before the keyboard is shown for the
                    // row the adapter returns.
                    if (Build.VERSION.SDK_INT == 24) {
                        listView.setSelection(entries.size());
                    }else {
                        listView.setSelection(entries.size() - 1);
                    }
                    CommonUtils.showKeyboardFor(adapter.focusLastEditText());
                    setPanelOpen();
                    return;
                }
            } else if (v == photoButton) {
                // The adapter state is captured before the callback runs.
                pendingState = adapter.saveState();

                if (bottomItemListener != null) {
                    bottomItemListener.onDismiss();
                }
            } else if (v == cameraButton) {
                pendingState = adapter.saveState();

                if (bottomItemListener != null) {
                    bottomItemListener.onPrimary();
                }
            } else if(v == topicButton) {
                return;
            } else if (v == topicGuideView) {
                topicGuideView.setVisibility(INVISIBLE);
                return;
            } else {
                return;
            }

            // context must be an Activity, or this cast throws ClassCastException.
            CommonUtils.hideKeyboard((Activity)context);
            setPanelClosed();
        }
    };

    /**
     * Dims a pressed button to 0.5 and restores 1 on release, cancel or outside touch; returning
     * false lets the click listener still run. Android calls touch listeners only for enabled
     * views, so disabled buttons keep their 0.3.
     */
    private OnTouchListener touchAlphaListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch(event.getActionMasked()){
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha((float) 0.5);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    v.setAlpha((float)1);
                    break;
            }
            return false;
        }
    };

}
