/*
 * Opens a link in one of several places: a page started through ActivityLoader, an external VIEW
 * intent, another app, or the PermissionManager login path. openUrlWithType sends URLs starting
 * with "sns" to openLink as an SnsLink. Other URLs go to AppLauncher, and if no app takes them an
 * OPEN_AGREEMENT_RUL event is dispatched. openLink picks the wifi or default URL and checks the
 * pid permission, then openByType maps the type string to a handler.
 */
package com.velrivex.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.loader.ActivityLoader;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.DebugLog;
import com.garnefen.circle.PermissionManager;
import com.garnefen.circle.SnsLink;

import java.util.HashMap;

public class LinkOpener {

    private static LinkOpener instance;

    private LinkOpener() {
    }

    public static LinkOpener getInstance() {
        if (instance == null) {
            synchronized (LinkOpener.class) {
                if (instance == null) {
                    instance = new LinkOpener();
                }
            }
        }
        return instance;
    }

    /**
     * Used when a link's pid is not permitted; it calls PermissionManager.notifyLogin with all
     * four strings empty.
     */
    private void openFallbackPage(Context context) {
        PermissionManager.notifyLogin(context, "","","","");
    }

    /**
     * appUrl is tried first, and durl is opened only if no activity handles appUrl. An empty
     * appUrl opens nothing, even when durl is set.
     */
    private void openAppOrWeb(Context context,String packageName,String durl,String appUrl) {
        if (!TextUtils.isEmpty(appUrl)) {
            try {
                Intent intent = new Intent();
                // NEW_TASK lets the start succeed from a non-Activity context such as the
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appUrl));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (!TextUtils.isEmpty(durl)) {
                    Uri uri = Uri.parse(durl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e2) {
                        e2.printStackTrace();
                    }
                }
                e.printStackTrace();
            }
        }
    }

    private void openByType(Context context, String type, HashMap<String, String> params, int requestCode){
        // An unknown type string keeps linkType at -1 and matches no case below, so nothing opens.
        int linkType = -1;
        switch (type) {
            case "inner_web":
                linkType = 0;
                break;
            case "outside_web":
                linkType = 1;
                break;
            case "inner_app":
                linkType = 2;
                break;
            case "outside_app":
                linkType = 3;
                break;
        }
        switch (linkType) {
            case 0:
                String pid = "1280188";
                ActivityLoader.startActivityFrom(context, pid,params,requestCode);
                break;
            case 1:
                if (params != null) {
                    // outside_web takes its target from the request parameter; a null params map
                    // opens nothing.
                    Uri uri = Uri.parse(params.get("request"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                String typedPid = params.get("pid");
                // An unregistered pid is replaced by page 1000000, except when
                // CircleSdk.environment is 4; in that case the link is dropped.
                if ((!ActivityLoader.isRegistered(typedPid))){
                    if (CircleSdk.environment == 4) {
                        return;
                    }else{
                        typedPid = "1000000";
                    }
                   
                }
                ActivityLoader.startActivityFrom(context, typedPid, params, requestCode);
                break;
            case 3:
                openAppOrWeb(context,params.get("pkgname"),params.get("durl"),params.get("ourl"));

        }
    }

    /**
     * Starts the same page id as the inner_web type, with the URL under the request key; an empty
     * URL is ignored.
     */
    private void openInAppWeb(Context context, String url, int requestCode) {
        if (!TextUtils.isEmpty(url)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("request", url);
            ActivityLoader.startActivity(context, "1280188", params);
        }
    }
    
    /**
     * 打开圈子链接
     */
    public void openLink(Context context, SnsLink snsLink, int requestCode) {
        if (snsLink == null) {
            return;
        }

        String openLink = snsLink.url;
        DebugLog.print("openLink:" + openLink);
        // wifiUrl is used when it is set and either wifi is connected or url is empty. Example:
        // url is empty, wifiUrl is set and the device is on mobile data, so wifiUrl is still
        // chosen.
        if (!TextUtils.isEmpty(snsLink.wifiUrl)) {
            if (CommonUtils.isWifiConnected(context) || TextUtils.isEmpty(openLink)) {
                openLink = snsLink.wifiUrl;
            }
        }
        String type = snsLink.type;
        if (type == null || type.length() == 0) {
            openInAppWeb(context, openLink, 0);
        } else {
            // outside_web skips the permission check. Any other type that carries a pid falls back
            // to openFallbackPage unless PermissionManager permits that pid.
            if (!snsLink.type.equals("outside_web") && snsLink.queryParams.containsKey("pid")) {
                if (!PermissionManager.isPermittedByName(context, snsLink.queryParams.get("pid"))) {
                    openFallbackPage(context);
                    return;
                }
            }
            openByType(context, snsLink.type, snsLink.queryParams, requestCode);
        }

    }

    public void openUrl(Context context, String url) {
        openUrlWithType(context, url, 0);
    }

    /**
     * 打开URL链接
     */
    public void openUrlWithType(Context context, String urlString, int requestCode) {
        if (TextUtils.isEmpty(urlString)) {
            return;
        }
        // URLs starting with sns become an SnsLink. The rest go to AppLauncher first and reach
        // CommunityManager only when no installed app took them.
        if (urlString.startsWith("sns")) {
            openLink(context, new SnsLink(urlString), requestCode);
        } else {
            if (!AppLauncher.tryOpenInstalledApp(context, urlString)) {
                CommunityManager.getInstance().dispatchEvent(new CommunityAction("OPEN_AGREEMENT_RUL", context, urlString));

            }
        }
    }
}
