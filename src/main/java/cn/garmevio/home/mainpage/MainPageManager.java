/*
 * Stores and reads which home page is shown, the meeting page or the creation page, as one string
 * under the "mainpage" key in SettingsStorage. The singleton keeps no state of its own, so every
 * answer comes from whatever value the last setter wrote.
 */
package cn.garmevio.home.mainpage;

import android.content.Context;
import android.text.TextUtils;

import app.util.UserSession;

import cn.garmevio.system.SettingsStorage;

public class MainPageManager {

    /*****主页的主页管理类(氛围页面、图片创作页面)****/

    private static MainPageManager instance;

    private MainPageManager(){

    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized MainPageManager getInstance(){
        if(instance == null) {
            instance = new MainPageManager();
        }
        return instance;
    }

    public boolean isMeetingPage(Context context){
        /**判断主页是否为氛围页面**/
        boolean ret = false;
        String page = SettingsStorage.getRaw(context, "mainpage");
        // With no stored choice, the result is a fixed default (not the meeting page).
        if(TextUtils.isEmpty(page)){
           ret = false;
        } else if("metting_page".equals(page)){
            ret = true;
        }
        return ret;
    }

    public void setCreationPage(Context context){
        /**主页设置为创作页面**/
        SettingsStorage.putString(context, (Object) "mainpage", "creation");
    }

    public void setMeetingPage(Context context){
        /**主页设置为氛围页面**/
        SettingsStorage.putString(context, (Object) "mainpage", "metting_page");
    }
}
