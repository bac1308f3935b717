/*
 * Backs a list that mixes editable text rows (type 0) and picture rows (type 1) for composing a
 * post. getView binds each row and tags each text field with its position, and the field's watcher
 * writes edits straight into the items list. The focus listener and the callback report which
 * field is focused and whether any content exists. animateRemove deletes an item, then calls
 * normalizeItems so text runs merge and the list ends with a text row. selectedPosition, set by
 * touches or focusLastEditText, decides which row takes focus on the next bind.
 */
package com.velrivex.ctrls.TextPicView;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ShareCardRenderer;

import java.util.ArrayList;

public class TextPicAdapter extends BaseAdapter{
	Context context;
	/**
	 * The constructor replaces this with the caller's list, held by reference, so every change
	 * here is visible to the caller.
	 */
	ArrayList<TextPicItem> items = new ArrayList<TextPicItem>();
	SEImageLoader imageLoader;
	class ViewHolder {
		MyEditText titleEdit;
		ImageView picView;
		ImageView removeButton;
		TextWatcher textWatcher;
	}
	
	View.OnFocusChangeListener focusListener;
	
	public TextPicAdapter(Context context, ArrayList<TextPicItem> items2){
		this.context = context;
		items = items2;
		imageLoader = SEImageLoader.getInstance(context);
		initFocusListener();
	}
	/**
	 * Removes without animation or normalizing, so the text rows on either side stay separate; the
	 * callback is told no field is focused.
	 */
	private void removeItem(int position){
		items.remove(position);
		notifyDataSetChanged();
		if (listener != null) {
			listener.onFocusedEditTextChanged(null, 0);
		}
	}
	/**
	 * Slides the row right by its own width over 300 ms, then removes the item and normalizes,
	 * which refreshes the list; the callback is told no field is focused.
	 */
	void animateRemove(final View view,final int position) {
        TranslateAnimation anim = new TranslateAnimation(0, view.getWidth(), 0, 0);
        anim.setDuration(300);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                items.remove(position);
                normalizeItems();
                if (listener != null) {
					listener.onFocusedEditTextChanged(null, 0);
				}
            }
        });
    }
	
	EditText focusedEdit;
	int focusedPosition;
	private void initFocusListener(){
		focusListener = new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				v.dispatchWindowFocusChanged(hasFocus);
				if (v instanceof EditText) {
					if (hasFocus) {
						EditText e = (EditText) v;
						// An empty field gets its text reset and the cursor placed at 0 when it
						// gains focus.
						if (e.getText().toString().length() <= 0) {
							e.setText("");
							e.setSelection(0);
						}
						focusedEdit = e;
						// focusedPosition keeps its old value when the field carries no position
						// tag.
						if (focusedEdit.getTag(ViewIds.ViewTag) != null){
							focusedPosition = (Integer) focusedEdit.getTag(ViewIds.ViewTag);
						}
						if (listener != null) {
							listener.onFocusedEditTextChanged(focusedEdit, focusedPosition);
						}
					}else{
						if (listener != null) {
							listener.onFocusedEditTextChanged(null, 0);
						}
					}
				}
			}
		};
	}
	FullTextCallback listener;
	public TextPicState saveState(){
		TextPicState state = new TextPicState();
		
		focusedEdit.getSelectionStart();
		focusedEdit.getText().toString();
		
		return state;
	}
	
	public void setListener(FullTextCallback listener){
		this.listener = listener;
	}
	public void insertItem(TextPicItem item,int position){
		items.add(position, item);
		notifyDataSetChanged();
	}
	
	/**
	 * Marks the last row to take focus on its next bind and returns the field saved by the latest
	 * bind of that row, which is null before any such bind.
	 */
	public EditText focusLastEditText(){
		selectedPosition = items.size()-1;
		return lastEditText;
	}
	
	// Merges text items that follow each other, drops empty ones and keeps a text item at the end
	public void normalizeItems(){
		// Expects at least one item, and keeps the first one as it is, whatever its type or text.
		// Example: [text "a", picture, text "", text "b", text "c"] becomes [text "a", picture,
		// text "bc"]; the empty text is dropped and "c" is appended to the "b" item object itself.
		// Items of any other type are dropped.
		ArrayList<TextPicItem> newItems  = new ArrayList<TextPicItem>();
		newItems.add(items.get(0));
		
		
		int lastStatus = newItems.get(0).type;
		for (int i = 1;i < items.size(); i++) {
			if (items.get(i).type == 1) {
				newItems.add(items.get(i));
				lastStatus = 1;
			}else {
				if (items.get(i).type == 0) {
					if (items.get(i).text.length() > 0) {
						if (lastStatus == 1) {
							newItems.add(items.get(i));
						}else {
							TextPicItem item = newItems.get(newItems.size()-1);
							item.text += items.get(i).text;
						}
						lastStatus = 0;
					}
				}
			}
		}
		
		if (newItems.get(newItems.size()-1).type != 0) {
			TextPicItem item = new TextPicItem();
			item.type = 0;
			item.text = "";
			newItems.add(item);
		}
		
		items.clear();
		items.addAll(newItems);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextPicItem item = (TextPicItem) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(LayoutRes.fulltext_list_item, null);
			holder.titleEdit = (MyEditText) convertView.findViewById(ViewIds.tvTitle);
			holder.picView = (ImageView) convertView.findViewById(ViewIds.picRes);
			holder.removeButton = (ImageView) convertView.findViewById(ViewIds.click_remove);
			convertView.setTag(holder);
		}else {
			holder =(ViewHolder) convertView.getTag();
		}
		
		if (item.type == 0) {
			// The hint shows only while the list holds this single text row.
			if (position == 0 && items.size() == 1) {
				holder.titleEdit.setHint("添加的第一张图片将作为该帖子的封面");
			}else {
				holder.titleEdit.setHint("");
			}
			holder.titleEdit.setText(item.text);
			// The position tag lets the focus listener, watcher and delete-key handler tell which
			// item a reused view currently shows.
			holder.titleEdit.setTag(ViewIds.ViewTag,position);
			holder.titleEdit.setOnFocusChangeListener(focusListener);
			holder.titleEdit.setVisibility(View.VISIBLE);
			holder.picView.setVisibility(View.GONE);
			
			holder.titleEdit.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Touch-up records this row as selected so a later bind gives it focus;
					// returning false leaves normal touch handling in place.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						selectedPosition = position;
					}
					return false;
				}
			});
			// Focus is cleared on every bind and given back only to the selected row.
			holder.titleEdit.clearFocus();
			if (selectedPosition == position) {
				holder.titleEdit.requestFocus();
				// A pending cursor position in FullTextView.selectionStart is used once and reset
				// to -1 only when it lies inside the text. For "hello", 3 puts the cursor at 3; 5
				// puts it at the end and leaves the value pending.
				if (FullTextView.selectionStart != -1
						&& FullTextView.selectionStart < items.get(position).text.length()) {
					holder.titleEdit.setSelection(FullTextView.selectionStart);
					FullTextView.selectionStart = -1;
				}else {
					holder.titleEdit.setSelection((items.get(position).text.length()));
				}
			}
			holder.removeButton.setVisibility(View.INVISIBLE);
			
			final ViewHolder finalHolder = holder;
			// Each bind replaces the watcher added by the previous bind of this view. The check
			// below keeps it from writing into the wrong item.
			if (holder.textWatcher != null) {
				holder.titleEdit.removeTextChangedListener(holder.textWatcher);
			}
			holder.titleEdit.addTextChangedListener(holder.textWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// An edit is stored only when the view still shows this position, has focus
					// and the position still exists.
					if ((Integer)finalHolder.titleEdit.getTag(ViewIds.ViewTag) ==  position 
							&& finalHolder.titleEdit.hasFocus() && position < items.size()) {
						items.get(position).text = s.toString();
						// Content is reported empty only when the list is a single text row whose
						// trimmed text is empty.
						if (s.toString().trim().length() <= 0 && items.size() == 1 && items.get(0).type == 0) {
							listener.onContentStateChanged(false);
						}else {
							listener.onContentStateChanged(true);
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			holder.titleEdit.setOnNewOnkeyListener(new MyEditText.KeyEventListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					
					if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
						if (finalHolder.titleEdit.getText().length() <= 0) {
							// Delete on an empty field removes its row unless it is the first or
							// last; the text rows on either side are not merged here.
							if ((Integer)v.getTag(ViewIds.ViewTag)!= 0 && (Integer)v.getTag(ViewIds.ViewTag)!= items.size()-1) {
								removeItem(position);
							}
						}
						return true;
					}else {
						return false;
					}
				}
			});
			
			// On API 24 the line break is inserted at the cursor by hand
			if (Build.VERSION.SDK_INT == 24) {
				holder.titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND||
								(null!=event&&KeyEvent.KEYCODE_ENTER==event.getKeyCode()&& event.getAction() == KeyEvent.ACTION_DOWN)) {
							
							String text2;
							// Example: "abcd" with the cursor at 2 becomes "ab\ncd" with the
							// cursor at 3. A cursor at 0 or at the end puts the break at that
							// edge.
							int changedPosition = finalHolder.titleEdit.getSelectionStart();
							String text = finalHolder.titleEdit.getText().toString();
							if (changedPosition <= 0) {
								text2 = "\n" + text;
							}else if (changedPosition >= text.length()) {
								text2 = text + "\n";
							}else {
								text2 = text.substring(0, changedPosition) + "\n";
								text2 += text.substring(changedPosition,text.length());
								
							}
							finalHolder.titleEdit.setText(text2);
							finalHolder.titleEdit.setSelection(changedPosition+1);
						}
						// Every editor action is reported as handled, not just the ones that
						// insert a break.
						return true;
					}
				});
			}
		}else {
			holder.titleEdit.setVisibility(View.GONE);
			holder.titleEdit.clearFocus();
			holder.picView.setVisibility(View.VISIBLE);
			holder.removeButton.setVisibility(View.VISIBLE);
			// The delete dialog gets this row's view so animateRemove can slide it out.
			holder.removeButton.setOnClickListener(new DeleteClickListener(this  , convertView, position));
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.picView.getLayoutParams();
			// Scales the picture to the short screen side minus twice scaleByDensity(30), keeping
			// its aspect ratio. For a width of 1020 and a 2040×1000 image, rate is 0.5 and the
			// height is 500.
			float value = CommonUtils.getScreenShortSide() - CommonUtils.scaleByDensity(30) * 2;
			float rate = (value * 1.0f/ShareCardRenderer.getImageSize(item.imagePath).width);
			layoutParams.height = (int) (ShareCardRenderer.getImageSize(item.imagePath).height * rate);
			holder.picView.setLayoutParams(layoutParams);
			holder.picView.setTag(item.imagePath);
			imageLoader.displayImage(item.imagePath, holder.picView);
		}
		// Saved for focusLastEditText even on a picture row, where the field is hidden.
		if (position == items.size()-1) {
			lastEditText = holder.titleEdit;
		}
		
		return convertView;
	}
	
	/**
	 * -1 means no row is selected for focus.
	 */
	public int selectedPosition = -1;
	EditText lastEditText = null;
	
}
