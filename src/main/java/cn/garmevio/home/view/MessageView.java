/*
 * Shows up to two message counts, each as an icon followed by white text, in a horizontal row on a
 * tip background. Four counts (like, chat, fans, comment) and one shared timestamp are stored by
 * setters that each call updateView. updateView rebuilds the whole display from that stored state.
 * The likeIcon/likeText pair shows the primary count and the chatIcon/chatText pair shows the
 * secondary one, whatever kind each count actually is. When all counts are zero, the view either
 * switches to a hot-tip background or hides, depending on the timestamp.
 */
package cn.garmevio.home.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

public class MessageView extends LinearLayout{
	private ImageView likeIcon;
	private TextView likeText;
	private int likeNum = 0;
	private ImageView chatIcon;
	private TextView chatText;
	private int chatNum = 0;
	private int fansNum = 0;
	private int commentNum = 0;
	private long timestamp = 0;
	/**
	 * Holds the icon for each count kind, in the same order as the numbers array in updateView:
	 * like, chat, fans, comment.
	 */
	private int[] iconIds = new int[4];

	public MessageView(Context context) {
		super(context);
		// initView ends by calling updateView before iconIds is filled. This is harmless only
		// because every count is still zero, so the branch that reads iconIds is not reached and
		// the view is hidden (timestamp is 0).
		initView(context);
		iconIds[0] = R.drawable.home_msg_like_icon;
		iconIds[1] = R.drawable.home_msg_chat_icon;
		iconIds[2] = R.drawable.home_msg_fans_icon;
		iconIds[3] = R.drawable.home_msg_comment_icon;
	}

	/**
	 * Caps the displayed text: 99 gives "99", and 100 or more gives "99+". Zero and negative
	 * counts are shown as their plain digits.
	 */
	private String formatCount(int count) {
		String text = count + "";
		if (count > 99) {
			text = "99+";
		}
		return text;
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.home_msg_tipdlg_bg);
		setMinimumHeight(ScreenUtils.toLayoutPixel(95));
		setPadding(ScreenUtils.toLayoutPixel(35), 0, ScreenUtils.toLayoutPixel(35), 0);

		likeIcon = new ImageView(context);
		likeIcon.setVisibility(GONE);
		likeIcon.setImageResource(R.drawable.home_msg_like_icon);
		// The icons and texts start GONE; updateView decides which pair is visible.
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.bottomMargin = ScreenUtils.toLayoutPixel(10);
		addView(likeIcon, params);
		likeText = new TextView(context);
		likeText.setVisibility(GONE);
		likeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		likeText.setTextColor(Color.WHITE);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.bottomMargin = ScreenUtils.toLayoutPixel(10);
		params.leftMargin = ScreenUtils.toLayoutPixel(10);
		params.rightMargin = ScreenUtils.toLayoutPixel(21);
		addView(likeText, params);

		chatIcon = new ImageView(context);
		chatIcon.setVisibility(GONE);
		chatIcon.setImageResource(R.drawable.home_msg_chat_icon);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.bottomMargin = ScreenUtils.toLayoutPixel(10);
		addView(chatIcon, params);
		chatText = new TextView(context);
		chatText.setVisibility(GONE);
		chatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		chatText.setTextColor(Color.WHITE);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.bottomMargin = ScreenUtils.toLayoutPixel(10);
		params.leftMargin = ScreenUtils.toLayoutPixel(8);
		addView(chatText, params);

		updateView();
	}

	public void updateView() {
		// Any positive count shows the view. The tip background is set again here because the
		// all-zero branch may have swapped in the hot-tip background.
		if (chatNum > 0 || likeNum > 0 || fansNum > 0 || commentNum > 0) {
			setBackgroundResource(R.drawable.home_msg_tipdlg_bg);
			setVisibility(VISIBLE);
			int maxNum = 0;
			int maxIndex = 0;
			int maxIconId = 0;
			// 顺序与iconIds一致
			int[] numbers = {likeNum, chatNum, fansNum, commentNum};
			// 取最后一个大于0的数量及其图标
			for (int i = 0; i < 4; i++) {
				// Despite the names, this keeps the last positive entry, not the largest: like=3,
				// fans=5 picks fans, and like=7, fans=5 also picks fans.
				if (numbers[i] > 0) {
					maxNum = numbers[i];
					maxIconId = iconIds[i];
					maxIndex = i;
				}
			}

			// 在其余项中再取最后一个大于0的数量及其图标
			int secondNum = 0;
			int secondIconId = 0;
			for (int i = 0; i < 4; i++) {
				// The second pass skips the primary index and again keeps the last positive entry.
				// With like=3, chat=0, fans=5, comment=2, the primary is comment (2) and the
				// secondary is fans (5).
				if (numbers[i] > 0 && maxIndex != i) {
					secondNum = numbers[i];
					secondIconId = iconIds[i];
				}
			}

			// The primary slot reuses the like views and the secondary slot the chat views, so the
			// icon shown comes from maxIconId or secondIconId rather than from the views' initial
			// drawables.
			likeText.setText(formatCount(maxNum));
			chatText.setText(formatCount(secondNum));
			likeText.setVisibility(VISIBLE);
			likeIcon.setVisibility(VISIBLE);
			likeIcon.setImageResource(maxIconId);

			// With only one positive count, the secondary pair is hidden.
			if (secondNum <= 0) {
				chatText.setVisibility(GONE);
				chatIcon.setVisibility(GONE);
			} else {
				chatText.setVisibility(VISIBLE);
				chatIcon.setVisibility(VISIBLE);
				chatIcon.setImageResource(secondIconId);
			}

		} else {
			// With no counts, a timestamp above 86400 (24*60*60) brings up the hot-tip background
			// instead of hiding the view; the unit is whatever callers pass.
			if (timestamp > 24 * 60 * 60) {
				setVisibility(VISIBLE);
				setBackgroundResource(R.drawable.home_msg_hot_tip);
			} else {
				setVisibility(GONE);
			}
		}
	}


	public int getChat_num() {
		return chatNum;
	}

	public int getComment_num() {
		return commentNum;
	}

	public int getFans_num() {
		return fansNum;
	}

	public int getLike_num() {
		return likeNum;
	}

	/**
	 * Each setter overwrites the single shared timestamp and then refreshes the display, so the
	 * last call wins no matter which count it set.
	 */
	public void setChatNum(int chatNum, long timestamp) {
		this.chatNum = chatNum;
		this.timestamp = timestamp;
		updateView();
	}

	public void setComment_num(int comment_num, long timestamp) {
		this.commentNum = comment_num;
		this.timestamp = timestamp;
		updateView();
	}

	public void setFans_num(int fans_num, long timestamp) {
		this.fansNum = fans_num;
		this.timestamp = timestamp;
		updateView();
	}

	public void setLikeNum(int likeNum, long timestamp) {
		this.timestamp = timestamp;
		this.likeNum = likeNum;
		updateView();
	}
}
