/*
 * Builds a page that slides up from the bottom of the screen and lists the text entries of a
 * WaterMarkInfo, with one editable box for each entry, over a background decoded from an image
 * path. SetData turns each m_fontsInfo entry into a TextInfo, replacing '$' with line breaks, and
 * hands the list to TextAdapter. Edits flow back into that list through
 * VideoEditView.OnTextChange. The ok button writes each edited text back into m_fontsInfo with
 * line breaks turned into '$', slides the page down, and passes the WaterMarkInfo to the site's
 * onSave under "videoText"; back slides down and calls the site's onBack without writing anything.
 * isDoingAnim is shared by the slide animations and blocks touches while one runs, and the
 * window's soft input mode is switched to adjust-resize on construction and restored in onClose.
 */
package cn.garmevio.video.videotext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.TongJiUtils;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.Utils;
import cn.garmevio.video.site.TextEditPageSite;
import cn.garmevio.video.videotext.text.WaterMarkInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视频文字编辑页
 */
public class VideoTextEditPage extends IPage implements View.OnClickListener
{
	private static final String TAG = "视频水印编辑";
	private FrameLayout m_topBar;
	private RecyclerView mRecyclerView;
	private ImageView m_backBtn;
	private ImageView m_okBtn;
	private TextAdapter textAdapter;
	/**
	 * True while a slide animation runs; onInterceptTouchEvent and onBack check it.
	 */
	private boolean isDoingAnim = false;
	private Bitmap mBmp;
	/**
	 * Soft input mode the window had before this page changed it, put back in onClose.
	 */
	private int keyBoardType;
	/**
	 * Read by the list's onInterceptTouchEvent; while true the list stops intercepting, so touches
	 * reach the touched child. Starts false.
	 */
	private boolean isUnfold = false;
	/**
	 * Used as the minimum height of every edit box and returned by getUnfoH.
	 */
	private final int mUnfoEditViewH = ShareData.PxToDpi_xxhdpi(150);
	/**
	 * Used as the maximum height of every edit box.
	 */
	private final int mPackUpEditViewH = ShareData.PxToDpi_xxhdpi(366);
	private WaterMarkInfo mWaterMarkInfo;
	private TextEditPageSite mSite;
	private String img;
	/**
	 * Height of the top bar, also used as the list's top margin so the list starts below the bar;
	 * notched screens add the status bar height.
	 */
	private int topH;
	private Context mContext;

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public VideoTextEditPage(@NonNull Context context, TextEditPageSite site)
	{
		super(context, site);
		TongJiUtils.onPageStart(getContext(), TAG);
		mSite = site;
		mContext = context;
		// Read before the next line changes it so that onClose can restore it.
		keyBoardType = ((Activity) getContext()).getWindow().getAttributes().softInputMode;
		((Activity)getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initView();
		// Places the page off-screen and slides it into view.
		initAnimation();
	}

	public void initView()
	{
		topH = ShareData.PxToDpi_xxhdpi(132);
		if (ShareData.m_HasNotch)
		{
			topH += ShareData.m_realStatusBarHeight;
		}
		//点击非输入框区域隐藏键盘
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideKeyboard();
			}
		});
		FrameLayout.LayoutParams lp;
		lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, topH);
		m_topBar = new FrameLayout(mContext);
		m_topBar.setClickable(true);
		if (ShareData.m_HasNotch)
		{
			// Pushes the buttons below the status bar; the same height was added to topH above.
			m_topBar.setPadding(0, ShareData.m_realStatusBarHeight, 0, 0);
		}
		m_topBar.setFocusableInTouchMode(true);
		// Giving the bar focus keeps focus off the edit boxes when the page first appears.
		m_topBar.requestFocus();
		addView(m_topBar, lp);

		m_backBtn = new ImageView(getContext());
		m_backBtn.setOnClickListener(this);
		// onClick tells the two buttons apart by reference, not by this tag.
		m_backBtn.setTag(Integer.valueOf(1));
		m_backBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		m_backBtn.setImageResource(R.drawable.framework_back_btn);
		lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		m_backBtn.setLayoutParams(lp);
		m_topBar.setId(R.id.m_topBar);
		m_topBar.addView(m_backBtn);

		//标题view 修改文本
		TextView title = new TextView(mContext);
		title.setText(R.string.modifyText);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		title.setLayoutParams(lp);
		m_topBar.addView(title);

		m_okBtn = new ImageView(getContext());
		m_okBtn.setOnClickListener(this);
		m_okBtn.setTag(Integer.valueOf(1));
		m_okBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		m_okBtn.setImageResource(R.drawable.framework_ok_btn);
		lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		m_okBtn.setLayoutParams(lp);
		m_topBar.addView(m_okBtn);

		mRecyclerView = new RecyclerView(mContext)
		{
			@Override
			public boolean onInterceptTouchEvent(MotionEvent e)
			{
				// While isUnfold is true the list does not take the touch stream for scrolling, so
				// the item under the finger keeps it.
				if (isUnfold)
				{
					return false;
				}
				else
				{
					return super.onInterceptTouchEvent(e);
				}
			}
		};
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecyclerView.setPadding(0, ShareData.PxToDpi_xxhdpi(18), 0, 0);
		// With clipping off, rows can scroll into the padded strip at the top instead of being cut
		// at it.
		mRecyclerView.setClipToPadding(false);
		FrameLayout.LayoutParams colorListViewLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		colorListViewLp.topMargin = topH;
		addView(mRecyclerView, colorListViewLp);
	}

	private void initAnimation()
	{
		// Starts one screen height below and moves to 0 over 350 ms, with isDoingAnim true for the
		// whole run.
		setTranslationY(ShareData.m_screenHeight);
		animate().translationY(0).setDuration(350).setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				isDoingAnim = false;
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				isDoingAnim = true;
			}
		}
		).start();

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Returning true during a slide makes this page consume every touch, so no child gets one.
		if (isDoingAnim)
		{
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if (params != null)
		{
			// Expects a WaterMarkInfo under "videoText"; it is read right away.
			mWaterMarkInfo = (WaterMarkInfo) params.get("videoText");
			ArrayList<TextInfo> mTextList = new ArrayList<>();
			if (mWaterMarkInfo.m_fontsInfo != null && mWaterMarkInfo.m_fontsInfo.size() > 0)
			{
				for (int i = 0; i < mWaterMarkInfo.m_fontsInfo.size(); i++)
				{
					TextInfo textInfo = new TextInfo();
					String fontTxt = mWaterMarkInfo.m_fontsInfo.get(i).m_showText;
					// A null or empty text becomes ""; otherwise each '$' becomes a line break, so
					// "A$B" shows as two lines, A and B, and onClick reverses this.
					if (TextUtils.isEmpty(fontTxt))
					{
						fontTxt = "";
					}
					else
					{
						fontTxt = fontTxt.replace('$', '\n');
					}
					textInfo.text = fontTxt;
					textInfo.maxLine = mWaterMarkInfo.m_fontsInfo.get(i).m_maxLine;
					textInfo.maxNum = mWaterMarkInfo.m_fontsInfo.get(i).m_maxNum;
					mTextList.add(textInfo);
				}
			}
			else
			{
				// With no font entries the list is hidden but still receives an empty adapter
				// below.
				mRecyclerView.setVisibility(GONE);
			}
			if (mTextList.size() == 0)
			{
				mRecyclerView.setVisibility(GONE);
			}
			textAdapter = new TextAdapter(mTextList);
			mRecyclerView.setAdapter(textAdapter);
			img = (String) params.get("img");
			if (img != null)
			{
				// The decoded bitmap becomes the page background; without "img" the background is
				// left as it is.
				mBmp = Utils.DecodeFile(img, null);
				setBackgroundDrawable(new BitmapDrawable(mBmp));
			}
		}
	}


	@Override
	public void onClose()
	{
		// Closes the page statistic opened in the constructor; the next line restores the saved
		// soft input mode.
		TongJiUtils.onPageEnd(getContext(), TAG);
		((Activity) getContext()).getWindow().setSoftInputMode(keyBoardType);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		TongJiUtils.onPageResume(getContext(), TAG);

	}

	@Override
	public void onPause()
	{
		super.onPause();
		TongJiUtils.onPagePause(getContext(), TAG);
	}

	@Override
	public void onBack()
	{
		// Ignored while a slide runs, so repeated back presses start only one exit.
		if (!isDoingAnim)
		{
			MyBeautyStat.onClickByRes(R.string.选中视频水印_退出修改文本);
			hideKeyboard();
			//执行动画
			animate().translationY(ShareData.m_screenHeight).setDuration(350).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					isDoingAnim = false;
					// The site is told only after the page has slid off-screen; no edits are
					// written back on this path.
					mSite.onBack(mContext);
				}

				@Override
				public void onAnimationStart(Animator animation)
				{
					isDoingAnim = true;
				}
			}
			).start();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == m_backBtn)
		{
			//左上角取消按钮
			onBack();
		}
		else if (v == m_okBtn)
		{
			//统计
			MyBeautyStat.onClickByRes(R.string.选中视频水印_保存文本);
			//右上角对号按钮
			hideKeyboard();

			HashMap<String, Object> dataMap = new HashMap<>();
			if (textAdapter != null)
			{
				if (mWaterMarkInfo != null)
				{
					// Holds the texts as edited, kept current by mOnTextChange as the user types.
					ArrayList<TextInfo> dataList = textAdapter.getData();
					if (mWaterMarkInfo.m_fontsInfo != null && mWaterMarkInfo.m_fontsInfo.size() > 0)
					{
						for (int i = 0; i < mWaterMarkInfo.m_fontsInfo.size(); i++)
						{
							// Both '\n' and '\r' become '$', so "A\r\nB" is stored as "A$$B".
							// Index i walks m_fontsInfo and reads the same index in dataList,
							// which SetData built one for one.
							String text = dataList.get(i).text.replace('\n', '$').replace('\r', '$');
							mWaterMarkInfo.m_fontsInfo.get(i).m_showText = text;
						}
					}
					// A new adapter over the same list makes every row bind again.
					textAdapter = new TextAdapter(dataList);
					mRecyclerView.setAdapter(textAdapter);
				}
				// "videoText" is put only when an adapter exists, and its value may be null.
				dataMap.put("videoText", mWaterMarkInfo);
			}
			// Set before start so touches are blocked at once, not only from the start callback.
			isDoingAnim = true;
			animate().translationY(ShareData.m_screenHeight).setDuration(350).setListener(new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationEnd(Animator animation)
						{
							isDoingAnim = false;
							// dataMap reaches the site only after the slide ends.
							mSite.onSave(dataMap, mContext);
						}

						@Override
						public void onAnimationStart(Animator animation)
						{
							isDoingAnim = true;
						}
					}
			).start();
		}
	}

	//隐藏键盘
	private void hideKeyboard()
	{
		// Hides the keyboard for this page's window, whichever view holds focus.
		InputMethodManager manager = ((InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
	}

	private void showKeyboard(final EditText editText)
	{
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * Binds each TextInfo to a row with a rounded background and an edit box; a row is drawn
	 * expanded with box alpha 1.0 and background 0.05, and collapsed with 0.2 and 0.02.
	 */
	class TextAdapter extends RecyclerView.Adapter
	{
		private ArrayList<TextInfo> data;
		/**
		 * Adapter position of the expanded row, or -1 when no row is expanded.
		 */
		private int packUpEditIndex = -1;

		//收起编辑监听器
		private View.OnClickListener mPackUpOnClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Expects a view tagged with its position whose parent is a row of mRecyclerView.
				int position = (int) v.getTag();
				if (v.getParent() != null)
				{
					if (packUpEditIndex == -1)
					{
						packUpEditIndex = position;
						//展开效果
						MyViewHolder holder = (MyViewHolder) mRecyclerView.getChildViewHolder((View) v.getParent());
						holder.editText.setAlpha(1.0f);
						holder.bk.setAlpha(0.05f);
					}
					else
					{
						// Scans only the attached rows for the earlier expanded position, so a row
						// scrolled out of view is not collapsed here.
						int positionFor = -1;
						for (int i = 0; i < mRecyclerView.getChildCount(); i++)
						{
							View view = mRecyclerView.getChildAt(i);
							int pos = (int) view.getTag();
							if (pos == packUpEditIndex)
							{
								positionFor = packUpEditIndex;
							}
						}
						//收起效果
						if (positionFor != -1)
						{
							MyViewHolder holder = (MyViewHolder) mRecyclerView.findViewHolderForAdapterPosition(positionFor);
							holder.editText.setAlpha(0.2f);
							holder.bk.setAlpha(0.02f);
						}
						// The tapped row becomes the expanded one whether or not the earlier one
						// was found.
						packUpEditIndex = position;
						//展开效果
						MyViewHolder holder = (MyViewHolder) mRecyclerView.getChildViewHolder((View) v.getParent());
						holder.editText.setAlpha(1.0f);
						holder.bk.setAlpha(0.05f);
					}
				}
			}
		};

		private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Position comes from the tag set in onBindViewHolder.
				int position = (int) v.getTag();
				// Gaining focus expands the row and records it; losing focus collapses it and
				// resets the index to -1.
				if (hasFocus)
				{
					//展开效果
					MyViewHolder holder = (MyViewHolder) mRecyclerView.getChildViewHolder((View) v.getParent());
					holder.editText.setAlpha(1.0f);
					holder.bk.setAlpha(0.05f);
					packUpEditIndex = position;
				}
				else
				{
					//收起效果
					MyViewHolder holder = (MyViewHolder) mRecyclerView.getChildViewHolder((View) v.getParent());
					holder.editText.setAlpha(0.2f);
					holder.bk.setAlpha(0.02f);
					packUpEditIndex = -1;
				}
			}
		};

		//输入框文本改变时同步到数据
		private VideoEditView.OnTextChange mOnTextChange = new VideoEditView.OnTextChange()
		{
			@Override
			public void onChange(String str, int index)
			{
				// Indexes outside the list are dropped instead of throwing.
				if (index >= 0 && index < data.size())
				{
					data.get(index).text = str;
				}
			}
		};

		public TextAdapter(ArrayList<TextInfo> data)
		{
			// Keeps the caller's list as given; edits made through mOnTextChange are what onClick
			// reads back through getData.
			this.data = data;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			FrameLayout frameLayout = new FrameLayout(mContext);
			frameLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Taps on a row outside its edit box hide the keyboard.
					hideKeyboard();
				}
			});
			frameLayout.setPadding(ShareData.PxToDpi_xhdpi(40), ShareData.PxToDpi_xxhdpi(90), ShareData.PxToDpi_xhdpi(40), 0);
			frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
			//背景view
			View rl = new View(getContext());
			RoundDrawable roundDrawable = new RoundDrawable(Color.WHITE);
			rl.setBackgroundDrawable(roundDrawable);
			// Starts in the collapsed look; the focus and click listeners raise it to 0.05 on
			// expand.
			rl.setAlpha(0.02f);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			frameLayout.addView(rl, lp);
			//文本输入框
			VideoEditView editText = new VideoEditView(mContext);
			editText.setAlpha(0.2f);
			editText.setMinHeight(mUnfoEditViewH);
			// Between the minimum and maximum heights the box grows with its text.
			editText.setMaxHeight(mPackUpEditViewH);
			FrameLayout.LayoutParams buildParams = new FrameLayout.LayoutParams(-1, -2);
			buildParams.rightMargin = ShareData.PxToDpi_xhdpi(20);
			buildParams.leftMargin = ShareData.PxToDpi_xhdpi(20);
			editText.setGravity(Gravity.TOP);
			editText.setVisibility(VISIBLE);
			// Lines are spaced at 1.3 times their height plus 1 extra pixel.
			editText.setLineSpacing(1.0f, 1.3f);
			editText.setBackgroundDrawable(null);
			// Off so that long lines wrap and the box grows taller instead of scrolling sideways.
			editText.setHorizontallyScrolling(false);
			editText.setLayoutParams(buildParams);
			frameLayout.addView(editText);
			MyViewHolder viewHolder = new MyViewHolder(frameLayout);
			((MyViewHolder) viewHolder).editText = editText;
			((MyViewHolder) viewHolder).bk = rl;
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
		{
			((MyViewHolder) holder).editText.setOnTextChange(mOnTextChange);
			((MyViewHolder) holder).editText.setTag(position);
			((MyViewHolder) holder).editText.setOnFocusChangeListener(mOnFocusChangeListener);
			holder.itemView.setTag(position);
			((MyViewHolder) holder).editText.setText(data.get(position).text);
		}

		@Override
		public int getItemCount()
		{
			return data.size();
		}

		class MyViewHolder extends RecyclerView.ViewHolder
		{
			public VideoEditView editText;
			public View bk;

			public MyViewHolder(View itemView)
			{
				super(itemView);
			}
		}

		//展开时输入框的高度
		private int getUnfoH(int position)
		{
			// Returns the same height for every position; position is not read.
			return mUnfoEditViewH;
		}

		public ArrayList<TextInfo> getData()
		{
			return data;
		}
	}

	//文本条目数据
	class TextInfo
	{
		String text; // 文本
		int maxLine; // 最大行数
		int maxNum; // 最大字数
	}

	/**
	 * Fills its bounds with a rounded rectangle in one color.
	 */
	public class RoundDrawable extends Drawable
	{
		private RectF mRectF;
		/**
		 * Corner radius used for both the x and y corners.
		 */
		private int radius = ShareData.PxToDpi_xxhdpi(12);
		private Paint mPaint;

		public RoundDrawable(int color)
		{
			mPaint = new Paint();
			mPaint.setColor(color);
			mPaint.setAntiAlias(true);
			mRectF = new RectF();
		}

		@Override
		public void setBounds(int left, int top, int right, int bottom)
		{
			super.setBounds(left, top, right, bottom);
			// mRectF follows the bounds so that draw fills the whole area given to the drawable.
			mRectF.set(left, top, right, bottom);
		}

		@Override
		public void draw(@NonNull Canvas canvas)
		{
			float bottom = mRectF.bottom;
			float top = mRectF.top;
			float right = mRectF.right;
			float left = mRectF.left;
			canvas.drawRoundRect(mRectF, radius, radius, mPaint);
		}

		@Override
		public void setAlpha(@IntRange(from = 0, to = 255) int alpha)
		{
			// Alpha is applied through the paint, so it affects only the fill drawn in draw.
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(@Nullable ColorFilter colorFilter)
		{

		}

		@Override
		public int getOpacity()
		{
			// 0 equals PixelFormat.UNKNOWN.
			return 0;
		}
	}
}
