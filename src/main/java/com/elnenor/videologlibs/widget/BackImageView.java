/*
 * Shows a back-arrow icon whose drawable depends on the configured app name: the interphoto icon
 * when it equals "interphoto_app_android", otherwise the camera back icon.
 */
package com.elnenor.videologlibs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import app.res3.DrawableIds;

import com.elnenor.videologlibs.config.VlogConfigHolder;

@SuppressLint("AppCompatCustomView")
public class BackImageView extends ImageView {

    public BackImageView(Context context) {
        super(context);
        setImageResource(VlogConfigHolder.getAppName().equals("interphoto_app_android") ? DrawableIds.ic_interphoto_back : DrawableIds.ic_cam_back);
    }
}
