/*
 * Receives WeChat open SDK callbacks for a payment in a transparent activity with no title bar.
 * onCreate and onNewIntent pass the launching intent to the SDK, which calls back onResp. Payment
 * responses go to the listener held by the BeautyPayCallBack singleton, and the activity closes
 * after any response.
 */
package com.elnenor.camera21.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.elnenor.beautypaylibrary.callback.BeautyPayCallBack;
import com.elnenor.beautypaylibrary.utils.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler
{
	
	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout fl = new FrameLayout(this);
		setContentView(fl,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		fl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		Logger.i(TAG, "onCreate: WX WXPay ");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

	    // The SDK reads the intent and calls back onReq or onResp on this activity.
	    api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Storing the new intent keeps getIntent current when the running activity is reused for a
		// later payment result.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
	}

	@Override
	public void onResp(BaseResp resp)
	{
		// Responses that are not payments only lead to finish. For payments, 0 is success, -2 is
		// cancel, and -1 or any other code counts as failure. When no listener is set, the result
		// is only logged.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
		{
			Logger.i(TAG, "onResp: errCode = " + resp.errCode + " ; errStr = " + resp.errStr);
			switch (resp.errCode)
			{
				case 0://成功
					if(BeautyPayCallBack.getInstance().mWeChatPayListener!=null)
						BeautyPayCallBack.getInstance().mWeChatPayListener.wechatPaySuccess();
					break;
				case -1://失败
					if(BeautyPayCallBack.getInstance().mWeChatPayListener!=null)
						BeautyPayCallBack.getInstance().mWeChatPayListener.wechatPayFail();
					break;
				case -2://取消
					if(BeautyPayCallBack.getInstance().mWeChatPayListener!=null)
						BeautyPayCallBack.getInstance().mWeChatPayListener.wechatPayCancle();
					break;
				default:
					if(BeautyPayCallBack.getInstance().mWeChatPayListener!=null)
						BeautyPayCallBack.getInstance().mWeChatPayListener.wechatPayFail();
					break;
			}
		}

		// Runs for every response, so the activity closes after each one is handled.
		finish();
	}

}
