/*
 * Asks the topic server for its latest update time, then either records it locally or compares it
 * with recorded times to decide whether badges show. The three public entry points all go through
 * getUpdataTime with a different RedPointAction: browseNewTopic stores under "lastTopic",
 * slideHost under "lastSlide", and checkNewTopic reports to a listener. Those two preference keys
 * are the shared state, so a remind shows a badge only once the server time has moved past what
 * the matching browse or slide call stored.
 */
package com.elnenor.beautymall.commutils;

import android.content.Context;

import androidx.annotation.Nullable;

import com.elnenor.beautymall.bean.beauty_mall.TopicUpdataTime;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.communityplayer.util.SPUtils;
import com.elnenor.beautymall.utils.UrlEncryption;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BMCheckNewTopic {


    public static void browseNewTopic(Context context) {

        getUpdataTime(context, null, null, null, RedPointAction.BROWSE);
    }

    public static void checkNewTopic(Context context, TopicUpdataListener topicUpdataListener) {

        if (context != null) {
            // -1 is the default, so before any browse or slide has been stored, any non-negative
            // server time counts as newer.
            Long lastBrowseTime = (Long) SPUtils.get(context, "lastTopic", -1l);

            Long lastSlideTime = (Long) SPUtils.get(context, "lastSlide", -1l);

            getUpdataTime(context, topicUpdataListener, lastBrowseTime, lastSlideTime, RedPointAction.REMIND);

        }


    }

    private static void getUpdataTime(final Context context, @Nullable final TopicUpdataListener topicUpdataListener,
                                      @Nullable final Long lastUpdataTimeBrowse, @Nullable final Long lastUpdataTimeSlide, final RedPointAction redPointAction) {

        // The same timestamp and channel feed both the map passed to UrlEncryption.getUrl and the
        // JSON body, whose sign field carries that call's result.
        String timestamp = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("channel", BeautyUser.appSourceCode);

        String getSign = UrlEncryption.getUrl(map);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("channel", BeautyUser.appSourceCode);
            jsonObject.put("sign", getSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RetrofitManager.getInstance(RetrofitManager.Status.TOPIC).getTopicUpdateTime(jsonObject + "", new RetrofitManager.ResultCallback<TopicUpdataTime>() {
            @Override
            public void onSuccess(Call<TopicUpdataTime> call, Response<TopicUpdataTime> response) {
                // Acts only when the HTTP status and the body's own code are both 200 and data is
                // present; otherwise, and in onError, nothing is stored or reported.
                if (response.code() == 200) {
                    if (response.body().getCode() == 200) {
                        TopicUpdataTime.DataBean dateBean = response.body().getData();
                        if (dateBean != null) {
                            String bottomText = dateBean.getBottomText();

                            String topRightCornerText = dateBean.getTopRightCornerText();

                            long updataTime = dateBean.getTime();

                            // Only REMIND reads the two Long arguments, which unboxes them;
                            // browseNewTopic and slideHost pass null because their branches never
                            // read them. Example: stored lastTopic 100, lastSlide 200 and server
                            // time 150 give a red point of false (150 is not past 200) and a new
                            // point of true.
                            switch (redPointAction) {
                                case REMIND:
                                    if (topicUpdataListener != null) {
                                        topicUpdataListener.isApperaRedPoint(updataTime > lastUpdataTimeBrowse && updataTime > lastUpdataTimeSlide, updataTime > lastUpdataTimeBrowse, topRightCornerText, bottomText);
                                    }
                                    break;
                                case BROWSE:
                                    SPUtils.put(context, "lastTopic", updataTime);
                                    break;
                                case SLIDE:
                                    SPUtils.put(context, "lastSlide", updataTime);
                                    break;
                            }


                        }

                    }
                }
            }

            @Override
            public void onError(Call<TopicUpdataTime> call, Throwable t) {

            }
        });
    }

    private enum RedPointAction {
        REMIND,
        BROWSE,
        SLIDE

    }

    public static void slideHost(Context context) {

        getUpdataTime(context, null, null, null, RedPointAction.SLIDE);

    }


    public interface TopicUpdataListener {
        void isApperaRedPoint(boolean isApperaRedPoint, boolean isAppearNewPoint, String topRightCornerText, String
                bottomText);
    }
}
