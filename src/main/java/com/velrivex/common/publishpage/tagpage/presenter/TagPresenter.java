/*
 * Declares the two topic-loading requests that a tag presenter makes on behalf of a TagView: one
 * for a category's topics and one for recommended tags.
 */
package com.velrivex.common.publishpage.tagpage.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class TagPresenter extends BasePresenter<TagView> {

    public TagPresenter(Context context) {
        super(context);
    }

    public abstract void loadCategoryTopics(String categoryId);

    public abstract void loadRecommendTags(String categoryId);
}
