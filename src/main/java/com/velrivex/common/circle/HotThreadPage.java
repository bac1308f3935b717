/*
 * Shows a paged list of hot threads for one tag below a header view, and opens a thread's detail
 * page when a row is tapped. loadCircleInfo stores the tag id and starts a fetch; each fetch runs
 * on a new thread, then posts its result back through mHandler to setAllCircle, which appends to
 * datas, advances page and tells the list whether more pages exist. Pull-up loading is allowed
 * only after a first response has arrived. The pause, resume and close callbacks pause, resume and
 * close the adapter's loader.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.common.mergeadapter.MergeAdapter;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HotThreadPage extends BasePage {
	private AllHotThreadPageAdapter mAdapter;
	private MergeAdapter mMergeAdapter;
	public PullupRefreshListview	mListView;
	/**
	 * Next page to request, starting at 1; it advances only after a non-empty page arrives.
	 */
	public int page = 1;
	private static final int PAGE_SIZE = 10;  //分页默认10
	private String pointNum;
	/**
	 * Created with the constructing thread's looper, so posted results run on that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * False until the first response, so pulling up before loadCircleInfo has been answered does
	 * nothing.
	 */
	private boolean isloadmore = false; //是否可以上拉加载更多
	/**
	 * Shared with the adapter by reference; appending here and calling notifyDataSetChanged
	 * updates the list.
	 */
	private List<CircleInfo.HotThreadInfo> datas;
	private int qtag_id = 0;
	
	
	public HotThreadPage(Context context) {
		super(context);
		init(context);
	}

	public HotThreadPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HotThreadPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		datas = new ArrayList<CircleInfo.HotThreadInfo>();
		this.setBackgroundColor(0xfff0f0f0);
		initView(context);
		initListner(context);
	}

	private void initView(Context context) {
		RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		mListView = new PullupRefreshListview(context);
		mListView.setDividerHeight(0);
		addView(mListView, fl);
		
		//给listview添加头
		AbsListView.LayoutParams ltp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.getRealPixel(20));
		View topV = new View(context);
		topV.setBackgroundColor(0xfff0f0f0);
		topV.setLayoutParams(ltp);
		
		// The header goes in first, so list position 0 is the header and data rows start at 1.
		mMergeAdapter = new MergeAdapter();
		mMergeAdapter.addView(topV);
		mAdapter = new AllHotThreadPageAdapter(context, datas);
		mMergeAdapter.addAdapter(mAdapter);
		
		mListView.setAdapter(mMergeAdapter);
	}
	
	public void loadCircleInfo(int qtag_id){
		this.qtag_id = qtag_id;
		getNetAllCircleInfo();
	}

	/**
	 * Appends without touching page, so a later fetch still asks for the page after the last one
	 * fetched by this class.
	 */
	public void setDataAndNotify(List<CircleInfo.HotThreadInfo> list) {
		if(mAdapter != null){
			datas.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void initListner(Context context) {
		
		mListView.setOnLoadMoreListener(new PullupRefreshListview.LoadMoreListener() {

			@Override
			public void onLoadMore() {
				// 上拉加载更多
				if(isloadmore){
					getNetAllCircleInfo();
					mListView.startLoading();
				}
			}

		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(datas == null){
					return;
				}
				if(datas.size() >0 ){
					// position 0 是列表头
					if(position > 0 && position <= datas.size()){
						if(pointNum!=null){
							pointNum=pointNum.trim();
							pointNum.length();
						}
						CircleShenCeStat.onClickByRes(R.string.精选帖_圈子_精选帖页面_点击帖子);
						CircleInfo.HotThreadInfo mThreadInfo = datas.get(position - 1);
						// The loaded page is cast to ThreadDetailInfoPageV175, shown, then given
						// the thread id taken from topic_id.
						ThreadDetailInfoPageV175 threadDetailInfoPage = (ThreadDetailInfoPageV175)PageLoader.loadPage(1280105, getContext());
						CommunityLayout.main.popupPage(threadDetailInfoPage, true);
						threadDetailInfoPage.getThreadID(Integer.valueOf(mThreadInfo.topic_id));
					}
				}
			}
		});
	}

	
	/**
	 * 异步获取当前标签下的精选帖 org.json.JSONObject
	 */
	private void getNetAllCircleInfo(){
		new Thread(new Runnable(){

			@Override
			public void run() {
				JSONObject params = new JSONObject();
				// A failure while building params is only printed; the request is still sent with
				// whatever was set.
				try{
					params.put("user_id", Configure.getLoginUid());
					params.put("qtag", qtag_id);
					params.put("page_size", PAGE_SIZE);
					params.put("page", page);
				}catch(Exception e){
					e.printStackTrace();
				}
				// Called synchronously on this worker thread; a null result is passed on as null.
				final CircleInfo.ContainHotThreadInfo nAllcirlceinfo = ServiceUtils.getSingleHotByTag(params,qtag_id+"");
				
				mHandler.post(new Runnable(){				
					@Override
					public void run() {
						
						if(nAllcirlceinfo != null){
							setAllCircle(nAllcirlceinfo.hotInfos);
						}else{
							setAllCircle(null);
						}
					}				
				});
			}
		}).start();
	}
	public void setPointNum(String pointNum) {
		this.pointNum = pointNum;
	}
	
	/**
	 * Runs on the handler's thread. Every response reopens pull-up loading; a null or empty list
	 * ends paging, while page 1 returning 10 threads appends them and sets page to 2.
	 */
	private void setAllCircle(List<CircleInfo.HotThreadInfo> list){
		isloadmore = true;
		mListView.finishLoading();

		if(list == null){
			mListView.setHasMore(false);
			return;
		}
		if(list != null && list.size() > 0){
			page ++;
			datas.addAll(list);
			mAdapter.notifyDataSetChanged();
		}else{
			mListView.setHasMore(false);
		}
	}
	

	@Override
	public void onPause() {
		if(mAdapter != null){
			mAdapter.pauseLoader();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if(mAdapter != null){
			mAdapter.resumeLoader();
		}
		super.onResume();
	}
	@Override
	public void onClose() {
		if(mAdapter != null){
			mAdapter.closeLoader();
		}
		// Drops results already posted but not yet run, so those never reach setAllCircle after
		// close.
		mHandler.removeCallbacksAndMessages(null);
		super.onClose();
	}
}
