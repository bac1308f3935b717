/*
 * Asks for confirmation in a CircleDialog and, on confirm, opens the private chat screen in
 * say-hello mode. That screen is reached by reflection, and the listener hears CHAT_STATE_CHATTING
 * only when the call returned without throwing.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.widget.Toast;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.dialog.CircleDialog;

/**
 * 还不能直接聊天时先打招呼：确认后以打招呼模式打开私信页，并把聊天状态改成可聊天(2)
 */
public class ChatDialogHelper {

	public interface OnChatStateListener {
		void onChatStateChanged(int chat_state);
	}

	/** 打过招呼、可以聊天 */
	public static final int CHAT_STATE_CHATTING = 2;

	private final Context mContext;
	private final String mMyUserId;
	private final String mUserId;
	private final OnChatStateListener mListener;

	public ChatDialogHelper(Context context, String myUserId, String userId, OnChatStateListener listener) {
		mContext = context;
		mMyUserId = myUserId;
		mUserId = userId;
		mListener = listener;
	}

	public void show() {
		CircleDialog dialog = new CircleDialog(mContext);
		dialog.setText(null, mContext.getString(R.string.community_say_hello_title),
				mContext.getString(android.R.string.cancel), mContext.getString(R.string.community_say_hello_send));
		dialog.setListener(new CircleDialog.CircleDialogListener() {
			@Override
			public void onConfirm(CircleDialog dialog) {
				// When opening fails the listener is not called, so the caller keeps its previous
				// chat state.
				if (openSayHelloChat() && mListener != null) {
					mListener.onChatStateChanged(CHAT_STATE_CHATTING);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 以打招呼模式打开私信页(ChatActivity.open 的 sayHello 参数)。
	 * 私信页按类名打开，控件不直接依赖私信模块
	 */
	private boolean openSayHelloChat() {
		try {
			// open must be a static method with exactly these six parameter types; the other
			// user's id comes before the own id, two empty strings fill the middle parameters and
			// true selects say-hello mode.
			Class.forName("com.velrivex.common.news.chat.ChatActivity")
					.getMethod("open", Context.class, String.class, String.class, String.class, String.class, boolean.class)
					.invoke(null, mContext, mUserId, mMyUserId, "", "", true);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, R.string.community_say_hello_send_fail, Toast.LENGTH_SHORT).show();
			return false;
		}
	}
}
