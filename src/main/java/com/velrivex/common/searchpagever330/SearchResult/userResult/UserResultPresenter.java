/*
 * Abstract presenter for a UserResultView that declares the two requests the fragment makes:
 * follow a user, and search one page.
 */
package com.velrivex.common.searchpagever330.SearchResult.userResult;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class UserResultPresenter extends BasePresenter<UserResultView> {

    public UserResultPresenter(Context context) {
        super(context);
    }

    abstract void follow(String userId);

    abstract void search(String keyword, int page);
}
