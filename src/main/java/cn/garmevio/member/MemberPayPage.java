/*
 * Hosts a web-based membership purchase page. SetData builds a URL carrying a language code, the
 * member goods id when the user is logged in, and a version, then loads it into the web view. Back
 * presses go first to the native pay layout, then to web history, and finally to the page
 * callback. After a login result, the page either returns to its caller with a VIP flag or
 * switches to the native pay layout. Image-picker results go to whichever web file-chooser
 * callback is pending, and any callback left over is completed with null. onClose releases the pay
 * layout and web view and deletes a stored picked image.
 */
package cn.garmevio.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import cn.garmevio.album.utils.CacheDirs;
import cn.garmevio.album.utils.ToastUtils;
import cn.garmevio.camera2.bean.ImageBean;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.member.pay.PayLayout;
import cn.garmevio.member.site.ImmersivePaySite;
import cn.garmevio.member.site.PaySite;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.MyWebView;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class MemberPayPage extends IPage {

    protected MemberPayPage() {
        super(null, null);
    }

    private Context context;
    private PayLayout payLayout;
    private PaySite payCallback;
    private MyWebView webView;
    private String goodsId;
    private String version;
    private String productName;
    private String productDesc;
    private String productPrice;
    /**
     * Set true when the web page starts loading and false when the native pay layout takes over;
     * while it is false, onBack ignores presses the pay layout does not consume.
     */
    private boolean pageLoaded;
    /**
     * Pending web file-chooser callbacks, one for a single Uri and one for an array; onPageResult
     * completes each at most once and then clears it.
     */
    private @Nullable ValueCallback<Uri> filePathCallback;
    private @Nullable ValueCallback<Uri[]> filePathsCallback;
    /**
     * Path of an image picked with result type 2, deleted in onClose.
     */
    private @Nullable String pendingImagePath;

    /**
     * Maps the first configured locale to a server language code: 1 for China, 2 for Taiwan, 3
     * otherwise. Prefix matching also catches script-tagged locales, so "zh_CN_#Hans" starts with
     * "zh_CN" and yields 1, while "en_US" yields 3.
     */
    private int getLanguage() {
        int lang = 3;
        Locale locale = null;
        // The locale list exists from API 24 on; older releases expose only the single locale
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        if(locale != null){
            String language = locale.toString();
            if (Locale.CHINA.equals(locale) || language.startsWith(Locale.CHINA.toString())) {
                lang = 1;
            } else if (Locale.TAIWAN.equals(locale) || language.startsWith(Locale.TAIWAN.toString())) {
                lang = 2;
            }else{
                lang = 3;
            }

        }
        return lang;
    }

    private String getWebUrl() {
        String url = null;
        // The debug flag picks a test endpoint. The query starts with '&' if the base already
        // holds '?', and with '?' otherwise. For example, the release base with language 1, goods
        // id 88 and version v gives base&lang=1&goodsid=88&version=v.
        if (ThemeColors.isDebug()) {
            url = "http://test.vip.example:8201/meiren-php/interwap/materia-vip";
        } else {
            url = "http://vip.example/index.php?r=wap/interphoto/appstore_vip/default/index";
        }
        StringBuilder builder = new StringBuilder(url);
        if (url.contains("?")) {
            builder.append("&");
        } else {
            builder.append("?");
        }
        builder.append("lang=");
        builder.append(getLanguage());
        builder.append("&");

        // 如果当前没有登录，goodsId 一定为 null
        if (goodsId != null) {
            builder.append("goodsid=");
            builder.append(goodsId);
            builder.append("&");
        }
        builder.append("version=");
        builder.append(version);
        return builder.toString();
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // The goods id is taken only when it is non-empty and the user is logged in; otherwise
        // goodsId keeps its earlier value and getWebUrl may omit goodsid.
        String tmpVersion = MemberManager.getInstance(context).getGoodsId();
        if (!TextUtils.isEmpty(tmpVersion) && LoginHelper.isLogin(context, null)) {
            goodsId = tmpVersion;
        }
        // Marked loaded before the URL is requested, so onBack starts navigating right away.
        pageLoaded = true;
        webView.loadUrl(getWebUrl());
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Activity results reach the pay layout only while it is showing; super is called in every
        // case and its value returned.
        if(payLayout != null && payLayout.getVisibility()==View.VISIBLE){
            payLayout.onActivityResult(requestCode, resultCode, data);
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        // The order matters. The pay layout may consume the press first. Presses are then
        // swallowed while pageLoaded is false, web history is walked next, and only when no
        // history remains does the caller get onBack with no result.
        if (payLayout != null && payLayout.onBackPressed()) {
            return;
        }
        if (!pageLoaded) {
            return;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            payCallback.onBack(context, null);
        }
    }

    @Override
    public void onClose() {
        // Teardown releases the pay layout, closes and drops the web view so later calls skip it,
        // and deletes an image kept from a type 2 result before ending the page statistic.
        if (payLayout != null) {
            payLayout.onDestroy();
        }
        if (webView != null) {
            webView.onClose();
            webView = null;
        }
        if (pendingImagePath != null) {
            CacheDirs.delete(pendingImagePath);
            pendingImagePath = null;
        }
        MyBeautyStat.onPageEndByRes(getContext(), R.string.会员购买页);
    }

    @Override
    public void onPageResult(int type, HashMap<String, Object> params) {
        // After a login result on KitKat and later, the immersive full-screen flags with hidden
        // navigation are reapplied for an ImmersivePaySite caller.
        if (LoginHelper.isLoginResult(type)) {
            if (payCallback instanceof ImmersivePaySite && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 隐藏导航栏并保持沉浸式全屏
                ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            if (LoginHelper.isLogin(getContext(), null)) {
                // Acts only when the pay layout is not already showing. An existing VIP leaves
                // with a toast and key_is_vip set to true. Others see the native pay layout with
                // the stored product name, price and description, and pageLoaded turns false so
                // onBack defers to that layout.
                if (payLayout.getVisibility() != View.VISIBLE) {
                    boolean isVip = MemberManager.getInstance(getContext()).isVip();
                    if(isVip){
                        payLayout.hide();
                        HashMap<String, Object> resultParam = new HashMap<>();
                        resultParam.put("key_is_vip", true);
                        ToastUtils.showToast(context, R.string.material_store_vip_tip);
                        payCallback.onBack(context, resultParam);
                    } else {
                        pageLoaded=false;
                        payLayout.showForVip(productName, productPrice, productDesc);
                    }
                }
            }
        } else if (type == 25 || type == 2) {
            // 选图结果
            if (params != null) {
                Object imgs = params.get("imgs");
                if (imgs != null) {
                    // Only the first ImageBean of the array is used; any other type under imgs
                    // counts as no image.
                    ImageBean[] imageArr = (imgs instanceof ImageBean[]) ? (ImageBean[]) imgs : null;
                    String imgPath = null;

                    if (imageArr != null) {
                        imgPath = imageArr[0].path;
                    }

                    if (!TextUtils.isEmpty(imgPath)) {
                        // 关闭页面时删除该图片
                        if (type == 2) {
                            pendingImagePath = imgPath;
                        }
                        Uri imgUri = Uri.fromFile(new File(imgPath));
                        if (imgUri != null) {
                            // The array callback is preferred; only one callback receives the Uri,
                            // and it is cleared afterwards.
                            if (filePathsCallback != null) {
                                filePathsCallback.onReceiveValue(new Uri[]{imgUri});
                                filePathsCallback = null;
                            } else if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(imgUri);
                                filePathCallback = null;
                            }
                        }
                    }
                }
            }

            // 未处理的回调返回空结果
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (filePathsCallback != null) {
                filePathsCallback.onReceiveValue(null);
                filePathsCallback = null;
            }
        }
    }

}
