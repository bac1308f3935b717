/*
 * Bottom panel that edits one VideoVoiceOverInfo. It starts on an action row with delete, volume
 * and effect buttons. The volume button swaps in a slider row, the effect button swaps in a
 * horizontal list of voice effects, and Done or dismissEditor brings the action row back. Edits go
 * straight into info: the slider writes mVolume as it moves. Effect type 0 reuses mPath as
 * mMutationPath; other effects are rendered by VoiceEffects on a worker thread behind a loading
 * dialog, and the result is posted back to the UI thread. show must supply info before the editors
 * can open, and the listener receives hints, close, apply-all, load and applied events.
 */
package cn.garmevio.video.videoVoiceOver;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.beautify.IconTextItemView;
import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.videoMusic.MusicSeekBar;

class VoiceOverPanel extends FrameLayout
{
	/**
	 * Record being edited; hide sets it to null, and the volume and effect clicks return early
	 * while it is null.
	 */
	VideoVoiceOverInfo info = null;
	VoiceOverListener listener;
	/**
	 * 声音特效类型
	 */
	int[] voiceOverTypes = new int[]{0, 1, 2, 3, 4};
	private TypeAdapter typeAdapter = new TypeAdapter();
	/**
	 * One touch listener shared by the panel's buttons; it picks the action by comparing the
	 * view's identity.
	 */
	private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View view)
		{
			if(view == volumeButton)
			{
				if(info == null)
				{
					return;
				}
				// The slider is loaded from the stored volume before the row appears, so it shows
				// the current value rather than the last one dragged.
				seekBar.setProgress(info.mVolume);
				volumeRow.setVisibility(VISIBLE);
				doneButton.setVisibility(VISIBLE);
				divider.setVisibility(VISIBLE);
				actionRow.setVisibility(GONE);
				applyAllButton.setVisibility(GONE);
				if(listener == null)
				{
					return;
				}
				listener.showHint(true, getResources().getString(R.string.video_record_volume));
			}
			else if(view == crackButton)
			{
				if(info == null)
				{
					return;
				}
				// Highlights the record's current effect before the list is shown.
				typeAdapter.selectType(info.mVoiceOverType);
				typeList.setVisibility(VISIBLE);
				doneButton.setVisibility(VISIBLE);
				divider.setVisibility(VISIBLE);
				applyAllButton.setVisibility(VISIBLE);
				actionRow.setVisibility(GONE);
				if(listener == null)
				{
					return;
				}
				// The apply-all checkbox is refreshed from the listener each time the effect list
				// opens.
				applyAllButton.setSelected(listener.isApplyAll());
				listener.showHint(true, getResources().getString(R.string.video_record_crack));
			}
			else if(view == deleteButton)
			{
				if(listener != null)
					listener.onClose();
			}
			else if(view == doneButton)
			{
				if(volumeRow.getVisibility() == VISIBLE)
				{

				}
				else if(typeList.getVisibility() == VISIBLE)
				{

				}
				// Nothing needs committing here, because volume and effect changes have already
				// been written into info while editing.
				dismissEditor();
			}
			else if(view == applyAllButton)
			{
				// Turning apply-all on pushes the current effect type through onTypeSelected;
				// turning it off calls nothing. The toggle happens afterwards.
				if(!applyAllButton.isSelected())
				{
					if(listener != null)
					{
						if(info != null)
						{
							listener.onTypeSelected(info.mVoiceOverType);
						}
					}
				}
				applyAllButton.setSelected(!applyAllButton.isSelected());
			}
		}

	};
	/**
	 * Height of the bottom band. The Done button uses it as its minimum height, and the divider
	 * and the volume row sit just above it through bottomMargin.
	 */
	private int rowHeight = ScreenUtils2.toPxHd(150);
	private int minRowHeight = ScreenUtils2.toPxHd(46);
	/**
	 * Created in a field initializer; getContext works here because initializers run after
	 * super(context).
	 */
	private FrameLayout actionRow = new FrameLayout(getContext());
	private IconTextItemView deleteButton;
	private IconTextItemView volumeButton;
	private IconTextItemView crackButton;
	private View divider;
	private TextView doneButton;
	private LinearLayout volumeRow;
	private VolumeSeekBar seekBar;
	RecyclerView typeList;
	final TextView applyAllButton;

	public VoiceOverPanel(@NonNull Context context)
	{
		super(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM;
		addView(actionRow, layoutParams);

		deleteButton = new IconTextItemView(getContext(), R.drawable.video_record_delete, R.drawable.video_record_delete);
		deleteButton.setTextColors(0xFF999999, 0xFF999999);
		deleteButton.setTextSize(10);
		deleteButton.setTextMargin(23);
		deleteButton.setText(getResources().getString(R.string.video_record_delete));
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM;
		// Delete sits left and effect sits right with the same 102 margin, and volume is centred
		// between them.
		layoutParams.leftMargin = ScreenUtils2.toPx(102);
		deleteButton.setLayoutParams(layoutParams);
		deleteButton.setOnTouchListener(clickListener);
		actionRow.addView(deleteButton, layoutParams);

		volumeButton = new IconTextItemView(getContext(), R.drawable.video_record_volume, R.drawable.video_record_volume);
		volumeButton.setTextColors(0xFF999999, 0xFF999999);
		volumeButton.setTextSize(10);
		volumeButton.setTextMargin(23);
		volumeButton.setText(getResources().getString(R.string.video_record_volume));
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		volumeButton.setLayoutParams(layoutParams);
		volumeButton.setOnTouchListener(clickListener);
		actionRow.addView(volumeButton, layoutParams);

		crackButton = new IconTextItemView(getContext(), R.drawable.video_record_crack, R.drawable.video_record_crack);
		crackButton.setTextColors(0xFF999999, 0xFF999999);
		crackButton.setTextSize(10);
		crackButton.setTextMargin(23);
		crackButton.setText(getResources().getString(R.string.video_record_crack));
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		layoutParams.rightMargin = ScreenUtils2.toPx(102);
		crackButton.setLayoutParams(layoutParams);
		crackButton.setOnTouchListener(clickListener);
		actionRow.addView(crackButton, layoutParams);

		divider = new View(getContext());
		divider.setBackgroundColor(BitmapUtils.applyAlpha(Color.WHITE, 0.15f));
		divider.setVisibility(GONE);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM);
		// A one-pixel line raised by rowHeight + 1 so it sits directly above the Done band.
		layoutParams.bottomMargin = rowHeight + 1;
		addView(divider, layoutParams);

		doneButton = new TextView(getContext());
		doneButton.setMinHeight(rowHeight);
		doneButton.setVisibility(View.GONE);
		doneButton.setMinWidth(ScreenUtils2.toPxHd(200));
		doneButton.setGravity(Gravity.CENTER);
		doneButton.setText(R.string.Done);
		doneButton.setTextColor(Color.WHITE);
		doneButton.setOnTouchListener(clickListener);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		addView(doneButton, layoutParams);

		volumeRow = new LinearLayout(getContext());
		volumeRow.setMinimumHeight(minRowHeight + ScreenUtils2.toPx(40) * 2);
		volumeRow.setGravity(Gravity.CENTER);
		volumeRow.setPadding(0, 0, ScreenUtils2.toPx(27), 0);
		volumeRow.setPadding(ScreenUtils2.toPxHd(46), 0, ScreenUtils2.toPxHd(46), 0);
		volumeRow.setOrientation(LinearLayout.HORIZONTAL);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.bottomMargin = rowHeight;
		volumeRow.setVisibility(GONE);
		addView(volumeRow, layoutParams);
		TextView label = new TextView(getContext());
		label.setGravity(Gravity.CENTER);
		label.setTextColor(0xFF666666);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		label.setText(getResources().getString(R.string.video_record_edit_volume));
		label.getPaint().setFakeBoldText(true);
		volumeRow.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label = new TextView(getContext());
		label.setGravity(Gravity.CENTER);
		label.setTextColor(0xFF666666);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		label.setText("0");
		label.getPaint().setFakeBoldText(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenUtils2.toPxHd(46);
		volumeRow.addView(label, params);
		seekBar = new VolumeSeekBar(getContext());
		// Half a thumb of padding on each side keeps the thumb inside the view at progress 0 and
		// 1.
		int padding = MusicSeekBar.THUMB_SIZE;
		seekBar.setPadding(padding / 2, 0, padding / 2, 0);
		seekBar.setOnSeekBarChangeListener(new MusicSeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStartTrackingTouch(MusicSeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(MusicSeekBar seekBar, float percent)
			{
				// Volume is written into info on every change, so Done and dismissEditor have
				// nothing to save.
				if(info != null)
					info.mVolume = percent;
				VoiceOverPanel.this.seekBar.flashValue();
			}

			@Override
			public void onStopTrackingTouch(MusicSeekBar seekBar)
			{

			}
		});
		// Zero width with weight 1 lets the slider fill the space between the "0" and "100"
		// labels.
		params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		volumeRow.addView(seekBar, params);
		label = new TextView(getContext());
		label.setGravity(Gravity.CENTER);
		label.setTextColor(0xFF666666);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		label.setText("100");
		label.getPaint().setFakeBoldText(true);
		volumeRow.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		typeList = new RecyclerView(getContext());
		typeList.setPadding(ScreenUtils2.toPx(14), 0, ScreenUtils2.toPx(14), 0);
		typeList.setClipToPadding(false);
		typeList.setVisibility(GONE);
		typeList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		// The effect list is lifted well above the bottom band, where the volume row would
		// otherwise sit.
		layoutParams.bottomMargin = ScreenUtils2.toPx(155);
		addView(typeList, layoutParams);
		typeList.setAdapter(typeAdapter);

		// Anonymous subclass whose setSelected swaps the leading icon between the checked and
		// unchecked drawables, decoding the bitmap again on each call.
		applyAllButton = new TextView(getContext())
		{
			@Override
			public void setSelected(boolean selected)
			{
				super.setSelected(selected);
				if(selected)
					setCompoundDrawablesRelativeWithIntrinsicBounds(new BitmapDrawable(getResources(), (BitmapFactory.decodeResource(getResources(), R.drawable.video_record_selected))), null, null, null);
				else
					setCompoundDrawablesRelativeWithIntrinsicBounds(new BitmapDrawable(getResources(), (BitmapFactory.decodeResource(getResources(), R.drawable.video_record_unselected))), null, null, null);
			}
		};
		applyAllButton.setCompoundDrawablePadding(ScreenUtils2.toPx(4));
		applyAllButton.setText(R.string.video_record_apply_all);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		layoutParams.bottomMargin = ScreenUtils2.toPx(412);
		layoutParams.rightMargin = ScreenUtils2.toPx(28);
		applyAllButton.setOnTouchListener(clickListener);
		addView(applyAllButton, layoutParams);
	}

	/**
	 * Slider that briefly draws its value as a 0–100 number above the thumb after each change.
	 */
	class VolumeSeekBar extends MusicSeekBar
	{
		private int textY;
		private boolean valueVisible;
		private Runnable hideValueTask = new Runnable()
		{
			@Override
			public void run()
			{
				valueVisible = false;
				invalidate();
			}
		};

		private TextPaint textPaint = new TextPaint();

		public VolumeSeekBar(Context context)
		{
			super(context);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(30);
		}

		/**
		 * Shows the current value above the thumb for one second.
		 */
		protected void flashValue()
		{
			valueVisible = true;
			// Removing the pending hide first means repeated changes keep the value visible until
			// one second after the last one.
			removeCallbacks(hideValueTask);
			postDelayed(hideValueTask, 1000);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			if(valueVisible)
			{
				Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
				float top = fontMetrics.top;
				float bottom = fontMetrics.bottom;
				// Centres the text baseline in the content area by subtracting the average of the
				// font's top and bottom metrics, then raises it by the thumb size plus 5 px so it
				// clears the thumb.
				textY = (int) ((getHeight() - getPaddingTop() - getPaddingBottom()) / 2 - top / 2 - bottom / 2) + getPaddingTop();
				textY -= MusicSeekBar.THUMB_SIZE;
				textY -= ScreenUtils2.toPx(5);
				// The x position follows the thumb. For example, progress 0.4, trackLength 500 and
				// left padding 20 give 200 + 20 + 5 = 225.
				float textX = getProgress() * trackLength;
				textX += getPaddingLeft();
				textX += ScreenUtils2.toPx(5);
				// The percentage is truncated, not rounded: progress 0.456 draws "45".
				canvas.drawText("" + (int) (getProgress() * 100), textX, (float) textY, textPaint);
			}
		}

		@Override
		public void setProgress(float progress)
		{
			super.setProgress(progress);
		}

		@Override
		public void setVisibility(int visibility)
		{
			super.setVisibility(visibility);
			// Runs the hide task at once so that a stale value does not reappear when the bar is
			// shown again.
			if(visibility == GONE)
			{
				removeCallbacks(hideValueTask);
				hideValueTask.run();
			}
		}
	}

	public void hide()
	{
		setVisibility(GONE);
		// With info cleared, the volume and effect buttons do nothing until show is called again.
		info = null;
	}

	public void show(VideoVoiceOverInfo info)
	{
		// info must be non-null because its volume is read right away. The rest resets the panel
		// to the action row with every editor closed.
		this.info = info;
		seekBar.setProgress(info.mVolume);
		setVisibility(VISIBLE);
		actionRow.setVisibility(VISIBLE);
		doneButton.setVisibility(GONE);
		divider.setVisibility(GONE);
		volumeRow.setVisibility(GONE);
		typeList.setVisibility(GONE);
		applyAllButton.setVisibility(GONE);
	}

	/**
	 * Adapter with one item per voiceOverTypes entry; selectedIndex is the highlighted position.
	 */
	class TypeAdapter extends RecyclerView.Adapter
	{
		private LongPressTouchDefaultB clickListener = new TypeClickListener();
		int selectedIndex;

		/**
		 * Uses the type value directly as a position, which lines up because voiceOverTypes holds
		 * 0 to 4 in order.
		 */
		public void selectType(int type)
		{
			if(type >= 0 || type < voiceOverTypes.length)
			{
				selectedIndex = type;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getItemCount()
		{
			return voiceOverTypes.length;
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
		{
			TypeHolder h = (TypeHolder) holder;
			// The position is stored as a tag so TypeClickListener can read it back from the
			// touched view.
			h.label.setTag(position);
			h.label.setText(VoiceEffects.getEffectName(getContext(), voiceOverTypes[position]));
			// The highlight is the background drawable's selected state, not the view's own.
			h.background.setSelected(position == selectedIndex);
			h.label.setOnTouchListener(clickListener);
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			TextView tv = new TextView(getContext());
			tv.setPadding(ScreenUtils2.toPx(24), 0, ScreenUtils2.toPx(24), 0);
			tv.setGravity(Gravity.CENTER);
			RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils2.toPx(73));
			layoutParams.leftMargin = ScreenUtils2.toPx(20);
			tv.setMinWidth(ScreenUtils2.toPx(100));
			// Each item gets its own frame drawable, kept in the holder, so clicks can switch the
			// highlight without rebinding.
			SelectionFrameDrawable bg = new SelectionFrameDrawable(0xFF222222, ScreenUtils2.toPxHd(6));
			tv.setBackground(bg);
			tv.setLayoutParams(layoutParams);
			TypeHolder holder = new TypeHolder(tv);
			holder.background = bg;
			return holder;
		}

		class TypeHolder extends RecyclerView.ViewHolder
		{
			TextView label;
			SelectionFrameDrawable background;

			public TypeHolder(@NonNull View itemView)
			{
				super(itemView);
				label = (TextView) itemView;
			}
		}

		class TypeClickListener extends LongPressTouchDefaultB
		{
			@Override
			public void onClick(View v)
			{
				// Clicking the item that is already selected does nothing. Otherwise onLoadStart
				// fires before any work begins.
				if(v.getTag() != null)
				{
					final int idx = (int) v.getTag();
					if(idx == selectedIndex)
					{
						return;
					}
					if(listener != null)
					{
						listener.onLoadStart();
					}
					// Effect 0 finishes on the spot: no rendering, and the mutation path is simply
					// the original recording.
					if(voiceOverTypes[idx] == 0)
					{
						// The highlight is moved on the visible holders directly; the old
						// selection's holder can be null if it has scrolled off screen.
						TypeHolder h = (TypeHolder) typeList.findViewHolderForAdapterPosition(idx);
						h.background.setSelected(true);
						h = (TypeHolder) typeList.findViewHolderForAdapterPosition(selectedIndex);
						if(h != null)
						{
							h.background.setSelected(false);
						}
						info.mMutationPath = info.mPath;
						{
							selectedIndex = idx;
							info.mVoiceOverType = voiceOverTypes[selectedIndex];
							if(listener != null)
							{
								applyAllButton.setSelected(listener.isApplyAll());
							}
							if(listener != null)
							{
								listener.onTypeApplied();
							}
						}
					}
					else
					{
						// The effect is rendered on a worker thread while a wait dialog is shown
						LoadingDialog loadingDialog = new LoadingDialog(getContext(), R.style.waitDialog);
						loadingDialog.setMessage("");
						loadingDialog.show();
						// Rendering runs off the UI thread while the dialog blocks input.
						new Thread(new LoadTypeTask(idx, loadingDialog)).start();
					}
				}
			}

			class LoadTypeTask implements Runnable
			{
				final int index;
				final LoadingDialog dialog;

				LoadTypeTask(int i, LoadingDialog d)
				{
					index = i;
					dialog = d;
				}

				@Override
				public void run()
				{
					// Runs on the worker thread; posting ApplyTypeTask to the panel moves the view
					// and info updates back onto the UI thread.
					String path = VoiceEffects.applyVoiceEffect(voiceOverTypes[index], info.mPath);
					VoiceOverPanel.this.post(new ApplyTypeTask(path));
				}

				class ApplyTypeTask implements Runnable
				{
					final String path;

					ApplyTypeTask(String p)
					{
						path = p;
					}

					@Override
					public void run()
					{
						// Same steps as the effect-0 branch but with the rendered file path, and
						// the dialog is dismissed before onTypeApplied is called.
						TypeHolder h = (TypeHolder) typeList.findViewHolderForAdapterPosition(index);
						h.background.setSelected(true);
						h = (TypeHolder) typeList.findViewHolderForAdapterPosition(selectedIndex);
						if(h != null)
						{
							h.background.setSelected(false);
						}
						info.mMutationPath = path;
						{
							selectedIndex = index;
							info.mVoiceOverType = voiceOverTypes[selectedIndex];
							if(listener != null)
							{
								applyAllButton.setSelected(listener.isApplyAll());
							}
							dialog.dismiss();
							if(listener != null)
							{
								listener.onTypeApplied();
							}
						}
					}
				}
			}
		}
	}

	public void setListener(VoiceOverListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Closes whichever editor is open, detected through the Done button's visibility, and restores
	 * the default hint. It returns true only when something was closed, so callers can tell
	 * whether the call had any effect.
	 */
	public boolean dismissEditor()
	{
		if(doneButton.getVisibility() == VISIBLE)
		{
			volumeRow.setVisibility(GONE);
			doneButton.setVisibility(GONE);
			divider.setVisibility(GONE);
			typeList.setVisibility(GONE);
			actionRow.setVisibility(VISIBLE);
			applyAllButton.setVisibility(GONE);
			if(listener != null)
			{
				listener.showHint(false, getResources().getString(R.string.videoRecord));
			}
			return true;
		}
		return false;
	}

	/**
	 * Callbacks the panel sends to its host for close, hints, the apply-all state, and the start
	 * and end of effect loading.
	 */
	interface VoiceOverListener
	{
		void onClose();

		void showHint(boolean show, String s);

		void onTypeSelected(int voiceOverType);

		boolean isApplyAll();

		void onTypeApplied();

		void onLoadStart();
	}
}
