/*
 * Runs blocking fetches of meet-page data on the looper passed in and relays the results to a UI
 * handler. The caller sends a message whose what is one of the MSG_ codes and whose obj is the
 * matching holder: GetRecflowOpusDatasMsg for the hot-opus get, refresh and cache codes,
 * GetCircleDatasMsg for the topic get and refresh codes. handleMessage fills that holder in place
 * and sends the same object to m_UIHandler under the same what code, so the UI side tells requests
 * apart by what. After Clear(), fetches still run but their results are dropped.
 */
package com.velrivex.common.meetpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ServiceUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetDatasThreadHandler extends Handler
{
	public static final int MSG_GET_HOT_OPUS = 1;//拿去推荐流的数据
	public static final int MSG_GET_TOPIC = 3;//获取圈子热门数据
	public static final int MSG_REFRESH_HOT_OPUS = 5;//刷新推荐流的数据
	public static final int MSG_REFRESH_TOPIC = 7;//刷新圈子热门话题数据
	
	public static final int MSG_CACHE_HOT_OPUS = 13;//缓存推荐流数据
	public static final int MSG_CACHE_HOT_TOPIC = 15;//缓存热门话题数据
	
	protected Handler m_UIHandler;
	protected Context m_context;
	
	public static class GetHotOpusDatasMsg
	{
		public JSONObject postJson;//你发给服务器的访问数据
		public int code;//返回的错误信息
		public String msg = "";
		public ArrayList<PageDataInfo.OpusInfo> mFriendsOpusList;//推荐流数据
	}
	
	public static class GetRecflowOpusDatasMsg
	{
		public JSONObject postJson;//你发给服务器的访问数据
		public int code;//返回的错误信息
		public String msg = "";
		public PageDataInfo.RecflowOpusInfoList mRecflowOpusInfoList;//推荐流数据
	}
	
	public static class GetCircleDatasMsg
	{
		public JSONObject postJson;//你发给服务器的访问数据
		public ArrayList<CircleTopicListAdapter.CircleTopicItemInfo> mCircleTopicList;//圈子热门话题数据
	}
	
	/**
	 * The looper chooses the thread that runs the fetches; the results go to TUIHandler.
	 */
	public GetDatasThreadHandler(Looper looper, Context TContext, Handler TUIHandler) 
	{
		super(looper);
		m_context = TContext;
		m_UIHandler = TUIHandler;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// A what code outside these cases is ignored, and no reply is sent.
		switch(msg.what)
		{
		case MSG_GET_HOT_OPUS:
		{
			GetRecflowOpusDatasMsg threadMsg1 = (GetRecflowOpusDatasMsg)msg.obj;
			PageDataInfo.RecflowOpusInfoList recFlowList = ServiceUtils.getMeetRecflowInfo(threadMsg1.postJson);// 拿服务器推荐流数据
			// If the fetch returns null, the holder keeps the caller's values (code 0, msg "" and
			// a null list by default), and the UI is still notified.
			if(recFlowList != null)
			{
				threadMsg1.msg = recFlowList.msg;
				threadMsg1.code = recFlowList.code;
				threadMsg1.mRecflowOpusInfoList = recFlowList;
			}
			//通知UI刷新界面
			Handler uiHandler = m_UIHandler;
			if(uiHandler != null)
			{
				Message message = uiHandler.obtainMessage();
				message.obj = threadMsg1;
				message.what = MSG_GET_HOT_OPUS;
				uiHandler.sendMessage(message);
			}
		}
			break;
		case MSG_GET_TOPIC:
		{
			GetCircleDatasMsg threadMsg = (GetCircleDatasMsg)msg.obj;
			// Stored as returned, possibly null, so the receiver must handle a null list.
			threadMsg.mCircleTopicList = ServiceUtils.getHotPostsListInfo(threadMsg.postJson);// 拿服务器圈子数据
			//通知UI刷新界面
			if(m_UIHandler != null)
			{
				Message message = m_UIHandler.obtainMessage();
				message.obj = threadMsg;
				message.what = MSG_GET_TOPIC;
				m_UIHandler.sendMessage(message);
			}
		}
			break;
		case MSG_REFRESH_HOT_OPUS:
		{
			GetRecflowOpusDatasMsg threadMsg2 = (GetRecflowOpusDatasMsg)msg.obj;
			PageDataInfo.RecflowOpusInfoList meetOpusInfo = ServiceUtils.getMeetRecflowInfo(threadMsg2.postJson);//拿服务器伯乐推荐流数据
			if(meetOpusInfo != null)
			{
				threadMsg2.mRecflowOpusInfoList = meetOpusInfo;
				threadMsg2.msg = meetOpusInfo.msg;
				threadMsg2.code = meetOpusInfo.code;
			}
			//通知UI刷新界面
			if(m_UIHandler != null)
			{
				Message message = m_UIHandler.obtainMessage();
				message.obj = threadMsg2;
				message.what = MSG_REFRESH_HOT_OPUS;
				m_UIHandler.sendMessage(message);
			}
		}
			break;
		case MSG_REFRESH_TOPIC:
		{
			GetCircleDatasMsg threadMsg = (GetCircleDatasMsg)msg.obj;
			threadMsg.mCircleTopicList = ServiceUtils.getHotPostsListInfo(threadMsg.postJson);//拿服务数据
			//通知UI刷新界面
			if(m_UIHandler != null)
			{
				Message message = m_UIHandler.obtainMessage();
				message.obj = threadMsg;
				message.what = MSG_REFRESH_TOPIC;
				m_UIHandler.sendMessage(message);
			}
		}
			break;
		case MSG_CACHE_HOT_OPUS:
		{
			GetRecflowOpusDatasMsg threadMsg3 = (GetRecflowOpusDatasMsg)msg.obj;
			// Reads locally cached data; postJson is not used, and code and msg are left
			// unchanged.
			PageDataInfo.RecflowOpusInfoList cacheOpusInfo = ServiceUtils.getCacheMeetRecflowInfo();//拿本地数据
			if(cacheOpusInfo != null)
			{
				threadMsg3.mRecflowOpusInfoList = cacheOpusInfo;
			}
			//通知UI刷新界面
			if(m_UIHandler != null)
			{
				Message message = m_UIHandler.obtainMessage();
				message.obj = threadMsg3;
				message.what = MSG_CACHE_HOT_OPUS;
				m_UIHandler.sendMessage(message);
			}
		}
			break;
		}
	}

	public void Clear()
	{
		if(m_UIHandler != null)
		{
			// Passing null removes every pending message and callback on the UI handler, including
			// ones posted there by other code.
			m_UIHandler.removeCallbacksAndMessages(null);
			// With the field null, later fetches finish but send nothing.
			m_UIHandler = null;
		}
	}
}
