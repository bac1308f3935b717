/*
 * Declares the backend endpoints as a Retrofit service interface. Each route is picked by the "r"
 * query value in a path relative to the client's base URL. GET methods send one encoded string in
 * the "req" query parameter. POST methods send a map of named RequestBody parts as a multipart
 * form. Every response is parsed into a BaseModel wrapping the endpoint's data type. Most methods
 * return an RxJava Observable that starts the request when subscribed. A few return a Retrofit
 * Call, which can be run synchronously with execute(); InterceptorUtil uses refreshToken that way
 * while it handles an expired token.
 */
package com.elnenor.socialitylib.http;

import com.elnenor.socialitylib.audiorecord.AmbientSoundList;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchLikeInfo;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchOppSexInfo;
import com.elnenor.socialitylib.bean.appointmentinfo.SayHiInfo;
import com.elnenor.socialitylib.bean.chatmodel.GradualGiftModel;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.bean.chatmodel.ProlongTimeModel;
import com.elnenor.socialitylib.bean.chatmodel.UserGreetMsgModel;
import com.elnenor.socialitylib.bean.chatmodel.UserRelationModel;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementDropReasons;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.elnenor.socialitylib.bean.engagemntmodel.MatchUser;
import com.elnenor.socialitylib.bean.levelinfo.InviteInfo;
import com.elnenor.socialitylib.bean.levelinfo.LevelInfo;
import com.elnenor.socialitylib.bean.mine.BodyStamp;
import com.elnenor.socialitylib.bean.mine.EditPetList;
import com.elnenor.socialitylib.bean.mine.EduLevel;
import com.elnenor.socialitylib.bean.mine.Emotion;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.bean.mine.IntentUse;
import com.elnenor.socialitylib.bean.mine.JobsInfo;
import com.elnenor.socialitylib.bean.mine.LocationInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.mine.MineTagList;
import com.elnenor.socialitylib.bean.mine.ReportData;
import com.elnenor.socialitylib.bean.mine.Salary;
import com.elnenor.socialitylib.bean.mine.SchoolData;
import com.elnenor.socialitylib.bean.mine.SensitiveWord;
import com.elnenor.socialitylib.bean.mine.TradeInfo;
import com.elnenor.socialitylib.bean.mine.VoiceInfo;
import com.elnenor.socialitylib.bean.mqtt.ImTokenInfo;
import com.elnenor.socialitylib.bean.settinginfo.SettingInfo;
import com.elnenor.socialitylib.model.LoginInfo;
import com.elnenor.socialitylib.model.TokenInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation of this interface at run time, so each method's annotations
 * are its whole behaviour. The path string, the GET or POST verb, and whether arguments go into a
 * "req" query or multipart parts must match what the server expects for that route. Changing a
 * return type, say from Observable to Call, changes how callers start and cancel the request, not
 * what goes on the wire. The refreshToken route is "index.php?r=OAuth/RefreshToken", without the
 * "1.0.0/" prefix every other route has.
 */
public interface ApiService {
    //------------------------------登录-----------------------

    /**
     * 注册登录接口（GET）
     * @param param
     * @return
     */
    @GET("?r=1.0.0/OAuth/Login")
    Observable<BaseModel<LoginInfo>> loginGet(@Query("req") String param);

    @Multipart
    @POST("?r=1.0.0/OAuth/Login")
    Call<BaseModel<LoginInfo>> loginPostCall(@PartMap Map<String, RequestBody> params);

    /**
     * 注册登录接口（POST）
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/OAuth/Login")
    Observable<BaseModel<LoginInfo>> login(@PartMap Map<String, RequestBody> params);

    /**
     * getImToken
     * @param param
     * @return
     */
    @GET("?r=1.0.0/common/im/get-token")
    Call<BaseModel<ImTokenInfo>> getImToken(@Query("req") String param);

    /**
     * refresh access_token
     * @param postParams
     * @return
     */
    @Multipart
    @POST("index.php?r=OAuth/RefreshToken")
    Call<BaseModel<TokenInfo>> refreshToken(@PartMap Map<String, RequestBody> postParams);

    /**
     * 获取tag标签列表
     * @param param
     * @return
     */
    @GET("?r=1.0.0/tags/tag/get-type-sub-info")
    Observable<BaseModel<MineTagList>> getTags(@Query("req") String param);

