/*
 * Loads a WeatherInfo for a city and coordinate, answering from an in-memory cache keyed by city
 * when it can. On a miss, loadLocationInfo starts a thread running LocationFetchTask. That task
 * makes the blocking request in fetchLocationInfo, and LocationResultTask fills the cache and
 * calls back on the original thread.
 */
package cn.garmevio.video.videotext;

import android.content.Context;
import android.os.Handler;

import com.amap.api.services.core.LatLonPoint;

import java.util.HashMap;

import org.json.JSONObject;

import app.net.api.ApiClient;
import cn.garmevio.system.ApiConfig;
import cn.garmevio.video.videotext.weather.WeatherInfo;

public class LocationInfoLoader
{
    /**
     * Keyed by city alone, so a cached result is reused for any point in that city.
     */
    static HashMap<String, WeatherInfo> locationCache = new HashMap<>();

    static
    {
        new HashMap<>();
    }

    /**
     * Blocking network call; any Throwable is caught and printed, and null is returned.
     */
    public static WeatherInfo fetchLocationInfo(Context context, LatLonPoint point, String city)
    {
        JSONObject object = new JSONObject();
        WeatherInfo result = null;
        try
        {
            object.put("lon", point.getLongitude());
            object.put("lat", point.getLatitude());
            object.put("city", city);
            result = (WeatherInfo) ApiClient.requestWithFilters(
                    WeatherInfo.class,
                    ApiConfig.getInstance(context).getWeatherUrl(),
                    false,
                    object,
                    null,
                    null,
                    ApiConfig.getInstance(context));
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A cache hit calls back at once on the caller's thread. A miss uses new Handler(), which
     * binds to the calling thread's Looper, so this must be called from a thread that has one.
     */
    public static void loadLocationInfo(final Context context, final LatLonPoint point, final String city, LocationCallback callback)
    {
        if(locationCache.get(city) != null)
        {
            callback.onLocationResult(city, locationCache.get(city));
            return;
        }
        Handler handler = new Handler();
        Thread thread = new Thread(new LocationFetchTask(context, point, city, handler, callback));
        thread.start();
    }

    interface LocationCallback
    {
        void onLocationResult(String city, WeatherInfo weather);
    }
}
