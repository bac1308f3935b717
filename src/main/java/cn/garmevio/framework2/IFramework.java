/*
 * Declares the navigation contract: reading the page stack (top page, whole stack, a page by
 * class) and the layered site lists, and opening, popping up, going back to and closing sites.
 * Each method that takes a site takes its Class rather than an instance, and arguments travel in a
 * HashMap<String, Object>. Most transitions come twice, once with the animation as an
 * AnimatorHolder and once as an int style, and some add a skip flag or a count. All behaviour
 * belongs to the implementing class.
 */
package cn.garmevio.framework2;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import java.util.ArrayList;
import java.util.HashMap;

public interface IFramework {
    /************************* 页面切换 起 ***************************/

    /**
     * 获取最顶层页面
     */
    IPage GetTopPage();

    /**
     * 获取页面堆栈
     */
    IPage[] GetLayerList();

    /**
     * 获取指定的页面
     *
     * @param pageClass
     */
    IPage GetCurrentPage(Class<? extends IPage> pageClass);

    /**
     * 打开新的页面
     *
     * @param context
     * @param siteClass
     * @param params
     * @param style
     * @param isSkip
     */
    void SITE_Open(Context context, boolean isSkip, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder style);

    /**
     * This overload takes the skip flag but no animation argument.
     */
    void SITE_OpenAndClosePopup(Context context, boolean isSkip, Class<? extends BaseSite> siteClass, HashMap<String, Object> params);

    /**
     * Same parameters as the overload above, plus an int count placed before the site class and an
     * AnimatorHolder animation.
     */
    void SITE_OpenAndClosePopup(Context context, boolean isSkip, int count, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder style);

    /**
     * Takes two site classes, site_back first and site_open second, with one parameter map and one
     * animation shared between them.
     */
    void SITE_BackAndOpen(Context context, Class<? extends BaseSite> site_back, Class<? extends BaseSite> site_open, HashMap<String, Object> params, AnimatorHolder style);

    /**
     * 打开新的页面
     * @param context
     * @param siteClass
     * @param params
     */
    void SITE_Open(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params);

    void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params);

    /**
     * The target of SITE_BackTo is given by its site class, followed by the params map and an
     * AnimatorHolder.
     */
    void SITE_BackTo(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder style);

    /**
     * 打开新的页面
     *
     * @param context
     * @param siteClass
     * @param params
     * @param style
     * @param isSkip
     */
    void SITE_Open(Context context, boolean isSkip, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int style);

    /**
     * int-style counterpart of the SITE_OpenAndClosePopup overload that takes isSkip.
     */
    void SITE_OpenAndClosePopup(Context context, boolean isSkip, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int style);

    /**
     * int-style counterpart of the count-taking overload; the argument order is otherwise
     * unchanged.
     */
    void SITE_OpenAndClosePopup(Context context, boolean isSkip, int count, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int style);

    void SITE_BackAndOpen(Context context, Class<? extends BaseSite> site_back, Class<? extends BaseSite> site_open, HashMap<String, Object> params, int style);

    /**
     * 打开新的页面
     *
     * @param context
     * @param siteClass
     * @param params
     * @param animStyle
     */
    void SITE_Open(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animStyle);

    /**
     * int-style counterpart of the shortest SITE_OpenAndClosePopup, with the animation named
     * animStyle.
     */
    void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animStyle);

    void SITE_BackTo(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int style);

    /**
     * 新建一个页面
     *
     * @param context
     * @param siteClass
     * @param params
     * @param style
     */
    void SITE_Popup(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder style);

    /**
     * 关闭本页面
     *
     * @param context
     * @param params
     * @param style
     */
    void SITE_Back(Context context, HashMap<String, Object> params, int style);

    /**
     * int-style counterpart of the AnimatorHolder SITE_Popup above.
     */
    void SITE_Popup(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int style);

    /**
     * 关闭本页面
     *
     * @param context
     * @param params
     */
    void SITE_Back(Context context, HashMap<String, Object> params);

    /**
     * 关闭当前页面
     *
     * @param context
     * @param params
     */
    void SITE_ClosePopup(Context context, HashMap<String, Object> params);

    /**
     * Unlike SITE_ClosePopup, this takes a count and an AnimatorHolder after the params map.
     */
    void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int count, AnimatorHolder style);

    /**
     * 关闭当前页面
     *
     * @param context
     * @param params
     * @param style
     */
    void SITE_ClosePopup(Context context, HashMap<String, Object> params, int style);

    /**
     * int-style counterpart of the AnimatorHolder SITE_ClosePopup2.
     */
    void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int count, int style);


    /**
     * 获取关联的站点
     *
     * @param thisSite
     */
    BaseSite GetLinkSite(Class<? extends BaseSite> thisSite);

    /**
     * 获取页面堆栈信息
     *
     * @param context
     */
    String GetLog(Context context);
    /************************* 页面切换 止 ***************************/

    /**
     * 获取站点二维数组
     */
    ArrayList<BaseSite>[] GetSiteList();

    /**
     * 获取一维的站点信息
     */
    ArrayList<BaseSite> GetCurrentSiteList();

    /**
     * 获取当前站点所在层级
     */
    int GetCurrentIndex();


    /**
     * Maps a site class to an int array; GetBackSitePos below has the same shape.
     */
    int[] GetSitePos(Class<? extends BaseSite> site);

    /**
     * Returns a raw Class, so callers get no generic type and must cast to use the result as a
     * site class.
     */
    Class GetBackSiteExtendsClass(Class<? extends BaseSite> site);

    int[] GetBackSitePos(Class<? extends BaseSite> site);
}