    /**
     * 获取用户信息
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/user/get-user-info")
    Observable<BaseModel<MineInfo>> getUserInfo(@Query("req") String param);

    /**
     * 获取会员与等级信息
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/grade/get-vip-and-grade")
    Observable<BaseModel<LevelInfo>> getLevelInfo(@Query("req") String param);

    /**
     * 请求ta的信息
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/user/get-his-info")
    Observable<BaseModel<MineInfo>> getTaInfo(@Query("req") String param);

    /**
     * 获取城市列表
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/location/get-city-list")
    Observable<BaseModel<ArrayList<LocationInfo>>> getCountryList(@Query("req") String param);

    /**
     * 获取用户关系状态信息
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/friend/friend/get-friend-ship")
    Observable<BaseModel<UserRelationModel>> postUserRelation(@PartMap Map<String, RequestBody> params);

    /**
     * 更新个人信息
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/user/user/update-user-datum")
    Observable<BaseModel<Object>> postUserInfo(@PartMap Map<String, RequestBody> params);

    /**
     * 获取音效列表
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/ambient-sound/index")
    Observable<BaseModel<ArrayList<AmbientSoundList>>> getAmbientSoundList(@Query("req") String param);

    /**
     * 获取学校信息
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/school/school-list")
    Observable<BaseModel<SchoolData>> getSchoolList(@Query("req") String param);

    /**
     * 获取行业信息
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/user-work/get-work-industry-list")
    Observable<BaseModel<ArrayList<TradeInfo>>> getTradeList(@Query("req") String param);

    /**
     * 获取岗位信息
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/user-work/get-work-jobs-list")
    Observable<BaseModel<ArrayList<JobsInfo>>> getJobList(@Query("req") String param);

    /**
     * 获取学历列表信息
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/user/get-edu-level")
    Observable<BaseModel<ArrayList<EduLevel>>> getEduLevelList(@Query("req") String param);

    /**
     * 获取意向列表数据
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/user/get-intended-use")
    Observable<BaseModel<ArrayList<IntentUse>>> getIntentUseList(@Query("req") String param);

    /**
     * 获取感情类型 列表信息
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/user/get-emotion")
    Observable<BaseModel<ArrayList<Emotion>>> getEmotionList(@Query("req") String param);

    /**
     * 获取年薪数据
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/user/get-salary")
    Observable<BaseModel<ArrayList<Salary>>> getSalaryList(@Query("req") String param);

    /**
     * 获取底纹印记列表
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/user/get-body-stamp")
    Observable<BaseModel<ArrayList<BodyStamp>>> getBodyStampList(@Query("req") String param);

    /**
     * 获取热门聊天话题
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/user-hot-chat-topic/get-user-hot-topic-or-hot-topic-list")
    Observable<BaseModel<ArrayList<HotChatTopic>>> getHotChatTopic(@Query("req") String param);

    /**
     * 获取自己的热门聊天话题
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/user-hot-chat-topic/get-hot-topic")
    Observable<BaseModel<ArrayList<HotChatTopic>>> getUserHotTopic(@Query("req") String param);

    /**
     * 敏感词检查
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/sensitive-word/check-sensitive-word")
    Observable<BaseModel<SensitiveWord>> checkSensitiveWord(@Query("req") String param);

    /**
     * 获取用户自己的宠物列表
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/user-pet/get-pet-list")
    Observable<BaseModel<ArrayList<EditPetList>>> getUserPetList(@Query("req") String param);

    /**
     * 请求获取设置信息
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/intercalate/get-user-intercalate")
    Observable<BaseModel<SettingInfo>> getSettingInfo(@Query("req") String param);

    /**
     * 请求改变设置信息
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/user/intercalate/add-or-up-date-info")
    Observable<BaseModel<Object>> postSettingInfo(@PartMap Map<String, RequestBody> params);

    /**
     * 获取举报原因信息
     * @param param
     * @return
     */
    @GET("?r=1.0.0/friend/report/types")
    Observable<BaseModel<ArrayList<ReportData>>> getReport(@Query("req") String param);

    /**
     * 上传举报信息
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/friend/report/create")
    Observable<BaseModel<Object>> postReport(@PartMap Map<String, RequestBody> params);

    /**
     * 上传用户约会信息
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/user/user-facility/add-facility-info")
    Observable<BaseModel<Object>> postDateInfo(@PartMap Map<String, RequestBody> params);

    /**
     * 上传认证信息
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/user/user-authentication/add-user-authentication-info")
    Observable<BaseModel<Object>> postCertify(@PartMap Map<String, RequestBody> params);

    /**
     * 用户上传录音信息
     */
    @Multipart
    @POST("?r=1.0.0/user/user/add-voice-introduce")
    Observable<BaseModel<VoiceInfo>> postUpdataUserVoice(@PartMap Map<String, RequestBody> params);

    /**
     * 删除用户录音信息
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/user/user/del-voice-introduce")
    Observable<BaseModel<Object>> postDeleteUserVoice(@PartMap Map<String, RequestBody> params);

    /**
     * 获取问候语
     * @param param
     * @return
     */
    @GET("?r=1.0.0/user/user-greet/get-greet-by-user-id")
    Observable<BaseModel<UserGreetMsgModel>> getUserGreetMsg(@Query("req") String param);

