/*
 * Builds a smiley picker panel with three stacked pages (emoji, GIF and custom) in one top
 * container, and a bottom bar holding three tab image buttons and a send button. One shared click
 * listener shows the tapped tab's page and hides the other two. It also highlights that tab grey
 * and resets the other two to white. Choosing the custom tab also asks the custom page to load its
 * data. Callers attach a choose listener per page, switch the send button between its two looks
 * with setSendBtnSendable, and receive onSend through MyOnClickListener only while that flag is
 * true. All three constructors run initView, so the child views exist once construction returns.
 */
package com.velrivex.common.chatpage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.friendpage.EmojiSmileyPage;
import com.velrivex.common.friendpage.GifSmileyPage;
import com.velrivex.common.friendpage.OnSmileyItemChooseListener;
import com.velrivex.common.smiley.CustomSmileyPage;
import com.velrivex.common.smiley.OnCustomSmileyItemChooseListener;
import com.velrivex.common.smiley.SmileyInfo;
import com.velrivex.framework.BasePage;
import com.velrivex.utils.Utils;

public class EmotIconPage extends BasePage {
	
	private EmojiSmileyPage mEmojiPage;
	private GifSmileyPage mGifPage;
	private CustomSmileyPage mCustomSmileyPage;
	
	private ImageView mEmojiChooseBtn;
	private ImageView mGifChooseBtn;
	private ImageView mCustomBtn;
	
	private RelativeLayout emojiChooseContainer;
	
	private TextView mSendBtn;
	
	private boolean firstChoose = true;
	
