/*
 * Hosts a full-screen page for editing the text fields of a video text overlay. SetData loads the
 * overlay's strings into TextItem objects that both an editable list and a hidden preview list
 * display, then focuses the first field once the page is laid out. Typing updates those items, and
 * the done button and bottom finish bar become active only when every field is non-empty; the
 * finish bar also needs a usable time range from the callback. The finish bar saves the texts and
 * empties the fields for another overlay, sliding the saved text out through the preview list,
 * while the done button saves and slides the whole page away before handing control back to the
 * callback. The window is switched to pan mode while the page is open, and onClose restores the
 * previous mode.
 */
package cn.garmevio.video.videotext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.PageStat;
import cn.garmevio.tianutils.BackHandler;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.VideoDimens;
import cn.garmevio.video.videotext.site.VideoTextSite;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Button clicks arrive through the touch listener clickListener, so the View.OnClickListener
 * method below does nothing.
 */
public class VideoTextEditor extends KeyHandlingPage implements View.OnClickListener {
	@RequiresApi(api = 16)
	public VideoTextEditor(Context context, VideoTextSite chooseCallback) {
		super(context, chooseCallback);
		PageStat.onPageOpen(getContext(), "视频水印编辑");
		editCallback = chooseCallback;
		appContext = context;
		// The current mode is saved before it is overridden so that onClose can put it back.
		savedSoftInputMode = ((Activity) getContext()).getWindow().getAttributes().softInputMode;
		((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initViews();
	}

	private VideoTextSite editCallback;
	private Context appContext;
	private int savedSoftInputMode;

	private FrameLayout topBar, finishBar;
	private ImageView backButton;
	private TextView doneButton;
	private RecyclerView editRecycler, previewRecycler;
	private EditAdapter editAdapter, previewAdapter;
	private int topBarHeight;
	private boolean animating = false;
	/**
	 * Two values returned by the callback's splitRanges; a -1 in either slot makes the finish bar
	 * show a toast instead of saving.
	 */
	private long[] timeRange;
	private BackHandler keyboardHelper;

	/**
	 * While true, editRecycler returns false from onInterceptTouchEvent, so its rows receive
	 * touches without the list claiming them.
	 */
	private boolean interceptDisabled = false;
	/**
	 * Stays false until the first save. The first save writes into originalInfo itself, and every
	 * later save writes into a fresh clone of editedInfo.
	 */
	private boolean submitted = false;

	/**
	 * editedInfo is cloned in SetData before any save changes originalInfo, so it keeps the texts
	 * as they were loaded and serves as the template for later saves.
	 */
	private VideoTextInfo originalInfo, editedInfo;

	private void showKeyboard(EditText editView) {
		InputMethodManager imm = (InputMethodManager) editView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null) {
			imm.showSoftInput(editView, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * Any empty field disables both actions by dimming them to 40% and dropping their touch
	 * listeners, which carry their clicks. With all fields filled, done is always enabled, while
	 * the finish bar is enabled only when timeRange holds no -1. For example, items "A" and ""
	 * leave both actions dimmed.
	 */
	private void updateButtonStates() {
		boolean anyTextEmpty = false;
		ArrayList<TextItem> items = editAdapter.getItems();
		for (int i = 0; i < items.size(); i++) {
			if (TextUtils.isEmpty(items.get(i).text)) {
				anyTextEmpty = true;
				break;
			}
		}
		if (anyTextEmpty) {
			doneButton.setAlpha(0.4f);
			doneButton.setOnTouchListener(null);
			finishBar.setOnTouchListener(null);
			finishBar.setAlpha(0.4f);
		} else {
			// Here the finish bar stays dimmed but still reacts, answering a tap with the no-space
			// toast rather than saving.
			if (timeRange[0] == -1 || timeRange[1] == -1) {
				finishBar.setOnTouchListener(new LongPressTouchDefaultB() {
					@Override
					public void onClick(View v) {
						Toast.makeText(appContext, R.string.video_text_edit_no_space, Toast.LENGTH_SHORT).show();
					}
				});
				finishBar.setAlpha(0.4f);
			} else {
				finishBar.setOnTouchListener(clickListener);
				finishBar.setAlpha(1.0f);
			}
			doneButton.setAlpha(1.0f);
			doneButton.setOnTouchListener(clickListener);
		}
	}

	/**
	 * Minimum and maximum heights for each edit field; the minimum is also used to place the clear
	 * button.
	 */
	private final int minItemHeight = ScreenUtils2.scaleSize(130);
	private final int maxItemHeight = ScreenUtils2.scaleSize(366);

	class TextItem {
		String text = "";
	}

	/**
	 * The callback receives the overlay's end time plus VideoDimens.DURATION_LIMIT. The button
	 * states are refreshed afterwards because the returned range decides whether the finish bar
	 * can save.
	 */
	private void updateTimeRange(VideoTextInfo info) {
		timeRange = editCallback.splitRanges(info.getEndTime() + VideoDimens.DURATION_LIMIT);
		updateButtonStates();
	}

	/**
	 * Serves both editRecycler and previewRecycler. Its listeners always look up rows in
	 * editRecycler, whichever list they are attached to.
	 */
	class EditAdapter extends RecyclerView.Adapter {
		public EditAdapter() {
			// built but never attached to any view
			new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					int index = (Integer) v.getTag();
					if (hasFocus) {
						EditHolder holder = (EditHolder) editRecycler.getChildViewHolder((View) v.getParent());
						holder.editText.setAlpha(1.0f);
						holder.divider.setAlpha(0.05f);
						holder.clearButton.animate().alpha(1.0f).setDuration(150).start();
						holder.clearButton.setOnClickListener(clearClickListener);
					} else {
						EditHolder holder = (EditHolder) editRecycler.getChildViewHolder((View) v.getParent());
						holder.editText.setAlpha(0.2f);
						holder.divider.setAlpha(0.02f);
						holder.clearButton.setOnClickListener(null);
						holder.clearButton.animate().alpha(0f).setDuration(150).start();
					}
				}
			};

			textChangeListener = new VideoEditView.OnTextChangeListener() {
				@Override
				public void onTextChange(String text, int index) {
					// The index comes from the VideoEditView. Out-of-range values skip the model
					// write, but the clear button and the action buttons are still refreshed.
					if(index >=0 && index < items.size()) {
						items.get(index).text = text;
					}
					// Only rows currently attached to editRecycler are scanned. The row whose
					// adapter position matches has its clear button hidden when its text is empty
					// and shown otherwise.
					for (int i = 0; i < editRecycler.getChildCount(); i++) {
						EditHolder holder = (EditHolder) editRecycler.getChildViewHolder(editRecycler.getChildAt(i));
						if (holder.getAdapterPosition() == index) {
							if (TextUtils.isEmpty(text)) {
								holder.clearButton.setVisibility(View.GONE);
							} else {
								holder.clearButton.setVisibility(View.VISIBLE);
							}
						}
					}
					updateButtonStates();
				}
			};
		}
		private VideoEditView.OnTextChangeListener textChangeListener;
		private View.OnClickListener clearClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clear button's parent is the row's root FrameLayout, which is what
				// getChildViewHolder needs to find the holder.
				EditHolder holder = (EditHolder) editRecycler.getChildViewHolder((View) v.getParent());
				holder.editText.setText("");
				holder.clearButton.setVisibility(View.INVISIBLE);
			}
		};

		private ArrayList<TextItem> items = new ArrayList<>();

		public ArrayList<TextItem> getItems() {
			return items;
		}

		/**
		 * Copies references, not TextItem objects, so two adapters loaded from the same list share
		 * the same items and see each other's text changes.
		 */
		public void setItems(ArrayList<TextItem> newItems) {
			items.clear();
			items.addAll(newItems);
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			EditHolder h = (EditHolder) holder;
			h.editText.setOnTextChange(textChangeListener);
			// The position is stored as a tag on the field, the clear button and the row.
			h.editText.setTag(position);
			h.clearButton.setTag(position);
			h.itemView.setTag(position);
			h.editText.setText(items.get(position).text);
			int lastIndex = items.size() - 1;

			View itemView = h.itemView;
			// Only the last row gets a bottom padding of half the screen height plus the finish
			// bar's height. This lets the last field be scrolled up clear of the bar.
			if (position == lastIndex) {
				itemView.setPadding(0, ScreenUtils2.scaleSize(180 - 90), 0, ScreenUtils2.screenHeight / 2 + ScreenUtils2.scaleLength(100));
			} else {
				itemView.setPadding(0, ScreenUtils2.scaleSize(180 - 90), 0, 0);
			}
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			FrameLayout content = new FrameLayout(appContext);
			content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					hideKeyboard();
				}
			});
			FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			contentLp.leftMargin = ScreenUtils2.scaleLength(25);
			contentLp.rightMargin = ScreenUtils2.scaleLength(25);
			content.setLayoutParams(contentLp);

			View backView = new View(getContext());
			backView.setBackgroundDrawable(new RoundRectDrawable(0xffffffff, ScreenUtils2.scaleSize(12)));
			backView.setAlpha(0.05f);
			content.addView(backView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			VideoEditView editText;

			//编辑框
			editText = (VideoEditView) LayoutInflater.from(getContext()).inflate(R.layout.video_edittext, null);

			editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			editText.setAlpha(1f);
			editText.setMinHeight(minItemHeight);
			editText.setMaxHeight(maxItemHeight);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = ScreenUtils2.scaleLength(70);
			params.leftMargin = ScreenUtils2.scaleLength(10);
			editText.setGravity(Gravity.TOP);
			editText.setVisibility(View.VISIBLE);
			editText.setLineSpacing(1.0f, 1.3f);
			editText.setBackgroundDrawable(null);
			editText.setHorizontallyScrolling(false);
			editText.setLayoutParams(params);
			content.addView(editText);

			ImageView clearButton = new ImageView(appContext);
			clearButton.setClickable(false);
			clearButton.setImageResource(R.drawable.video_text_edit_clear);
			FrameLayout.LayoutParams clearLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			clearLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			clearLp.rightMargin = ScreenUtils2.scaleSize(21);
			// The bottom margin is half the gap between the minimum field height and an 84-unit
			// box, which would be (130 − 84) / 2 = 23 units before scaling. This centres that box
			// within a minimum-height field.
			clearLp.bottomMargin = (minItemHeight - ScreenUtils2.scaleSize(84)) / 2;
			clearButton.setOnClickListener(clearClickListener);
			content.addView(clearButton, clearLp);
			EditHolder holder = new EditHolder(content);
			holder.editText = editText;
			holder.divider = backView;
			holder.clearButton = clearButton;
			return holder;
		}

		private class EditHolder extends RecyclerView.ViewHolder {
			public EditHolder(@NonNull View itemView) {
				super(itemView);
			}

			public VideoEditView editText;
			public View divider;
			public ImageView clearButton;
		}
	}

	public void initViews() {
		// The height is 132 scaled units, plus the status bar height when the status bar is
		// immersive, because the bar then also pads its content below the status bar.
		topBarHeight = ScreenUtils2.scaleSize(44 * 3);
		if (ScreenUtils2.statusBarImmersive) {
			topBarHeight += ScreenUtils2.statusBarHeight;
		}
		setBackgroundColor(0xff181818);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});
		FrameLayout.LayoutParams topBarLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topBarHeight);
		topBar = new FrameLayout(appContext);
		topBar.setClickable(true);
		if (ScreenUtils2.statusBarImmersive) {
			topBar.setPadding(0, ScreenUtils2.statusBarHeight, 0, 0);
		}
		// The top bar takes the initial focus, so an edit field gains focus only through
		// focusFirstField or a touch.
		topBar.setFocusableInTouchMode(true);
		topBar.requestFocus();
		addView(topBar, topBarLp);

		backButton = new ImageView(getContext());
		backButton.setOnTouchListener(clickListener);
		backButton.setTag(1);
		backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		backButton.setImageResource(cn.garmevio.interphoto2.R.drawable.framework_back_btn);
		FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		backLp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		backButton.setLayoutParams(backLp);

		topBar.setId(R.id.m_topBar);
		topBar.addView(backButton);

		TextView modifyTextView = new TextView(appContext);
		modifyTextView.setText(cn.garmevio.interphoto2.R.string.modifyText);
		modifyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		FrameLayout.LayoutParams titleViewLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		titleViewLp.gravity = Gravity.CENTER;
		modifyTextView.setLayoutParams(titleViewLp);
		topBar.addView(modifyTextView);

		doneButton = new TextView(getContext());
		doneButton.setGravity(Gravity.CENTER);
		doneButton.setOnTouchListener(clickListener);
		doneButton.setTag(1);
		doneButton.setText(R.string.Done);
		int p = ScreenUtils2.scaleLength(28);
		doneButton.setPadding(p, 0, p, 0);
		doneButton.setTextColor(0xffdcb86e);
		doneButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		FrameLayout.LayoutParams doneLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);
		doneLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		doneButton.setLayoutParams(doneLp);
		topBar.addView(doneButton);

		// It sits below the top bar through its top margin; the zero top padding and clipToPadding
		// false let rows scroll into the padding area.
		editRecycler = new RecyclerView(appContext) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent e) {
				if (interceptDisabled) {
					return false;
				}
				return super.onInterceptTouchEvent(e);
			}
		};
		editRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
		editRecycler.setPadding(0, ScreenUtils2.scaleSize(18), 0, 0);
		editRecycler.setClipToPadding(false);
		FrameLayout.LayoutParams editRecyclerLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		editRecyclerLp.topMargin = topBarHeight;
		addView(editRecycler, editRecyclerLp);
		editAdapter = new EditAdapter();
		editRecycler.setAdapter(editAdapter);

		// Kept invisible except during the slide after a finish-bar save, when it shows the saved
		// text leaving while the emptied editor enters.
		previewRecycler = new RecyclerView(appContext);
		previewRecycler.setVisibility(View.INVISIBLE);
		previewRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
		previewRecycler.setPadding(0, ScreenUtils2.scaleSize(18), 0, 0);
		previewRecycler.setClipToPadding(false);
		FrameLayout.LayoutParams previewRecyclerLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		previewRecyclerLp.topMargin = topBarHeight;
		addView(previewRecycler, previewRecyclerLp);
		previewAdapter = new EditAdapter();
		previewRecycler.setAdapter(previewAdapter);

		finishBar = new FrameLayout(appContext);
		finishBar.setBackgroundColor(0xff000000);
		finishBar.setOnTouchListener(clickListener);
		// This height of 100 scaled units matches the extra bottom padding given to the last row.
		FrameLayout.LayoutParams finishLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scaleLength(100));
		finishLp.gravity = Gravity.BOTTOM;
		addView(finishBar, finishLp);

		TextView finishTv = new TextView(appContext);
		Drawable arrow = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_edit_arrow));
		finishTv.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
		finishTv.setGravity(Gravity.CENTER);
		finishTv.setTextColor(0xffffffff);
		finishTv.setText(R.string.video_text_edit_finish_and_add);
		FrameLayout.LayoutParams finishTvLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		finishTvLp.gravity = Gravity.CENTER;
		finishBar.addView(finishTv, finishTvLp);

		// moves the finish bar above the soft keyboard while it is shown
		keyboardHelper = new BackHandler((Activity) getContext(), this, new BackHandler.BackHandlerCallback() {
			@Override
			public void onShow(BackHandler handler) {
				// The bar is raised by the keyboard height, plus the status bar height when the
				// bar is immersive. For example, a 700 px keyboard with a 60 px status bar gives
				// −760.
				float trans = -handler.getKeyboardHeight() - (ScreenUtils2.statusBarImmersive ? ScreenUtils2.statusBarHeight : 0);
				finishBar.animate().translationY(trans).setDuration(200).start();
			}

			@Override
			public void onHide(BackHandler handler) {
				finishBar.animate().translationY(0).setDuration(200).start();
			}
		});
	}

	/**
	 * This does nothing until editRecycler has laid out at least one row. It then focuses the
	 * first row, selects all of its text and asks for the keyboard.
	 */
	public void focusFirstField() {
		if(editRecycler.getChildCount() > 0) {
			EditAdapter.EditHolder holder = (EditAdapter.EditHolder) editRecycler.getChildViewHolder(editRecycler.getChildAt(0));
			holder.editText.requestFocus();
			holder.editText.setSelection(0, holder.editText.getText().length());
			showKeyboard(holder.editText);
		}
	}

	private Bitmap backgroundBitmap;
	private String imagePath;

	@Override
	public void SetData(HashMap<String, Object> params) {
		if (params != null) {
			originalInfo = (VideoTextInfo) params.get("videoText");
			// editedInfo is cloned before any edits are applied; see the editedInfo field.
			editedInfo = (VideoTextInfo) originalInfo.clone();
			ArrayList<TextItem> items = new ArrayList<>();
			for (int i = 0; i < originalInfo.mTextList.size(); i++) {
				TextItem item = new TextItem();
				String str = originalInfo.mTextList.get(i);
				// line breaks are stored as '$'
				item.text = TextUtils.isEmpty(str) ? "" : str.replace('$', '\n');
				items.add(item);
			}
			editAdapter.setItems(items);
			// Both adapters receive the same TextItem objects; see setItems.
			previewAdapter.setItems(items);
			updateTimeRange(originalInfo);
			String path = (String) params.get("img");
			imagePath = path;
			if(path != null) {
				backgroundBitmap = BitmapUtils2.decodeFile(path, null);
				setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
			}
		}
		// The first field can only be focused after layout has created its row. The listener
		// removes itself so that this runs once.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				focusFirstField();
			}
		});
	}

	@Override
	public void onClose() {
		PageStat.onPageClose(getContext(), "视频水印编辑");
		((Activity) getContext()).getWindow().setSoftInputMode(savedSoftInputMode);
		keyboardHelper.release();
	}

	private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB() {
		@Override
		public void onClick(View v) {
			// Views are matched by identity. The finish bar saves and stays for another entry,
			// back asks for confirmation, and done saves and closes.
			if (v == finishBar) {
				finishEditing();
			} else if (v == backButton) {
				hideKeyboard();
				onBack();
			} else if (v == doneButton) {
				hideKeyboard();
				saveText(true);
				hideEditor();
			}
		}
	};

	private void finishEditing() {
		saveText(false);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
	}

	private void saveText(boolean dismiss) {
		// The first save edits originalInfo in place. Once submitted is true, each save starts
		// from a new clone of the untouched editedInfo, so earlier saved infos are not
		// overwritten.
		VideoTextInfo info = originalInfo;
		if (submitted) {
			info = (VideoTextInfo) editedInfo.clone();
		}
		// Every slot is blanked first, so slots beyond the item count end up empty rather than
		// keeping old text.
		for (int i = 0; i < info.mTextList.size(); i++) {
			info.mTextList.set(i, "");
		}
		ArrayList<TextItem> items = editAdapter.getItems();
		// Only as many slots as both lists hold are written. For example, 3 items and 2 slots
		// write 2 slots and leave the third item's text unchanged.
		int len = Math.min(items.size(), info.mTextList.size());
		for (int i = 0; i < len; i++) {
			// Line breaks are stored as '$', so "Hi\r\nyou" is saved as "Hi$$you". Each copied
			// item is emptied right after it is copied.
			String text = items.get(i).text.replace('\n', '$').replace('\r', '$');
			info.mTextList.set(i, text);
			items.get(i).text = "";
		}

		// After the first save, the callback is given the new info together with the time range
		// computed earlier. The first save instead calls setEditable, and there info is always
		// originalInfo, so the flag passed is true.
		if (submitted) {
			editCallback.applyTiming(info, timeRange);
		} else {
			submitted = true;
			editCallback.setEditable(info, info == originalInfo);
		}

		// Without dismiss, the page stays open. The preview rows show the saved text and the edit
		// rows are emptied for the next entry.
		if (!dismiss) {
			for (int i = 0; i < len; i++) {
				String text = info.mTextList.get(i).replace('$', '\n');
				// Only attached rows can be updated this way, and each matching row ends the
				// search.
				for (int j = 0; j < previewRecycler.getChildCount(); j++) {
					EditAdapter.EditHolder holder = (EditAdapter.EditHolder) previewRecycler.getChildViewHolder(previewRecycler.getChildAt(j));
					if (holder.getAdapterPosition() == i) {
						if (TextUtils.isEmpty(text)) {
							holder.clearButton.setVisibility(View.GONE);
							holder.editText.setText("");
						} else {
							holder.editText.setText(text);
							holder.clearButton.setVisibility(View.VISIBLE);
						}
						break;
					}
				}
				// Both adapters hold this same TextItem, so it is emptied again after the preview
				// row is updated, whatever that update wrote into it.
				items.get(i).text = "";
				for (int j = 0; j < editRecycler.getChildCount(); j++) {
					EditAdapter.EditHolder holder = (EditAdapter.EditHolder) editRecycler.getChildViewHolder(editRecycler.getChildAt(j));
					if (holder.getAdapterPosition() == i) {
						holder.clearButton.setVisibility(View.GONE);
						holder.editText.setText("");
						break;
					}
				}
			}

			Toast.makeText(getContext(), R.string.video_text_edit_modify_success, Toast.LENGTH_SHORT).show();

			// The range is recomputed from the saved info's end time. Because every field is now
			// empty, the button refresh leaves both actions dimmed until the user types.
			updateTimeRange(info);

			// slide the preview out to the left while the emptied editor slides in
			ValueAnimator animator = ValueAnimator.ofFloat(ScreenUtils2.screenWidth, 0);
			// The value runs from the screen width W down to 0. The preview goes from 0 to −W and
			// leaves to the left, while the editor goes from W to 0 and enters from the right; at
			// the halfway value W/2 they sit at −W/2 and W/2.
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					previewRecycler.setTranslationX(-ScreenUtils2.screenWidth + value);
					editRecycler.setTranslationX(value);
				}
			});
			animator.setDuration(350);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					// animating makes onInterceptTouchEvent swallow every touch and makes onBack
					// return early until the slide ends.
					animating = true;
					previewRecycler.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					animating = false;
					previewRecycler.setVisibility(View.INVISIBLE);
				}
			});
			animator.start();
		}
	}

	private void hideEditor() {
		// The page slides down by the full window height over 250 ms. The callback's start runs
		// only when the slide ends, and touches are blocked meanwhile.
		animate().translationY(ScreenUtils2.windowHeight).setDuration(250)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						animating = true;
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						animating = false;
						editCallback.start(appContext);
					}
				})
				.start();
	}

	@Override
	public void onBack() {
		// Back presses during a slide are ignored so the confirmation dialog cannot open
		// mid-animation.
		if (animating) {
			return;
		}
		hideKeyboard();
		ToastDialogs.showDialogWithCallback(getContext(), null, getContext().getString(R.string.video_text_edit_tip), getContext().getResources().getString(R.string.Cancel), getContext().getResources().getString(R.string.ok), false, new TextDialog.ClickListener() {
			@Override
			public void onLeftClick(TextDialog mDialog) {
				mDialog.dismiss();
			}

			@Override
			public void onRightClick(TextDialog mDialog) {
				// Confirming closes the page without saving. Cancel only dismisses the dialog and
				// leaves the editor as it was.
				mDialog.dismiss();
				hideEditor();
			}

			@Override
			public void onDismiss() {

			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Returning true here keeps every touch away from the children while a slide is running.
		if (animating) {
			return true;
		}
		return super.onInterceptTouchEvent(e);
	}

	@Override
	public void onPause() {
		super.onPause();
		PageStat.onPagePause(getContext(), "视频水印编辑");
	}

	@Override
	public void onResume() {
		super.onResume();
		PageStat.onPageResume(getContext(), "视频水印编辑");
	}

}
