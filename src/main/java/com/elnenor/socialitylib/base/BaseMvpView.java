/*
 * Empty marker interface that bounds the view types Presenter and BasePresenter accept.
 */
package com.elnenor.socialitylib.base;

public interface BaseMvpView {

}
