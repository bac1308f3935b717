/*
 * Contract for saving a greeting: the presenter posts the text, and the view receives the raw
 * server response when the post succeeds.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.BaseModel;

public interface EditGreetContentContract {
    abstract class Presenter extends BasePresenter<EditGreetContentView> implements BaseMvpView {

        public Presenter(Context context) {
            super(context);
        }

        public abstract void postGreetContent(String s);
    }

    interface EditGreetContentView extends BaseMvpView {

        void postGreetContentSuccess(BaseModel baseModel);
    }
}
