package app.network;

import cn.garmevio.network.bean.TurnCaptionConfigBean;
import cn.garmevio.network.bean.TurnCaptionUseBean;

import io.reactivex.m;

import java.util.Map;

import poco.cn.httpprotocol.BeautyHttpResponse;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CaptionApi {
    /**
     * The path is relative to the base URL. The route sits in the fixed r query and the map adds
     * the other query parameters.
     */
    @GET("index.php?r=TurnSubtitle/config")
    m<BeautyHttpResponse<TurnCaptionConfigBean>> getConfig(@QueryMap Map<String, String> valueMap);

    @GET("index.php?r=TurnSubtitle/check")
    m<BeautyHttpResponse<TurnCaptionUseBean>> checkUsage(@QueryMap Map<String, String> valueMap);

    @GET("index.php?r=TurnSubtitle/changeUseNum")
    m<BeautyHttpResponse<Object>> changeUseNum(@QueryMap Map<String, String> valueMap);
}
