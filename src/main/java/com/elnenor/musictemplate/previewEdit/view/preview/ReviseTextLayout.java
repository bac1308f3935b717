/*
 * A full-screen panel for editing a list of strings: a header with back and finish buttons above a
 * vertical list with one multi-line edit field per string. Edits are written straight back into
 * the list passed to setTexts, and "$" in stored strings is shown as a line break. Finish hands
 * that same list to ReviseTextCallback.onFinish. setPanelShown slides the panel up from below, or
 * hides the keyboard and then slides it down after 300 ms. texts must be set before the list asks
 * for its item count, since the adapter reads it without a null check.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.res.DrawableRes;
import app.common.res.StringRes;
import app.layout.ScaleUtils;

import java.util.ArrayList;

public class ReviseTextLayout extends RelativeLayout
{
	private OnClickListener clickListener;

	private RelativeLayout.LayoutParams layoutParams;
	private RelativeLayout header;
	private ImageView backButton;
	private ImageView finishButton;

	private RecyclerView recyclerView;
	private ReviseTextAdapter adapter;
	/**
	 * Holds the caller's list itself; the adapter replaces its entries in place as the user types,
	 * so the caller's list reflects the edits.
	 */
	private ArrayList<String> texts;

	/**
	 * May be null; both header buttons check it before calling.
	 */
	private ReviseTextCallback callback;

	public ReviseTextLayout(Context context)
	{
		super(context);
		initListeners();
		initViews();
	}

	/**
	 * Uses this view's window token, so it closes whichever field opened the keyboard.
	 */
	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null)
		{
			imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
		}
	}

	private void showKeyboard(EditText editText)
	{
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null)
		{
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * Must run before initViews, which attaches clickListener to the header buttons.
	 */
	private void initListeners()
	{
		this.clickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 后退
				if(v == backButton)
				{
					if(callback != null) callback.onBack();
				}
				// 完成
				else if(v == finishButton)
				{
					// Passes the live list, which already holds every edit written back by the
					// text change listeners.
					if(callback != null) callback.onFinish(texts);
				}
			}
		};
	}

	private void initViews()
	{
		setBackgroundColor(0xff1a1a1a);

		header = new RelativeLayout(getContext());
		// Header is 132 units of the 1280-high design.
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtils.scaleToHeight1280(132));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(header, layoutParams);

		backButton = new ImageView(getContext());
		backButton.setOnClickListener(clickListener);
		backButton.setImageResource(DrawableRes.ic_preview_edit_text_back);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		header.addView(backButton, layoutParams);

		TextView titleView = new TextView(getContext());
		titleView.setText(StringRes.preview_revise_text_title);
		titleView.setTextColor(0xffffffff);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		header.addView(titleView, layoutParams);

		finishButton = new ImageView(getContext());
		finishButton.setOnClickListener(clickListener);
		finishButton.setImageResource(DrawableRes.ic_preview_edit_text_finish);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		header.addView(finishButton, layoutParams);

		recyclerView = new RecyclerView(getContext());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
		{
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
			{
				super.getItemOffsets(outRect, view, parent, state);
				int pos = parent.getChildLayoutPosition(view);
				// Every item except the first gets a 90-unit top gap, so space appears only
				// between items: three items give two gaps.
				if(pos != 0)
				{
					outRect.top = ScaleUtils.scaleToHeight1280(90);
				}
			}

			@Override
			public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
			{
				super.onDraw(c, parent, state);
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// List starts 240 units below the top, clear of the 132-unit header, with 60-unit side
		// margins on the 720-wide design.
		layoutParams.topMargin = ScaleUtils.scaleToHeight1280(240);
		layoutParams.leftMargin = ScaleUtils.scaleToWidth720(60);
		layoutParams.rightMargin = ScaleUtils.scaleToWidth720(60);
		addView(recyclerView, layoutParams);

		adapter = new ReviseTextAdapter();
		recyclerView.setAdapter(adapter);
	}

	public void setTexts(final ArrayList<String> texts)
	{
		this.texts = texts;
		if(adapter != null) adapter.notifyDataSetChanged();

		// Waits for the next layout, once the adapter has created item views. The listener removes
		// itself on its first call, so it runs once per setTexts.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				getViewTreeObserver().removeOnGlobalLayoutListener(this);

				// 第一项获取焦点、全选并弹出键盘
				if(recyclerView.getChildCount() > 0)
				{
					ReviseTextAdapter.ReviseTextHolder holder = (ReviseTextAdapter.ReviseTextHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(0));
					((ReviseTextAdapter.ReviseTextItem) holder.itemView).editText.requestFocus();
					((ReviseTextAdapter.ReviseTextItem) holder.itemView).editText.setSelection(0, ((ReviseTextAdapter.ReviseTextItem) holder.itemView).editText.getText().length());
					showKeyboard(((ReviseTextAdapter.ReviseTextItem) holder.itemView).editText);
				}
			}
		});
	}

	public void setPanelShown(final boolean toShow, final boolean animate)
	{
		if(toShow)
		{
			if(animate)
			{
				// Slides from one full own height below into place over 240 ms; the view turns
				// visible as the slide starts.
				TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
				animation.setDuration(240);
				animation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
						setVisibility(VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						clearAnimation();
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}
				});
				// Cancels any running slide, such as a hide still in progress, before starting
				// this one.
				clearAnimation();
				startAnimation(animation);
			}
			else
			{
				setVisibility(VISIBLE);
			}
		}
		else
		{
			// The keyboard is asked to close first, and the slide-out starts 300 ms later.
			hideKeyboard();
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(animate)
					{
						TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
						animation.setDuration(240);
						animation.setAnimationListener(new Animation.AnimationListener()
						{
							@Override
							public void onAnimationStart(Animation animation)
							{
								setVisibility(VISIBLE);
							}

							@Override
							public void onAnimationEnd(Animation animation)
							{
								clearAnimation();
								// Clearing the animation before GONE leaves the view at rest for
								// the next show.
								setVisibility(GONE);
							}

							@Override
							public void onAnimationRepeat(Animation animation)
							{
							}
						});
						startAnimation(animation);
					}
					else
					{
						setVisibility(GONE);
					}
				}
			}, 300);
		}
	}

	public void setEditCurTextLayoutCallback(ReviseTextCallback callback)
	{
		this.callback = callback;
	}

	private class ReviseTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		@Override
		public int getItemCount()
		{
			// Throws if setTexts has not been called.
			return texts.size();
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
		{
			// 文本中以 "$" 保存换行
			String text = texts.get(position).replace("$", "\n");
			((ReviseTextItem) holder.itemView).editText.setText(text);
			((ReviseTextItem) holder.itemView).editText.setOnTextChange(new SafeEditText.TextChangeListener()
			{
				@Override
				public void onTextChange(String text, int count)
				{
					String text2 = text.replace("\n", "$");
					// position is fixed when the item is bound, so each field writes only to its
					// own slot in texts.
					texts.set(position, text2);
				}
			});
			((ReviseTextItem) holder.itemView).editText.setOnFocusChangeListener(new OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					// v's parent is the ReviseTextItem that is this holder's itemView. Focused
					// fields are fully opaque on a 0.05 background; unfocused ones return to the
					// 0.2 and 0.02 values they start with.
					if(hasFocus)
					{
						ReviseTextHolder holder = (ReviseTextHolder) recyclerView.getChildViewHolder((View) v.getParent());
						((ReviseTextItem) holder.itemView).editText.setAlpha(1.0f);
						((ReviseTextItem) holder.itemView).background.setAlpha(0.05f);
					}
					else
					{
						ReviseTextHolder holder = (ReviseTextHolder) recyclerView.getChildViewHolder((View) v.getParent());
						((ReviseTextItem) holder.itemView).editText.setAlpha(0.2f);
						((ReviseTextItem) holder.itemView).background.setAlpha(0.02f);
					}
				}
			});
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			// One view type only; each holder wraps a new ReviseTextItem.
			ReviseTextItem item = new ReviseTextItem(getContext());
			return new ReviseTextHolder(item);
		}

		private class ReviseTextHolder extends RecyclerView.ViewHolder
		{
			public ReviseTextHolder(@NonNull View itemView)
			{
				super(itemView);
			}
		}

		private class ReviseTextItem extends FrameLayout
		{
			private View background;
			private SafeEditText editText;

			private LayoutParams params;

			public ReviseTextItem(@NonNull Context context)
			{
				super(context);
				initViews();
			}

			public void initViews()
			{
				// Tapping empty panel area hides the keyboard. Each item created sets the same
				// listener on the outer layout again.
				ReviseTextLayout.this.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						hideKeyboard();
					}
				});

				background = new View(getContext());
				background.setBackgroundResource(DrawableRes.bg_preview_edit_text_item);
				background.setAlpha(0.02f);
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				addView(background, params);

				editText = new SafeEditText(getContext());
				editText.setAlpha(0.2f);
				// Fields grow up to 360 units high, then stop growing. Lines wrap instead of
				// scrolling sideways, with 1.3× line spacing.
				editText.setMaxHeight(ScaleUtils.scaleToHeight1280(360));
				editText.setGravity(Gravity.TOP);
				editText.setVisibility(VISIBLE);
				editText.setLineSpacing(0f, 1.3f);
				editText.setBackground(null);
				editText.setHorizontallyScrolling(false);
				editText.setTextColor(0xffffffff);
				editText.setHighlightColor(0xffdcb86e);
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				addView(editText, params);
			}
		}
	}

	public interface ReviseTextCallback
	{
		void onBack();

		void onFinish(ArrayList<String> texts);
	}
}
