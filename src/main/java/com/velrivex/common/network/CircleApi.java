/*
 * Declares the Retrofit endpoints of the main server API; Retrofit builds the implementation at
 * runtime, so each method only describes one request. Every route is a relative URL of the form
 * "?r=route", which keeps the base URL's path and replaces only its query with the route name. GET
 * methods send one string in the "req" query parameter, while Multipart POST methods send each
 * entry of the map as one form part. Methods returning Observable send nothing until subscribed;
 * those returning Call are run by the caller with execute or enqueue. Apart from the profile
 * download, every response is parsed into a BaseModel of the declared payload type.
 */
package com.velrivex.common.network;

import com.velrivex.common.MeetOpusList;
import com.velrivex.common.bean.ActivityListData;
import com.velrivex.common.bean.AppConfigInfo;
import com.velrivex.common.bean.AppUiConfig;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailData;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.ArticleListBean;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.Category.RegFollowRecommendInfo;
import com.velrivex.common.bean.DySettingBean;
import com.velrivex.common.bean.FollowChannelBean;
import com.velrivex.common.bean.FollowStateBean;
import com.velrivex.common.bean.FollowTopicBean;
import com.velrivex.common.bean.HomePageBanner;
import com.velrivex.common.bean.HotChannelBean;
import com.velrivex.common.bean.LifeOrArtBean;
import com.velrivex.common.bean.MedalBean;
import com.velrivex.common.bean.MergeUserData;
import com.velrivex.common.bean.MoreRecomBean;
import com.velrivex.common.bean.MsgBannerAd;
import com.velrivex.common.bean.MsgTypeBean;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.RecommendOpusBean;
import com.velrivex.common.bean.Tag;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.bean.TopicRankListBean;
import com.velrivex.common.bean.ZoneArticleBean;
import com.velrivex.common.bean.aliyun.AliyunInfo;
import com.velrivex.common.bean.channel.ChannelInfo;
import com.velrivex.common.bean.channel.ChannelMemberData;
import com.velrivex.common.bean.channel.GetRegCategoryListBean;
import com.velrivex.common.bean.channel.PopularListDetailData;
import com.velrivex.common.bean.circle.ThreadDetailBean;
import com.velrivex.common.bean.circle.ThreadReplyData;
import com.velrivex.common.bean.circle.ThreadReplyInfo;
import com.velrivex.common.bean.creation.CreationDataNew;
import com.velrivex.common.bean.exercise.ExerciseDetail;
import com.velrivex.common.bean.exercise.ExerciseDetailList;
import com.velrivex.common.bean.home.FollowData;
import com.velrivex.common.bean.home.FriendArticleListData;
import com.velrivex.common.bean.home.FullRecommendInfo;
import com.velrivex.common.bean.home.RecommendListData;
import com.velrivex.common.bean.mine.BlockListInfo;
import com.velrivex.common.bean.mine.CityInfo;
import com.velrivex.common.bean.mine.CollectionThreadInfo;
import com.velrivex.common.bean.mine.FollowListInfo;
import com.velrivex.common.bean.mine.MineData;
import com.velrivex.common.bean.mine.MineLikeData;
import com.velrivex.common.bean.news.AssistantBean;
import com.velrivex.common.bean.news.DynamicBean;
import com.velrivex.common.bean.news.DynamicRecommendBean;
import com.velrivex.common.bean.news.FansBean;
import com.velrivex.common.bean.news.LikeAndCmtBean;
import com.velrivex.common.bean.news.NoticeCountData;
import com.velrivex.common.bean.search.HotTopicInfo;
import com.velrivex.common.bean.search.PopularUserInfo;
import com.velrivex.common.bean.search.SearchKeywordInfo;
import com.velrivex.common.bean.search.SearchOpus;
import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.bean.search.SearchUserResultInfo;
import com.velrivex.common.bean.systemMsg.SystemMsgInfo;
import com.velrivex.common.bean.ta.ShowcaseBean;
import com.velrivex.common.bean.ta.TaInfo;
import com.velrivex.common.bean.theme.ThemeInfo;
import com.velrivex.common.bean.topic.RecommendTopicData;
import com.velrivex.common.bean.topic.TopicDetail;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * 主接口 api
 */
public interface CircleApi {

