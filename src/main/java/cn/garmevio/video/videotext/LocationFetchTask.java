/*
 * Background job that calls LocationInfoLoader.fetchLocationInfo off the caller's thread, then
 * posts the result through the handler as a LocationResultTask. The result is null on failure, and
 * the callback then runs on the handler's thread.
 */
package cn.garmevio.video.videotext;

import android.content.Context;
import android.os.Handler;

import com.amap.api.services.core.LatLonPoint;

import cn.garmevio.video.videotext.weather.WeatherInfo;

final class LocationFetchTask implements Runnable
{
    final Context context;
    final LatLonPoint point;
    final String city;
    final Handler handler;
    final LocationInfoLoader.LocationCallback callback;

    LocationFetchTask(Context context, LatLonPoint point, String city, Handler handler, LocationInfoLoader.LocationCallback callback)
    {
        this.context = context;
        this.point = point;
        this.city = city;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        final WeatherInfo weatherInfo = LocationInfoLoader.fetchLocationInfo(context, point, city);
        handler.post(new LocationResultTask(this, weatherInfo));
    }
}
