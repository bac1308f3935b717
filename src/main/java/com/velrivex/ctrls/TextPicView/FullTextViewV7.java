/*
 * Implements a rich-text editor view: a vertical RecyclerView shows a title row and then text and
 * image rows, with bottom buttons for the keyboard, photos and camera, and a badge that counts
 * topics. The `items` list is shared with TextItemAdapter. This view changes the list directly and
 * then notifies the adapter. The adapter calls back with focus changes, and those callbacks enable
 * the bottom buttons and recompute the publish-able state sent to the listener. Drafts go in and
 * out as JSON through setContentFromJson and getContentByJson, using a title string, a content
 * array of src/text/type objects and a topic array of thread_title objects.
 */
package com.velrivex.ctrls.TextPicView;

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
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.DisplayUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the adapter as both the focus listener and the content-change listener, so
 * all editing state flows back through the callbacks below.
 */
public class FullTextViewV7 extends FullTextBaseView implements FullTextContract.FullTextListener, TextItemAdapter.ContentChangeListener {
    //context
    Context context;
    //view
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    TextItemAdapter adapter;
    LinearLayout.LayoutParams layoutParams;
    /**
     * Holder that had focus when photo or camera was tapped; dragging the list sets it back to
     * null.
     */
    FocusedHolder focusedHolder;
    ImageView inputButton, topicButton, photoButton, cameraButton, topicGuideView;
    /**
     * Mirrors RecyclerView.NO_POSITION (-1) for other classes.
     */
    public static int noPosition = RecyclerView.NO_POSITION;
    //adapter data
    ArrayList<TextItem> items = new ArrayList<>();
    //focused edit text
    EditText focusedEditText;
    //listeners
    FullTextContract.BottomItemClickListener bottomItemClickListener;
    FullTextContract.PublishAbleListener publishAbleListener;
    /**
     * Last index reported by the adapter; -1 means nothing is focused.
     */
    int focusedIndex;
    //constants
    final int noFocusIndex = -1, clearedIndex = -2;
    LayoutInflater inflater;
    //value
    boolean inputOpen = false;
    /**
     * Both start true, so publishing stays off until a title and some content exist; publish is
     * reported as possible only when both are false.
     */
    boolean titleEmpty = true, contentEmpty = true;
    /**
     * Badge that shows how many topics are attached.
     */
    TextView topicTipsView;
    /**
     * getTopicList returns this same list, so a caller's changes also reach getContentByJson, but
     * the badge changes only when updateTopicCount runs.
     */
    private ArrayList<String> topicTitles = new ArrayList<>();

