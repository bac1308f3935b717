/*
 * A card view for one material group: a header row with a title, an action label, a check box and
 * a progress bar, then a four-column grid of the group's resources that folds to one row or
 * expands to all rows. Callers set the public def_* and show_* fields, call initData to build the
 * views, then call setData for each BaseItemInfo they bind. Taps on the label, the grid and the
 * download dialog all go to one ItemCallback, with a flag saying whether a download is asked for,
 * and the check box reports through onCheckBoxClick. The bound BaseItemInfo is shared state:
 * clicks write the check and expansion flags back into it.
 */
package cn.garmevio.MaterialMgr2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;

public class BaseItem extends LinearLayout
{
	/**
	 * Image resources for the expand button. The down image is decoded in initUI to create the
	 * button and is shown while folded; the up image is shown once the grid is fully expanded.
	 */
	public int def_drag_res_up;
	public int def_drag_res_down;
	/**
	 * Decoded in initUI, and the lock icon is only created when this yields a bitmap, so it must
	 * be set before initData.
	 */
	public int def_lock_res;
	public boolean show_lock = false;
	/**
	 * While true, taps on single grid cells are ignored and a tap anywhere on the card toggles
	 * expansion instead. initUI only creates the expand button if this is already true at that
	 * point; setData turns it on for every page except the theme page, and nothing turns it off
	 * again.
	 */
	public boolean show_drag = false;
	
	private FrameLayout m_topBar;
	private TextView m_title;
	private TextView m_downloadText;
	private CheckBox m_checkBox;
	private ProgressBar m_progressBar;
	private UnScrollGridView m_itemsList;
	private ImageView m_dragBtn;
	private AlertDialog m_downloadDlg;

	/**
	 * Receives label, grid, dialog and check box events; while it is null, label and grid taps do
	 * nothing.
	 */
	private ItemCallback m_cb;

	private ImageView m_unlockIcon;
	
	/**
	 * Set by setData; the click handlers and the grid animation listener read it, so none of them
	 * may fire before the first setData.
	 */
	private BaseItemInfo m_itemInfo;
	private GridAdapter m_gridAdapter;
	
	private int m_leftMargin;
	private int m_itemSize;//正方形
	private int m_itemHorizontalSpace;
	private int m_itenVerticalSpace;
	private int m_listWidth;
	
