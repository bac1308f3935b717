/*
 * Builds the chat emoji panel: an upper content pane with an emoji page and a GIF page stacked in
 * it, and a bottom bar with tab icons and a send button. Tab clicks go through tabClickListener,
 * which shows one page, hides the other and marks the chosen tab by its background colour. The
 * send button calls the SendClickListener only while the sendable flag is true. setSendBtnSendable
 * both flips that flag and swaps the button's background and text colour. Picks inside the pages
 * go straight to the pages' own listeners, set through the two set...OnItemChooseListener methods.
 */
package com.velrivex.common.news.chat.module;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.smiley.EmojiSmileyPage;
import com.velrivex.common.smiley.GifSmileyPage;
import com.velrivex.common.smiley.SmileyChooseListener;
import com.velrivex.utils.DisplayUtils;

/**
 * 用来表示聊天页面表情照片列表选择，以及发送按钮等
 */
public class EmotIconPage extends RelativeLayout {

	private EmojiSmileyPage emojiPage;
	private GifSmileyPage gifPage;
	private RelativeLayout bottomBar;
	private ImageView emojiTab;
	private ImageView gifTab;
	private ImageView thirdTab;
	private TextView sendButton;
	
	/**
	 * Set by setMyOnClickListener; the send click checks it for null before calling.
	 */
	private SendClickListener sendClickListener;
	private boolean sendEnabledDefault = true;
	
	public EmotIconPage(Context context) {
		super(context);
		initViews(context);
	}
	
