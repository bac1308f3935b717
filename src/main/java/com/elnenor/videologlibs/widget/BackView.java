/*
 * An image view for a back button. In its constructor it picks one of two back icons by comparing
 * the configured app name with a fixed string.
 */
package com.elnenor.videologlibs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.elnenor.videologlibs.config.AppConfig;

import vlog.res.table.DrawableIds;

/**
 * 返回按钮，按应用选择图标
 */

@SuppressLint("AppCompatCustomView") public class BackView extends ImageView {
    public BackView(Context context) {
        super(context);
        if (AppConfig.getAppName().equals("interphoto_app_android")){
            setImageResource(DrawableIds.ic_interphoto_back);
        }else{
            setImageResource(DrawableIds.ic_cam_back);
        }

    }
}
