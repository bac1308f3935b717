/*
 * View contract for publish presenters that adds nothing beyond LoadingView2.
 */
package com.velrivex.common.publishpage.presenter;

import com.velrivex.common.base.LoadingView2;

public interface PublishPresenterView extends LoadingView2 {
}
