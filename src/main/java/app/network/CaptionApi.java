/*
 * Retrofit interface for three caption GET calls: config, usage check and use-count change. Each
 * call takes a query map, such as one from ApiClient.buildCommonParams. It emits a
 * BeautyHttpResponse through the RxJava2 adapter that ApiClient registers.
 */
package app.network;

import cn.garmevio.network.bean.TurnCaptionConfigBean;
import cn.garmevio.network.bean.TurnCaptionUseBean;

import io.reactivex.Observable;

import java.util.Map;

import poco.cn.httpprotocol.BeautyHttpResponse;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CaptionApi {
    /**
     * The route goes in the r query parameter, and the QueryMap entries are added after it.
     */
    @GET("index.php?r=TurnSubtitle/config")
    Observable<BeautyHttpResponse<TurnCaptionConfigBean>> getConfig(@QueryMap Map<String, String> valueMap);

    @GET("index.php?r=TurnSubtitle/check")
    Observable<BeautyHttpResponse<TurnCaptionUseBean>> checkUsage(@QueryMap Map<String, String> valueMap);

    @GET("index.php?r=TurnSubtitle/changeUseNum")
    Observable<BeautyHttpResponse<Object>> changeUseNum(@QueryMap Map<String, String> valueMap);
}