    /**
     * 删除文章评论
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=articleCmt/destroy")
    Observable<BaseModel<Object>> destroyArticleComment( @PartMap Map<String, RequestBody> req);
    /**
     * 文章点赞
     */
    @Multipart
    @POST("?r=Article/Like")
    Observable<BaseModel<Object>> likeArticlePost(@PartMap Map<String, RequestBody> req);
    /**
     * 文章不喜欢
     */
    @Multipart
    @POST("?r=Article/Dislike")
    Observable<BaseModel<Object>> dislikeArticlePost(@PartMap Map<String, RequestBody> req);
    /**
     * 取消屏蔽用户
     */
    @Multipart
    @POST("?r=User/UnBlock")
    Observable<BaseModel<Object>> unblockUser(@PartMap Map<String, RequestBody> req);
    /**
     * 获取公告小助手
     * @param req
     * @return
     */
    @GET("?r=Notice/IterphoSmsList")
    Observable<BaseModel<List<AssistantBean>>> getAssistantMessages(@Query("req") String req);
    /**
     * 获取系统消息
     * @param req
     * @return
     */
    @GET("?r=Notice/systemSmsList")
    Observable<BaseModel<List<SystemMsgInfo>>> getSystemMessages(@Query("req") String req);
    /**
     * 获取评论通知列表
     * @param req
     * @return
     */
    @GET("?r=notice/aboutCommentList")
    Observable<BaseModel<List<LikeAndCmtBean>>> getCommentNotices(@Query("req") String req);
    /**
     * 获取点赞通知列表
     * @param req
     * @return
     */
    @GET("?r=notice/aboutLikeList")
    Observable<BaseModel<List<LikeAndCmtBean>>> getLikeNotices(@Query("req") String req);
    /**
     * 删除通知
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=notice/delNotice")
    Observable<BaseModel<Object>> deleteNotice(@PartMap Map<String, RequestBody> req);
    /**
     * 文章评论列表
     * @param req
     * @return
     */
    @GET("?r=Article/CommentList")
    Observable<BaseModel<List<ArticleCmtInfo>>> getArticleComments(@Query("req") String req);


    //---------- 创作圈  start-----------

    /**
     * 获取 圈子主页 数据
     * @param req
     * @return
     */
    @GET("?r=quanThread/threadList")
    Observable<BaseModel<ArrayList<ThreadDetailInfo>>> getThreadList(@Query("req") String req);

    /**
     * 删除帖子
     * @param req
     * @return
     */
    @GET("?r=quanThread/destroy")
    Observable<BaseModel<String>> destroyThread(@Query("req") String req);

    /**
     * 获取 我的帖子列表
     * @param req
     * @return
     */
    @GET("?r=quanThread/myThreads")
    Observable<BaseModel<ArrayList<CollectionThreadInfo>>> getCollectedThreads(@Query("req") String req);

    /**
     * 获取 收藏帖子列表
     * @param req
     * @return
     */
    @GET("?r=quanThread/CollectList")
    Observable<BaseModel<ArrayList<CollectionThreadInfo>>> getThreadCollectList(@Query("req") String req);

    /**
     * 获取 帖子详情数据
     * @param req
     * @return
     */
    @GET("?r=quanThread/detailPages")
    Observable<BaseModel<ThreadDetailBean>> getThreadDetailPages(@Query("req") String req);

    /**
     * 获取 回复列表
     * @param req
     * @return
     */
    @GET("?r=quanThread/getReplyList")
    Observable<BaseModel<ArrayList<ThreadReplyInfo>>> getThreadReplies(@Query("req") String req);

    /**
     * 添加 回复
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=quanThread/createReply")
    Observable<BaseModel<Object>> createThreadReply(@PartMap Map<String, RequestBody> req);

    /**
     * 获取 帖子回复数据列表
     * @param req
     * @return
     */
    @GET("?r=quanThread/PostThreadList")
    Observable<BaseModel<ThreadReplyData>> getPostThreadList(@Query("req") String req);

    /**
     * 收藏帖子
     * @param req
     * @return
     */
    @GET("?r=quanThread/CollectThread")
    Observable<BaseModel<String>> collectThread(@Query("req") String req);

    /**
     * 取消收藏帖子
     * @param req
     * @return
     */
    @GET("?r=quanThread/CancelCollect")
    Observable<BaseModel<String>> cancelThreadCollect(@Query("req") String req);

    /**
     * 帖子点赞
     */
    @GET("?r=quanThread/incrThreadLike")
    Observable<BaseModel<String>> praiseThread(@Query("req") String req);

