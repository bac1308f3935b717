/*
 * Concrete publish presenter that adds nothing beyond passing the context up.
 */
package com.velrivex.common.publishpage.presenter;

import android.content.Context;

public class PublishPresenter extends BasePublishPresenter {
	public PublishPresenter(Context context) {
		super(context);
	}

}
