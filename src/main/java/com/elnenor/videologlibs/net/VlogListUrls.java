/*
 * Picks the video-log list endpoint from the app name and whether the test environment is wanted.
 * The result is passed through StubHost.baseUrl together with the path "/vlog/list".
 */
package com.elnenor.videologlibs.net;

import cn.garmevio.system.StubHost;

public class VlogListUrls
{

    private static String camhommeUrl = "http://open.vendor.example/camhomme/biz/prod/api/public/index.php?r=Vlog/List";
    private static String betaCamhommeUrl = "http://test.vendor.example/beauty/app/api/camhomme/biz/beta/api/public/index.php?r=Vlog/List";
    private static String interphotoUrl = "http://test.vendor.example:8201/meiren-php/interop/vlog-list";
    private static String prodInterphotoUrl = "https://api.partner.example/index.php?r=Vlog/List";

    /**
     * 根据参数返回需要的请求地址
     *
     * @param appName 应用名称
     * @param mode    false正式环境，true测试环境
     * @return 请求地址
     */
    public static String getVlogListUrl(String appName, boolean mode)
    {
        String result = "";
        // appName must not be null, because a switch on a null String throws NullPointerException.
        // Any name other than the two below leaves result as the empty string.
        switch (appName)
        {
            case "interphoto":
                // Here mode true selects the test endpoint and false selects production.
                if (mode)
                {
                    result = interphotoUrl;
                } else
                {
                    result = prodInterphotoUrl;
                }
                break;
            case "camhomme":
                if (mode)
                {
                    result = betaCamhommeUrl;
                } else
                {
                    result = camhommeUrl;
                }
                break;
        }
        return StubHost.baseUrl("/vlog/list", result);
    }
}