    /**
     * 取消帖子点赞
     */
    @GET("?r=quanThread/decrThreadLike")
    Observable<BaseModel<String>> cancelPraiseThread(@Query("req") String req);

    /**
     * 帖子回复数
     */
    @GET("?r=quanThread/replyCount")
    Observable<BaseModel<String>> getThreadReplyCount(@Query("req") String req);

    /**
     * 添加 帖子回复
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=quanThread/createPost")
    Call<BaseModel<Object>> createThreadPost(@PartMap Map<String, RequestBody> req);

    /**
     * Follows the same GET style as the other quanThread routes above, with the whole request in
     * one "req" query value, and returns a BaseModel whose payload is a String. As with every
     * Observable here, the request is cold: nothing is sent until subscription, and each new
     * subscription sends the request again, so subscribing twice sends this stop request twice.
     */
    @GET("?r=quanThread/stopPost")
    Observable<BaseModel<String>> stopThreadPost(@Query("req") String req);

    //---------- 创作圈  end-----------


    /**
     * 新创建文章
     *
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=article/create")
    Call<BaseModel<ArticleDetailInfo>> createArticle(@PartMap Map<String, RequestBody> req);
    /**
     * 销毁文章
     *
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=article/destroy")
    Observable<BaseModel<String>> destroyArticle(@PartMap Map<String, RequestBody> req);

    /**
     * 添加文章评论
     *
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=articleCmt/create")
    Observable<BaseModel<ArticleCmtInfo>> createArticleComment(@PartMap Map<String, RequestBody> req);
    /**
     * 获取文章详情
     *
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=article/detailPage")
    Observable<BaseModel<ArticleDetailData>> getArticleDetailPage(@PartMap Map<String, RequestBody> req);

    /**
     * 查看是否有新的消息
     *
     * @param req
     * @return
     */
    @GET("?r=notice/unreadCount")
    Call<BaseModel<NoticeCountData>> getUnreadCount(@Query("req") String req);

    /**
     * 获取频道最新文章
     *
     * @param req
     * @return
     */
    @GET("?r=category/NewestList")
    Observable<BaseModel<List<ArticleDetailInfo>>> getNewestArticles(@Query("req") String req);

    /**
     * 获取热门文章
     *
     * @param req
     * @return
     */
    @GET("?r=Article/GetChoiceness")
    Call<BaseModel<ArrayList<ArticleDetailInfo>>> getChoicenessArticles(@Query("req") String req);

    /**
     * 获取推荐文章
     *
     * @param req
     * @return
     */
    @GET("?r=Article/RecommendArticle")
    Observable<BaseModel<List<ArticleDetailInfo>>> getRecommendArticles(@Query("req") String req);

    /**
     * 用户主题列表
     *
     * @param req
     * @return
     */
    @GET("?r=Article/UserThemeList")
    Observable<BaseModel<List<ArticleDetailInfo>>> getUserThemeArticles(@Query("req") String req);

    /**
     * 用户空间作品（按主题分组，带数量）
     *
     * @param req
     * @return
     */
    @GET("?r=Article/UserZoneList")
    Observable<BaseModel<List<ZoneArticleBean>>> getUserZoneArticles(@Query("req") String req);

    /**
     * 文章主题列表
     *
     * @param req
     * @return
     */
    @GET("?r=Article/GetArticleThemeList")
    Observable<BaseModel<ThemeInfo>> getArticleThemeList(@Query("req") String req);

    /**
     * 加入文章屏蔽记录
     *
     * @param req
     * @return
     */
    @GET("?r=Dislike/Article")
    Observable<BaseModel<Object>> dislikeArticleRecord(@Query("req") String req);

    /**
     * 文章不喜欢
     * @param req
     * @return
     */
    @GET("?r=Article/Dislike")
    Observable<BaseModel<String>> dislikeArticle(@Query("req") String req);

    /**
     * 屏蔽用户
     *
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=User/AtBlock")
    Observable<BaseModel<Object>> AtBlock(@PartMap Map<String, RequestBody> req);

    /**
     * 最近类目访问用户推荐
     *
     * @param req
     * @return
     */
    @GET("?r=category/UserRecommend")
    Observable<BaseModel<List<ArticleDetailInfo>>> getCategoryRecommendArticles(@Query("req") String req);

