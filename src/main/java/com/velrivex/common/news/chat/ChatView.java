/*
 * Builds a chat screen entirely in code: a top bar with title, back and more buttons, a message
 * list, a bottom area holding the input row, a more list and an extra panel, plus a
 * recording-timeout toast, a follow bar and block tips over the list's top. Views are kept in
 * package-level fields; the code here wires only the press dimming, the send/add-more swap and the
 * keyboard reaction. A text watcher swaps the send button in as text appears, and onSizeChanged
 * treats a shrinking height as the keyboard opening, scrolls the list to its end and resets the
 * emoji toggle. initViews sets each container's id before any rule uses it, since RelativeLayout
 * positions siblings by id.
 */
package com.velrivex.common.news.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.news.chat.module.ChooseMoreList;
import com.velrivex.common.news.chat.module.EmotIconPage;
import com.velrivex.common.news.chat.module.PullToRefreshListView;
import com.velrivex.common.emoji.SmileyParser;
import com.velrivex.ctrls.CustomFollowButton;
import com.velrivex.ctrls.CustomImageButton;
import com.velrivex.utils.DisplayUtils;

public class ChatView extends RelativeLayout {

    /**
     * Message list; starts GONE and sits between topBar and bottomContent.
     */
    PullToRefreshListView listView;
    /**
     * bottomContent holds bottomBar, moreList and extraPanel; because the list is pinned above it,
     * anything shown in it shrinks the list.
     */
    RelativeLayout topBar, bottomContent, bottomBar, extraPanel;
    ChooseMoreList moreList;
    LinearLayout inputBar;
    EditText inputEdit;
    /**
     * Stacked in one wrapper at the same size with only recordButton visible at first, so swapping
     * their visibility changes the icon without moving the input row.
     */
    ImageView recordButton, recordPressedButton;
    LinearLayout recordTimeoutToast;
    ImageView backButton, moreButton;
    TextView titleText;

    EmotIconPage emotIconPage;
    /**
     * Same stacked pattern: emojiSelectedButton over emojiButton and moreCancelButton over
     * addMoreButton, each second one starting GONE.
     */
    ImageView emojiButton, emojiSelectedButton, addMoreButton, moreCancelButton;
    CustomImageButton sendButton;

    LinearLayout followBar;
    TextView followTipsText;
    TextView blockTipsView;
    CustomFollowButton followButton;

    /**
     * True after the last size change shrank the view's height, false otherwise; only
     * onSizeChanged writes it.
     */
    boolean keyboardShown;


