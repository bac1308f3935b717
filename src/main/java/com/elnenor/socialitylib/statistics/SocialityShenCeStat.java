/*
 * Static helpers that report analytics events and user profile data, built on the onClick,
 * onPageStart, onPageEnd and onLogin methods inherited from BeautyStat. The ByRes methods turn a
 * string resource id into text through the Context and pass that text on. They do nothing when the
 * Context is null. The named event methods forward a JSONObject that the caller builds, under a
 * fixed event name. onLogin builds a profile JSONObject and sends it with
 * SensorsDataAPI.profileSet. Most errors are printed and swallowed rather than thrown to the
 * caller.
 */
package com.elnenor.socialitylib.statistics;

import android.content.Context;

import cn.garmevio.statisticlibs.BeautyStat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class SocialityShenCeStat extends BeautyStat
{

    /**
     * A resource id that does not exist makes getString throw Resources.NotFoundException, and
     * nothing here catches it.
     */
    public static void onClickByRes(Context c, int id) {
        if(c != null) {
            onClick(c.getResources().getString(id));
        }
    }

    public static void onPageStartByRes(Context c, int id) {
        if(c != null) {
            onPageStart(c.getResources().getString(id));
        }
    }

    public static void onPageEndByRes(Context c, int id) {
        if(c != null) {
            onPageEnd(c.getResources().getString(id));
        }
    }

    /**
     * Sends a "$AppClick" event whose "$element_id" and "page_id" properties hold the text of the
     * two resource ids. A bad id is caught here and printed.
     */
    public static void onEventClick(Context c, int element_id, int page_id) {
        if(c != null) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("$element_id", c.getResources().getString(element_id));
                properties.put("page_id", c.getResources().getString(page_id));
                onClick("$AppClick", properties);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * These wrappers differ only in the event name they pass to onClick. The JSONObject is
     * forwarded exactly as given, including null.
     */
    public static void matching(JSONObject object) {
        try {
            onClick("matching", object);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void pair(JSONObject object) {
        try {
            onClick("pair", object);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void chat(JSONObject object) {
        try {
            onClick("chat", object);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void gifts(JSONObject object) {
        try {
            onClick("gifts", object);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void emoticon(JSONObject object) {
        try {
            onClick("emoticon", object);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void privatesetting(JSONObject object) {
        try {
            onClick("privatesetting", object);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void settings(JSONObject object) {
        try {
            onClick("settings", object);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void report(JSONObject object) {
        try {
            onClick("report", object);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onLogin(userid) runs outside the try, so a failure there reaches the caller. After that,
     * each property is added only when it is present and, in most cases, non-empty. The whole set
     * is then stored as the user's profile.
     */
    public static void onLogin(String userid, String sex, String year, String month, String day,
                               String phone, String registerTime, String lastActiveTime) {
        onLogin(userid);
        try {
            JSONObject properties = new JSONObject();
            if (userid != null && userid.length() > 0) {
                properties.put("userid", userid);
            }
            if (sex != null && sex.length() > 0) {
                properties.put("sex", sex);
            }
            // Only null is checked here, so empty parts still produce empty segments. Single-digit
            // parts are left-padded: month "3" and day "7" become "03" and "07". The joined value
            // is stored under the key "year".
            if (year != null && month != null && day != null) {
                month = month.length() == 1 ? "0" + month : month;
                day = day.length() == 1 ? "0" + day : day;
                String date = year + "-" + month + "-" + day;
                properties.put("year", date);
            }
            if (phone != null && phone.length() > 0) {
                properties.put("phone", phone);
            }
            if (registerTime != null && registerTime.length() > 0) {
                try {
                    // registerTime is read as seconds and scaled to milliseconds, so "1500"
                    // becomes 1500000 ms. A non-numeric value is printed and the property is
                    // skipped.
                    long t = Long.parseLong(registerTime);
                    t = t * 1000;
                    Date date = new Date(t);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    String str = dateFormat.format(date);
                    properties.put("register_time", str);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
            if (lastActiveTime != null && lastActiveTime.length() > 0) {
                try {
                    // Unlike registerTime, lastActiveTime is used directly as milliseconds. Both
                    // formats use the device's default time zone.
                    long t = Long.parseLong(lastActiveTime);
                    Date date = new Date(t);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    String str = dateFormat.format(date);
                    properties.put("last_active", str);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
            SensorsDataAPI.sharedInstance().profileSet(properties);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