    /**
     * Sends exactly the same request as getCategoryRecommendArticles above, the
     * category/UserRecommend route with a "req" query, but declares the payload as
     * PopularListDetailData instead of a list of ArticleDetailInfo. The declared type only decides
     * how Retrofit's converter parses the same response body, so the caller picks the method whose
     * type matches the shape it needs. The two route strings are separate, so editing one does not
     * change the other.
     */
    @GET("?r=category/UserRecommend")
    Observable<BaseModel<PopularListDetailData>> getPopularChannelDetail(@Query("req") String req);

    /**
     * 频道最热列表
     *
     * @param req
     * @return
     */
    @GET("?r=category/HotList")
    Observable<BaseModel<List<ArticleDetailInfo>>> getHotArticles(@Query("req") String req);

    /**
     * 获取文章详情推荐
     *
     * @param req
     * @return
     */
    @GET("?r=Article/DetailRecommend")
    Observable<BaseModel<RecommendOpusBean>> getArticleDetailRecommend(@Query("req") String req);

    /**
     * 获取类目信息（一级分类）
     *
     * @param req
     * @return
     */
    @GET("?r=category/GetCategoryList")
    Observable<BaseModel<List<ChannelInfo>>> getChannelList(@Query("req") String req);

    /**
     * 获取类目信息（二级级分类）
     *
     * @param req
     * @return
     */
    @GET("?r=category/Detail")
    Observable<BaseModel<ChannelInfo>> getChannelDetail(@Query("req") String req);

    /**
     * 类目关注成员列表
     *
     * @param req
     * @return
     */
    @GET("?r=category/GetFollowList")
    Observable<BaseModel<ChannelMemberData>> getCategoryFollowList(@Query("req") String req);

    /**
     * 类目关注列表
     *
     * @param req
     * @return
     */
    @GET("?r=category/GetUserFollow")
    Observable<BaseModel<FollowChannelBean>> getUserFollowChannels(@Query("req") String req);

    /**
     * 获取hashTag
     *
     * @param req
     * @return
     */
    @GET("?r=Topic/GetTagList")
    Observable<BaseModel<List<Tag>>> getTopicTags(@Query("req") String req);

    /**
     * 注册类目列表
     *
     * @param req
     * @return
     */
    @GET("?r=category/GetRegCategoryList")
    Observable<BaseModel<GetRegCategoryListBean>> getRegCategoryList(@Query("req") String req);

    /**
     * This method and getLivingHouseList below share the LifeOrArtBean payload type and differ
     * only in the route name, so the same parsing and binding code serves both. The "req" value is
     * passed as given and Retrofit URL-encodes it as a query parameter.
     */
    @GET("?r=findPage/getArtDisplayList")
    Observable<BaseModel<LifeOrArtBean>> getArtDisplayList(@Query("req") String req);

    /**
     * Same request style and payload type as getArtDisplayList above, with only the route changed.
     * Neither of these two findPage routes is listed in UrlWhitelist, while findPage/getData and
     * findPage/getArticleList are.
     */
    @GET("?r=findPage/getLivingHouseList")
    Observable<BaseModel<LifeOrArtBean>> getLivingHouseList(@Query("req") String req);

    /**
     * 注册类目推荐
     *
     * @param req
     * @return
     */
    @GET("?r=category/RegFollowRecommend")
    Observable<BaseModel<RegFollowRecommendInfo>> getRegFollowRecommend(@Query("req") String req);

    /**
     * 注册时类目确认
     *
     * @param req
     * @return
     */
    @GET("?r=category/Submit")
    Observable<BaseModel<Object>> submitCategory(@Query("req") String req);

    /**
     * 注册时类目关注
     *
     * @param req
     * @return
     */
    @GET("?r=category/Follow")
    Observable<BaseModel<Object>> followCategory(@Query("req") String req);

    /**
     * 类目取消关注
     *
     * @param req
     * @return
     */
    @GET("?r=category/UnFollow")
    Observable<BaseModel<Object>> unfollowCategory(@Query("req") String req);
    /**
     * 最热话题列表
     *
     * @param req
     * @return
     */
    @GET("?r=Topic/GetTopicRankList")
    Observable<BaseModel<TopicRankListBean>> getTopicRankList(@Query("req") String req);
    /**
     * 最热话题列表
     *
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=SearchPage/HotTopic")
    Observable<BaseModel<HotTopicInfo>> getHotTopics(@PartMap Map<String, RequestBody> req);


    /**
     * 搜索 综合
     *
     * @return
     */
    @GET("?r=Article/search")
    Observable<BaseModel<SearchOpus>> searchArticles(@Query("req") String req);

