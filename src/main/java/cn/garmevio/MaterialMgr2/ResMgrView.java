/*
 * Builds a full-screen page listing downloadable resource items in a pull-to-refresh list, with a
 * top bar (back button, centred title, hidden manage button), an empty-list prompt and a bottom
 * bar holding select-all and delete buttons. The constructor sizes and builds every view and shows
 * a dialog at once if no network is active. SetData picks the page type, and setPage then installs
 * a fresh ListAdapter over m_itemInfos whose rows report clicks through m_itemCB. A download click
 * unlocks the item's theme and starts one batch load; m_downloadCb matches each event to the item
 * by batch id and redraws its visible row. Checkbox clicks and select-all fill the shared
 * m_delList.
 */
package cn.garmevio.MaterialMgr2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.pullToRefresh.PullToRefreshBase;
import cn.garmevio.pullToRefresh.PullToRefreshListView;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;
import java.util.HashMap;

public class ResMgrView extends IPage {

	/**
	 * Set only by SetData; null until then, and passed on to the adapter and to each row's
	 * setBtnsState.
	 */
	private MgrPageType m_page;

	/**
	 * Created empty in initData and handed by reference to every adapter built in setPage, so
	 * select-all and the adapter see the same entries.
	 */
	private ArrayList<BaseItemInfo> m_itemInfos;

	private PullToRefreshListView m_refreshListView;//下拉刷新布局，放listview
	private ListView m_mgrList;//资源列表
	private TextView m_groupName;//分组的名字
	private ImageView m_backBtn;//后退按钮
	private ImageView m_manageBtn;//管理按钮
	private ListAdapter m_listAdapter;//资源列表的适配器
	private TextView m_prompt;
	private LinearLayout m_bottomBar;//如果是管理状态的话，就显示底部的操作条
	private ImageView m_selectAllBtn;//选择全部按钮
	private ImageView m_deleteBtn;//删除按钮
	/**
	 * Stays -1 until the first download click stores the list's tag here.
	 */
	private int m_curSelIndex = -1;
	FrameLayout m_topBar;

	private int m_leftMargin;
	private int m_itemSize;
	private int m_itemSpace;
	private int m_topBarHeight;//上行条的高度
	private AlertDialog m_downloadFailedDlg;//当下载失败时才显示的对话框
	/**
	 * Built in initUI and shown there right away when checkWifiState reports no usable network.
	 */
	private AlertDialog m_checkDlg;

	//需要删除的数据列表
	private ArrayList<BaseItemInfo> m_delList;

	/**
	 * initData must come first: initUI reads m_topBarHeight, m_leftMargin and m_itemInfos, which
	 * initData sets.
	 */
	public ResMgrView(Context context, BaseSite site) {
		super(context, site);
		initData();
		initUI();
	}

	@Override
	public void onBack() {

	}

	/**
	 * ShareData.InitData runs before the sizes because m_screenWidth and PxToDpi_xhdpi depend on
	 * it. Example: on a 720 px wide screen the left margin is (int)(0.03888889 × 720) = 28 px.
	 */
	private void initData(){

		ShareData.InitData((Activity) getContext());
		m_topBarHeight = ShareData.PxToDpi_xhdpi(100);
		m_leftMargin = (int)(0.03888889f * ShareData.m_screenWidth);
		m_itemSize = (int)(0.1875f * ShareData.m_screenWidth);
		m_itemSpace = (int)(0.055555556f * ShareData.m_screenWidth);

		m_itemInfos = new ArrayList<>();
	}

