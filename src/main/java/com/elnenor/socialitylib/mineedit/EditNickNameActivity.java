/*
 * Lets the user edit a nickname and returns it to the caller. initData reads the starting
 * nickname, hint, title and a completion flag from the launching intent. A text watcher then
 * enables the complete button only when non-empty text differs from the starting nickname, and
 * trims input whose weighted length passes 18 units. Completing sends the text back under the same
 * "DEFAULT" extra with RESULT_OK. Leaving after a change in completion mode asks for confirmation
 * first.
 */
package com.elnenor.socialitylib.mineedit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.Utils;

/**
 * 功能：修改昵称
 */
public class EditNickNameActivity extends BaseActivityV2 implements View.OnClickListener {

	private Context mContext;
	private ImageView mIvBack;
	private TextView mTvTitle;
	private TextView mTvComplete;
	private EditText mEtNickname;
	private ImageView mIvDeleteIcon;
	private Intent mIntent;
	private int mMaxLength = 18; // 最多限制9个汉字，18个字节
	/**
	 * Set by the watcher when non-empty text differs from mNickname; together with mIsCompletion
	 * it decides whether leaving shows a confirm dialog.
	 */
	private boolean hasChange;
	/**
	 * Starting nickname from the intent; text equal to it counts as unchanged.
	 */
	private String mNickname;
	private boolean mIsCompletion;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_edit_nickname);
		StatusBarUtil.setSocialityStatusBar(this);
		initView();
		initListener();
		initPresenter();
		// initData runs after initListener, so the starting nickname passes through the watcher;
		// mNickname is assigned before setText, so that text matches it and the complete button
		// stays disabled.
		initData();
	}

	@Override
	public void initView() {
		mIvBack = findViewById(R.id.ivBack);
		mTvTitle = findViewById(R.id.tvTitle);
		mTvComplete = findViewById(R.id.tvComplete);
		mTvComplete.setVisibility(View.VISIBLE);
		mTvComplete.setEnabled(false);
		mEtNickname = findViewById(R.id.et_nickname);
		// Rejects a whole insertion that holds a space or newline: returning an empty string drops
		// it, while null keeps the input as typed. Pasting "a b" inserts nothing.
		mEtNickname.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < source.length(); i++) {
					if (source.charAt(i) == ' ' || source.charAt(i) == '\n') {
						return "";
					}
				}
				return null;
			}
		}});
		Utils.modifyEditTextCursor(mEtNickname, mContext.getResources().getColor(R.color.social_app_main_color));
		mIvDeleteIcon = findViewById(R.id.iv_delete_icon);
		mEtNickname.postDelayed(new Runnable() {
			@Override
			public void run() {
				Utils.showInput(mEtNickname);
			}
		}, 50);
	}

	@Override
	public void initListener() {
		mIvBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));
		mTvComplete.setOnTouchListener(Utils.getTouchBackListener(0.8f));
		mIvBack.setOnClickListener(this);
		mIvDeleteIcon.setOnClickListener(this);
		mTvComplete.setOnClickListener(this);
		mEtNickname.setOnClickListener(this);

		// 监听输入文字变化
		mEtNickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 先移除该监听器，避免对后续文本修改再次调用 afterTextChanged() 的操作。
				mEtNickname.removeTextChangedListener(this);

				// 当昵称有变化的时候设置完成按钮可点击。
				if (s.length() > 0) {
					mIvDeleteIcon.setVisibility(View.VISIBLE);
					if (s.toString().equals(mNickname)) {
						mTvComplete.setEnabled(false);
						mTvComplete.setTextColor(mContext.getResources().getColor(R.color.unchange));
						hasChange = false;
					} else {
						hasChange = true;
						mTvComplete.setEnabled(true);
						mTvComplete.setTextColor(mContext.getResources().getColor(R.color.social_app_main_color));
					}
				} else {
					mIvDeleteIcon.setVisibility(View.GONE);
					mTvComplete.setEnabled(false);
					mTvComplete.setTextColor(mContext.getResources().getColor(R.color.unchange));
				}

				// Sums charWeight over every char; with mMaxLength 18, nine Chinese characters fit
				// exactly and a tenth makes 20.
				int len = 0;
				int maxSizeIndex = -1;
				// 字母算一个，汉字算两个，表情算4个
				for (int i = 0; i < s.length(); i++) {
					len += charWeight(s.charAt(i));
					// maxSizeIndex is the first index where the running total exceeds the limit.
					// For example, 17 letters then a Chinese character give 19 units at index 17.
					if (len > mMaxLength && maxSizeIndex == -1) {
						maxSizeIndex = i;
					}
				}
				if (len > mMaxLength) {
					int selStartIndex = mEtNickname.getSelectionStart();
					int selEndIndex = mEtNickname.getSelectionEnd();
					// With the cursor at the start, text is trimmed from maxSizeIndex to the end.
					// Otherwise characters before the cursor are removed until the text fits,
					// through the selection end.
					if (selStartIndex - 1 < 0) {
						s.delete(maxSizeIndex, s.length());
					} else {
						// Walks back from the cursor, subtracting each char's weight until the
						// excess is covered. With 18 units already typed and a Chinese character
						// inserted at the cursor, over is 2, one step back covers it, and the
						// delete removes that character up to the selection end.
						int delStart = selStartIndex;
						int over = len - mMaxLength;
						while (over > 0 && delStart > 0) {
							delStart--;
							over -= charWeight(s.charAt(delStart));
						}
						s.delete(delStart, selEndIndex);
					}
					// setText moves the cursor, so the selection end read after the delete is
					// restored.
					int temp = mEtNickname.getSelectionEnd();
					mEtNickname.setText(s);
					mEtNickname.setSelection(temp);
				}

				// 重新添加监听器
				mEtNickname.addTextChangedListener(this);
			}
		});
	}

	@Override
	public void initPresenter() {
	}

	/**
	 * Units per UTF-16 char counted toward mMaxLength: 2 for what Utils.isChinese accepts, 4 for
	 * what Utils.isEmojiCharacter accepts, 1 otherwise.
	 */
	private static int charWeight(char c) {
		if (Utils.isChinese(c)) {
			return 2;
		} else if (Utils.isEmojiCharacter(c)) {
			return 4;
		}
		return 1;
	}

	private void initData() {
		mIntent = getIntent();
		mNickname = mIntent.getStringExtra("DEFAULT");
		final String hint = mIntent.getStringExtra("HINT");
		mEtNickname.setHint(hint);
		if (!TextUtils.isEmpty(mNickname)) {
			mEtNickname.setText(mNickname);
			mEtNickname.setSelection(mEtNickname.getText().length());
		}
		mIsCompletion = mIntent.getBooleanExtra("ISCOMPLETION", false);
		final String pageTitle = mIntent.getStringExtra("PAGETITLE");
		mTvTitle.setText(pageTitle);
	}

	@Override
	public void onBackPressed() {
		// 神策统计
		SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_昵称修改页_退出昵称修改页);
		Utils.hideInput(mContext);
		// The dialog's listener finishes the activity; with no change or outside completion mode,
		// leaving is immediate.
		if (hasChange && mIsCompletion) {
			DialogUtils.showEditConfirmDialog(mContext, mEtNickname, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mIvBack) {
			onBackPressed();
		} else if (v == mTvComplete) {
			// 神策统计
			SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_昵称修改页_保存);
			Intent intent = new Intent();
			// The edited nickname goes back under the same key it arrived in.
			intent.putExtra("DEFAULT", mEtNickname.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		} else if (v == mIvDeleteIcon) {
			// Clearing runs the watcher's empty branch, which hides this icon and disables the
			// complete button.
			mEtNickname.setText("");
		}
	}
}