    /**
     * 搜索作品列表
     *
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=search/userTopicArticle")
    Observable<BaseModel<ArrayList<SearchKeywordInfo>>> searchUserTopicArticles(@PartMap Map<String, RequestBody> req);

    /**
     * 搜索话题列表
     *
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=Topic/SearchByTopicTitle")
    Observable<BaseModel<ArrayList<SearchTopicData>>> searchTopicsByTitle(@PartMap Map<String, RequestBody> req);

    /**
     * 搜索用户列表
     *
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=search/user")
    Observable<BaseModel<SearchUserResultInfo>> searchUsers(@PartMap Map<String, RequestBody> req);

    /**
     * 最热用户
     *
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=SearchPage/Popularity")
    Observable<BaseModel<PopularUserInfo>> getPopularUsers(@PartMap Map<String, RequestBody> req);

    /**
     * 记录作品浏览时间
     *
     * @param req
     * @return
     */
    @GET("?r=Article/Visit")
    Observable<BaseModel<Object>> recordArticleVisit(@Query("req") String req);

    /**
     * 最热话题模块列表
     *
     * @param req
     * @return
     */
    @GET("?r=Topic/GetTopicByCategory")
    Observable<BaseModel<List<SearchTopicData>>> getTopicsByCategory(@Query("req") String req);

    /**
     * 话题详情
     *
     * @param req
     * @return
     */
    @GET("?r=Topic/Detail")
    Observable<BaseModel<TopicDetail>> getTopicDetail(@Query("req") String req);

    /**
     * 作品列表
     *
     * @param req
     * @return
     */
    @GET("?r=Topic/GetListByTopic")
    Observable<BaseModel<List<OpusListInfo>>> getOpusListByTopic(@Query("req") String req);

    /**
     * 取消关注
     *
     * @param req
     * @return
     */
    @GET("?r=Topic/UnFollow")
    Observable<BaseModel<Object>> unfollowTopic(@Query("req") String req);

    /**
     * 关注
     *
     * @param req
     * @return
     */
    @GET("?r=Topic/Follow")
    Observable<BaseModel<Object>> followTopic(@Query("req") String req);

    /**
     * 话题关注列表
     *
     * @param req
     * @return
     */
    @GET("?r=Topic/GetFollowList")
    Observable<BaseModel<FollowTopicBean>> getFollowedTopics(@Query("req") String req);

    /**
     * 话题标题推荐
     *
     * @param req
     * @return
     */
    @GET("?r=Topic/GetTitleList")
    Observable<BaseModel<RecommendTopicData>> getTopicTitleList(@Query("req") String req);

    /**
     * 文章点赞
     *
     * @param req
     * @return
     */
    @GET("?r=Article/Like")
    Observable<BaseModel<String>> likeArticle(@Query("req") String req);

    /**
     * 获取关注状态
     *
     * @param req
     * @return
     */
    @GET("?r=Friend/FollowStateUI")
    Observable<BaseModel<FollowStateBean>> getFollowState(@Query("req") String req);

    /**
     * 关注
     *
     * @param req
     * @return
     */
    @GET("?r=Friend/Follow")
    Observable<BaseModel<Object>> followFriendResult(@Query("req") String req);

    /**
     * 关注
     *
     * @param req
     * @return
     */
    @GET("?r=Friend/Follow")
    Observable<BaseModel<String>> followFriend(@Query("req") String req);

    /**
     * 批量关注
     *
     * @param req
     * @return
     */
    @GET("?r=Friend/BatchFollow")
    Observable<BaseModel<Object>> batchFollow(@Query("req") String req);

    /**
     * 取消关注
     *
     * @param req
     * @return
     */
    @GET("?r=Friend/UnFollow")
    Observable<BaseModel<String>> unfollowFriend(@Query("req") String req);

    /**
     * 移除粉丝
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=Friend/RmFan")
    Observable<BaseModel<Object>> removeFan(@PartMap Map<String, RequestBody> req);

    /**
     * 获得好友圈推荐
     *
     * @param req
     * @return
     */
    @GET("?r=FriendAction/recommendFriend")
    Observable<BaseModel<DynamicRecommendBean>> getRecommendFriends(@Query("req") String req);

    /**
     * 关注动态列表
     *
     * @param req
     * @return
     */
    @GET("?r=FriendAction/getActionList")
    Observable<BaseModel<DynamicBean>> getActionList(@Query("req") String req);