	private void initUI(){

		m_refreshListView = new PullToRefreshListView(getContext());
		m_refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
			}
		});
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.gravity = Gravity.TOP;
		m_refreshListView.setLayoutParams(fl);
		addView(m_refreshListView);

		// The ListView is owned by the pull-to-refresh wrapper; it gets a transparent divider with
		// a 20 xhdpi-px gap and a transparent selector, so rows show no separator line or press
		// highlight.
		m_mgrList = m_refreshListView.getRefreshView();
		m_mgrList.setVisibility(VISIBLE);
		m_mgrList.setDivider(new ColorDrawable(Color.TRANSPARENT));
		m_mgrList.setDividerHeight(ShareData.PxToDpi_xhdpi(20));
		m_mgrList.setCacheColorHint(0);
		m_mgrList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The list's parent is the pull-to-refresh view, a LinearLayout, which measures it now
		// that it is shown.
		LinearLayout.LayoutParams fl1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		fl1.gravity = Gravity.TOP;
		fl1.leftMargin = m_leftMargin;
		m_mgrList.setLayoutParams(fl1);

		m_topBar = new FrameLayout(getContext());
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, m_topBarHeight);
		fl2.gravity = Gravity.TOP;
		// Added after the refresh view, so the FrameLayout draws the top bar over the top of the
		// list.
		addView(m_topBar, fl2);

		m_backBtn = new ImageView(getContext());
		m_backBtn.setOnClickListener(m_btnListener);
		FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl3.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		m_backBtn.setLayoutParams(fl3);//left center_v
		m_topBar.addView(m_backBtn);

		m_groupName = new TextView(getContext());
		m_groupName.setTextColor(0xff8c8c8a);
		m_groupName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		m_groupName.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams fl4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl4.gravity = Gravity.CENTER;
		m_groupName.setLayoutParams(fl4);//center center
		m_topBar.addView(m_groupName);

		m_manageBtn = new ImageView(getContext());
		m_manageBtn.setVisibility(GONE);
		m_manageBtn.setOnClickListener(m_btnListener);
		FrameLayout.LayoutParams fl5 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl5.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		fl5.rightMargin = ShareData.PxToDpi_xhdpi(25);
		m_manageBtn.setLayoutParams(fl5);//right center
		m_topBar.addView(m_manageBtn);

		m_prompt = new TextView(getContext());
		// m_itemInfos is still empty at this point, so the prompt starts visible; setPage hides it
		// in manage mode.
		if(m_itemInfos != null && m_itemInfos.size() != 0){
			m_prompt.setVisibility(GONE);
		}
		m_prompt.setTextColor(0xff8c8c8a);
		m_prompt.setText("(已经没有了，全部都下载完了哦)");
		m_prompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		m_prompt.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams fl6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl6.gravity = Gravity.CENTER;
		m_prompt.setLayoutParams(fl6);//center center
		addView(m_prompt);

		m_bottomBar = new LinearLayout(getContext());
		// Stays hidden until setPage receives PAGE_MANAGE.
		m_bottomBar.setVisibility(GONE);
		m_bottomBar.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams fl7 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, m_topBarHeight);
		fl7.gravity = Gravity.BOTTOM;
		m_bottomBar.setLayoutParams(fl7);
		addView(m_bottomBar);
		m_selectAllBtn = new ImageView(getContext());
		m_selectAllBtn.setOnClickListener(m_btnListener);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		m_bottomBar.addView(m_selectAllBtn, ll);
		m_deleteBtn = new ImageView(getContext());
		m_deleteBtn.setOnClickListener(m_btnListener);
		LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll1.leftMargin = ShareData.PxToDpi_xhdpi(20);
		m_bottomBar.addView(m_deleteBtn, ll1);


		//下载失败时显示的对话框
		AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
		builder2.setTitle("下载失败了..");
		builder2.setMessage("找个网络好点的地方继续下载吧！");
		builder2.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_downloadFailedDlg.dismiss();
			}
		});
		m_downloadFailedDlg = builder2.create();

		//没有网络时弹出对话框
		AlertDialog.Builder builder4 = new AlertDialog.Builder(getContext());
		builder4.setTitle("加载失败了..");
		builder4.setMessage("貌似没网或者网络不好呢！");
		builder4.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(m_checkDlg != null){
					m_checkDlg.dismiss();
				}
			}
		});
		m_checkDlg = builder4.create();
		// Runs once, at construction; a later loss of network does not show this dialog again.
		if(!checkWifiState(getContext())){
			m_checkDlg.show();
		}
	}

	/**
	 * Returns true when any active network is available, whatever its type; with no active network
	 * getActiveNetworkInfo gives null and the result is false.
	 */
	private boolean checkWifiState(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null ? info.isAvailable() : false;
	}


	/**
	 * Tells the buttons apart by comparing the clicked view against the stored button references.
	 */
	private View.OnClickListener m_btnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == m_backBtn){
				onBack();
			}else if(v == m_manageBtn){//管理按钮
				HashMap<String, Object> params = new HashMap<>();
				params.put("manage", true);

			}else if(v == m_selectAllBtn){//选择全部按钮,需要将所有的item的isChecked状态设为true，adapter中的若判断这个状态为真就会显示被选中的图标

				if(m_delList == null){
					m_delList = new ArrayList<>();
				}
				int infoSize = m_itemInfos.size();
				int delSize = m_delList.size();
				// Only the two sizes are compared. Example: 5 items with 2 checked gives 5 > 2, so
				// all 5 are checked and m_delList holds all 5; a second press gives 5 == 5 and
				// clears them all. If m_delList held more than 5, neither branch would run.
				if(infoSize > delSize){//说明需要全部都选上
					m_delList.clear();
					for(int i=0; i<infoSize; i++){
						BaseItemInfo info = m_itemInfos.get(i);
						info.m_isChecked = true;
						m_delList.add(info);
					}
				}else if(infoSize == delSize){//已经全部选中，则全部取消
					for(int i=0; i<infoSize; i++){
						BaseItemInfo info = m_itemInfos.get(i);
						info.m_isChecked = false;
					}
					m_delList.clear();//没有元素
				}
				// Precondition: SetData must have run, since m_listAdapter is created only in
				// setPage.
				m_listAdapter.notifyDataSetChanged();
			}else if(v == m_deleteBtn){//删除按钮
				// Empties the selection list only; m_itemInfos and the items' m_isChecked flags
				// stay as they are.
				if(m_delList != null && m_delList.size() > 0){//这时说明有需要删除的数据
					m_delList.clear();
				}
			}

		}
	};

	private BaseItem.ItemCallback m_itemCB = new BaseItem.ItemCallback() {
		@Override
		public void onClick(View view, boolean download, BaseItemInfo info) {
			// An item needs both its base resources and its theme resource, because downloadMgrs
			// reads both.
			if(info == null || info.m_baseRes == null || info.m_themeRes == null) return;
			if(download){
				int index = (int) m_mgrList.getTag();
				m_curSelIndex = index;
				// unLock returns true for any non-null info, so once past the guard above the
				// download always starts, and the row is redrawn with state 202 before the load is
				// queued.
				if(unLock(info)){//解锁后开始下载
					info.m_state = 202;
					((BaseItem)view).setBtnsState(info.m_state, m_page, info.m_progress);
					downloadMgrs(info);
				}
			}else{
				skipToUsePage();
			}

		}

		@Override
		public void onCheckBoxClick(View view, boolean checked, BaseItemInfo info) {
			// Created lazily, as in select-all; checking the same item twice adds it twice, and
			// unchecking removes only one occurrence.
			if(m_delList == null){
				m_delList = new ArrayList<>();
			}
			if(checked){
				m_delList.add(info);
			}else{
				m_delList.remove(info);
			}
		}
	};

	@Override
	public void SetData(HashMap<String, Object> params){
		if(params != null){
			m_page = (MgrPageType)params.get("page");
			setPage(m_page);
		}
	}

	//下载回调，根据下载进度和结果更新item的状态
	private MgrUtils.MyDownloadCB m_downloadCb = new MgrUtils.MyDownloadCB(new MgrUtils.MyCB() {
		@Override
		public void OnGroupComplete(int downloadId, ResItem[] reses){
			// Each handler reads its item from m_downloadCb.m_info and acts only when that item's
			// m_downloadId equals the id the event reports.
			BaseItemInfo item = (BaseItemInfo) m_downloadCb.m_info;
			if(item.m_downloadId == downloadId){
				item.m_state = 203;
				// Progress becomes the number of resources in the finished group.
				item.m_progress = reses.length;
				setBtnsState(item);
			}
		}

		@Override
		public void OnFail(int downloadId, ResItem res){
			BaseItemInfo info = (BaseItemInfo) m_downloadCb.m_info;

			if(info != null && info.m_downloadId == downloadId){
				//当下载失败时，需要对进度和状态同时做设置
				if(info.m_progress > 0){
					// A failure after some progress sets state 204; a failure before any progress
					// falls back to 201.
					info.m_state = 204;
				}else{
					info.m_state = 201;
				}
				//弹出对话框，告诉用户下载失败
				if(m_downloadFailedDlg != null){
					// Shown once for each matching failure event.
					m_downloadFailedDlg.show();
				}
				setBtnsState(info);
			}

		}

		@Override
		public void OnComplete(int downloadId, ResItem res){
		}

		@Override
		public void OnProgress(int downloadId, ResItem[] reses, int progress){
			BaseItemInfo info = (BaseItemInfo) m_downloadCb.m_info;
			if(info.m_downloadId == downloadId){
				info.m_state = 202;
				info.m_progress = progress;
				setBtnsState(info);
			}
		}
	});

	/**
	 * Queues the item's base resources followed by its theme resource as one batch. Example: with
	 * 3 base resources, ress has length 4 (indices 0–2 base, 3 theme) and mgrTypes holds the 3
	 * base ids.
	 */
	private void downloadMgrs(BaseItemInfo info){//得到当前主题包下的所有业务

		int size = info.m_baseRes.size();
		ResItem[] ress = new ResItem[size + 1];
		int[] mgrTypes = new int[size];
		for(int i=0; i<size; i++){
			mgrTypes[i] = info.m_baseRes.get(i).m_id;
		}
		// Per List.toArray, a longer array gets null just past the copied elements, so the theme
		// entry must be written after this call.
		info.m_baseRes.toArray(ress);
		ress[size] = info.m_themeRes;
		if(m_downloadCb != null){
			m_downloadCb.setDatas(mgrTypes, info.m_mgrType.getId(), info.m_themeRes.m_id);
		}

		ResourceManager.TaskIds info1 = ResourceConfig.getInstance().loadAll(ress, false, m_downloadCb);
		// The batch id is saved so the callbacks can match their events to this item.
		info.m_downloadId = info1.batchId;
	}

	private void skipToUsePage(){
	}

	/**
	 * Calls MgrUtils.getUnlockTheme with the theme id and ignores its result; needs m_themeRes to
	 * be non-null, which the item callback checks first.
	 */
	public static boolean unLock(BaseItemInfo info){
		if(info == null){
			return false;
		}else{
			int id = info.m_themeRes.m_id;
			MgrUtils.getUnlockTheme(id);
		}
		return true;
	}

	/**
	 * Only the rows currently attached to the ListView are searched, each row's tag unboxed as an
	 * int and compared to m_uri; an item with no attached row is not redrawn.
	 */
	private void setBtnsState(BaseItemInfo info){

		BaseItem baseItem = null;
		int childCount = m_mgrList.getChildCount();
		for(int i = 0; i<childCount; i++){
			if((int)m_mgrList.getChildAt(i).getTag() == info.m_uri){//发现拥有匹配ID的item，就修改它的状态
				baseItem = (BaseItem) m_mgrList.getChildAt(i);
				break;
			}
		}
		if(baseItem != null){
			baseItem.setBtnsState(info.m_state, m_page, info.m_progress);
		}

	}

	/**刷新当前的显示效果
	 *
	 * */
	private void setPage(MgrPageType page){
		// PAGE_DOWNLOAD leaves the prompt as it is; any other value only rebuilds the adapter
		// below.
		switch(page){
		case PAGE_DOWNLOAD:
			m_manageBtn.setVisibility(GONE);
			m_bottomBar.setVisibility(GONE);
			break;
		case PAGE_MANAGE:
			m_manageBtn.setVisibility(GONE);
			m_bottomBar.setVisibility(VISIBLE);
			m_prompt.setVisibility(GONE);
			break;
		}

		// A new adapter is made on every call, so a repeated SetData replaces the previous one.
		m_listAdapter = new ListAdapter(getContext());
		m_listAdapter.setDatas(m_itemInfos, page);
		m_listAdapter.setTopBarHeight(m_topBarHeight);
		m_listAdapter.setBaseItemCallback(m_itemCB);
		m_mgrList.setAdapter(m_listAdapter);
	}

	/**
	 * Frees the refresh view's memory, calls clearAll on each attached BaseItem row, then detaches
	 * the adapter, which leaves the list empty.
	 */
	public void clearAll(){
		if(m_refreshListView != null){
			m_refreshListView.releaseMem();
		}
		if(m_mgrList != null){
			int count = m_mgrList.getChildCount();
			for(int i=0; i<count; i++){
				View v = m_mgrList.getChildAt(i);
				if(v != null && v instanceof BaseItem){
					((BaseItem)v).clearAll();
				}
			}
			m_mgrList.setAdapter(null);
		}
	}
}
