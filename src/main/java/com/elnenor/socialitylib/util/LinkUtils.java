/*
 * Opens an in-app page from a link. openLink parses the link and stores the scheme, host, query
 * parameters and "type" parameter in fields of the one shared instance; distributeEvent then
 * routes on that type. Only "inner_app" acts: it reads "pid" and either opens the recharge page
 * through PayHelper or starts the activity registered for pid with request code 4386, passing all
 * the query parameters along.
 */
package com.elnenor.socialitylib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.configure.ActivityHandler;

import java.util.HashMap;
import java.util.Set;

public class LinkUtils {

    private static LinkUtils mInstance;

    private LinkUtils() {

    }

    public static LinkUtils getInstance() {
        if (mInstance == null)
            mInstance = new LinkUtils();
        return mInstance;
    }

    public static String SocialHost = "goto";
    public static String SocialScheme = "mrs";

    /**
     * These are final with literal values, so they count as constants, which the case labels in
     * distributeEvent need.
     */
    public final String WEB_INNER = "inner_web";
    public final String WEB_OUTSIDE = "outside_web";
    public final String APP_INNER = "inner_app";
    public final String APP_OUTSIDE = "outside_app";

    String mType;
    String  mHost;
    String  mScheme;
    HashMap<String, String> mValues;

    public void openLink(Context context,String link) {
        Uri uri = Uri.parse(link);
        if (uri != null) {
            try {
                mScheme = uri.getScheme();
                mHost = uri.getHost();

                Set<String> params = uri.getQueryParameterNames();
                mValues = new HashMap<>();
                for (String param : params) {
                    mValues.put(param, uri.getQueryParameter(param));
                }
                // A link with no query parameters or no "type" leaves mType null. Switching on a
                // null String throws NullPointerException, which the catch below prints, so such a
                // link does nothing.
                mType = null;
                if (!mValues.isEmpty()) {
                    mType = mValues.get("type");
                }
                distributeEvent(context);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    private void distributeEvent(Context context) {
        switch (mType) {
            case WEB_INNER:
                break;
            case WEB_OUTSIDE:
                break;
            case APP_INNER:

                String pid = mValues.get("pid");
                if(ActivityTables.Activity_WalletRecharge.equals(pid))
                {
                    PayHelper.openFlowerRechargePage(context,Configure.getUserId(context));
                    return;
                }
                Class demo = ActivityTables.getClazz(pid).claZZ;
                // When that activity is already running, FLAG_ACTIVITY_CLEAR_TOP brings it forward
                // and finishes the pages above it.
                if(ActivityHandler.isActivityWorking(demo))
                {
                    // 页面已在运行时清除其上的页面
                    ActivityStartUtils.startActivityForResult(context,pid,mValues,4386,0, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                else
                {
                    ActivityStartUtils.startActivityForResult(context,pid,mValues,4386);
                }
                break;

            case APP_OUTSIDE:

                break;

        }
    }



}
