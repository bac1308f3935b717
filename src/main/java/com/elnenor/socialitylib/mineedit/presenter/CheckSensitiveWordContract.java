/*
 * Pairs a view that receives the SensitiveWord result of a check with an abstract presenter, bound
 * to that view type, that starts a check for a given string.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.mine.SensitiveWord;

public interface CheckSensitiveWordContract {

    interface CheckSensitiveWordView extends BaseMvpView {

        void getCheckSensitiveWordSuccess(SensitiveWord data);
    }

    abstract class Presenter extends BasePresenter<CheckSensitiveWordView> implements BaseMvpView {

        public Presenter(Context context) {
            super(context);
        }

        public abstract void reqCheckSensitiveWord(String s);
    }
}
