/*
 * Receives Huawei push callbacks and re-broadcasts them as intents with the feedback and
 * push-message actions. The intents are limited to this app's package and carry PUSH.CHANNEL 4, so
 * listeners for those actions can tell where they came from. onEvent attaches the raw payload and
 * any message ids parsed from it, and onPushMsg forwards the decoded message body. onToken stores
 * a non-empty token in the saved user info and reports it to statistics.
 */
package cn.garmevio.offlinepush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserInfo2;
import cn.garmevio.statistics.MyBeautyStat;

import com.facebook.FacebookSdk;
import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 华为push消息广播接收器
 */
public class HWPushMessageReceiver extends PushReceiver{
	@Override

	public void onEvent(Context context, Event event, Bundle extras) {
		//get extra from the extras, to get more bundle data
		try {
			// Content that is not a JSON array of objects, or ids that are not numeric, is logged
			// and the broadcast is still sent. Any other exception is logged and ends the method.
			String content = extras.getString("pushMsg");
			Log.i("PUSH.CHANNEL", "onEvent content : " + content);
			//使用全局的通知进行通知
			Intent i = new Intent("com.tencent.android.tpush.action.FEEDBACK");
			i.putExtra("TPUSH.FEEDBACK", 4);
			i.putExtra("PUSH.CHANNEL", 4);
			i.putExtra("custom_content", content);
			i.putExtra("action", 0);
			i.putExtra("type", 2);
			try {
				if (null != content && !TextUtils.isEmpty(content)) {
					//解析
					JSONArray custom = new JSONArray(content);
					if (custom.length() > 0) {
						// Each element writes the same extras, so when several objects carry ids,
						// the last one that has them wins.
						for (int j = 0; j < custom.length(); j++) {
							JSONObject msg = (JSONObject) custom.opt(j);
							if (!msg.isNull("msgId")) {
								// Ids are read as strings and stored as long extras.
								i.putExtra("msgId", Long.valueOf(msg.getString("msgId")));
							}
							if (!msg.isNull("busiMsgId")) {
								i.putExtra("busiMsgId", Long.valueOf(msg.getString("busiMsgId")));
							}
						}
					}
				}
			} catch (Exception e) {
				Log.w("PUSH.CHANNEL", "onEvent content parse failed", e);
			}
			// The timestamp is in whole seconds, e.g. 12,345 ms becomes 12.
			i.putExtra("timestamps", System.currentTimeMillis() / 1000);
			i.setPackage(context.getPackageName());
			context.sendBroadcast(i);
			// The superclass handler runs only after the broadcast has been sent, and a failure
			// earlier skips it.
			super.onEvent(context, event, extras);
		} catch (Throwable e) {
			Log.e("PUSH.CHANNEL", "onEvent failed", e);
		}
	}

	@Override

	public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
		try {
			//CP可以自己解析消息内容，然后做相应的处理
			String content = new String(msg, "UTF-8");
			Log.i("PUSH.CHANNEL", "PUSH message content :" + content);
			//使用全局的通知进行通知
			Intent i = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
			i.putExtra("PUSH.CHANNEL", 4);
			i.putExtra("content", content);
			i.putExtra("custom_content", "");
			i.putExtra("type", 1);
			i.setPackage(context.getPackageName());
			context.sendBroadcast(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override

	public void onToken(Context context, String token) {
		super.onToken(context, token);
		String belongId = token;
		//保存用户设置
		if(!TextUtils.isEmpty(belongId))
		{
			UserInfo2 userInfo2 = SettingManager.getUserInfo(FacebookSdk.getApplicationContext());
			// The token is reported even when no user info is stored.
			if(userInfo2 != null)
			{
				userInfo2.setPushToken(belongId);
			}
			//Huawei上报token
			MyBeautyStat.reportPushToken(belongId);
		}
	}
}
