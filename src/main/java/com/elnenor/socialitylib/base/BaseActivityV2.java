/*
 * Extends BaseActivity with three abstract setup hooks that subclasses must implement.
 */
package com.elnenor.socialitylib.base;

public abstract class BaseActivityV2 extends BaseActivity {

    public abstract void initView();

    public abstract void initListener();

    public abstract void initPresenter();
}