    /**
     * Builds the whole UI at construction time. The click handler casts the context to Activity,
     * so the view must be hosted by an Activity.
     */
    public FullTextViewV7(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * The adapter must exist before addDefaultItems runs, because that method calls
     * notifyDataSetChanged on it.
     */
    private void initViews() {
        inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's own layout params are ignored; addView supplies
        // MATCH_PARENT params instead.
        View contentView = inflater.inflate(R.layout.fulltext_content, null);
        // The inflated content fills this view in both directions.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(contentView, layoutParams);
        //adapter
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TextItemAdapter(context, items);
        adapter.setFullTextListener((FullTextContract.FullTextListener) FullTextViewV7.this);//event focus callback
        adapter.setContentChangeListener((TextItemAdapter.ContentChangeListener) this);
        recyclerView.setAdapter(adapter);
        //scrollListener
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Clears both the edit text remembered here and the adapter's focused one, since
                // they can differ, and resets the adapter's focusedPosition to -1 so no row stays
                // focused while scrolling.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //拖动时清除焦点
                    if (focusedEditText != null) {
                        focusedEditText.clearFocus();
                    }
                    MyEditText focusedView = (MyEditText) adapter.getFocusedEditText();
                    if (focusedView != null) {
                        focusedView.clearFocus();
                    }
                    adapter.focusedPosition = -1;
                    focusedHolder = null;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        //actions
        inputButton = (ImageView) contentView.findViewById(R.id.inputbtn);
        // Starts with the "up" icon to match inputOpen being false.
        inputButton.setBackgroundResource(R.drawable.fulltext_input_up);
        inputButton.setOnClickListener(bottomClickListener);
        // The touch listener only dims the button while pressed and returns false, so the click
        // still reaches bottomClickListener.
        inputButton.setOnTouchListener(touchListener);

        topicButton = (ImageView) contentView.findViewById(R.id.topicbtn);
        topicButton.setOnClickListener(bottomClickListener);
        topicButton.setOnTouchListener(touchListener);
        photoButton = (ImageView) contentView.findViewById(R.id.photosbtn);
        photoButton.setBackgroundResource(R.drawable.fulltext_photo);
        photoButton.setOnClickListener(bottomClickListener);
        photoButton.setOnTouchListener(touchListener);
        cameraButton = (ImageView) contentView.findViewById(R.id.camerabtn);
        cameraButton.setBackgroundResource(R.drawable.fulltext_camera);
        cameraButton.setOnClickListener(bottomClickListener);
        cameraButton.setOnTouchListener(touchListener);
        topicGuideView = (ImageView) contentView.findViewById(R.id.topicGuideV7);
        topicGuideView.setOnClickListener(bottomClickListener);

        topicTipsView = (TextView) contentView.findViewById(R.id.topic_tips);

        // Index 0 is always read as the title, and a size of 2 is read as "title plus one content
        // row", so these two rows set that layout up.
        addDefaultItems();//add title and empty content items

        //awaken keyboard layout
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextItemAdapter.ItemViewHolder holder = (TextItemAdapter.ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
                if (holder != null) {
                    DisplayUtils.showKeyboard(holder.editText);
                }
            }
        }, 10);
    }

    /**
     * Both rows are type 0 (text). Type 1 marks an image row, as getPictureList and the loader
     * treat it.
     */
    private void addDefaultItems() {
        TextItem titleItem = new TextItem();
        titleItem.type = 0;
        titleItem.text = "";
        items.add(titleItem);
        TextItem contentItem = new TextItem();
        contentItem.text = "";
        contentItem.type = 0;
        items.add(contentItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setOnBottomItemClickListener(FullTextContract.BottomItemClickListener listener) {
        bottomItemClickListener = listener;
    }

    @Override
    public void setOnPublishIsAbleListener(FullTextContract.PublishAbleListener listener) {
        publishAbleListener = listener;
    }

    /**
     * With three topics the badge reads "3". With none it becomes INVISIBLE, which keeps its
     * layout space.
     */
    private void updateTopicCount() {
        if (topicTitles.size() > 0) {
            topicTipsView.setVisibility(VISIBLE);
            topicTipsView.setText(topicTitles.size() + "");
        } else {
            topicTipsView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only the icon and the flag change here; the caller shows or hides the actual keyboard
     * through DisplayUtils.
     */
    private void showInputKeyboard() {
        inputButton.setBackgroundResource(R.drawable.fulltext_input_down);
        inputOpen = true;
    }

    private void hideInputKeyboard() {
        inputButton.setBackgroundResource(R.drawable.fulltext_input_up);
        inputOpen = false;
    }

    private OnClickListener bottomClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The toggle follows the inputOpen flag, not the real keyboard state, and the listener
            // is notified before either branch runs.
            if (view == inputButton) {
                if (bottomItemClickListener != null) {
                    bottomItemClickListener.onInputClick();
                }
                if (inputOpen) {
                    DisplayUtils.hideKeyboard((Activity) context);
                    hideInputKeyboard();
                } else {
                    // Scrolls to the last row, for example position 4 when there are 5 items,
                    // before showing the keyboard on the adapter's focused edit text.
                    recyclerView.scrollToPosition(items.size() - 1);
                    DisplayUtils.showKeyboard(adapter.getFocusedEditText());
                    showInputKeyboard();
                }
            } else if (view == photoButton) {
                //保存当前焦点所在的项
                focusedHolder = adapter.getFocusedHolder();
                // Photo and camera both notify the listener first, then hide the keyboard and set
                // the input icon back to "up".
                if (bottomItemClickListener != null) {
                    bottomItemClickListener.onPhotoClick();
                }
                DisplayUtils.hideKeyboard((Activity) context);
                hideInputKeyboard();
            } else if (view == cameraButton) {
                //保存当前焦点所在的项
                focusedHolder = adapter.getFocusedHolder();
                if (bottomItemClickListener != null) {
                    bottomItemClickListener.onCameraClick();
                }
                DisplayUtils.hideKeyboard((Activity) context);
                hideInputKeyboard();
            } else if (view != topicButton && view == topicGuideView) {
                topicGuideView.setVisibility(INVISIBLE);
            }
        }
    };

    /**
     * Dims a pressed button to half opacity and restores it on release, cancel or outside touch.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    view.setAlpha(1.0f);
                    break;
            }
            return false;
        }
    };

    private void resetState() {

    }

    /**
     * The input button is never disabled, so the keyboard can always be toggled. Android does not
     * call the touch listener of a disabled view, so the 0.3 alpha is not overridden on press.
     */
    private void setBottomBtn(boolean enabled) {
        if (enabled) {
            resetState();
            photoButton.setEnabled(true);
            cameraButton.setEnabled(true);
            topicButton.setEnabled(true);
            photoButton.setAlpha(1);
            topicButton.setAlpha(1);
            cameraButton.setAlpha(1);
        } else {
            photoButton.setEnabled(false);
            cameraButton.setEnabled(false);
            topicButton.setEnabled(false);
            photoButton.setAlpha(0.3f);
            topicButton.setAlpha(0.3f);
            cameraButton.setAlpha(0.3f);
        }
    }

    /**
     * Called by the adapter on every focus change. A non-null edit text enables the buttons. A
     * null one with index -1 disables them, and any other index leaves them as they were.
     */
    @Override
    public void onEditTextFocusChanged(EditText editText, int focusedIndex) {
        this.focusedEditText = editText;
        this.focusedIndex = focusedIndex;
        if (focusedEditText != null) {
            setBottomBtn(true);
        } else {
            if (focusedIndex == -1) {
                setBottomBtn(false);
            }
            // Content counts as empty only when the list is exactly the title plus one blank text
            // row: [title, "  "] gives contentEmpty true and publish false. Any other size, such
            // as [title, text, image, text], counts as non-empty, and publish is reported true
            // only if the title is also non-empty.
            if (items.size() == 2) {
                String s = items.get(1).text;
                if (items.get(1).type == 0 && s.trim().length() <= 0) {//正文为空
                    contentEmpty = true;
                    if (publishAbleListener != null) {
                        publishAbleListener.onPublishAbleChanged(false);
                    }
                } else {
                    contentEmpty = false;
                    if (publishAbleListener != null && !titleEmpty) {
                        publishAbleListener.onPublishAbleChanged(true);
                    }
                }
            } else {
                contentEmpty = false;
                if (publishAbleListener != null && !titleEmpty) {
                    publishAbleListener.onPublishAbleChanged(true);
                }
            }
        }
    }

    /**
     * Set when a referenced image file is missing; it makes the loader call refreshAll instead of
     * notifyDataSetChanged.
     */
    boolean hasMissingImage = false;

    @Override
    public void setContentFromJson(String json) {
        if (json.length() <= 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            //1.title
            if (jsonObject.has("title")) {
                String titleString = jsonObject.getString("title");
                TextItem titleItem = new TextItem();
                titleItem.path = "";
                titleItem.text = titleString;
                titleItem.type = 0;
                // The list is cleared only when a "title" key exists; without one, loaded content
                // is added after the default rows.
                items.clear();
                items.add(titleItem);
                // An empty title leaves titleEmpty as it was; this method never sets it back to
                // true.
                if (titleString.length() > 0) {
                    titleEmpty = false;
                }
            }
            //2.content
            if (jsonObject.has("content")) {
                JSONArray contentArray = jsonObject.getJSONArray("content");
                // Any non-empty array marks content as present, even if every entry's text is
                // blank.
                if (contentArray.length() > 0) {
                    contentEmpty = false;
                }
                for (int i = 0; i < contentArray.length(); i++) {
                    JSONObject obj = contentArray.getJSONObject(i);
                    TextItem item = new TextItem();
                    // Each entry must have src, text and type; if any is missing, getString/getInt
                    // throws and the load aborts.
                    item.path = obj.getString("src");
                    item.text = obj.getString("text");
                    item.type = obj.getInt("type");
                    // For an image row, src is a file path checked on disk; a missing file becomes
                    // a blank text row, so the row count stays the same.
                    if (item.type == 1) {
                        File file = new File(item.path);
                        if (file.exists()) {
                            items.add(item);
                        } else {
                            //图片文件不存在时加一个空白文字项
                            hasMissingImage = true;
                            TextItem emptyTextItem = new TextItem();
                            emptyTextItem.path = "";
                            emptyTextItem.text = "";
                            emptyTextItem.type = 0;
                            items.add(emptyTextItem);
                        }
                    } else {
                        items.add(item);
                    }
                }
                //避免最后是图片
                if (items.get(items.size() - 1).type == 1) {
                    TextItem emptyTextItem = new TextItem();
                    emptyTextItem.path = "";
                    emptyTextItem.text = "";
                    emptyTextItem.type = 0;
                    items.add(emptyTextItem);
                } else if (items.size() == 1) {
                    //只有标题时补一个空白文字项
                    TextItem emptyTextItem = new TextItem();
                    emptyTextItem.path = "";
                    emptyTextItem.text = "";
                    emptyTextItem.type = 0;
                    items.add(emptyTextItem);
                }
            }
            //3.topic
            if (jsonObject.has("topic")) {
                JSONArray topicArray = jsonObject.getJSONArray("topic");
                for (int i = 0; i < topicArray.length(); i++) {
                    JSONObject obj = topicArray.getJSONObject(i);
                    String topicTitle = obj.getString("thread_title");
                    topicTitles.add(topicTitle);
                }
                updateTopicCount();
            }
            if (hasMissingImage) {
                adapter.refreshAll();
            } else {
                adapter.notifyDataSetChanged();
            }
            // Reports publish as possible only when both title and content are known to be
            // non-empty.
            if (publishAbleListener != null) {
                if (!contentEmpty && !titleEmpty) {
                    publishAbleListener.onPublishAbleChanged(true);
                } else {
                    publishAbleListener.onPublishAbleChanged(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getContentByJson() {
        if (items != null && items.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            //1.title
            String title = items.get(0).text;
            String result = null;
            try {
                jsonObject.put("title", title);
                //2.content
                JSONArray contentArray = new JSONArray();
                // Starts at 1 because index 0 is the title.
                for (int i = 1; i < items.size(); i++) {
                    if (items.get(i).path.length() > 0 || items.get(i).text.length() > 0) {
                        JSONObject obj = new JSONObject();
                        obj.put("src", items.get(i).path);
                        obj.put("text", items.get(i).text);
                        obj.put("type", items.get(i).type);
                        contentArray.put(obj);
                    }
                }
                jsonObject.put("content", contentArray);
                //3.topic
                JSONArray topicArray = new JSONArray();
                // Each topic is written as an object with a single thread_title field, the same
                // shape the loader reads.
                for (int i = 0; i < topicTitles.size(); i++) {
                    JSONObject obj = new JSONObject();
                    obj.put("thread_title", topicTitles.get(i));
                    topicArray.put(obj);
                }
                jsonObject.put("topic", topicArray);
                //result
                result = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        } else {
            return null;
        }
    }

    @Override
    public void setTitleEmpty(boolean empty) {
        if (empty) {
            titleEmpty = false;
            if (!contentEmpty) {
                if (publishAbleListener != null) {
                    publishAbleListener.onPublishAbleChanged(true);
                }
            }
        } else {
            titleEmpty = true;
            if (publishAbleListener != null) {
                publishAbleListener.onPublishAbleChanged(false);
            }
        }
    }

    @Override
    public void setContentEmpty(boolean empty) {
        if (empty) {
            contentEmpty = false;
            if (!titleEmpty) {
                if (publishAbleListener != null) {
                    publishAbleListener.onPublishAbleChanged(true);
                }
            } else {
                if (publishAbleListener != null) {
                    publishAbleListener.onPublishAbleChanged(false);
                }
            }
        } else {
            contentEmpty = true;
            if (publishAbleListener != null) {
                publishAbleListener.onPublishAbleChanged(false);
            }
        }
    }

    /**
     * Builds a new list on each call, with image-row paths in document order and rows with an
     * empty path left out.
     */
    @Override
    public ArrayList<String> getPictureList() {
        ArrayList<String> pictureList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == 1 && items.get(i).path.length() > 0) {
                pictureList.add(items.get(i).path);
            }
        }
        return pictureList;
    }

    @Override
    public ArrayList<String> getTopicList() {
        return topicTitles;
    }
}
