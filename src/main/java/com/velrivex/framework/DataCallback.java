package com.velrivex.framework;

import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.creationpage.adapter.DraftAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 根据不同的请求返回不同的数据
 * 获取用户信息后会将其信息传递至实现类中
 * 在onDataReady()方法里面完成数据的预处理
 */

public interface DataCallback {

    /**
     * 登录并获取用户信息后调用
     */
    void setUserInfo(UserInfo userInfo);

    /**
     * 刷新数据
     */
    void refresh();

    /**
     * 在列表需要从0开始加载的时候调用
     * 属于特殊情况
     */
    void reset();

    /**
     * 请求参数，子类实现
     */
    JSONObject getRequestCtx();

    /**
     * 数据预处理
     */
    void onDataReady(HashMap<String, Object> data);

    /**
     * 修改加载状态
     */
    void setLoading(boolean loading);
    /**
     * 获取草稿数据
     */
    ArrayList<DraftAdapter.DraftData> getDraftList();
}
