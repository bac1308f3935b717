// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): only what the app calls; no QQ client is here, so sign-ins and shares end in onError.
package com.tencent.tauth;

public interface IUiListener
{
	void onComplete(Object response);

	void onError(UiError error);

	void onWarning(int code);

	void onCancel();
}
