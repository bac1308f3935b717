/*
 * Contract for attaching a BaseMvpView to a presenter and detaching it again.
 */
package com.elnenor.socialitylib.base;

public interface Presenter<V extends BaseMvpView> {

    /**
     * 注入View
     * @param mvpView
     */
    void attachView(V mvpView);


    void detachView();
}
