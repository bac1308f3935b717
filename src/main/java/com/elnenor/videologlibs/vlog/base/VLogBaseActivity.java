/*
 * Base screen for the Vlog screens: after the base activity's own setup it turns on full screen,
 * then calls the subclass hooks in a fixed order. That order is parse the launching Intent, build
 * views, attach listeners, bind the Intent data, then load data. So a subclass can rely on parsed
 * fields and built views being ready by the later hooks.
 */
package com.elnenor.videologlibs.vlog.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elnenor.videologlibs.activity.ModuleBaseActivity;

/**
 * @Description：Vlog基Activity
 */
public abstract class VLogBaseActivity extends ModuleBaseActivity {

    //绑定Intent数据
    public abstract void bindIntentData(Intent intent);

    // 解析Intent
    public abstract void parseIntent(Intent intent);

    //加载视图数据
    public abstract void loadData();

    //视图
    public abstract void initViews();

    //监听器
    public abstract void initListeners();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode is set before any subclass hook runs, so views built in initViews are
        // laid out already in full screen.
        setFullScreen(true);
        //解析Intent
        parseIntent(getIntent());
        //初始化界面
        initViews();
        //初始化监听器
        initListeners();
        //绑定数据
        bindIntentData(getIntent());
        //加载数据
        loadData();
    }
}
