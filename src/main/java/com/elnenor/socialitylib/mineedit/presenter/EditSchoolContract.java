/*
 * Contract for school selection: the presenter requests school data for a version string, and the
 * view receives the whole result as one SchoolData object through getSchoolSuccess.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.mine.SchoolData;

public interface EditSchoolContract {
    interface EditSchoolView extends BaseMvpView {
        void getSchoolSuccess(SchoolData data);
    }

    abstract class Presenter extends BasePresenter<EditSchoolView> {

        Presenter(Context context) {
            super(context);
        }

        public abstract void getSchoolList(String schoolVersion);
    }
}
