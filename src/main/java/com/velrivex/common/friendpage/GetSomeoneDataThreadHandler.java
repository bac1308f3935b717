/*
 * Turns request messages into parsed data on whatever looper it is built with, then posts each
 * result to a UI handler. A caller sends a message whose what is a request code and whose obj
 * carries the input: a JSONObject for most codes, or a String for the cache codes. Each branch
 * parses through ServiceUtils (or ReqData) and replies with the paired _UI code and the result.
 * Codes pair by value, such as 1 with 11, 12 with 13 and 2 with 21. GET_MINE_INFO replies with
 * GET_SOMEONE_INFO_UI, so both requests feed the same UI branch.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrivex.common.mypage.MyInfo;
import com.velrivex.common.mypage.ReqData;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ServiceUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 后台获取某人的页面数据
 * 包括基本资料和作品列表、好友关注和粉丝数量
 */
class GetSomeoneDataThreadHandler extends Handler {
    /**
     * Codes without the _UI suffix are sent to this handler; codes with it are sent back to
     * mUiHandler.
     */
    public static final int GET_SOMEONE_OPUS_LIST           = 1;//谁的作品列表
    public static final int GET_SOMEONE_OPUS_LIST_UI        = 11;
    public static final int GET_SOMEONE_OPUS_LIST_CACHE     = 12; //取本地的数据
    public static final int GET_SOMEONE_OPUS_LIST_CACHE_UI  = 13; //取本地的数据

    public static final int GET_SOMEONE_INFO                = 2;  //谁的资料
    public static final int GET_SOMEONE_INFO_UI             = 21;
    public static final int GET_SOMEONE_INFO_CACHE          = 22;
    public static final int GET_SOMEONE_INFO_CACHE_UI       = 23;
    /**
     * Has no reply code of its own; its result comes back as GET_SOMEONE_INFO_UI.
     */
    public static final int GET_MINE_INFO                   = 24;

    public static final int GET_SOMEONE_FOLLOW              = 3;  //谁的关注数
    public static final int GET_SOMEONE_FOLLOW_UI           = 33;

    public static final int GET_SOMEONE_FANS                = 4;  //谁的粉丝数
    public static final int GET_SOMEONE_FANS_UI             = 44;

    public static final int GET_MINE_LIKE                   = 5; //我喜欢的列表
    public static final int GET_MINE_LIKE_UI                = 55;

    public static final int GET_OFFICIAL_POST_LIST          = 6; //官方帖子列表
    public static final int GET_OFFICIAL_POST_LIST_UI       = 66;

    private Context mContext;
    /**
     * Receives every result; when it is null, the work is still done but each result is dropped.
     */
    private Handler mUiHandler;

    public GetSomeoneDataThreadHandler(Looper looper, Context context, Handler uiHandler) {
        // The looper decides which thread handleMessage runs on, so parsing happens off the UI
        // thread when a background looper is passed.
        super(looper);
        this.mContext = context;
        this.mUiHandler = uiHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case GET_SOMEONE_OPUS_LIST: {
                // msg.obj must be a JSONObject here; any other type makes the cast throw
                // ClassCastException.
                PageDataInfo.FriendsOpusListInfoV2 listInfo = ServiceUtils.getMyOpusListInfo((JSONObject) msg.obj);
                if (mUiHandler != null) {
                    Message newMsg = new Message();
                    newMsg.what = GET_SOMEONE_OPUS_LIST_UI;
                    newMsg.obj = listInfo;
                    mUiHandler.sendMessage(newMsg);
                }
            }
            break;
            case GET_SOMEONE_OPUS_LIST_CACHE: {
                // Cache requests carry a String in msg.obj instead of a JSONObject.
                PageDataInfo.FriendsOpusListInfoV2 listInfo = ServiceUtils.getMyOpusListInfoCache((String) msg.obj);
                if (mUiHandler != null) {
                    Message newMsg = new Message();
                    newMsg.what = GET_SOMEONE_OPUS_LIST_CACHE_UI;
                    newMsg.obj = listInfo;
                    mUiHandler.sendMessage(newMsg);
                }
            }
            break;
            case GET_SOMEONE_INFO_CACHE: {
                MyInfo homePageInfo = ServiceUtils.getUserInfoCache((String) msg.obj);
                if (mUiHandler != null) {
                    Message newMsg = new Message();
                    newMsg.what = GET_SOMEONE_INFO_CACHE_UI;
                    newMsg.obj = homePageInfo;
                    mUiHandler.sendMessage(newMsg);
                }
            }
            break;
            case GET_SOMEONE_INFO: {
                MyInfo homePageInfo = ServiceUtils.getSomeOneInfo((JSONObject) msg.obj);
                if (mUiHandler != null) {
                    Message newMsg = new Message();
                    newMsg.what = GET_SOMEONE_INFO_UI;
                    newMsg.obj = homePageInfo;
                    mUiHandler.sendMessage(newMsg);
                }
            }
            break;
            case GET_MINE_INFO: {
                MyInfo homePageInfo = ServiceUtils.getUiMine((JSONObject) msg.obj);
                if (mUiHandler != null) {
                    Message newMsg = new Message();
                    newMsg.what = GET_SOMEONE_INFO_UI;
                    newMsg.obj = homePageInfo;
                    mUiHandler.sendMessage(newMsg);
                }
            }
            break;
            case GET_SOMEONE_FOLLOW: {
                // Ignores msg.obj; the count comes from ReqData.getMyFollowCount().
                String count = ReqData.getMyFollowCount();
                if (mUiHandler != null) {
                    Message newMsg = new Message();
                    newMsg.what = GET_SOMEONE_FOLLOW_UI;
                    newMsg.obj = count;
                    mUiHandler.sendMessage(newMsg);
                }
            }
            break;
            case GET_SOMEONE_FANS: {
                String count = ServiceUtils.getFansCount((JSONObject) msg.obj);
                if (mUiHandler != null) {
                    Message newMsg = new Message();
                    newMsg.what = GET_SOMEONE_FANS_UI;
                    newMsg.obj = count;
                    mUiHandler.sendMessage(newMsg);
                }
            }
            break;
            case GET_MINE_LIKE: {
                PageDataInfo.FriendsOpusListInfoV2 listInfo = ServiceUtils.getMineLikeList((JSONObject) msg.obj);
                if (mUiHandler != null) {
                    Message newMsg = new Message();
                    newMsg.what = GET_MINE_LIKE_UI;
                    newMsg.obj = listInfo;
                    mUiHandler.sendMessage(newMsg);
                }
            }
            break;
            case GET_OFFICIAL_POST_LIST: {
                // Replies with a plain list of posts instead of a list-info object, so the
                // receiver of GET_OFFICIAL_POST_LIST_UI must cast obj accordingly.
                ArrayList<PageDataInfo.OpusPostInfo> postList = ServiceUtils.getOfficialPostList((JSONObject) msg.obj);
                if (mUiHandler != null) {
                    Message newMsg = new Message();
                    newMsg.what = GET_OFFICIAL_POST_LIST_UI;
                    newMsg.obj = postList;
                    mUiHandler.sendMessage(newMsg);
                }
            }
            break;
            // Unknown codes are ignored, and no reply is sent.
            default:
                break;
        }
    }
}