	public EmotIconPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	private void initViews(Context context) {
		// The grey root shows through the 1-dp top margin on the bottom bar, drawing a thin
		// divider between the pane and the bar.
		setBackgroundColor(0xFFF0F0F0);
		
		// 表情界面
		RelativeLayout contentPane = new RelativeLayout(getContext());
		contentPane.setBackgroundColor(0xFFFFFFFF);
		// The id lets the bottom bar sit BELOW this pane.
		contentPane.setId(R.id.chatpage_emoji_contant);
		LayoutParams contentPaneParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentPaneParams.addRule(ALIGN_PARENT_TOP);
		addView(contentPane, contentPaneParams);
		// Both pages are stacked at the top of the same pane at a fixed 420 dp height, and only
		// their visibility decides which one is seen.
		LayoutParams emojiPaneParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(420));
		emojiPaneParams.addRule(ALIGN_PARENT_TOP);
		emojiPage = new EmojiSmileyPage(context);
		contentPane.addView(emojiPage, emojiPaneParams);
		LayoutParams gifPaneParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(420));
		gifPaneParams.addRule(ALIGN_PARENT_TOP);
		gifPage = new GifSmileyPage(context);
		// The emoji page shows first and the GIF page starts hidden, which matches the emoji tab's
		// initial highlighted background.
		gifPage.setVisibility(View.GONE);
		contentPane.addView(gifPage, gifPaneParams);
		LayoutParams thirdParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(420));
		thirdParams.addRule(ALIGN_PARENT_TOP);
		
		bottomBar = new RelativeLayout(getContext());
		bottomBar.setBackgroundColor(0xFFFFFFFF);
		LayoutParams bottomBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomBarParams.addRule(RelativeLayout.BELOW, contentPane.getId());
		bottomBarParams.setMargins(0, DisplayUtils.dpToPx(1), 0, 0);
		addView(bottomBar, bottomBarParams);
		
		LayoutParams emotTabParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		emotTabParams.addRule(ALIGN_PARENT_LEFT);
		emotTabParams.addRule(CENTER_VERTICAL);
		emojiTab = new ImageView(context);
		// The tab needs an id so the GIF tab can be placed RIGHT_OF it.
		emojiTab.setId(R.id.chatpage_emoji_choose);
		emojiTab.setBackgroundColor(0xFFEAEAEA);
		emojiTab.setImageResource(R.drawable.chat_page_emoji_choose_btn);
		emojiTab.setOnClickListener(tabClickListener);
		bottomBar.addView(emojiTab, emotTabParams);
		
		LayoutParams gifTabParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gifTabParams.addRule(RIGHT_OF, emojiTab.getId());
		gifTab = new ImageView(context);
		// An id is set so the next tab can refer to this one with RIGHT_OF.
		gifTab.setId(2);
		gifTab.setImageResource(R.drawable.chat_page_gif_choose_btn);
		gifTab.setOnClickListener(tabClickListener);
		bottomBar.addView(gifTab, gifTabParams);
		
		LayoutParams thirdTabParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		thirdTabParams.addRule(RIGHT_OF, gifTab.getId());
		thirdTab = new ImageView(context);
		thirdTab.setImageResource(R.drawable.chat_page_gif_choose_btn);
		thirdTab.setOnClickListener(tabClickListener);
		sendButton = new TextView(context);
		sendButton.setGravity(Gravity.CENTER);
		sendButton.setBackgroundResource(R.drawable.chatpage_emoji_sendbtn_normal);
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// Grey text and the normal background match the look that setSendBtnSendable(false) gives.
		sendButton.setTextColor(0xFFCCCCCC);
		sendButton.setText("发送");
		// The send button starts greyed. sendable stays false until
		// setSendBtnSendable(true).
		sendButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// sendable is read when the click happens, so changing it later takes effect
				// without registering the listener again.
				if (sendable && sendClickListener != null) {
					sendClickListener.onSend();
				}
			}
		});
		LayoutParams sendButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sendButtonParams.addRule(ALIGN_PARENT_RIGHT);
		sendButtonParams.addRule(CENTER_VERTICAL);
		bottomBar.addView(sendButton, sendButtonParams);
	}
	
	/**
	 * Forwards to the emoji page; the null check only matters if this is called before initViews
	 * has created the page.
	 */
	public void setEmojiOnItemChooseListener(SmileyChooseListener listener) {
		if (emojiPage != null) {
			emojiPage.setOnItemChooseListener(listener);
		}
	}
	
	public void setGifOnItemChooseListener(SmileyChooseListener listener) {
		if (gifPage != null) {
			gifPage.setOnItemChooseListener(listener);
		}
	}
	
	private OnClickListener tabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each branch sets both pages' visibility and all three tab backgrounds, so exactly
			// one tab is highlighted afterwards, whatever was active before. For the third tab
			// both pages are hidden and the content pane is left empty.
			if (v == emojiTab) {
				emojiPage.setVisibility(View.VISIBLE);
				emojiTab.setBackgroundColor(0xFFEAEAEA);
				gifPage.setVisibility(View.GONE);
				gifTab.setBackgroundColor(0xFFFFFFFF);
				thirdTab.setBackgroundColor(0xFFFFFFFF);
			} else if (v == gifTab) {
				emojiPage.setVisibility(View.GONE);
				emojiTab.setBackgroundColor(0xFFFFFFFF);
				gifPage.setVisibility(View.VISIBLE);
				gifTab.setBackgroundColor(0xFFEAEAEA);
				thirdTab.setBackgroundColor(0xFFFFFFFF);
			} else if (v == thirdTab) {
				emojiPage.setVisibility(View.GONE);
				emojiTab.setBackgroundColor(0xFFFFFFFF);
				gifPage.setVisibility(View.GONE);
				gifTab.setBackgroundColor(0xFFFFFFFF);
				thirdTab.setBackgroundColor(0xFFEAEAEA);
			}
		}
	};
	
	/**
	 * Stores the flag the send click reads and restyles the button: true gives the sendable
	 * background with white text, false the normal background with grey text.
	 */
	public void setSendBtnSendable(boolean sendable) {
		this.sendable = sendable;
		if (sendable) {
			sendButton.setBackgroundResource(R.drawable.chatpage_emoji_sendbtn_sendable);
			sendButton.setTextColor(0xFFFFFFFF);
		} else {
			sendButton.setBackgroundResource(R.drawable.chatpage_emoji_sendbtn_normal);
			sendButton.setTextColor(0xFFCCCCCC);
		}
	}
	
	/**
	 * Declared below the code that uses it, but as an instance field it is set to false before the
	 * constructor body runs initViews.
	 */
	private boolean sendable = false;
	
	public void setMyOnClickListener(SendClickListener listener) {
		this.sendClickListener = listener;
	}
	
	public interface SendClickListener {
		void onSend();
	}
}
