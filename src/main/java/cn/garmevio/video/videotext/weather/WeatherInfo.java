/*
 * Parses a weather response. It takes the ret_data object and copies the Chinese and English
 * weather text and the current temperature into public fields, returning true once all are read.
 */
package cn.garmevio.video.videotext.weather;

import org.json.JSONObject;

import app.net.api.BaseResponse;

public class WeatherInfo extends BaseResponse {
    public String weatherCn;
    public String weatherEn;
    public String temperature;

    @Override
    protected boolean onData(Object obj) throws Throwable {
        // obj must be a JSONObject; a missing key makes getString or getJSONObject throw, and the
        // exception leaves onData.
        JSONObject root = (JSONObject) obj;
        JSONObject json = root.getJSONObject("ret_data");
        weatherCn = json.getString("weather_cn");
        weatherEn = json.getString("weather_en");
        json.getString("city");
        temperature = json.getString("temperature_now");

        return true;
    }
}
