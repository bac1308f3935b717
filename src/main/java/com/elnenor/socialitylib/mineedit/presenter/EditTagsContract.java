/*
 * Contract for loading tags: getTags takes a type string, and the view receives the result as one
 * MineTagList through getTagsSuccess.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.mine.MineTagList;

public interface EditTagsContract {

    interface EditTagsView extends BaseMvpView {
        void getTagsSuccess(MineTagList data);
    }

    abstract class Presenter extends BasePresenter<EditTagsView> implements BaseMvpView {

        public Presenter(Context context) {
            super(context);
        }

        public abstract void getTags(String type);
    }
}