	@SuppressLint("NewApi")
	public BaseItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public BaseItem(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public BaseItem(Context context)
	{
		this(context, null);
	}
	
	public void setOnItemCallback(ItemCallback cb)
	{
		m_cb = cb;
	}
	
	/**
	 * Must run once, after the public def_* and show_* fields are set because initUI reads them,
	 * and before setData. The context must be an Activity, otherwise the cast throws
	 * ClassCastException.
	 */
	public void initData()
	{
		ShareData.InitData((Activity) getContext());
		// All sizes are fractions of the screen width; on a 1080-pixel-wide screen this gives a 42
		// margin, a 202 cell, a 60 gap and a list width of 1080 - 4 * 42 = 912.
		m_leftMargin = (int)(ShareData.m_screenWidth * 0.03888889f);
		m_itemSize = (int)(ShareData.m_screenWidth * 0.1875f);
		m_itemHorizontalSpace = (int)(ShareData.m_screenWidth * 0.055555556f);
		m_itenVerticalSpace = ShareData.PxToDpi_xhdpi(30);
		m_listWidth = ShareData.m_screenWidth - m_leftMargin * 4;
		initUI(getContext());
	}
	
	private void initUI(Context context)
	{
		// A tap on the card itself goes to the shared listener, which toggles expansion only when
		// show_drag is set.
		this.setOnClickListener(m_btnListener);
		
		//item顶部栏
		
		m_topBar = new FrameLayout(context);
		LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		m_topBar.setLayoutParams(topBarParams);
		this.addView(m_topBar);
		
		// The inner frame holds the title and the controls, pushed down by a scaled top margin.
		// The lock icon is added to the outer frame afterwards, so it is drawn above them at the
		// top-left corner.
		FrameLayout topBar = new FrameLayout(context);
		FrameLayout.LayoutParams topBarFrameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		topBarFrameParams.topMargin = ShareData.PxToDpi_xhdpi(25);
		topBar.setLayoutParams(topBarFrameParams);
		m_topBar.addView(topBar);
		
		m_title = new TextView(context);
		m_title.setTextColor(0xff32bea0);
		m_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.LEFT|Gravity.CENTER;
		titleParams.leftMargin = m_leftMargin;
		m_title.setLayoutParams(titleParams);
		topBar.addView(m_title);
		
		m_downloadText = new TextView(context);
		m_downloadText.setPadding(ShareData.PxToDpi_xhdpi(18), 0, ShareData.PxToDpi_xhdpi(18), 0);
		m_downloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		m_downloadText.setTextColor(Color.WHITE);
		m_downloadText.setGravity(Gravity.CENTER);
		m_downloadText.getPaint().setFakeBoldText(true);
		FrameLayout.LayoutParams downloadParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downloadParams.gravity = Gravity.RIGHT|Gravity.CENTER;
		downloadParams.rightMargin = m_leftMargin;
		
		m_downloadText.setLayoutParams(downloadParams);
		topBar.addView(m_downloadText);
		
		// The label, check box and progress bar all sit at the same right edge; setBtnsState shows
		// only the ones the page and state need.
		m_downloadText.setOnClickListener(m_btnListener);
		
		m_checkBox = new CheckBox(context);
		m_checkBox.setChecked(false);
		FrameLayout.LayoutParams checkBoxParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkBoxParams.gravity = Gravity.RIGHT|Gravity.CENTER;
		checkBoxParams.rightMargin = m_leftMargin;
		m_checkBox.setLayoutParams(checkBoxParams);
		topBar.addView(m_checkBox);
		
		m_checkBox.setOnClickListener(m_btnListener);
		
		//下载进度条
		m_progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		m_progressBar.setVisibility(View.GONE);
		// Progress values are treated as percentages from 0 to 100.
		m_progressBar.setMax(100);
		
		FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(110), ShareData.PxToDpi_xhdpi(14));
		progressParams.gravity = Gravity.RIGHT|Gravity.CENTER;
		progressParams.rightMargin = m_leftMargin;
		m_progressBar.setLayoutParams(progressParams);
		topBar.addView(m_progressBar);
		
		Bitmap lockBmp = BitmapFactory.decodeResource(getResources(), def_lock_res);
		if(lockBmp != null)
		{
			m_unlockIcon = new ImageView(getContext());
			m_unlockIcon.setImageBitmap(lockBmp);
			m_unlockIcon.setVisibility(View.GONE);
			FrameLayout.LayoutParams unlockParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			unlockParams.gravity = Gravity.LEFT | Gravity.TOP;
			m_unlockIcon.setLayoutParams(unlockParams);
			m_topBar.addView(m_unlockIcon);
		}
		
		//下载内容
		m_itemsList = new UnScrollGridView(context);
		m_itemsList.setPadding(ShareData.PxToDpi_xhdpi(20), 0, ShareData.PxToDpi_xhdpi(20), ShareData.PxToDpi_xhdpi(32));
		// Four columns. setGridViewDatas and the animation listener both count rows in groups of
		// four, so a change here must be made there as well.
		m_itemsList.setNumColumns(4);
		m_itemsList.setColumnWidth(m_itemSize);
		m_itemsList.setVerticalSpacing(m_itenVerticalSpace);
		m_itemsList.setHorizontalSpacing(m_itemHorizontalSpace);
		m_itemsList.setCacheColorHint(Color.TRANSPARENT);
		m_itemsList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		m_itemsList.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(m_listWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		listParams.topMargin = ShareData.PxToDpi_xhdpi(26);
		m_itemsList.setLayoutParams(listParams);
		this.addView(m_itemsList);
		m_gridAdapter = new GridAdapter(context);
		m_itemsList.setAdapter(m_gridAdapter);
		
		// Runs when the grid's height animation ends. With more than four resources, which is more
		// than one row, the expand button reappears with the down image. With four or fewer it is
		// hidden and the adapter is given the full list at once. In both cases the adapter's
		// all-show flag is then cleared and the grid refreshed.
		m_itemsList.setOnAnimCompleteListener(new UnScrollGridView.OnAnimCompleteListener() {
			
			@Override
			public void onComplete() {
				int len = m_itemInfo.m_baseRes.size();;
				if(m_dragBtn != null)
				{
					if(len > 4)
					{
						m_dragBtn.setVisibility(View.VISIBLE);
						m_dragBtn.setImageResource(def_drag_res_down);
					}
					else
					{
						m_dragBtn.setVisibility(View.GONE);
						m_gridAdapter.setDatas(m_itemInfo.m_baseRes, true);
					}
				}
				m_gridAdapter.setAllShow(false);
				m_gridAdapter.notifyDataSetChanged();
			}
		});
		
		m_itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Cell taps act only when show_drag is off and a callback is set. A loading group
				// shows a wait toast, a finished group is reported with download=false, and an
				// undownloaded group opens the confirm dialog; CONTINUE does nothing here.
				if(!show_drag)
				{
					if(m_cb != null)
					{
						if(m_itemInfo.m_state == BaseItemInfo.LOADING)
						{
							Toast.makeText(getContext(), "素材正在下载，请等待", Toast.LENGTH_LONG).show();
						}
						else if(m_itemInfo.m_state == BaseItemInfo.COMPLETE)
						{
							m_cb.onClick(BaseItem.this, false, m_itemInfo);
						}
						else if(m_itemInfo.m_state == BaseItemInfo.PREPARE)
						{
							m_downloadDlg.show();
						}
					}
				}
			}
		});
		
		
		Bitmap dragBmp = BitmapFactory.decodeResource(getResources(), def_drag_res_down);
		// The expand button exists only if show_drag was already true when initData ran. It starts
		// hidden and is added after the grid.
		if(dragBmp != null && show_drag)
		{
			m_dragBtn = new ImageView(context);
			m_dragBtn.setImageBitmap(dragBmp);
			m_dragBtn.setPadding(0, ShareData.PxToDpi_xhdpi(42), 0, ShareData.PxToDpi_xhdpi(10));
			m_dragBtn.setVisibility(View.GONE);
			LinearLayout.LayoutParams dragParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			dragParams.gravity = Gravity.CENTER_HORIZONTAL;
			m_dragBtn.setLayoutParams(dragParams);
			this.addView(m_dragBtn);
			
			m_dragBtn.setOnClickListener(m_btnListener);
		}
		
		
		//单个下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		TextView text = new TextView(getContext());
		text.setText("要下载这组素材吗？");
		text.setTextColor(Color.BLACK);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setPadding(0, ShareData.PxToDpi_xhdpi(20), 0, ShareData.PxToDpi_xhdpi(20));
		builder.setView(text);
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_downloadDlg.dismiss();
				m_cb.onClick(BaseItem.this, true, m_itemInfo);
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_downloadDlg.dismiss();
			}
		});
		
		m_downloadDlg = builder.create();
	}
	
	/**
	 * Binds an info for a page. setBtnsState sets the controls first. On pages other than the
	 * manage page it then sets the title and the lock icon, and for a group already loading it
	 * sends the download request again through the label handler. The grid is filled without
	 * animation and the expand button is hidden. A null info is ignored and keeps the previous
	 * binding.
	 */
	public void setData(BaseItemInfo info, MgrPageType page)
	{
		if(info != null)
		{
			m_itemInfo = info;
			setBtnsState(info.m_state, page, info.m_progress);;
			
			if(page != MgrPageType.PAGE_MANAGE)
			{
				m_title.setText(info.m_mgrType.getName());
				if(info.m_state == BaseItemInfo.LOADING)
				{
					m_btnListener.onClick(m_downloadText);
				}
				if(m_unlockIcon != null)
				{
					if(info.m_isLocked)
					{
						m_unlockIcon.setVisibility(View.VISIBLE);
					}
					else
					{
						m_unlockIcon.setVisibility(View.GONE);
					}
				}
			}
			if(page != MgrPageType.PAGE_THEME)
			{
				show_drag = true;
			}
			setGridViewDatas(info, false);
			
			if(m_dragBtn != null)
			{
				m_dragBtn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Fills the adapter and sizes the grid. Folded shows one row, m_itemSize high; expanded shows
	 * every row plus the gaps between them. hasAnim is passed to setHeight, so toggles animate
	 * while binding does not. A null resource list leaves the grid as it was.
	 */
	private void setGridViewDatas(BaseItemInfo info, boolean hasAnim)
	{
		ArrayList<BaseRes> ress = info.m_baseRes;
		if(ress != null)
		{
			m_gridAdapter.setDatas(info.m_baseRes, info.isAllShow);
			m_itemsList.setRefreshable(true);
			if(info.isAllShow && show_drag)
			{
				if(m_dragBtn != null)
				{
					m_dragBtn.setImageResource(def_drag_res_up);
				}
				m_itemsList.setRefreshable(false);
			}
			int gridHeight;
			if(info.isAllShow)
			{
				int len = ress.size();
				int colum;
				// Rounds up to whole rows: 8 resources give 2 rows and 9 give 3.
				if(len % 4 == 0)
				{
					colum = len / 4;
				}
				else
				{
					colum = len / 4 + 1;
				}
				// For example, 6 resources on a 1080-wide screen give 2 rows: 2 * 202 plus one
				// vertical gap.
				gridHeight = m_itemSize * colum + m_itenVerticalSpace * (colum - 1);
				m_itemsList.setHeight(gridHeight, hasAnim);
			}
			else
			{
				gridHeight = m_itemSize;
				m_itemsList.setHeight(gridHeight, hasAnim);
			}
	
			m_gridAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * On the manage page only the check box is shown. On other pages the check box is hidden and
	 * the label or progress bar follows the state; LOADING hides the label and sets the bar to a
	 * progress out of 100. A state outside the four constants leaves the label and bar as they
	 * were.
	 */
	public void setBtnsState(int state, MgrPageType page, int progress)
	{
		if(page != MgrPageType.PAGE_MANAGE)
		{
			m_checkBox.setVisibility(View.GONE);
			if(state == BaseItemInfo.PREPARE)
			{
				m_progressBar.setVisibility(View.GONE);
				m_downloadText.setVisibility(View.VISIBLE);
				m_downloadText.setText("下载");
			}
			else if(state == BaseItemInfo.CONTINUE)
			{
				m_progressBar.setVisibility(View.GONE);
				m_downloadText.setVisibility(View.VISIBLE);
				m_downloadText.setText("继续下载");
			}
			else if(state == BaseItemInfo.LOADING)
			{
				m_progressBar.setVisibility(View.VISIBLE);
				m_downloadText.setVisibility(View.INVISIBLE);
				m_progressBar.setProgress(progress);
			}
			else if(state == BaseItemInfo.COMPLETE)
			{
				m_progressBar.setVisibility(View.GONE);
				m_downloadText.setVisibility(View.VISIBLE);
				m_downloadText.setText("马上使用");
			}
		}
		else
		{
			m_checkBox.setVisibility(View.VISIBLE);
			m_progressBar.setVisibility(View.GONE);
			m_downloadText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shared by the card, label, check box and expand button, and dispatches by comparing the
	 * clicked view's identity.
	 */
	private View.OnClickListener m_btnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(v == m_checkBox)
			{
				// The check box has already toggled itself by the time onClick runs, so its
				// current state is the new choice. That state is copied into the info so it
				// survives rebinding.
				boolean isCheck = m_checkBox.isChecked();
				m_itemInfo.m_isChecked = isCheck;
				m_checkBox.setChecked(m_itemInfo.m_isChecked);
				if(m_cb != null)
				{
					m_cb.onCheckBoxClick(BaseItem.this, m_itemInfo.m_isChecked, m_itemInfo);
				}
			}
			else if(v == m_downloadText)
			{
				// COMPLETE means the label offers to use the group, so the callback gets
				// download=false; every other state asks for a download with true.
				if(m_itemInfo.m_state == BaseItemInfo.COMPLETE)
				{
					if(m_cb != null)
					m_cb.onClick(BaseItem.this, false, m_itemInfo);
					return;
				}
				else
				{
					if(m_cb != null)
					m_cb.onClick(BaseItem.this, true, m_itemInfo);
				}
				
			}
			else if(v == m_dragBtn)//展开／关闭
			{
				// The flag is stored in the info, so a rebind keeps the card expanded or folded,
				// and the change here is animated.
				m_itemInfo.isAllShow = m_itemInfo.isAllShow?false:true;
				setGridViewDatas(m_itemInfo, true);
			}
			else if(v == BaseItem.this)
			{
				if(show_drag)//同上
				{
					m_itemInfo.isAllShow = m_itemInfo.isAllShow?false:true;
					setGridViewDatas(m_itemInfo, true);
				}
			}
		}
	};
	
	/**
	 * Releases the grid and adapter memory, closes the dialog, drops the callback and removes all
	 * child views. m_itemsList is nulled, so the grid cannot be used again without initData.
	 */
	public void clearAll()
	{
		if(m_gridAdapter != null)
		{
			m_gridAdapter.releaseMem();
		}
		if(m_downloadDlg != null)
		{
			m_downloadDlg.dismiss();
			m_downloadDlg = null;
		}
		m_cb = null;
		if(m_itemsList != null)
		{
			m_itemsList.realseMem();
			m_itemsList = null;
		}
		this.removeAllViews();
	}
	
	/**
	 * onClick carries download=true when a download is requested and false when a finished group
	 * should be used; onCheckBoxClick carries the new check state.
	 */
	public interface ItemCallback
	{
		void onClick(View view, boolean download, BaseItemInfo info);
		void onCheckBoxClick(View view, boolean check, BaseItemInfo info);
	}
}
