/*
 * Full-screen page for rewriting the lines of one video text item. SetData turns the item's text
 * list into TextItem rows ('$' becomes a newline) shared by two lists: the visible edit list and a
 * hidden list used only during the swap animation. Each edit updates its row and calls
 * refreshButtons, which enables the done and add buttons only when every row is filled. Add writes
 * the rows into an item, hands it to the callback, clears the inputs and swaps the lists; done
 * saves the same way, then slides the page away before calling callback.start.
 */
package cn.garmevio.video.videotext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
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

import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.PageStatistics;
import cn.garmevio.tianutils.KeyboardHelper;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.VideoConsts;
import cn.garmevio.video.videotext.site.VideoTextSite;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.dialog.CircleDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoTextEditPage2 extends IPage implements View.OnClickListener {
	private Context appContext;
	private RecyclerView mainList;
	private RecyclerView modifyList;
	private FrameLayout addButton;
	private KeyboardHelper keyboardHelper;
	/**
	 * True while the page slide-out or the list swap runs; touches are intercepted and back
	 * presses ignored meanwhile.
	 */
	private boolean animating = false;
	private Bitmap backgroundBitmap;
	private FrameLayout topBar;
	private int topBarHeight;
	private TextEditAdapter editAdapter;
	private TextEditAdapter modifyAdapter;
	private TextView doneButton;
	private String imagePath;
	private ImageView backButton;
	private boolean interceptDisabled = false;
	/**
	 * Item passed in by SetData; only the first save writes into it directly.
	 */
	private VideoTextInfo originalInfo;
	private VideoTextSite callback;
	/**
	 * Ranges from the callback; refreshButtons reads only the first two entries, where -1 in
	 * either means nothing more can be added.
	 */
	private long[] segments;
	/**
	 * Window soft-input mode from before this page changed it, put back in onClose.
	 */
	private int savedSoftInputMode;
	/**
	 * False until the first save. After that, each save starts from a fresh clone of backupInfo
	 * instead of writing into originalInfo.
	 */
	private boolean infoCloned = false;
	/**
	 * Clone of originalInfo taken in SetData before any edit, so later saves never start from
	 * already edited text.
	 */
	private VideoTextInfo backupInfo;
	/**
	 * Dispatches taps on the add, back and done buttons; refreshButtons swaps it in and out of the
	 * add and done buttons.
	 */
	private ViewClickListener touchListener = new ViewClickListener() {
		@Override
		public void onViewClick(View v) {
			if (v == addButton) {
				onAddClick();
			} else if (v == backButton) {
				hideKeyboard();
				onBack();
			} else if (v == doneButton) {
				hideKeyboard();
				saveText(true);
				slideOut();
			}
		}
	};
	/**
	 * Height limits for each row's edit field; minEditHeight also places the clear button.
	 */
	private final int minEditHeight = ScreenUtils.dpToPx(130);
	private final int maxEditHeight = ScreenUtils.dpToPx(366);

	/**
	 * Requires an Activity context, since the window is reached through a cast. The current
	 * soft-input mode is saved before switching to resize mode so onClose can restore it.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public VideoTextEditPage2(Context context, VideoTextSite iBack) {
		super(context, iBack);
		PageStatistics.onPageStart(getContext(), "");
		callback = iBack;
		appContext = context;
		savedSoftInputMode = ((Activity) (getContext())).getWindow().getAttributes().softInputMode;
		Window window = ((Activity) (getContext())).getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initViews();
	}

	/**
	 * Asks the input method to show the keyboard for the given field; does nothing if the service
	 * is unavailable.
	 */
	private void showKeyboard(EditText editText) {
		InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.showSoftInput(editText, 2);
		}
	}

	/**
	 * Recomputes the ranges from the item's end time plus the fixed offset, then refreshes the
	 * buttons. Needs editAdapter to hold its rows first, since refreshButtons reads them.
	 */
	private void loadSegments(VideoTextInfo info) {
		segments = callback.splitRanges(info.getEndTime() + VideoConsts.TIME_OFFSET);
		refreshButtons();
	}

	/**
	 * An empty row list counts as all filled, so both buttons stay enabled.
	 */
	private void refreshButtons() {
		ArrayList<TextItem> items = editAdapter.getItems();
		boolean allFilled = true;
		for (int i = 0; i < items.size(); i++) {
			if (TextUtils.isEmpty(items.get(i).text)) {
				allFilled = false;
				break;
			}
		}
		// Done is enabled whenever every row has text; add also needs room, judged from the first
		// two range entries.
		if (allFilled) {
			if (segments[0] != -1 && segments[1] != -1) {
				addButton.setOnTouchListener(touchListener);
				addButton.setAlpha(1.0f);
			} else {
				//无法再添加
				addButton.setOnTouchListener(new ViewClickListener() {
					@Override
					public void onViewClick(View v) {
						Toast.makeText(appContext, R.string.video_text_edit_no_space, 0).show();
					}
				});
				addButton.setAlpha(0.4f);
			}
			doneButton.setAlpha(1);
			doneButton.setOnTouchListener(touchListener);
		} else {
			// Any empty row disables both buttons by removing their touch listeners.
			doneButton.setAlpha(0.4f);
			doneButton.setOnTouchListener(null);
			addButton.setOnTouchListener(null);
			addButton.setAlpha(0.4f);
		}
	}

	private void hideKeyboard() {
		InputMethodManager k = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		k.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
	}

	/**
	 * Moves the whole page down by the real screen height over 250 ms; control goes back through
	 * callback.start only once the animation ends.
	 */
	private void slideOut() {
		animate().translationY(ScreenUtils.screenRealHeight).setDuration(250).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
				callback.start(appContext);
			}
		}).start();
	}

	/**
	 * Add saves without completing, which clears the rows for a new entry and swaps the lists.
	 */
	private void onAddClick() {
		saveText(false);
	}

	/**
	 * @param complete 是否是完成编辑
	 */
	private void saveText(boolean complete) {
		// First save (infoCloned false): the texts go into originalInfo and the callback is told
		// through setEditable, whose second argument is then always true. Every later save fills a
		// clone of backupInfo and passes it with the current ranges to applyTiming.
		VideoTextInfo info = originalInfo;
		if (infoCloned) {
			info = (VideoTextInfo) backupInfo.clone();
		}
		//清空文字
		for (int i = 0; i < info.mTextList.size(); ++i) {
			info.mTextList.set(i, "");
		}
		// Every slot was blanked first, so info entries beyond the row count stay empty. Example:
		// three info slots and two rows leave slot 2 as an empty string.
		ArrayList<TextItem> items = editAdapter.getItems();
		int size = Math.min(items.size(), info.mTextList.size());
		for (int i = 0; i < size; ++i) {
			// Line breaks are stored as '$', the reverse of SetData; the row text is then cleared.
			// Rows are shared with modifyAdapter, so its rows are cleared too.
			String txt = items.get(i).text.replace('\n', '$').replace('\r', '$');
			info.mTextList.set(i, txt);
			items.get(i).text = "";
		}
		if (infoCloned) {
			callback.applyTiming(info, segments);
		} else {
			infoCloned = true;
			callback.setEditable(info, info == originalInfo);
		}
		// Only the add path updates the UI here; done goes straight on to slideOut.
		if (!complete) {
			//更新UI，清空添加框
			for (int i = 0; i < size; ++i) {
				// The hidden list's laid-out rows show the just-saved text (newlines restored)
				// while the main list's rows are emptied for the next entry; rows not currently
				// laid out are not touched.
				String t = info.mTextList.get(i).replace('$', '\n');

				for (int k = 0; k < modifyList.getChildCount(); ++k) {
					TextEditAdapter.TextEditHolder holder = (TextEditAdapter.TextEditHolder) modifyList.getChildViewHolder(modifyList.getChildAt(k));
					if (holder.getAdapterPosition() == i) {
						if (TextUtils.isEmpty(t)) {
							holder.clearButton.setVisibility(View.GONE);
							holder.editText.setText("");
						} else {
							holder.editText.setText(t);
							holder.clearButton.setVisibility(View.VISIBLE);
						}
						break;
					}
				}
				items.get(i).text = "";

				for (int k = 0; k < mainList.getChildCount(); ++k) {
					TextEditAdapter.TextEditHolder holder = (TextEditAdapter.TextEditHolder) mainList.getChildViewHolder(mainList.getChildAt(k));
					if (holder.getAdapterPosition() == i) {
						holder.clearButton.setVisibility(View.GONE);
						holder.editText.setText("");
						break;
					}
				}
			}
			// Ranges are recomputed from the saved item, so the add button's room check reflects
			// the new end time.
			Toast.makeText(getContext(), R.string.video_text_edit_modify_success, 0).show();
			//更新文字段
			loadSegments(info);
			//执行动画，左右切换
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(ScreenUtils.screenWidth, 0.0f);
			// The value runs from screen width to 0: on a 1080 px screen the main list moves from
			// 1080 to 0, sliding in from the right, while the modify list moves from 0 to -1080,
			// leaving to the left.
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float ratio = (float) animation.getAnimatedValue();
					modifyList.setTranslationX(-ScreenUtils.screenWidth + ratio);
					mainList.setTranslationX(ratio);
				}
			});
			valueAnimator.setDuration(350);
			valueAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					animating = true;
					// The modify list is visible only for the duration of the swap.
					modifyList.setVisibility(VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					animating = false;
					modifyList.setVisibility(INVISIBLE);
				}
			});
			valueAnimator.start();
		}
	}

	/**
	 * Reads the item under "videoText" and an optional background image path under "img". The same
	 * TextItem objects go to both adapters. With null params nothing is loaded, but the focus hook
	 * is still installed.
	 */
	@Override
	public void SetData(HashMap<String, Object> params) {
		if (params != null) {
			originalInfo = (VideoTextInfo) params.get("videoText");
			backupInfo = (VideoTextInfo) originalInfo.clone();
			ArrayList<TextItem> logicItems = new ArrayList<>();
			for (int i = 0; i < originalInfo.mTextList.size(); ++i) {
				TextItem logicItem = new TextItem();
				String vi = originalInfo.mTextList.get(i);
				if (TextUtils.isEmpty(vi)) {
					logicItem.text = "";
				} else {
					logicItem.text = vi.replace('$', '\n');
				}
				logicItems.add(logicItem);
			}
			//设置listview数据
			editAdapter.setItems(logicItems);
			modifyAdapter.setItems(logicItems);
			//更新计算位置
			loadSegments(originalInfo);
			imagePath = (String) params.get("img");
			if (imagePath != null) {
				backgroundBitmap = BitmapLoader.loadBitmap(imagePath, null);
				setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
			}
		}
		// Runs once, after the next layout pass, so the first row exists when focusFirstEdit looks
		// for it; the listener removes itself on its first call.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				focusFirstEdit();
			}
		});
	}

	/**
	 * Builds the page in code: top bar with back, title and done; the edit list and the hidden
	 * modify list below the bar; the add button at the bottom; and a keyboard helper that lifts
	 * the add button.
	 */
	public void initViews() {
		// 132 dp plus the status bar height when it is translucent; the bar pads its top by the
		// status bar height so its content sits below it, and both lists start at the full height.
		topBarHeight = ScreenUtils.dpToPx(132);
		if (ScreenUtils.translucentStatusBar) {
			topBarHeight += ScreenUtils.statusBarHeight;
		}
		//背景
		setBackgroundColor(0xFF181818);
		// Taps on empty page area hide the keyboard.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});
		FrameLayout.LayoutParams topBarLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topBarHeight);
		topBar = new FrameLayout(appContext);
		topBar.setClickable(true);
		if (ScreenUtils.translucentStatusBar) {
			topBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
		}
		// The bar takes focus at build time, so no edit field holds it until focusFirstEdit runs.
		topBar.setFocusableInTouchMode(true);
		topBar.requestFocus();
		addView(topBar, topBarLp);
		{
			//返回按钮
			backButton = new ImageView(getContext());
			backButton.setOnTouchListener(touchListener);
			backButton.setTag(1);
			backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			backButton.setImageResource(R.drawable.framework_back_btn);
			FrameLayout.LayoutParams backButtonLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			backButtonLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			backButton.setLayoutParams(backButtonLp);
			topBar.setId(R.id.m_topBar);
			topBar.addView(backButton);
			//标题
			TextView title = new TextView(appContext);
			title.setText(R.string.modifyText);
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			titleLp.gravity = Gravity.CENTER;
			title.setLayoutParams(titleLp);
			topBar.addView(title);
			//完成按钮
			doneButton = new TextView(getContext());
			doneButton.setGravity(Gravity.CENTER);
			doneButton.setOnTouchListener(touchListener);
			doneButton.setTag(1);
			doneButton.setText(R.string.Done);
			doneButton.setPadding(ScreenUtils.dpToPxScaled(28), 0, ScreenUtils.dpToPxScaled(28), 0);
			doneButton.setTextColor(0xFFDCB86E);
			doneButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			FrameLayout.LayoutParams doneButtonLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			doneButtonLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			doneButton.setLayoutParams(doneButtonLp);
			topBar.addView(doneButton);
		}
		//列表
		mainList = new RecyclerView(appContext) {
			// Leaves touches to the rows without intercepting while interceptDisabled is set.
			@Override
			public boolean onInterceptTouchEvent(MotionEvent e) {
				if (interceptDisabled) {
					return false;
				}
				return super.onInterceptTouchEvent(e);
			}
		};
		mainList.setLayoutManager(new LinearLayoutManager(getContext()));
		mainList.setPadding(0, ScreenUtils.dpToPx(18), 0, 0);
		mainList.setClipToPadding(false);
		FrameLayout.LayoutParams listLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		listLp.topMargin = topBarHeight;
		addView(mainList, listLp);
		//添加适配器
		editAdapter = new TextEditAdapter();
		mainList.setAdapter(editAdapter);
		//修改的列表
		modifyList = new RecyclerView(appContext);
		// Hidden except during the swap animation in saveText.
		modifyList.setVisibility(INVISIBLE);
		modifyList.setLayoutManager(new LinearLayoutManager(getContext()));
		modifyList.setPadding(0, ScreenUtils.dpToPx(18), 0, 0);
		modifyList.setClipToPadding(false);
		FrameLayout.LayoutParams list2Lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		list2Lp.topMargin = topBarHeight;
		addView(modifyList, list2Lp);
		modifyAdapter = new TextEditAdapter();
		modifyList.setAdapter(modifyAdapter);
		//添加按钮
		addButton = new FrameLayout(appContext);
		addButton.setBackgroundColor(Color.BLACK);
		addButton.setOnTouchListener(touchListener);
		FrameLayout.LayoutParams addButtonLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxScaled(100));
		addButtonLp.gravity = Gravity.BOTTOM;
		addView(addButton, addButtonLp);
		//添加文字
		TextView addText = new TextView(appContext);
		addText.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_edit_arrow)), null);
		addText.setGravity(Gravity.CENTER);
		addText.setTextColor(0xFFFFFFFF);
		addText.setText(R.string.video_text_edit_finish_and_add);
		FrameLayout.LayoutParams addTextLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addTextLp.gravity = Gravity.CENTER;
		addButton.addView(addText, addTextLp);
		// While the keyboard is shown, the add button is lifted by the keyboard height (plus the
		// status bar height when translucent) so it stays above it; it drops back to 0 when the
		// keyboard hides.
		keyboardHelper = new KeyboardHelper((Activity) (getContext()), this, new KeyboardHelper.KeyboardListener() {
			@Override
			public void onKeyboardShown(KeyboardHelper helper) {
				addButton.animate().translationY(-helper.getKeyboardHeight() - (ScreenUtils.translucentStatusBar ? ScreenUtils.statusBarHeight : 0)).setDuration(200).start();
			}

			@Override
			public void onKeyboardHidden(KeyboardHelper helper) {
				addButton.animate().translationY(0).setDuration(200).start();
			}
		});

	}

	/**
	 * Selects all text in the first laid-out row of the main list and opens the keyboard; does
	 * nothing before the list has children.
	 */
	public void focusFirstEdit() {
		if (mainList.getChildCount() > 0) {
			TextEditAdapter.TextEditHolder holder = (TextEditAdapter.TextEditHolder) mainList.getChildViewHolder(mainList.getChildAt(0));
			holder.editText.requestFocus();
			holder.editText.setSelection(0, holder.editText.getText().length());
			showKeyboard(holder.editText);
		}

	}

	/**
	 * Ignored while animating. Confirming the dialog slides out without saving, so unsaved edits
	 * are dropped.
	 */
	@Override
	public void onBack() {
		if (!animating) {
			hideKeyboard();
			ToastUtils.showDialog(getContext(), null, getContext().getString(R.string.video_text_edit_tip), getContext().getResources().getString(R.string.Cancel), getContext().getResources().getString(R.string.ok), false, new CircleDialog.CircleDialogListener() {
				@Override
				public void onCancel(CircleDialog dialog) {
					dialog.dismiss();
				}

				@Override
				public void onConfirm(CircleDialog dialog) {
					dialog.dismiss();
					slideOut();
				}

				@Override
				public void onDismiss() {

				}
			});
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Undoes the constructor's setup: restores the saved soft-input mode and releases the keyboard
	 * helper.
	 */
	@Override
	public void onClose() {
		PageStatistics.onPageEnd(getContext(), "");
		((Activity) (getContext())).getWindow().setSoftInputMode(savedSoftInputMode);
		keyboardHelper.release();
	}

	/**
	 * Swallows every touch while an animation runs, so no row or button reacts mid-transition.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (animating) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void onPause() {
		super.onPause();
		PageStatistics.onPagePause(getContext(), "");
	}

	@Override
	public void onResume() {
		super.onResume();
		PageStatistics.onPageResume(getContext(), "");
	}


	/**
	 * Mutable text of one row; the same instances are shared by both adapters.
	 */
	class TextItem {
		String text = "";
	}

	/**
	 * Keeps its own list of row references; both instances read and write the same TextItem
	 * objects.
	 */
	class TextEditAdapter extends RecyclerView.Adapter {
		private ArrayList<TextItem> items = new ArrayList<>();
		/**
		 * Finds the row through mainList from the button's parent, which is the row's item view,
		 * then empties the field and hides the button.
		 */
		private View.OnClickListener clearListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextEditHolder holder = (TextEditHolder) mainList.getChildViewHolder((View) v.getParent());
				holder.editText.setText("");
				holder.clearButton.setVisibility(INVISIBLE);
			}
		};
		/**
		 * Stores the new text in the row at index (out-of-range indexes are skipped), updates that
		 * row's clear button in the main list and re-checks the buttons.
		 */
		private VideoEditView.OnTextChangeListener textChangeListener = new VideoEditView.OnTextChangeListener() {
			@Override
			public void onTextChange(String text, int index) {
				//不需要刷新
				if (index >= 0 && index < items.size()) {
					items.get(index).text = text;
				}
				for (int i = 0; i < mainList.getChildCount(); i++) {
					TextEditHolder holder = (TextEditHolder) mainList.getChildViewHolder(mainList.getChildAt(i));
					if (holder.getAdapterPosition() == index) {
						if (TextUtils.isEmpty(text)) {
							holder.clearButton.setVisibility(View.GONE);
						} else {
							holder.clearButton.setVisibility(View.VISIBLE);
						}
					}
				}
				refreshButtons();
			}
		};

		public TextEditAdapter() {
			new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					int index = (Integer) v.getTag();
					if (hasFocus) {
						TextEditHolder holder = (TextEditHolder) mainList.getChildViewHolder((View) v.getParent());
						holder.editText.setAlpha(1f);
						holder.divider.setAlpha(0.05f);
						holder.clearButton.animate().alpha(1f).setDuration(150).start();
						holder.clearButton.setOnClickListener(clearListener);
					} else {
						TextEditHolder holder = (TextEditHolder) mainList.getChildViewHolder((View) v.getParent());
						holder.editText.setAlpha(0.2f);
						holder.divider.setAlpha(0.02f);
						holder.clearButton.setOnClickListener(null);
						holder.clearButton.animate().alpha(0f).setDuration(150).start();
					}
				}
			};
		}

		public ArrayList<TextItem> getItems() {
			return items;
		}

		/**
		 * Copies references into this adapter's own list, so a later setItems on one adapter
		 * leaves the other's list alone, though edits to a row's text are still shared.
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

		/**
		 * Rebinding sets the listener and position tags again, since a recycled row can come back
		 * at another position.
		 */
		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			TextEditHolder holder2 = (TextEditHolder) holder;
			holder2.editText.setOnTextChange(textChangeListener);

			holder2.editText.setTag(position);
			holder2.clearButton.setTag(position);
			holder2.itemView.setTag(position);
			holder2.editText.setText(items.get(position).text);

			// The last row gets extra bottom padding of half the screen height plus the add
			// button's 100 dp, so it can be scrolled clear of the button.
			if (position == items.size() - 1) {
				holder2.itemView.setPadding(0, ScreenUtils.dpToPx(90), 0, ScreenUtils.screenHeight / 2 + ScreenUtils.dpToPxScaled(100));
			} else {
				holder2.itemView.setPadding(0, ScreenUtils.dpToPx(90), 0, 0);
			}
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Each row is a rounded white background at 5% alpha, kept as divider, the edit field
			// within the height limits, and a clear button at the bottom right; tapping the row
			// outside the field hides the keyboard.
			FrameLayout frameLayout = new FrameLayout(appContext);
			frameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
				}
			});
			FrameLayout.LayoutParams listItemLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			listItemLp.leftMargin = ScreenUtils.dpToPxScaled(25);
			listItemLp.rightMargin = ScreenUtils.dpToPxScaled(25);
			frameLayout.setLayoutParams(listItemLp);
			//背景
			View bg = new View(getContext());
			bg.setBackgroundDrawable(new RoundRectDrawable(0xFFFFFFFF, ScreenUtils.dpToPx(12)));
			bg.setAlpha(0.05f);
			FrameLayout.LayoutParams bgLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			frameLayout.addView(bg, bgLp);
			//编辑
			VideoEditView editText = (VideoEditView) LayoutInflater.from(getContext()).inflate(R.layout.video_edittext, null);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			editText.setAlpha(1f);
			editText.setMinHeight(minEditHeight);
			editText.setMaxHeight(maxEditHeight);
			FrameLayout.LayoutParams editTextLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			editTextLp.rightMargin = ScreenUtils.dpToPxScaled(70);
			editTextLp.leftMargin = ScreenUtils.dpToPxScaled(10);
			editText.setGravity(Gravity.TOP);
			editText.setVisibility(View.VISIBLE);
			editText.setLineSpacing(1, 1.3f);
			editText.setBackgroundDrawable(null);
			editText.setHorizontallyScrolling(false);
			editText.setLayoutParams(editTextLp);
			frameLayout.addView(editText);
			//清除按钮
			ImageView clear = new ImageView(appContext);
			clear.setClickable(false);
			clear.setImageResource(R.drawable.video_text_edit_clear);
			FrameLayout.LayoutParams clearLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			clearLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			clearLp.rightMargin = ScreenUtils.dpToPx(21);
			// Centres the button against the minimum edit height: (130 dp - 84 dp) / 2, about 23
			// dp.
			clearLp.bottomMargin = (minEditHeight - ScreenUtils.dpToPx(84)) / 2;
			clear.setOnClickListener(clearListener);
			frameLayout.addView(clear, clearLp);

			TextEditHolder holder = new TextEditHolder(frameLayout);
			holder.editText = editText;
			holder.divider = bg;
			holder.clearButton = clear;
			return holder;
		}

		/**
		 * Holds the row's views; onCreateViewHolder fills the fields right after construction.
		 */
		private class TextEditHolder extends RecyclerView.ViewHolder {
			public VideoEditView editText;
			public View divider;
			public ImageView clearButton;

			public TextEditHolder(View itemView) {
				super(itemView);
			}

		}
	}
}