    /**
     * 关注动态隐私设置
     *
     * @param req
     * @return
     */
    @GET("?r=FriendAction/ActionSetting")
    Observable<BaseModel<Object>> setActionSetting(@Query("req") String req);

    /**
     * 获取好友动态隐私设置
     *
     * @param req
     * @return
     */
    @GET("?r=FriendAction/GetActionSetting")
    Observable<BaseModel<DySettingBean>> getActionSetting(@Query("req") String req);

    /**
     * 好友作品推荐
     *
     * @param req
     * @return
     */
    @GET("?r=Article/FriendsArticleRecommend")
    Observable<BaseModel<FriendArticleListData>> getFriendArticleRecommend(@Query("req") String req);

    /**
     * 消息推送设置
     * @param req
     * @return
     */
    @GET("?r=UserPreferences/MegSetting")
    Observable<BaseModel<Object>> updateMsgSetting(@Query("req") String req);


    /**
     * 拿aliyun的token
     *
     * @param req
     * @return
     */
    @GET("?r=Common/AliyunOSSToken")
    Call<BaseModel<AliyunInfo>> getAliyunOssToken(@Query("req") String req);

    /**
     * 上报上传结果
     */
    @Multipart
    @POST("?r=Common/AliyunUploadState")
    Call<BaseModel<Object>> reportUploadResult(@PartMap Map<String, RequestBody> req);

    /**
     * 拿到关于拔草相关的数据
     *
     * @return
     */
    @GET("?r=findPage/getData")
    Observable<BaseModel<HotChannelBean>> getHotChannels(@Query("req") String req);
    /**
     * 拿到关于创作广场相关的数据
     *
     * @return
     */
    @GET("?r=creationPage/getDataNew")
    Observable<BaseModel<ArrayList<CreationDataNew>>> getCreationData(@Query("req") String req);

    /**
     * 拿到文章的列表
     *
     * @return
     */
    @GET("?r=findPage/getArticleList")
    Observable<BaseModel<ArticleListBean>> getArticleList(@Query("req") String req);

    /**
     * 关注推荐
     *
     * @param req
     * @return
     */
    @GET("?r=findPage/getFullRecommend")
    Observable<BaseModel<FullRecommendInfo>> getFullRecommend(@Query("req") String req);

    /**
     * app配置数据
     *
     * @param req
     * @return
     */
    @GET("?r=Init/AppConfig")
    Call<BaseModel<AppConfigInfo>> getAppConfig(@Query("req") String req);

    /**
     * app Ui配置数据
     *
     * @param req
     * @return
     */
    @GET("?r=AppUiConfig/Params")
    Call<BaseModel<AppUiConfig>> getAppUiParams(@Query("req") String req);


    /**
     * 请求推荐给你用户数据
     *
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=recflow/recflow/list")
     Observable<BaseModel<MeetOpusList>> getRecflowList(@PartMap Map<String, RequestBody> req);

    /**
     * 用户完播的数据统计
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=Article/FinishPlay")
    Call<BaseModel<Object>> finishArticlePlay(@PartMap Map<String, RequestBody> req);

    /**
     * 文章分享数统计
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=Article/shareNum")
    Call<BaseModel<Object>> reportArticleShare(@PartMap Map<String, RequestBody> req);

    /**
     * 拿到个人用户的界面主要内容
     */
    @GET("?r=UiMine/Index")
    Observable<BaseModel<MineData>> getMineData(@Query("req") String req);

    /**
     * 拿到我点赞的相关数据列表
     */
    @GET("?r=Article/MyLove")
    Observable<BaseModel<MineLikeData>> getMyLikes(@Query("req") String req);

    /**
     * 获取勋章数据
     */
    @GET("?r=Medal/GetMedal")
    Observable<BaseModel<MedalBean>> getMedal(@Query("req") String req);

    /**
     * 获取关注列表用户列表
     *
     * @param req
     * @return
     */
    @GET("?r=Friend/GetFriendList")
    Observable<BaseModel<ArrayList<FollowListInfo>>> getFriendList(@Query("req") String req);

    /**
     * 获取粉丝列表
     *
     * @param req
     * @return
     */
    @GET("?r=Friend/GetFanList")
    Observable<BaseModel<ArrayList<FollowListInfo>>> getFanFollowList(@Query("req") String req);