	/**
	 * Shared by the three tab buttons and dispatched by identity against the stored button fields,
	 * so any other view does nothing. Each branch sets all six visibility and background values,
	 * so the result does not depend on which tab was active before.
	 */
	private OnClickListener mOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v == mEmojiChooseBtn){
				mEmojiPage.setVisibility(View.VISIBLE);
				mEmojiChooseBtn.setBackgroundColor(0xffeaeaea);
				mGifPage.setVisibility(View.GONE);
				mGifChooseBtn.setBackgroundColor(0xffffffff);
				mCustomSmileyPage.setVisibility(View.GONE);
				mCustomBtn.setBackgroundColor(0xffffffff);
				
			}else if(v == mGifChooseBtn){
				mEmojiPage.setVisibility(View.GONE);
				mEmojiChooseBtn.setBackgroundColor(0xffffffff);
				mGifPage.setVisibility(View.VISIBLE);
				mGifChooseBtn.setBackgroundColor(0xffeaeaea);
				mCustomSmileyPage.setVisibility(View.GONE);
				mCustomBtn.setBackgroundColor(0xffffffff);
			}else if(v == mCustomBtn){
				mEmojiPage.setVisibility(View.GONE);
				mEmojiChooseBtn.setBackgroundColor(0xffffffff);
				mGifPage.setVisibility(View.GONE);
				mGifChooseBtn.setBackgroundColor(0xffffffff);
				mCustomSmileyPage.setVisibility(View.VISIBLE);
				mCustomBtn.setBackgroundColor(0xffeaeaea);
				// Runs on every tap of the custom tab, not only the first one.
				mCustomSmileyPage.loadData();

			}

		}
	};
	
	/**
	 * Gate read by the send button's click handler. It stays false until setSendBtnSendable(true),
	 * so taps before that are ignored.
	 */
	private boolean mSendable = false;
	public EmotIconPage(Context context) {
		super(context);
		initView(context);
	}

	
	public EmotIconPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	
	public EmotIconPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Builds the hierarchy in code. The page container is added first and given an id so the tab
	 * bar can be placed BELOW it. All three pages are top-aligned in that container at the same
	 * height, so they overlap and visibility alone decides which one shows. The emoji page starts
	 * visible and its tab starts grey, matching the listener's emoji branch.
	 */
	private void initView(Context context){
		setBackgroundColor(0xfff0f0f0);
		
		RelativeLayout emojiContant = new RelativeLayout(getContext());
		emojiContant.setBackgroundColor(0xffffffff);
		// The id is the anchor for the BELOW rule on the tab bar. Without it, the bar would have
		// nothing to position against.
		emojiContant.setId(R.id.chatpage_emoji_contant);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(emojiContant, params);
		
		
		// Each page gets the same height through Utils.getRealPixel(420) and the same top
		// alignment, so the three occupy one slot.
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel(420));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mEmojiPage = new EmojiSmileyPage(context);
		emojiContant.addView(mEmojiPage, params);
		
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel(420));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mGifPage = new GifSmileyPage(context);
		mGifPage.setVisibility(View.GONE);
		emojiContant.addView(mGifPage, params);
		
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel(420));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mCustomSmileyPage = new CustomSmileyPage(context);
		mCustomSmileyPage.setVisibility(View.GONE);
		emojiContant.addView(mCustomSmileyPage, params);
 		
		
		emojiChooseContainer = new RelativeLayout(getContext());
		emojiChooseContainer.setBackgroundColor(0xffffffff);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, emojiContant.getId());
		// The scaled one-pixel top margin lets this panel's own light-grey background show as a
		// divider line between the pages and the tab bar.
		params.setMargins(0, Utils.getRealPixel(1), 0, 0);
		addView(emojiChooseContainer, params);
		
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		mEmojiChooseBtn = new ImageView(context);
		// The tab ids act as anchors for RIGHT_OF, chaining the tabs left to right: emoji, then
		// GIF, then custom.
		mEmojiChooseBtn.setId(R.id.chatpage_emoji_choose);
		mEmojiChooseBtn.setBackgroundColor(0xffeaeaea);
		mEmojiChooseBtn.setImageResource(R.drawable.chat_page_emoji_choose_btn);
		mEmojiChooseBtn.setOnClickListener(mOnClickListener);
		
		emojiChooseContainer.addView(mEmojiChooseBtn, params);	
		
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, mEmojiChooseBtn.getId());
		mGifChooseBtn = new ImageView(context);
		// Gives the GIF tab an id so the custom tab can be placed RIGHT_OF it.
		mGifChooseBtn.setId(2);
		mGifChooseBtn.setImageResource(R.drawable.chat_page_gif_choose_btn);
		mGifChooseBtn.setOnClickListener(mOnClickListener);
		emojiChooseContainer.addView(mGifChooseBtn, params);
		
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, mGifChooseBtn.getId());
		mCustomBtn = new ImageView(context);
		mCustomBtn.setImageResource(R.drawable.chat_page_gif_choose_btn);
		mCustomBtn.setOnClickListener(mOnClickListener);
		emojiChooseContainer.addView(mCustomBtn, params);
		
		mSendBtn = new TextView(context);
		mSendBtn.setGravity(Gravity.CENTER);
		// Starts in the normal look with grey text, matching mSendable being false, and is hidden
		// with GONE at creation.
		mSendBtn.setBackgroundResource(R.drawable.chatpage_emoji_sendbtn_normal);
		mSendBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mSendBtn.setTextColor(0xffcccccc);
		mSendBtn.setText("发送");
		mSendBtn.setVisibility(View.GONE);
		mSendBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap fires onSend only when the button is marked sendable and a listener is
				// registered. Otherwise it is silently dropped.
				if(mSendable){
					if(mListener != null){
						mListener.onSend();
					}
				}
			}
		});
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		emojiChooseContainer.addView(mSendBtn, params);
	}
	
	
	/**
	 * Each of these setters routes selections from one page straight to the caller's listener. The
	 * page object, not this panel, invokes it.
	 */
	public void setEmojiOnItemChooseListener(OnSmileyItemChooseListener listener){
		if(mEmojiPage != null)
			mEmojiPage.setOnItemChooseListener(listener);
	}
	
	public void setGifOnItemChooseListener(OnSmileyItemChooseListener listener){
		if(mGifPage != null)
			mGifPage.setOnItemChooseListener(listener);
	}
	
	public void setCustomChooseListener(OnCustomSmileyItemChooseListener listener){
		if(mCustomSmileyPage != null)
			mCustomSmileyPage.setOnItemChooseListener(listener);
	}
	
	/**
	 * Updates the gate and the look together, so the button's appearance always matches whether a
	 * tap will fire onSend. Repeating the same value just reapplies the same resources.
	 */
	public void setSendBtnSendable(boolean sendable){
		mSendable = sendable;
		if(mSendable){
			mSendBtn.setBackgroundResource(R.drawable.chatpage_emoji_sendbtn_sendable);
			mSendBtn.setTextColor(0xffffffff);
		}else{
			mSendBtn.setBackgroundResource(R.drawable.chatpage_emoji_sendbtn_normal);
			mSendBtn.setTextColor(0xffcccccc);
		}
	}
	
	/**
	 * Callback for the send button. setMyOnClickListener keeps one listener and replaces any
	 * earlier one, and setting null stops sends from being reported.
	 */
	public interface MyOnClickListener{
		public void onSend();
		
    }
	private MyOnClickListener mListener;
    public  void setMyOnClickListener(MyOnClickListener l){
        this.mListener = l;
    }
	
	/**
	 * Hands a new smiley entry to the custom page.
	 */
	public void addToView(SmileyInfo info)
	{
		if(mCustomSmileyPage != null)
			mCustomSmileyPage.addData(info);
	}
	
	public void closeBuilder()
	{
		if(mCustomSmileyPage != null)
			mCustomSmileyPage.closeBuilder();
	}

}