    /**
     * 获取聊天列表
     * @param param
     * @return
     */
    @GET("?r=1.0.0/matching/index/get-chat-list")
    Observable<BaseModel<ArrayList<MatchUser>>> chatlist(@Query("req") String param);

    /**
     * 允许对方接触
     * @param param
     * @return
     */
    @GET("?r=1.0.0/matching/index/allow-matching")
    Observable<BaseModel<Object>> allowMatch(@Query("req") String param);

    /**
     * 添加或修改问候语
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/user/user-greet/add-or-update-greet-info")
    Observable<BaseModel<Object>> postGreetContent(@PartMap Map<String, RequestBody> params);

    /**
     * 分享接口统计
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/common/share-invite/callback")
    Observable<BaseModel<Object>> postShareState(@PartMap Map<String, RequestBody> params);

    /**
     * 获取分享链接
     * @param param
     * @return
     */
    @GET("?r=1.0.0/common/share-invite/get-share-invite-url")
    Observable<BaseModel<InviteInfo>> getInviteInfo(@Query("req") String param);

    /**
     * 请求礼物列表
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/gift/gift/gifts")
    Observable<BaseModel<ArrayList<IMChatGiftsModel>>> postIMChatGifts(@PartMap Map<String, RequestBody> params);

    /**
     * 请求聊天延时
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/friend/friend/set-stranger-delayed")
    Observable<BaseModel<ProlongTimeModel>> postIMChatProlongTime(@PartMap Map<String, RequestBody> params);

    /**
     * 赠送礼物
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/gift/gift/giving")
    Observable<BaseModel<GradualGiftModel>> postGradualGifts(@PartMap Map<String, RequestBody> params);

    /**
     * 获取等待同意列表
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/friend/friend/get-stranger-list")
    Observable<BaseModel<EngagementListModel>> postWaitEngagementList(@PartMap Map<String, RequestBody> params);

    /**
     * 获取等待同意列表
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/friend/friend/get-stranger-list")
    Call<BaseModel<EngagementListModel>> postWaitEngagementList2(@PartMap Map<String, RequestBody> params);

    /**
     * 请求我的约会列表
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/friend/friend/get-friend-list")
    Observable<BaseModel<EngagementListModel>> postAlreadyMatchList(@PartMap Map<String, RequestBody> params);
    /**
     * 请求我的约会列表
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/friend/friend/get-friend-list")
    Call<BaseModel<EngagementListModel>> postAlreadyMatchList2(@PartMap Map<String, RequestBody> params);

    /**
     * 请求设置等待同意列表已读
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/friend/friend/set-stranger-readed")
    Observable<BaseModel<Object>> postWaitEngagementRead(@PartMap Map<String, RequestBody> params);

    /**
     * 解除同约
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/matching/index/cancel-matched")
    Observable<BaseModel<Object>> postRelieveEngagement(@PartMap Map<String, RequestBody> params);

    /**
     * 自动匹配打招呼
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/matching/index/auto-match")
    Observable<BaseModel<SayHiInfo>> postSayHi(@PartMap Map<String, RequestBody> params);

    /**
     * 上传不喜欢的
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/matching/index/not-like-matched")
    Observable<BaseModel<Object>> postMatchNotLike(@PartMap Map<String, RequestBody> params);

    /**
     * 上传喜欢与不喜欢
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/matching/index/select")
    Observable<BaseModel<MatchLikeInfo>> postMatchLike(@PartMap Map<String, RequestBody> params);

    /**
     * 请求推荐的异性列表
     * @param param
     * @return
     */
    @GET("?r=1.0.0/matching/index/get-recommend-opp-sex")
    Observable<BaseModel<MatchOppSexInfo>> getMatchOppSex(@Query("req") String param);

    /**
     * 请求推荐的朋友列表
     * @param param
     * @return
     */
    @GET("?r=1.0.0/matching/index/get-recommend-friends")
    Observable<BaseModel<MatchOppSexInfo>> getMatchFriends(@Query("req") String param);

    /**
     * 发送位置信息
     * @param params
     * @return
     */
    @Multipart
    @POST("?r=1.0.0/matching/index/post-coordinates")
    Observable<BaseModel<Object>> postLocation(@PartMap Map<String, RequestBody> params);

    /**
     * 获取解除原因列表
     * @param param
     * @return
     */
    @GET("?r=1.0.0/matching/index/get-drop-reasons")
    Observable<BaseModel<ArrayList<EngagementDropReasons>>> getDropReasons(@Query("req") String param);
}