    /**
     * Only a Context constructor exists, so the whole tree is built by initViews rather than from
     * layout attributes.
     */
    public ChatView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Adds views in draw order: later children of this RelativeLayout are drawn over earlier ones,
     * which is why the follow bar, block tips and toast come after the list.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.setBackgroundColor(Color.parseColor("#ffffff"));
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getRealPixel(88));
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBar = new RelativeLayout(context);
        // The list, follow bar and block tips are placed below this id; without it getId would
        // return NO_ID and those rules would not find the bar.
        topBar.setId(R.id.chatpage_topbar);
        this.addView(topBar, topParams);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText = new TextView(getContext());
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(0xff666666);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // A capped width with a single ellipsized line keeps long names from running under the
        // back and more buttons.
        titleText.setMaxWidth(DisplayUtils.getRealPixel(400));
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setId(R.id.chatpage_receiver_name);
        topBar.addView(titleText,titleParams);

        RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.framework_back_normal);
        DisplayUtils.applyPressedEffect(context, backButton);
        topBar.addView(backButton, backBtnParams);

        RelativeLayout.LayoutParams moreBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        moreBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moreBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        moreButton = new ImageView(context);
        moreButton.setImageResource(R.drawable.framework_top_bar_more_btn_nromal);
        DisplayUtils.applyPressedEffect(context, moreButton);
        topBar.addView(moreButton, moreBtnParams);

        // Runs after the default color and images are set, so a theme skin overrides them.
        if(DisplayUtils.hasThemeSkin()){
            titleText.setTextColor(DisplayUtils.getThemeSkinColor());
            DisplayUtils.applyThemeSkin(getContext(), backButton);
            DisplayUtils.applyThemeSkin(getContext(), moreButton);
        }

        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomContent = new RelativeLayout(context);
        // Both the list and the timeout toast are placed above this id.
        bottomContent.setId(R.id.chatpage_btmcontent);
        this.addView(bottomContent, bottomParams);

        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        barParams.bottomMargin = DisplayUtils.getRealPixel(2);
        bottomBar = new RelativeLayout(context);
        // Needed for moreList's BELOW rule, which reads it through getId.
        bottomBar.setId(R.id.chatpage_btmbar);
        bottomBar.setBackgroundColor(Color.WHITE);
        bottomContent.addView(bottomBar, barParams);

        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inputBar = new LinearLayout(context);
        // The separator view aligns its top to this id, drawing a thin rule along the input row's
        // top edge.
        inputBar.setId(R.id.chatpage_input_text_bar);
        // Children without their own layout gravity sit at the bottom of the row, so the side
        // buttons stay at its bottom edge as the text field grows to up to four lines.
        inputBar.setGravity(Gravity.BOTTOM);
        bottomBar.addView(inputBar, linearLayoutParams);

        View lineView = new View(context);
        lineView.setBackgroundColor(0xffe5e5e5);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getRealPixel(1));
        lineParams.addRule(RelativeLayout.ALIGN_TOP, R.id.chatpage_input_text_bar);
        bottomBar.addView(lineView, lineParams);

        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout voiceBtnWrapper = new RelativeLayout(context);
        this.inputBar.addView(voiceBtnWrapper, linearLayoutParams2);

        RelativeLayout.LayoutParams voiceParams = new RelativeLayout.LayoutParams(DisplayUtils.getScaledPixel(98), DisplayUtils.getScaledPixel(98));
        voiceParams.addRule(RelativeLayout.CENTER_VERTICAL);
        recordButton = new ImageView(context);
        recordButton.setScaleType(ImageView.ScaleType.CENTER);
        recordButton.setImageResource(R.drawable.chat_page_record_normal);
        recordButton.setOnTouchListener(touchAlphaListener);
        voiceBtnWrapper.addView(recordButton, voiceParams);

        voiceParams = new RelativeLayout.LayoutParams(DisplayUtils.getScaledPixel(98), DisplayUtils.getScaledPixel(98));
        voiceParams.addRule(RelativeLayout.CENTER_VERTICAL);
        recordPressedButton = new ImageView(context);
        recordPressedButton.setScaleType(ImageView.ScaleType.CENTER);
        recordPressedButton.setVisibility(GONE);
        recordPressedButton.setImageResource(R.drawable.chat_page_record_selected_normal);
        recordPressedButton.setOnTouchListener(touchAlphaListener);
        DisplayUtils.applyPressedEffect(context, recordPressedButton);
        voiceBtnWrapper.addView(recordPressedButton, voiceParams);

        // Zero width with weight 1 gives the text field all the width left between the record
        // wrapper and the emoji/more wrapper.
        linearLayoutParams2 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        linearLayoutParams2.gravity = Gravity.CENTER_VERTICAL;
        linearLayoutParams2.weight = 1;
        
        // Overrides the context-menu action so a paste is run back through SmileyParser.
        inputEdit = new EditText(context) {
            @Override
            public boolean onTextContextMenuItem(int id) {
                boolean result = super.onTextContextMenuItem(id);
                // Read after super has pasted, so it is the cursor position just past the pasted
                // text, restored after setText replaces the whole content.
                int lastCursorIndex = inputEdit.getSelectionEnd();
                if (id == android.R.id.paste && inputEdit != null) {
                    SmileyParser parser = new SmileyParser(getContext());
                    // Rebuilds the field from its plain string, so any spans already in the text
                    // are replaced by whatever replaceEmoji returns.
                    inputEdit.setText(parser.replaceEmoji(inputEdit.getText().toString(), 50));
                    inputEdit.setSelection(lastCursorIndex);
                }
                return result;
            }
        };
        // With no background drawable the field shows no underline or box inside the input row.
        inputEdit.setBackgroundDrawable(null);
        inputEdit.setPadding(0, DisplayUtils.getRealPixel(20), 0, DisplayUtils.getRealPixel(20));
        inputEdit.setMaxLines(4);
        // Caps content at 5000 characters; typed or pasted text past that is cut off.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000)});
        inputEdit.setCursorVisible(false);
        inputEdit.setGravity(Gravity.CENTER_VERTICAL);
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        inputEdit.setHintTextColor(0xffb2b2b2);
        inputEdit.setHint(R.string.input_new_message);
        inputEdit.setTextColor(0xff000000);
        inputBar.addView(inputEdit, linearLayoutParams2);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Computes the length after the edit: current length minus removed count plus
                // added count. Typing one letter into an empty field gives 0 - 0 + 1 = 1, so
                // sending is allowed; deleting both letters of "hi" gives 2 - 2 + 0 = 0, so it is
                // not. Whitespace counts here, unlike the trimmed check in afterTextChanged.
                if (s.toString().length() - count + after > 0) {
                    if (emotIconPage != null)
                        emotIconPage.setSendBtnSendable(true);
                } else {
                    if (emotIconPage != null)
                        emotIconPage.setSendBtnSendable(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty and shows add-more instead of send. Both
                // buttons exist by the time any edit fires, as they are created later in
                // initViews.
                if(inputEdit!=null) {
                    String text = inputEdit.getText().toString().trim().trim();
                    if(!TextUtils.isEmpty(text)){
                        // INVISIBLE rather than GONE keeps the hidden button measured, so the
                        // shared wrapper keeps one size as the two swap.
                        sendButton.setVisibility(VISIBLE);
                        addMoreButton.setVisibility(INVISIBLE);
                    }
                    else {
                        sendButton.setVisibility(INVISIBLE);
                        addMoreButton.setVisibility(VISIBLE);
                    }
                }
            }
        });
        DisplayUtils.applyCursorStyle(inputEdit);

        linearLayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout emojiAddBtnWrapper = new LinearLayout(context);
        emojiAddBtnWrapper.setGravity(Gravity.CENTER_VERTICAL);
        this.inputBar.addView(emojiAddBtnWrapper, linearLayoutParams2);

        // Matching the row height lets the emoji icons center vertically inside it.
        LinearLayout.LayoutParams linearLayoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        RelativeLayout emojiBtnWrapper = new RelativeLayout(context);
        emojiAddBtnWrapper.addView(emojiBtnWrapper, linearLayoutParams3);

        RelativeLayout.LayoutParams emojiBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.getScaledPixel(98));
        emojiBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emojiButton = new ImageView(context);
        emojiButton.setScaleType(ImageView.ScaleType.CENTER);
        emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal);
        emojiButton.setOnTouchListener(touchAlphaListener);
        emojiBtnWrapper.addView(emojiButton, emojiBtnParams);

        emojiBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.getScaledPixel(98));
        emojiBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emojiSelectedButton = new ImageView(context);
        emojiSelectedButton.setScaleType(ImageView.ScaleType.CENTER);
        emojiSelectedButton.setImageResource(R.drawable.chat_page_emoji_selected_btn_normal);
        DisplayUtils.applyPressedEffect(context, emojiSelectedButton);
        // Starts hidden; onSizeChanged swaps it back to emojiButton when the keyboard opens.
        emojiSelectedButton.setVisibility(GONE);
        emojiSelectedButton.setOnTouchListener(touchAlphaListener);
        emojiBtnWrapper.addView(emojiSelectedButton, emojiBtnParams);

        LinearLayout.LayoutParams moreAddParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout moreAddBtnWrapper = new RelativeLayout(context);
        emojiAddBtnWrapper.addView(moreAddBtnWrapper, moreAddParams);

        RelativeLayout.LayoutParams moreBtnParams2 = new RelativeLayout.LayoutParams(DisplayUtils.getScaledPixel(98), DisplayUtils.getScaledPixel(98));
        // Centered in the same wrapper as moreCancelButton and sendButton, so all three occupy one
        // spot.
        moreBtnParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        addMoreButton = new ImageView(context);
        addMoreButton.setScaleType(ImageView.ScaleType.CENTER);
        addMoreButton.setImageResource(R.drawable.chat_page_more_btn_out);
        addMoreButton.setOnTouchListener(touchAlphaListener);
        moreAddBtnWrapper.addView(addMoreButton, moreBtnParams2);

        moreBtnParams2 = new RelativeLayout.LayoutParams(DisplayUtils.getScaledPixel(98), DisplayUtils.getScaledPixel(98));
        moreBtnParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        moreCancelButton = new ImageView(context);
        moreCancelButton.setScaleType(ImageView.ScaleType.CENTER);
        moreCancelButton.setImageResource(R.drawable.chat_page_more_cancel_brn_normal);
        DisplayUtils.applyPressedEffect(context, moreCancelButton);
        moreCancelButton.setVisibility(GONE);
        moreCancelButton.setOnTouchListener(touchAlphaListener);
        moreAddBtnWrapper.addView(moreCancelButton, moreBtnParams2);

        RelativeLayout.LayoutParams sendBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sendBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        sendButton = new CustomImageButton(getContext());
        sendButton.setBackgroundResource(R.drawable.chatpage_send_btn_bg);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setTextColor(Color.WHITE);
        sendButton.setLabelTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        sendButton.setText(getContext().getString(R.string.community_send));
        // Starts GONE; the text watcher later toggles it between VISIBLE and INVISIBLE.
        sendButton.setVisibility(GONE);
        moreAddBtnWrapper.addView(sendButton, sendBtnParams);

        // Fixed-height panel below the input bar inside bottomContent; it starts hidden, and
        // showing it grows bottomContent and so shrinks the list.
        RelativeLayout.LayoutParams moreListParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getRealPixel(502));
        moreListParams.addRule(RelativeLayout.BELOW, bottomBar.getId());
        moreList = new ChooseMoreList(context);
        bottomContent.addView(moreList, moreListParams);
        moreList.setVisibility(View.GONE);

        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getScaledPixel(100));
        // With no placement rule, RelativeLayout puts this panel at the top of bottomContent.
        extraPanel = new RelativeLayout(context);
        extraPanel.setVisibility(GONE);
        bottomContent.addView(extraPanel, panelParams);

        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listParams.addRule(RelativeLayout.BELOW, topBar.getId());
        // Pinned between the two bars, so its height follows bottomContent as panels show or hide.
        listParams.addRule(RelativeLayout.ABOVE, bottomContent.getId());
        listView = new PullToRefreshListView(context,true,true);
        listView.setVisibility(GONE);
        listView.setBackgroundColor(Color.parseColor("#ffffff"));
        listView.setId(R.id.chatpage_listview);
        listView.setDividerHeight(0);
        listView.setPullToRefreshEnable(true);
        listView.setHeadandTailViewViewBackgroundColor(Color.parseColor("#ffffff"));
        listView.setFadingEdgeLength(0);
        // A zero-alpha selector and a zero cache color hint remove row press highlights and the
        // solid background ListView would otherwise paint while scrolling.
        ColorDrawable transparentBg = new ColorDrawable();
        transparentBg.setAlpha(0);
        listView.setSelector(transparentBg);
        listView.setCacheColorHint(0);
        this.addView(listView, listParams);

        // Inflated with no parent, so the XML root's layout params are dropped and toastParams
        // below supply them.
        recordTimeoutToast = (LinearLayout) inflater.inflate(R.layout.chatpage_recorder_timeout_toast, null);
        recordTimeoutToast.setVisibility(GONE);
        RelativeLayout.LayoutParams toastParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        toastParams.addRule(RelativeLayout.ABOVE, bottomContent.getId());
        toastParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The bottom margin lifts the toast 140 scaled pixels above the input area.
        toastParams.setMargins(0, 0, 0, DisplayUtils.getScaledPixel(140));
        this.addView(recordTimeoutToast, toastParams);

        followBar = new LinearLayout(context);
        followBar.setVerticalGravity(Gravity.NO_GRAVITY);
        followBar.setBackgroundResource(R.drawable.chat_top_bar_bg);
        followBar.setVisibility(GONE);
        followBar.setPadding(0, 0, 0, DisplayUtils.getRealPixel(20));
        followBar.setGravity(Gravity.CENTER);
        // Same BELOW rule as the list, so the bar overlays the list's top; it is added after the
        // list and so is drawn over it.
        RelativeLayout.LayoutParams followLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getRealPixel(96));
        followLayoutParams.addRule(RelativeLayout.BELOW, R.id.chatpage_topbar);
        followLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(followBar, followLayoutParams);

        // Shown over the list's top while the peer is blocked; a tap explains the block.
        blockTipsView = new TextView(context);
        blockTipsView.setText(R.string.block_tips);
        blockTipsView.setGravity(Gravity.CENTER);
        blockTipsView.setVisibility(GONE);
        // Copies the follow bar's size and rules, so the tips cover the same strip; a copy keeps
        // later changes to one from moving the other.
        this.addView(blockTipsView, new RelativeLayout.LayoutParams(followLayoutParams));

        LinearLayout.LayoutParams tipsTextParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipsTextParams.gravity = Gravity.CENTER_VERTICAL;
        tipsTextParams.leftMargin = DisplayUtils.getRealPixel(30);
        // Weight 1 lets the tips text take the space left of the follow button and ellipsize
        // there, keeping the button at the right edge.
        tipsTextParams.weight = 1;
        followTipsText = new TextView(context);
        followTipsText.setText(R.string.follow_ta_tips);
        followTipsText.setGravity(Gravity.CENTER_VERTICAL);
        followTipsText.setTextColor(0xff333333);
        followTipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        followTipsText.setSingleLine();
        followTipsText.setEllipsize(TextUtils.TruncateAt.END);
        followBar.addView(followTipsText, tipsTextParams);

        LinearLayout.LayoutParams followButtonParams = new LinearLayout.LayoutParams(DisplayUtils.getRealPixel(109), DisplayUtils.getRealPixel(50));
        followButtonParams.gravity = Gravity.CENTER_VERTICAL;
        followButtonParams.rightMargin = DisplayUtils.getRealPixel(25);
        followButton = new CustomFollowButton(context);
        followButton.setBackgroundResource(R.drawable.icon_recommend_follow_default);
        followButton.setGravity(Gravity.CENTER);
        followButton.setTextImgInterval(DisplayUtils.getRealPixel(8));
        followButton.setTextColor(Color.WHITE);
        followButton.setOrientation(LinearLayout.HORIZONTAL);
        followButton.setFollowedBg(getResources().getDrawable(R.drawable.icon_recommend_follow_active));
        followButton.setFollowDrawable(getResources().getDrawable(R.drawable.fans_list_follow_add_icon));
        followButton.setTextSize(12);
        followButton.setTextPadding(0, 0, 0, DisplayUtils.getRealPixel(2));
        followButton.setFollowText(getResources().getString(R.string.cfb_follow));
        followButton.setFollowedTextColor(Color.parseColor("#FF999999"));
        followBar.addView(followButton, followButtonParams);
    }

    // Dims a view while it is pressed.
    private View.OnTouchListener touchAlphaListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_MOVE and other actions leave the alpha unchanged, so the view stays dimmed
            // while the finger moves.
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
            // Returning false leaves the event unconsumed, so the view's own touch handling and
            // any click listener still run.
            return false;
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A shrinking height means the soft keyboard was shown.
        if (oldh > h){
            // The scroll is delayed 200 ms so it runs after the list has been laid out at its
            // smaller height.
            scrollToBottom(200);
        }
        if (oldh > h) {
            keyboardShown = true;
            // If the selected emoji icon is showing, it is swapped back so the toggle shows the
            // plain emoji icon while the keyboard is up.
            if (emojiSelectedButton != null && emojiButton != null && emojiSelectedButton.getVisibility() == View.VISIBLE) {
                emojiButton.setVisibility(View.VISIBLE);
                emojiSelectedButton.setVisibility(View.GONE);
            }
        } else {
            keyboardShown = false;
        }
    }

    /**
     * Posted on listView, so the selection runs on the UI thread after the delay, and setSelection
     * jumps straight to the row instead of animating.
     */
    public void scrollToBottom(int delayMillis){
        if(listView != null) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        Log.d("ChatActivity","run: listScrollToBottom");
                        // getCount() - 1 is the last position the list reports; with 5 rows it
                        // selects position 4.
                        listView.setSelection(listView.getCount() - 1);
                    }
                }
            }, delayMillis);
        }
    }
}
