/*
 * Offers two static helpers for circle pages. One opens the complaint page for a piece of content;
 * the other starts a looping float animation for hint bubbles.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.utils.Utils;

import java.util.HashMap;

/**
 * 圈子页面的公用动作：举报（打开举报网页）和引导气泡的上下浮动动画。
 */
public class CirclePageModel {

    /**
     * 举报：打开举报网页，cmpType 为举报类型（如 "thread_complain"），id 为被举报的内容。
     */
    public static void complain(String id, String cmpType, Context context) {
        HashMap<String, Object> params = new HashMap<>();
        // The page address is built from the complaint type and id, with the last argument of
        // buildCmpUrl left null.
        params.put("request", RequestBuilder2.buildCmpUrl(context, cmpType, id, null));
        params.put("TITLE_KEY", "举报");
        ActivityLoader.startActivity(context, "1280188", params);
    }

    /**
     * 在控件上方显示的引导气泡：向上浮动再回来，一直重复。
     */
    public static void translateUpAnimationView(View view) {
        // A negative Y offset moves the view up, since screen Y grows downward.
        floatView(view, -Utils.getRealPixel2(10));
    }

    /**
     * 在控件下方显示的引导气泡：向下浮动再回来，一直重复。
     */
    public static void translateDownAnimationView(View view) {
        floatView(view, Utils.getRealPixel2(10));
    }

    private static void floatView(View view, int distance) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, distance);
        animation.setDuration(600);
        // Each leg takes 600 ms; REVERSE brings the view back, and INFINITE repeats until the
        // animation is cleared or replaced.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
