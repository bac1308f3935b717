/*
 * Extends the BeautyStat reporting base with two kinds of helper: some turn Android string
 * resource ids into event names and pass them to its click and page methods, and one uploads a
 * user profile to the Sensors Data SDK. The resource-based helpers read the static
 * CommunityLayout.sContext and do nothing while it is null, whereas onShare uses the Context it is
 * given. checkLogin reads the login state and user fields from Configure. It then calls either
 * onLogin, which registers the uid with the base class and builds a JSON profile from the
 * non-empty fields, or onLogout. Errors raised inside the JSON-building try blocks are only
 * printed.
 */
package com.velrivex.common.statistics;

import android.content.Context;

import cn.garmevio.statisticlibs.BeautyStat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 文件描述：神策统计
 */

public class CircleShenCeStat extends BeautyStat {
    /**
     * 分享渠道
     */
    public static enum BlogType {
        /**
         * Each constant's name is sent as the share channel value, because onShare uses toString()
         * and the enum does not override it.
         */
        朋友圈,
        微信好友,
        微博,
        QQ空间,
        QQ好友
    }

    /**
     * Resolves elementId to its resource string and reports that string as a click; with a null
     * sContext nothing is reported.
     */
    public static void onClickByRes(int elementId) {
        if (CommunityLayout.sContext != null) {
            CircleShenCeStat.onClick(CommunityLayout.sContext.getResources().getString(elementId));
            return;
        }
    }

    /**
     * Uses the same resource lookup as onClickByRes but reports a page start; onPageEndByRes
     * mirrors it for page end.
     */
    public static void onPageStartByRes(int pageId) {
        if (CommunityLayout.sContext != null) {
            CircleShenCeStat.onPageStart(CommunityLayout.sContext.getResources().getString(pageId));
            return;
        }
    }
    public static void onPageEndByRes(int pageId) {
        if (CommunityLayout.sContext != null) {
            CircleShenCeStat.onPageEnd(CommunityLayout.sContext.getResources().getString(pageId));
            return;
        }
    }


    /**
     * 带页面ID的事件点击
     */
    public static void onEventClick(int eventId, int pageId) {
        if (CommunityLayout.sContext != null) {
            try
            {
                JSONObject properties = new JSONObject();
                // Both ids are resolved before sending, so a missing resource throws
                // Resources.NotFoundException inside the try and drops the whole event rather than
                // sending a partial one.
                properties.put("$element_id", CommunityLayout.sContext.getResources().getString(eventId));
                properties.put("page_id", CommunityLayout.sContext.getResources().getString(pageId));
                CircleShenCeStat.onClick("$AppClick", properties);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            return;
        }

    }

    /**
     * 分享记录
     * @param type 分享渠道
     */
    public static void onShare(Context context , CircleShenCeStat.BlogType type, int elementId) {
        if (context != null) {
            try
            {
                JSONObject properties = new JSONObject();
                // toString() yields the constant name, so BlogType.微博 sends channel "微博". A null
                // type throws NullPointerException here, and the catch below absorbs it. The
                // elementId resource string is stored under page_id.
                properties.put("channel", type.toString());
                properties.put("page_id", context.getResources().getString(elementId));
                CircleShenCeStat.onClick("bbs_share", properties);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            return;
        }

    }


    /**
     * 根据登录状态上报登录或退出登录
     */
    public synchronized static void checkLogin(long activeTime)
    {
        // The method is synchronized on the class, so concurrent calls report login or logout one
        // at a time. activeTime is passed on as a decimal string, which onLogin parses as
        // milliseconds.
        if (Configure.isLogin()) {
            CircleShenCeStat.onLogin(Configure.getLoginUid() , Configure.getSex() ,Configure.getBirthdayYear() ,Configure.getBirthdayMouth() ,Configure.getBirthdayDay() , Configure.getLoginPhoneNum() , Configure.getRegisterTime(), activeTime + "");
        }
        else {
            CircleShenCeStat.onLogout();
        }
    }


    /**
     * 登录状态切换埋点
     */
    public static void onLogin(String uid, String sex, String year, String month, String day, String phone, String registerTime, String activeTime) {
        // The base class is told the uid before the profile is built and outside the try, so an
        // exception from it reaches the caller and no profile is sent.
        BeautyStat.onLogin(uid);
        try {
            JSONObject properties = new JSONObject();
            //设置用户ID
            if (null != uid && uid.length() > 0)
                properties.put("userid", uid);

            //设置性别
            if (null != sex && sex.length() > 0)
                properties.put("sex", sex);

            //设置生日
            if (null != year && null != month && null != day) {
                // A single-digit month or day is zero-padded: year "1990", month "3", day "7"
                // gives "1990-03-07". Empty strings pass the null checks, so empty month and day
                // give "1990--". The result is stored under the key "year".
                String birthDay = year + "-" + (month.length() == 1 ? "0" + month : month) + "-" + (day.length() == 1 ? "0" + day : day);
                properties.put("year", birthDay);
            }

            //手机号
            if (null != phone && phone.length() > 0)
                properties.put("phone", phone);

            //注册时间
            if (null != registerTime && registerTime.length() > 0) {
                try
                {
                    long date = Long.parseLong(registerTime);
                    // registerTime is read as seconds and scaled to milliseconds, so "1500"
                    // becomes 1500000. Non-numeric text throws NumberFormatException, which is
                    // caught here and only drops this field.
                    long now = date * 1000;
                    Date d = new Date(now);

                    // No time zone is set on the formatter, so the text uses the device's default
                    // zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    String days = sdf.format(d);
                    properties.put("register_time", days);
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }

            //最近活跃时间
            if (null != activeTime && activeTime.length() > 0) {
                try
                {
                    long date = Long.parseLong(activeTime);
                    // Unlike registerTime, activeTime is already in milliseconds and is used
                    // without scaling.
                    long now = date;
                    Date d = new Date(now);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    String days = sdf.format(d);
                    properties.put("last_active", days);
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }

            // Sends the collected fields as profile properties; null or empty inputs are absent
            // from this call rather than cleared.
            SensorsDataAPI.sharedInstance().profileSet(properties);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
