package com.valnoto.cloud.login.sdk.common;

import android.view.View;

/**
 * A view the app adds to the one-key sign-in page; a tap tells mInterface and, when isFinish, closes
 * the page.
 */
public class CustomView {
    public View view;
    public boolean isFinish;
    public YiYanCustomInterface mInterface;
}