    /**
     * 获取粉丝列表
     *
     * @param req
     * @return
     */
    @GET("?r=Friend/GetFanList")
    Observable<BaseModel<List<FansBean>>> getFanList(@Query("req") String req);

    /**
     * 获取橱窗数据
     *
     * @param req
     * @return
     */
    @GET("?r=UiMine/MyShowWindowGoodsList")
    Observable<BaseModel<ArrayList<ShowcaseBean>>> getShowWindowGoods(@Query("req") String req);

    /**
     * 获取他人主页信息
     *
     * @param req
     * @return
     */
    @GET("?r=UserVisitor/MasterDetail")
    Observable<BaseModel<TaInfo>> getMasterDetail(@Query("req") String req);

    /**
     * 获取 关注圈子数据
     * @param req
     * @return
     */
    @GET("?r=homePage/GetFollowedList")
    Observable<BaseModel<List<FollowData>>> getFollowedFeed(@Query("req") String req);
    /**
     * 获取 轮播图数据
     * @param req
     * @return
     */
    @GET("?r=homePage/getBanner")
    Observable<BaseModel<HomePageBanner>> getHomeBanner(@Query("req") String req);

    /**
     * 添加相册图片
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=UserDefaultAlbum/AddImg")
    Observable<BaseModel<Object>> addAlbumImage(@PartMap Map<String, RequestBody> req);


    /**
     * 获取推荐用户
     */
    @GET("?r=Recommend/User")
    Observable<BaseModel<MoreRecomBean>> getRecommendedUsers(@Query("req") String req );

    /**
     * 打开设置消息的界面
     * @param req
     * @return
     */
    @GET("?r=UserPreferences/GetMegSetting")
    Observable<BaseModel<MsgTypeBean>> getMessageSetting(@Query("req") String req);

    /**
     * 设置用户基本信息
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=User/EditUserInfo")
    Observable<BaseModel<Object>> editUserInfo(@PartMap Map<String, RequestBody> req);

    /**
     * 拿到屏蔽用户的相关数据
     * @param req
     * @return
     */
    @GET("?r=User/BlockList")
    Observable<BaseModel<BlockListInfo>> getBlockList(@Query("req") String req);

    /**
     * 获取城市列表数据
     * @param req
     * @return
     */
    @GET("?r=common/getCityList")
    Observable<BaseModel<ArrayList<CityInfo>>> getCityList(@Query("req") String req);

    /**
     * Uses a nested route under recflow/recflow, sent as a GET with a "req" query, whereas
     * recflow/recflow/list above goes as a multipart POST. This route string appears verbatim in
     * UrlWhitelist, whose lookup is an exact string match, so renaming the route here leaves the
     * old name in that list and the new name would not match it.
     */
    @GET("?r=recflow/recflow/getActivity")
    Observable<BaseModel<ActivityListData>> getActivityList(@Query("req") String req);

    /**
     * 好友动态时间线
     * @param req
     * @return
     */
    @Multipart
    @POST("?r=article/friendsTimeline")
    Observable<BaseModel<ArrayList<ArticleDetailInfo>>> getFriendsTimeline(@PartMap Map<String, RequestBody> req);

    /**
     * 获取消息预览
     * @param req
     * @return
     */
    @GET("?r=msgBanner/getMsgBanner")
    Observable<BaseModel<MsgBannerAd>> getMessageBanner(@Query("req")String req);


    /**
     * 获取活动话题作品列表
     * @param req
     * @return
     */
    @GET("?r=activity/activity/GetArticleListByTopic")
    Observable<BaseModel<ExerciseDetailList>> getExerciseList(@Query("req") String req);

    /**
     * 获取活动详情
     * @param req
     * @return
     */
    @GET("?r=activity/activity/GetDetail")
    Observable<BaseModel<ExerciseDetail>> getExerciseDetail(@Query("req") String req);

    /**
     * 推荐列表
     * @return
     */
    @Multipart
    @POST("?r=feed/recommend/list")
    Observable<BaseModel<RecommendListData>> getAllList(@PartMap Map<String, RequestBody> req);

    /**
     * 重新登录
     */
    @GET("?r=OAuth/ReLoginWithDiff")
    Call<BaseModel<MergeUserData>> reloginWithDiff(@Query("req") String req);

    @Streaming
    @GET("index.php?r=user/ProfileDownload")
    Call<ResponseBody> downloadProfile(@Query("req") String req);
}
