// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): only what the app calls; no QQ client is here, so sign-ins and shares end in onError.
package com.tencent.tauth;

public class UiError
{
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail)
	{
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
