// Stand-in for the GDT ad SDK (com.qq.e): the error an ad request reports. No ad network is
// reached here, so requests end with a no-fill error.
package com.qq.e.comm.util;

public class AdError
{
	private final int errorCode;
	private final String errorMsg;

	public AdError(int errorCode, String errorMsg)
	{
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getErrorMsg()
	{
		return errorMsg;
	}
}
