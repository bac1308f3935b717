/*
 * Delivers a fetch result on the handler's thread. A null result or a nonzero retCode reports null
 * to the callback without caching; otherwise the result is cached under the city and then passed
 * on.
 */
package cn.garmevio.video.videotext;

import cn.garmevio.video.videotext.weather.WeatherInfo;

class LocationResultTask implements Runnable
{
    final LocationFetchTask fetchTask;
    final WeatherInfo info;

    LocationResultTask(LocationFetchTask fetchTask, WeatherInfo info)
    {
        this.fetchTask = fetchTask;
        this.info = info;
    }

    @Override
    public void run()
    {
        if(info == null || info.retCode != 0)
        {
            fetchTask.callback.onLocationResult(fetchTask.city, null);
        }
        else
        {
            LocationInfoLoader.locationCache.put(fetchTask.city, info);
            fetchTask.callback.onLocationResult(fetchTask.city, info);
        }
    }
}
