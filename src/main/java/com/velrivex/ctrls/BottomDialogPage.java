/*
 * Shows a popup page whose inflated content slides up when it is built. The page holds a cancel
 * label and a column where callers append buttons or prepend a title. Cancel, or a tap on the
 * outer container, runs the host's onBack and notifies an optional background-change listener.
 * onBack plays the slide-down animation, swallows all touches while it runs, then asks the host
 * layout to close this popup.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.framework.BasePage;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;

//废弃
@Deprecated
public class BottomDialogPage extends BasePage{

	private TextView mCancle;
	private RelativeLayout mainContainer;
	
	/**
	 * True from the start of the slide-down until the popup is closed. dispatchTouchEvent swallows
	 * every event meanwhile.
	 */
	private boolean lockView = false;
	private OnClickListener mCancleListener;
	private LinearLayout mCustomBtnContainer;
	private ReplayCIrecleNoteBGListener mcircleListener;
	
	public interface ReplayCIrecleNoteBGListener{
		public void changeBG();
	}
	
	public BottomDialogPage(Context context) {
		super(context);
		initialize(context);
	}
	
	public BottomDialogPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public BottomDialogPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(lockView)
			return true;
		
		return super.dispatchTouchEvent(event);
	}
	
	private void initialize(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// This inflated root is a local variable. The field of the same name is filled later with
		// the child found by id, and that child is what both animations move.
		RelativeLayout mainContainer = (RelativeLayout) inflater.inflate(R.layout.bottom_dialog_page, null);
		// Taps outside the buttons reuse whichever cancel listener is current at click time,
		// passing the cancel label as the view.
		mainContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCancleListener != null)
				mCancleListener.onClick(mCancle);
			}
		});
		// Must be added before the findViewById lookups below, which search this page's children.
		addView(mainContainer, lp);
		
		mCancle = (TextView) findViewById(R.id.bottom_dialog__cancel);
		mCancleListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommunityLayout.main.onBack();
				if(mcircleListener!=null)
					mcircleListener.changeBG();
			}
		};
		mCancle.setOnClickListener(mCancleListener);
		mCustomBtnContainer = (LinearLayout) findViewById(R.id.bottom_dialog_custom_btn_container);
		this.mainContainer = (RelativeLayout) findViewById(R.id.bottom_dialog_main_container);
		
		// Placed last because it needs the mainContainer field assigned just above.
		upAnimation();
	}
	
	public void setOnCancleListener(OnClickListener listener){
		if(mCancle != null){
			// Replacing the listener also changes what outer taps do, since that handler reads
			// this field.
			mCancleListener = listener;
			mCancle.setOnClickListener(mCancleListener);
		}
	}
	

	

	
	
	public void addCustomBtn(String title, boolean isCautionBtn, OnClickListener listener){
		// Null or empty titles are ignored. Rows after the first get a 1 px top margin, leaving a
		// thin gap between them.
		if(mCustomBtnContainer != null && !TextUtils.isEmpty(title)){
			TextView btn = new TextView(getContext());
			btn.setBackgroundResource(R.drawable.items_layout_bgk_selector);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			// Caution buttons use a different text color selector from ordinary ones.
			btn.setTextColor(getResources().getColorStateList(isCautionBtn ? R.color.near_top_txt_selector : R.color.dialog_item_btn_txt_selector));
			btn.setGravity(Gravity.CENTER);
			btn.setText(title);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel(110));
			if(mCustomBtnContainer.getChildCount() > 0){
				lp.topMargin = 1;
			}
			mCustomBtnContainer.addView(btn, lp);
			btn.setOnClickListener(listener);
		}
	}
	
	public void addTitle(String title){
		if(mCustomBtnContainer != null && !TextUtils.isEmpty(title)){
			TextView titleTxt = new TextView(getContext());
			titleTxt.setBackgroundColor(0xFFFFFFFF);
			titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			titleTxt.setTextColor(0xA05C5C5C);
			titleTxt.setGravity(Gravity.CENTER);
			titleTxt.setText(title);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel(110));
			if(mCustomBtnContainer.getChildCount() > 0){
				lp.topMargin = 1;
			}
			// Index 0 puts the title above any buttons already added.
			mCustomBtnContainer.addView(titleTxt, 0, lp);
		}
	}
	
	private void upAnimation(){
		mainContainer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animated_slide_bottom_in));
	}
	
	public void downAnimation(){
		lockView = true;
		TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.animated_slide_bottom_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override public void onAnimationEnd(Animation animation) {
				// The host closes the popup only after the slide-out ends, and then touches are
				// unlocked.
				CommunityLayout.main.closePopupPage(BottomDialogPage.this);
				lockView = false;
			}
		});
		mainContainer.startAnimation(animation);
	}
	public void setReplayNoteGBlistener(ReplayCIrecleNoteBGListener l){
		mcircleListener = l;
	}
	@Override
	public boolean onBack() {
		downAnimation();
		if(mcircleListener!=null)
			mcircleListener.changeBG();
		return true;
	}
}
