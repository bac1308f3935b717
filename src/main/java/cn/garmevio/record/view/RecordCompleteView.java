/*
 * Full-screen overlay shown when recording is complete: a title, a centered column of two
 * icon-and-label rows, and two image buttons near the bottom edge. Being clickable with a mostly
 * opaque dark background, it takes every touch that lands on it. Only the two bottom image buttons
 * are wired up. Their taps go through one shared LongPressTouchDefaultB listener, which tells them
 * apart by identity and forwards them to the RecordCompleteListener given to setListener. The two
 * IconTextButton rows get no listener in this class.
 */
package cn.garmevio.record.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;

@SuppressLint("ClickableViewAccessibility")
public class RecordCompleteView extends FrameLayout
{
	/**
	 * Kept so initViews can build children after the super constructor has run.
	 */
	private Context context;
	/**
	 * Kept as fields only so the shared touch listener can match the tapped view against them by
	 * reference.
	 */
	private ImageView deleteButton;
	private ImageView nextButton;
	
	public RecordCompleteView(@NonNull Context context)
	{
		super(context);
		this.context = context;
		
		initViews();
	}
	
	private void initViews()
	{
		// A clickable FrameLayout consumes touch events in its own onTouchEvent, so taps on empty
		// parts of the overlay do not fall through to the views beneath it.
		setClickable(true);
		// ARGB value: a high alpha byte over dark gray, so the screen underneath stays faintly
		// visible.
		setBackgroundColor(0xcc1a1a1a);
		
		TextView textView = new TextView(context);
		textView.setTextColor(0xffffffff);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		textView.getPaint().setFakeBoldText(true);
		textView.setIncludeFontPadding(false);
		textView.setText(R.string.camera_record_completed);
		LayoutParams titleLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		titleLayoutParams.topMargin = ScreenUtils2.scaleSize(418);
		addView(textView, titleLayoutParams);
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams linearLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		linearLayoutParams.topMargin = ScreenUtils2.scaleSize(514);
		addView(linearLayout, linearLayoutParams);
		
		// IconTextButton exposes its icon and label children directly, and they are filled in
		// here; this row and the next are display-only, since no listener is attached to them in
		// this class.
		IconTextButton deleteTextButton = new IconTextButton(context);
		deleteTextButton.icon.setImageResource(R.drawable.camera_record_delete);
		deleteTextButton.label.setText(R.string.camera_delete_last_snippet);
		LinearLayout.LayoutParams deleteLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		linearLayout.addView(deleteTextButton, deleteLayoutParams);
		
		IconTextButton nextTextButton = new IconTextButton(context);
		nextTextButton.icon.setImageResource(R.drawable.camera_record_ensure);
		nextTextButton.label.setText(R.string.camera_enter_video_edit);
		LinearLayout.LayoutParams nextLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		// Only the second row gets a top margin, which puts the gap between the two rows and adds
		// nothing above the first.
		nextLayoutParams.topMargin = ScreenUtils2.scaleSize(26);
		linearLayout.addView(nextTextButton, nextLayoutParams);
		
		deleteButton = new ImageView(context);
		deleteButton.setImageResource(R.drawable.camera_delete_segment);
		LayoutParams deleteButtonParams = new LayoutParams(
				ScreenUtils2.scaleSize(100),
				ScreenUtils2.scaleSize(100)
		);
		// Anchored to the bottom-right corner, while nextButton is centered horizontally along the
		// same bottom edge.
		deleteButtonParams.gravity = Gravity.END | Gravity.BOTTOM;
		deleteButtonParams.rightMargin = ScreenUtils2.scaleSize(152);
		deleteButtonParams.bottomMargin = ScreenUtils2.scaleSize(120);
		addView(deleteButton, deleteButtonParams);
		// touchListener is a field initializer, and those run before the constructor body, so it
		// is already non-null when initViews attaches it here and below.
		deleteButton.setOnTouchListener(touchListener);
		
		nextButton = new ImageView(context);
		nextButton.setImageResource(R.drawable.camera_ensure_next);
		LayoutParams nextButtonParams = new LayoutParams(
				ScreenUtils2.scaleSize(132),
				ScreenUtils2.scaleSize(132)
		);
		nextButtonParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		nextButtonParams.bottomMargin = ScreenUtils2.scaleSize(100);
		addView(nextButton, nextButtonParams);
		nextButton.setOnTouchListener(touchListener);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}
	
	private View.OnTouchListener touchListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View v)
		{
			// Matching by reference means any other view given this listener is ignored; with no
			// listener set, taps are dropped silently.
			if(v == deleteButton)
			{
				if(listener != null)
				{
					listener.onDeleteClick();
				}
			}
			else if(v == nextButton)
			{
				if(listener != null)
				{
					listener.onNextClick();
				}
			}
		}
	};
	
	/**
	 * A single listener; each call to setListener replaces the previous one, and null turns
	 * forwarding off.
	 */
	private RecordCompleteListener listener;
	public void setListener(RecordCompleteListener listener)
	{
		this.listener = listener;
	}
	
	public interface RecordCompleteListener
	{
		void onNextClick();
		void onDeleteClick();
	}
}
