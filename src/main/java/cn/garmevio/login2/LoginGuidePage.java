/*
 * Placeholder login guide page, built with no context or site, whose data and back callbacks do
 * nothing.
 */
package cn.garmevio.login2;

import cn.garmevio.framework.IPage;

import java.util.HashMap;

/**
 * 登录引导页
 */
public class LoginGuidePage extends IPage {
    protected LoginGuidePage(){
        super(null, null);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {

    }

    @Override
    public void onBack() {

    }
}
